/*
 * Cordova plugin that answers the "getSignedData" action by returning the fourth call argument, as
 * a string, through the success callback.
 */
package org.apache.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class CertificatePlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext){
		if(action.equals("getSignedData")){
			// optString gives an empty string when index 3 is missing, so a short argument array
			// still gets a success reply.
			callbackContext.success(args.optString(3));
		}
		// True is returned for every action, so Cordova does not report other action names as
		// invalid.
		return true;
	}//end method

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
	}//end method

}//end class
