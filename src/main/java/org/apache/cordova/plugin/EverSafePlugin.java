/*
 * Passes token and relaunch requests from the web layer to a token helper built in initialize.
 * While the activity's emergency flag is set, every action is answered by injecting a JavaScript
 * call that carries the emergency message, and the helper is not called. The callback context is
 * not used here; the helper holds the web view instead.
 */
package org.apache.cordova.plugin;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.R;
import com.zenvotro.checkexpertplus.security.EversafeTokenHelper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class EverSafePlugin extends CordovaPlugin {

	private CordovaApp cordovaAct = null;
	private CordovaWebView cordovaWebView = null;
	private EversafeTokenHelper esManager = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {

		// The flag is checked before the action name, so while it is on, even unknown actions
		// return true.
		if(this.cordovaAct.eversafeEmergency) {//이베셀사용중지메시지본
			// The message goes inside single quotes as the second of three script arguments; the
			// other two are empty strings.
			webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '"+this.cordovaAct.getString(R.string.es_emergency)+"', '');");
		} else {
			if (action.equals("getSessionIdAndTokenTask")) {
				esManager.fetchToken();
			} else if (action.equals("relaunch")) {
				esManager.relaunch();
			} else {
				// Only an unknown action with the flag off returns false.
				return false;
			}
		}
		return true;
	}//end method

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		this.cordovaWebView = webView;
		this.cordovaAct = (CordovaApp) cordova.getActivity();

		if(esManager == null){
			esManager = new EversafeTokenHelper(this.cordovaAct, this.cordovaWebView);
		}
	}//end method
}//end class
