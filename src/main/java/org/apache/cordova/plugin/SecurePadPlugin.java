/*
 * Connects page calls to a SecureKeypad2 created once in initialize. openPad and setSecureKey
 * forward to that instance, and keypad results come back through onActivityResult. cipherToText
 * and cipherToText2 call static decrypt methods and return the plaintext as a string or as bytes.
 */
package org.apache.cordova.plugin;

import android.content.Intent;

import com.zenvotro.checkexpertplus.app.AppLogger;
import com.zenvotro.checkexpertplus.security.SecureKeypad2;

import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONObject;

public class SecurePadPlugin extends CordovaPlugin{

	/**
	 * Public and set only in initialize; the null check there keeps a second initialize from
	 * replacing it.
	 */
	public SecureKeypad2 securePadManager = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) {
		
		if(action.equals("openPad")){ //키패드 호출 param 값을 JSONObject로 받기
			JSONObject obj = args.optJSONObject(0);
			securePadManager.showKeypad(obj);
		} else if(action.equals("setSecureKey")){
			String key = args.optString(0);
			securePadManager.setPublicKey(key);
		} else if (action.equals("cipherToText")){
			String input = args.optString(0);
			// The second decrypt argument is passed as null, and the plaintext string is sent as
			// the reply.
			callbackContext.success(SecureKeypad2.decryptString(input, null));
		} else if (action.equals("cipherToText2")){
			String input = args.optString(0);
			char[] c = SecureKeypad2.decryptChars(input, null);
			byte[] b = AppLogger.toBytes(c);
			if(b!= null){
				callbackContext.success(b);
			} else {
				callbackContext.success();
			}
			// 복호화된 값을 메모리에서 지운다
			if(c!=null){
				// Both buffers are overwritten with spaces only after the reply has been handed to
				// the callback, so the page still receives the decrypted bytes.
				Arrays.fill(c, ' ');
			}
			if(b!=null){
				Arrays.fill(b, (byte) ' ');
			}
		}

		// Every action returns true, including unknown ones, so Cordova never reports an invalid
		// action for this plugin.
		return true;
	}

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		if (securePadManager == null) {
			securePadManager = new SecureKeypad2(this, webView, cordova);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every activity result, whatever its request code, is passed on with the code last.
		securePadManager.onKeypadResult(resultCode, intent, requestCode);
	}

}
