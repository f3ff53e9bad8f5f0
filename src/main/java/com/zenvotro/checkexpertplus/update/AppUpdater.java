/*
 * Checks a version server for app updates on a background thread, then either sends the user to
 * the store, or downloads and unpacks a master database and patch archives into the app's files
 * directory. The run method drives the steps and posts integer-coded messages to the handler,
 * which updates progress, info text and visibility on the activity and starts the security check
 * when the work is done. Download progress and persisted markers (APP_NO, VERSION_NUMBER,
 * MASTER_NO in the "MS_699" preferences) are shared between the worker and the handler. When a
 * step fails, an install that already has its master and query files logs the error and carries
 * on; a fresh install shows an error dialog.
 */
package com.zenvotro.checkexpertplus.update;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;
import com.zenvotro.checkexpertplus.app.AppLogger;
import com.zenvotro.checkexpertplus.app.ErrorDialog;
import com.zenvotro.checkexpertplus.app.ZipExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.LOG;

public class AppUpdater extends Thread {
	/** The update servers, each read from its system property so that a run can point it elsewhere. */
	static final String VERSION_SERVER = System.getProperty("update.version.url", "https://mts-version.example");
	static final String WEB_SERVER = System.getProperty("update.web.url", "https://mts-web.example");

	/**
	 * Activity that supplies preferences, resources, assets and the progress and info UI.
	 */
	protected CordovaApp app = null;

	/**
	 * Set by run before message 4 is sent, then read by the handler when it builds the store
	 * dialog.
	 */
	private String storeUrl = "";
	private String baseDir = "";
	/**
	 * Floats so that the handler's ratio is not integer division: 1 of 3 gives 33.33, shown as 33.
	 */
	private float totalCount = 0f;
	private float doneCount = 0f;

	private int versionNumber = 0;
	private String appNo = "";
	private String appVersion = "1.0.0";
	/**
	 * Shared read buffer for every download method; all of them run one at a time on this thread.
	 */
	private byte[] buffer = new byte[4096];

	public AppUpdater(CordovaApp app) {
		this.app = app;
		// Root for the bin, bin/Assets and down subdirectories used below.
		this.baseDir = app.getFilesDir().getPath();
        // Fixed version compared with the server's version, with the stored APP_NO, and sent as
        // the AppNo query value.
        this.appVersion = "4.13.0";
    }

	@Override
	public void run() {
		// A false result means an error dialog has already been posted, so nothing else runs.
		if (initializeRuntime() == false)
			return;

		try {
			String response = fetchVersionInfo(appVersion, 0, "699", versionNumber);
			if (response == null) {
				// Without a response, an install with its master and query files logs the error
				// and continues with what it has.
				if (isAppInstalled()) {
					SharedPreferences pref = app.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
					AppLogger.logError(app, pref, R.string.pref_downVerList);

					// A total of zero makes the handler set progress to 100 and start the security
					// check.
					handler.sendEmptyMessage(1); // total file count
					return;
				}

				handler.post(new Runnable() {
					public void run() {
						new ErrorDialog(app, app, R.string.title_err, R.string.err_downVerList).show();
					}
				});
				return;
			} else {
				response = response.trim();
				LOG.d("mtsapp", response);
			}

			// response format: version|patch|patch.../master number/emergency flag
            response = response.replaceAll("\\r", "").replaceAll("\\n", "");
			String[] patch = response.split("[/]");
			String[] ver = patch[0].split("[|]");
			String version = ver[0];
			String[] currentVersion = appVersion.split("[.]");
			String[] storeVersion = ver[0].split("[.]");

			// The emergency flag is only the third slash-separated field, and only when it matches
			// the resource string.
			if (patch.length == 3 && patch[2].equals(app.getString(R.string.everSafeEmergency))) {
				app.eversafeEmergency = true;
			}

			// Only the major and minor numbers are compared. Current 4.13.0 against store 5.0.0 or
			// 4.14.2 opens the store dialog; against 4.12.9 or 4.13.5 it does not.
			if (Integer.parseInt(currentVersion[0]) < Integer.parseInt(storeVersion[0])) {
                storeUrl = fetchStoreUrl();

                // A null store URL falls back to a market URL for this package.
                storeUrl = storeUrl != null ? storeUrl.trim() : "market://details?id=" + app.getPackageName();
				Message msg = handler.obtainMessage(4, 0, 0);
				handler.sendMessage(msg);
				return;
			} else if ((Integer.parseInt(currentVersion[0]) == Integer.parseInt(storeVersion[0])) && (Integer.parseInt(currentVersion[1]) < Integer.parseInt(storeVersion[1]))) {
                storeUrl = fetchStoreUrl();

                storeUrl = storeUrl != null ? storeUrl.trim() : "market://details?id=" + app.getPackageName();
				Message msg = handler.obtainMessage(4, 0, 0);
				handler.sendMessage(msg);
				return;
			}

			// A second field means the server names a master number.
			if (patch.length > 1) {
				Message msg = handler.obtainMessage(5, 2, 0, "마스터 파일 다운로드 중...");
				handler.sendMessage(msg);

				SharedPreferences pref = app.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
				String masterNo = AppLogger.getString(pref, "MASTER_NO", "");
				final File masterFile = new File(baseDir + "/bin/Assets/master.sqlite");

				// The master is downloaded again when the stored number differs from the server's
				// or when master.sqlite is missing. A false result means a dialog is already
				// queued.
				if (masterNo.equals(patch[1]) == false) {
					if (downloadMaster(patch[1]) == false)
						return;
				} else if (masterFile.exists() == false) {
					if (downloadMaster(patch[1]) == false)
						return;
				}
			}

			// The patch count is the number of fields after the version: 3 fields give 2 patches.
			Message msg = handler.obtainMessage(1, ver.length - 1, 0);
			handler.sendMessage(msg);
			LOG.d("mtsapp", "length : " + (ver.length - 1));

			if (ver.length - 1 > 0) {
				msg = handler.obtainMessage(5, 3, 0, "패치 파일 다운로드 중...");
				handler.sendMessage(msg);
			}

			// Patches are downloaded in server order. The finally block sends message 2 even on
			// failure, so the count still moves before the error message.
			for (int i = 1; i < ver.length; ++i) {
				LOG.d("mtsapp", ver[i]);
				try {
					// The version becomes a path segment, so 4.13.0 turns into 4_13_0.
					downloadPlist(appVersion.replace(".", "_"), ver[i]);
				} catch (IOException e) {
					msg = handler.obtainMessage(-1, Integer.valueOf(R.string.pref_downPatch));
					handler.sendMessage(msg);
					return;
				} finally {
					handler.sendEmptyMessage(2); // one file downloaded
				}
			}

			if (ver.length - 1 > 0) {
				msg = handler.obtainMessage(5, 4, 0, "패치 파일 압축푸는 중...");
				handler.sendMessage(msg);
			}

			// Unpacking starts only after every download has succeeded. Each archive is deleted
			// after its success message.
			for (int i = 1; i < ver.length; ++i) {
				String filename = baseDir + "/down/" + ver[i] + "_plist.zip";
				LOG.i("mtsapp", filename);
				if (unzip(filename, baseDir + "/bin") == false) {
					msg = handler.obtainMessage(-1, Integer.valueOf(R.string.pref_unzipPatch));
					handler.sendMessage(msg);
					return;
				}

				// The patch number travels in arg1 so that the handler can store it as
				// VERSION_NUMBER. The next run sends it as verNo.
				msg = handler.obtainMessage(3, Integer.parseInt(ver[i]), 0);
				handler.sendMessage(msg);
				new File(filename).delete();
			}
		} catch (Exception e) {
			Message msg = handler.obtainMessage(-1, Integer.valueOf(R.string.pref_downVerList));
			handler.sendMessage(msg);
		}
	}

	/**
	 * Built with the default constructor, so messages run on the looper of the thread that creates
	 * this updater, not on the worker. Codes: -1 error, 1 total, 2 downloaded, 3 unzipped, 4 store
	 * dialog, 5 info text, 6 explicit progress.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 3: // one patch file unzipped
					// commit writes synchronously, so the marker is saved before progress moves
					// on.
					app.getSharedPreferences("MS_699", Context.MODE_PRIVATE).edit().putInt("VERSION_NUMBER", msg.arg1).commit();
					doneCount++;

					LOG.d("mtsapp", "FILE_UNZIP_DONE : " + doneCount);
					// When the last unzip comes in, as with total 2 after the second message,
					// progress is set to 100 and the security check starts.
					if (doneCount == totalCount) {
						LOG.d("mtsapp", "all unzip ");
						app.setProgressValue(100);
						app.initSecurityCheck(true);
					}
					else if (doneCount != 0 && totalCount != 0)
						app.setProgressValue((int) ((doneCount / totalCount) * 100f));
					else
						app.setProgressValue(100);
					break;

				case 1: // total file count
					LOG.d("mtsapp", "total count " + msg.arg1);
					// The total is reset to zero before the download messages that run sends
					// afterwards are counted.
					totalCount = msg.arg1;
					doneCount = 0;

					if (totalCount == 0) {
						app.setProgressValue(100);
						app.initSecurityCheck(true);
					}
					break;

				case 2: // one file downloaded
					doneCount++;

					LOG.d("mtsapp", "FILE_DOWNLOAD_DONE : " + doneCount);
					if (doneCount == totalCount) {
						// The count is reset after all downloads, so the unzip messages count
						// again from zero toward the same total.
						doneCount = 0;
						app.setProgressValue(100);

						LOG.d("mtsapp", "all recved ");
					}
					else if (doneCount != 0 && totalCount != 0)
						app.setProgressValue((int) ((doneCount / totalCount) * 100f));
					else
						app.setProgressValue(100);
					break;

				case 5: // progress text
					app.setInfoText((String) msg.obj);
					// Stages 1 and 2 (initial setup, master download) show the temporary
					// indicator. Stages 3 and 4 (patch download, unzip) show the counted progress
					// bar.
					if (msg.arg1 == 1 || msg.arg1 == 2) {
						app.setTempProgressVisibility(View.VISIBLE);
						app.setProgressVisibility(View.INVISIBLE);
					} else if (msg.arg1 == 3 || msg.arg1 == 4) {
						app.setTempProgressVisibility(View.GONE);
						app.setProgressVisibility(View.VISIBLE);
					}
					break;

				case 4: // newer version in the store
					new UpdateDialog(app, app, "안내", "새로운 버전이 업데이트 되었습니다.\n\n마켓으로 이동하여 다운받으세요.", storeUrl).show();
					break;

				case -1:
					// msg.obj carries a string resource id for the log. Without one, the
					// version-list error is logged.
					if (isAppInstalled()) {
						SharedPreferences pref = app.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
						if (msg.obj != null)
							AppLogger.logError(app, pref, (Integer) msg.obj);
						else
							AppLogger.logError(app, pref, R.string.pref_downVerList);

						app.initSecurityCheck(true);
					} else {
						handler.post(new Runnable() {
							public void run() {
								new ErrorDialog(app, app, R.string.title_err, R.string.err_downVerList).show();
							}
						});
					}
					break;

				case 6: // show progress
					app.setTempProgressVisibility(View.GONE);
					app.setProgressVisibility(View.VISIBLE);
					// arg1 over arg2 as a percentage: 3 of 4 gives 75.
					app.setProgressValue(msg.arg1 * 100 / msg.arg2);
					break;
			}
		}
	};

	/**
	 * Counts the install as usable only when both the master and the query resource paths exist
	 * under baseDir.
	 */
	private boolean isAppInstalled() {
		boolean master = new File(baseDir + app.getString(R.string.master_path)).exists();
		LOG.d("appcheck", "isAppRunsFine: " + (master && new File(baseDir + app.getString(R.string.qry_path)).exists()));

		return master && new File(baseDir + app.getString(R.string.qry_path)).exists();
	}

	/**
	 * Returns the File whether it already existed or was just created.
	 */
	private File ensureDir(String path) {
		File dir = new File(path);
		if (dir.exists() == false) {
			dir.mkdirs();
		}
		return dir;
	}
	
	 /**
	  * Close errors are swallowed so that a finally block can go on to release the other
	  * resources.
	  */
	 public static void closeInputStream(InputStream input) {
        if (input != null) {
            try {
                input.close();
            } catch (IOException e) {
            }
        }
    }

    public static void closeOutputStream(OutputStream output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Depth-first: files and subdirectories are removed before their parent, because a directory
     * must be empty before it can be deleted.
     */
    private void deleteRecursively(String path) {
		File dirPtr = new File(path);
		File[] entries = dirPtr.listFiles();
		if (dirPtr.exists()) {
			for (File item : entries) {
				if (item.isDirectory()) {
					deleteRecursively(item.getAbsolutePath());
				} else {
					item.delete();
				}
			}
		}
		dirPtr.delete();
	}

	public String getBaseDir() {
		return baseDir;
	}

	/**
	 * Any non-200 reply throws IOException, which run turns into an error message. The body is
	 * saved as baseDir/down/<plistname>_plist.zip.
	 */
	public void downloadPlist(String version, String plistname) throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection urlConnection = null;

		String url = VERSION_SERVER + "/download/plistzip/" +
				version + "/" + plistname + "_plist.zip";

		try {
			URL loader = new URL(url);
			urlConnection = (HttpURLConnection) loader.openConnection();
			urlConnection.setReadTimeout(5000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				String target = baseDir + "/down/" + plistname + "_plist.zip";
				fos = new FileOutputStream(new File(target));

				int nRead = -1;
				// Reads until the stream reports end of data, writing only the bytes filled in on
				// each pass.
				while ((nRead = is.read(buffer)) > 0) {
					fos.write(buffer, 0, nRead);
				}
			} else {
				throw new IOException();
			}
		} finally {
			closeInputStream(is);
			closeOutputStream(fos);

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}

	/**
	 * Returns false only when the master fails on an install without its master and query files,
	 * after queueing an error dialog. On an already installed app a failure is logged and still
	 * returns true.
	 */
	public boolean downloadMaster(String dayNumber) {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection urlConnection = null;

		String url = WEB_SERVER + "/upload/master/master.zip";

		LOG.d("mtsapp", "master download : " + dayNumber);

		try {
			URL loader = new URL(url);
			urlConnection = (HttpURLConnection) loader.openConnection();
			// Allows a much longer read timeout than the other requests.
			urlConnection.setReadTimeout(120000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();

			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				String target = baseDir + "/down/master.zip";
				fos = new FileOutputStream(new File(target));

				int nRead = -1;
				while ((nRead = is.read(buffer)) > 0) {
					fos.write(buffer, 0, nRead);
				}

				// MASTER_NO is saved only after the archive has unpacked into bin/Assets, so a
				// failed unzip leads to another attempt on the next run.
				if (unzip(target, baseDir + "/bin/Assets") == false)
					throw new IOException();
				new File(target).delete();

				app.getSharedPreferences("MS_699", Context.MODE_PRIVATE).edit().putString("MASTER_NO", dayNumber).commit();
			} else {
				throw new IOException();
			}
		} catch (Exception e) {
			if (isAppInstalled()) {
				SharedPreferences pref = app.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
				AppLogger.logError(app, pref, R.string.pref_downMaster);

				return true;
			}

			final Exception error = e;
			handler.post(new Runnable() {
				public void run() {
					new ErrorDialog(app, app, R.string.title_err, R.string.err_downMaster, error).show();
				}
			});
			return false;
		} finally {
			closeInputStream(is);
			closeOutputStream(fos);

			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return true;
	}

	/**
	 * Returns the response body as a string, or null on a non-200 reply, an empty body or an I/O
	 * error.
	 */
	public String fetchStoreUrl() {
		InputStream is = null;
		HttpURLConnection urlConnection = null;
		
		String url = WEB_SERVER + "/MtsAppDownload.jsp?appgubun=MTS&secuno=699&store=google";
		String storeUrl = null;

		try {
			URL loader = new URL(url);		
			urlConnection = (HttpURLConnection)loader.openConnection();
			urlConnection.setReadTimeout (5000);
			urlConnection.setConnectTimeout (5000);
			urlConnection.setRequestMethod ("GET");
			urlConnection.setDoInput (true);       
			urlConnection.connect ();
              
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int nRead;
				while ((nRead = is.read(buffer)) > 0) {
					bos.write(buffer, 0, nRead);
				}
				if (bos.size() > 0) {
					storeUrl = bos.toString();
                }
            } else {
            	throw new IOException();
            }
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) is.close();
				if (urlConnection != null) urlConnection.disconnect();
			} catch (IOException e) {            	
            }           
        }
		return storeUrl;
    }
	
	/**
	 * Returns the raw body, or null when the request fails or the body is empty; run treats null
	 * as no version list.
	 */
	public String fetchVersionInfo(String appNo, int os, String secuno, int verNo) {
		InputStream is = null;
		HttpURLConnection urlConnection = null;

		String url = VERSION_SERVER + "/VersionControl.do?AppNo=" +
				appNo + "&OSgubun=" + os + "&secuno=" + secuno + "&verNo=" + verNo;

		try {
			URL loader = new URL(url);
			urlConnection = (HttpURLConnection) loader.openConnection();
			urlConnection.setReadTimeout (5000);
			urlConnection.setConnectTimeout(5000);
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoInput(true);
			urlConnection.connect();
    			
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = urlConnection.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int nRead;
				while ((nRead = is.read(buffer)) > 0) {
					bos.write(buffer, 0, nRead);
				}
				if (bos.size() > 0) {
					return bos.toString();
                }
            } else {
            	throw new IOException();
            }
		} catch (IOException e) {
		} finally {
			try {
				if (is != null) is.close();
				if (urlConnection != null) urlConnection.disconnect();
			} catch (IOException e) {            	
            }
        }
		return null;
	}

	/**
	 * Thread.start throws IllegalThreadStateException when called on the same instance a second
	 * time.
	 */
	public void startUpdate() {
		this.start();
	}

	/**
	 * Turns any extraction error into a false result instead of throwing it.
	 */
	public boolean unzip(String zipFile, String targetDir) {
		boolean result = true;
		try {
			FileInputStream is = new FileInputStream(zipFile);
			ZipExtractor.unzip(is, targetDir, false);
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Loads the stored patch number and app number. Returns false only when setup fails and the
	 * app is not yet installed.
	 */
	public boolean initializeRuntime() {
		SharedPreferences pref = app.getSharedPreferences("MS_699", Context.MODE_PRIVATE);
		versionNumber = AppLogger.getInt(pref, "VERSION_NUMBER", 0);
		String storedAppNo = appNo = AppLogger.getString(pref, "APP_NO", "");

		// stored app version differs: rebuild the bin directory and reset the stored versions
		if (appVersion.equals(storedAppNo) == false) {
			String binDir = baseDir + "/bin";
			File binFile = new File(binDir);
			try {
				if (binFile.exists() == false) {
					ensureDir(baseDir + "/down");
				} else {
					deleteRecursively(binDir);
				}
				ensureDir(binDir);
			} catch (Exception e) {
				final Exception error = e;
				handler.post(new Runnable() {
					public void run() {
						new ErrorDialog(app, app, R.string.title_notice, R.string.err_fileCRUD, error).show();
					}
				});
				return false;
			}

			Message msg = handler.obtainMessage(5, 1, 0, "초기화면 구성 중...");
			handler.sendMessage(msg);

			try {
				LOG.d("mtsapp", "libRAS unzip");
				// The asset is unpacked into the rebuilt bin directory. VERSION_NUMBER goes back
				// to 0 and MASTER_NO is cleared, so patches are requested again from the start and
				// a nonempty server master number no longer matches.
				ZipExtractor.unzip(app.getAssets().open("libRAS.so"), binDir, false);
				pref.edit().putString("APP_NO", appVersion).commit();
				versionNumber = 0;
				pref.edit().putInt("VERSION_NUMBER", versionNumber).commit();
				pref.edit().putString("MASTER_NO", "").commit();
			} catch (Exception e) {
				if (isAppInstalled()) {
					AppLogger.logError(app, pref, R.string.pref_unzipLibRAS);
					return true;
				}

				final Exception error = e;
				handler.post(new Runnable() {
					public void run() {
						new ErrorDialog(app, app, R.string.title_err, R.string.err_unzipLibRAS, error).show();
					}
				});
				return false;
			}
		}
		return true;
	}

	/**
	 * Full-screen translucent notice whose confirm button opens the given URL and closes the
	 * activity.
	 */
	private static class UpdateDialog extends AlertDialog {
		public CordovaApp activity = null;
		public String title = null;
		public String message = null;
		public String url = null;

		protected UpdateDialog(Context context, CordovaApp activity,
				String title, String message, String url) {
			super(context, android.R.style.Theme_Translucent);
			this.activity = activity;
			this.title = title;
			this.message = message;
			this.url = url;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final View layout = getLayoutInflater().inflate(R.layout.alertcustom, null);

			// The font is loaded from assets each time the dialog is created.
			Typeface font = Typeface.createFromAsset(activity.getResources().getAssets(), "fonts/ZENVOTROGothicNeo1Semibold.otf");

			TextView t = (TextView)layout.findViewById(R.id.alert_title);
			TextView v = (TextView)layout.findViewById(R.id.alert_message);
			Button alertok = (Button)layout.findViewById(R.id.alert_btn_ok);
			Button alertno = (Button)layout.findViewById(R.id.alert_btn_no);
			Button alertclose = (Button)layout.findViewById(R.id.btnchartsettingclose);

			alertclose.setVisibility(View.GONE);

			t.setTypeface(font);
			v.setTypeface(font);
			alertok.setTypeface(font);
			alertno.setTypeface(font);

			if (this.title != null) {
				t.setText(title);
			}
			if (this.message != null) {
				v.setText(message);
			}

			alertok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    // Opens the store URL in the app that handles it, then finishes the activity,
                    // so the current version is not kept running.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    activity.finish();
					dismiss();
				}
			});

			// Sized to the full display in pixels, so the translucent theme covers the whole
			// screen.
			setContentView(layout,
					new ActionBar.LayoutParams(getContext().getResources().getDisplayMetrics().widthPixels,
							getContext().getResources().getDisplayMetrics().heightPixels));
		}
	}
}
