/*
 * Exposes device and SIM identifiers to the web layer. Each action is forwarded to a DeviceInfo
 * helper built in initialize, and the helper's string is returned as the success result. Every
 * call passes the first argument as a boolean; optBoolean turns a missing value into false. What
 * that flag means is decided by the helper.
 */
package org.apache.cordova.plugin;

import com.zenvotro.checkexpertplus.security.DeviceInfo;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;

public class DevicePlugin extends CordovaPlugin {

	/**
	 * Public field, created only on the first initialize.
	 */
	public DeviceInfo deviceManager = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		String result = "";

		// Action names and helper methods do not line up: "getDeviceUniqueId" calls getDeviceId,
		// while "getDeviceId" calls getAndroidId.
		if(action.equals("getDeviceUniqueId")){
			result = deviceManager.getDeviceId(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getSerialNo")){
			result = deviceManager.getSerialNo(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getDeviceId")){
			result = deviceManager.getAndroidId(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getIMEI")){
			result = deviceManager.getIMEI(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getIMSI")){
			result = deviceManager.getIMSI(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getSimSerialNo")){
			result = deviceManager.getSimSerialNo(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getPhoneNo")){
			result = deviceManager.getPhoneNo(args.optBoolean(0));
			callbackContext.success(result);
		}else if(action.equals("getWifiMac")){
			result = deviceManager.getWifiMac(args.optBoolean(0));
			callbackContext.success(result);
		}

		// Unmatched actions return true without any callback.
		return true;
	}//end method

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);
		if(deviceManager == null){
			deviceManager = new DeviceInfo(cordova.getActivity());
		}
	}//end method

}//end class
