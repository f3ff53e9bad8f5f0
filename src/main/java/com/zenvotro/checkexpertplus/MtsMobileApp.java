/*
 * Installs a process-wide handler at application start that turns any uncaught exception into a
 * logged stack trace and then ends the process. onCreate registers CrashHandler as the default
 * handler. On a crash, the handler formats the throwable with formatStackTrace, writes the text
 * through AppLogger and the Cordova log, and then kills the process.
 */
package com.zenvotro.checkexpertplus;

import androidx.multidex.MultiDexApplication;

import com.zenvotro.checkexpertplus.app.AppLogger;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.cordova.LOG;

public class MtsMobileApp extends MultiDexApplication {
	// 커스텀 예외처리클래스
	 class CrashHandler implements Thread.UncaughtExceptionHandler
	 {
	
	 	@Override
	 	public void uncaughtException(Thread thread, Throwable throwable)
	 	{
	 		
	 		String error = formatStackTrace(throwable);
	 		AppLogger.writeLog(error);
	 		LOG.e("exampleco", error);
			// The handler that was in place before is not called, so the process is ended here
			// right after logging, with exit code 10 following the kill.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
	 		
	 	}
	 }
	 
	 private String formatStackTrace(Throwable throwable) {
	     StringWriter writer = new StringWriter();
	     PrintWriter printWriter = new PrintWriter(writer);
	     Throwable current = throwable;
	
	     // Print each throwable in the specific stack, no matter how long that stack is
	     while (current != null)
	     {
	         current.printStackTrace(printWriter);
	         current = current.getCause();
	     }
	     String stacktrace = writer.toString();
	     printWriter.close();
	     return stacktrace;
	 }
	 
		@Override
		public void onCreate() {
			super.onCreate();
			//error handling
			Thread.UncaughtExceptionHandler curHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
		}	

	 
}
