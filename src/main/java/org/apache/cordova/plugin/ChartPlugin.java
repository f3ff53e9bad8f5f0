/*
 * Routes chart action names from the web layer to a ChartManager that is built once in initialize
 * and does all chart work. Each action name maps to one manager call, which receives the raw
 * argument array. initialize must run before execute, because every branch dereferences the
 * manager. The real-time data action is handed to Cordova's thread pool and replies from there.
 * Any other action name matches no branch and gets no callback.
 */
package org.apache.cordova.plugin;

import com.zenvotro.checkexpertplus.CordovaApp;
import com.zenvotro.checkexpertplus.security.ChartManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class ChartPlugin extends CordovaPlugin {
	/**
	 * Host activity, cast to the app's own activity type; it is set only in initialize.
	 */
	private CordovaApp cordovaAct = null;
	private CordovaWebView cordovaWebView = null;
	/**
	 * Built once, from the activity and web view given to initialize.
	 */
	private ChartManager chartManager = null;

	@Override
	public boolean execute(String action, JSONArray args, final CallbackContext callbackContext){
		// Any exception from a manager call is printed and reported through the error callback.
		// Only updateRealData sends a success callback.
		try{
			// Action names are compared exactly and are case-sensitive. No two branches share a
			// name, so the order of the chain does not change which call runs.
			if(action.equals("loadChartLayout")){
				chartManager.createChart(args);
			}else if(action.equals("bringToFront")){
				chartManager.bringChartsToFront(args);
			}else if(action.equals("setAccrueName")){
				chartManager.applyAccrueName(args);
			}else if(action.equals("setAccrueData")){
				chartManager.applyAccrueData(args);
			}else if(action.equals("destroy")){
				chartManager.removeChart(args);
			}else if(action.equals("setShowCrossLine")){
				chartManager.applyCrossLine(args);
			}else if(action.equals("setLineColor")){
				chartManager.applyLineColor(args);
			}else if(action.equals("setLoadChart")){
				chartManager.applyLoadChart(args);
			}else if(action.equals("setSaveChart")){
				chartManager.applySaveChart(args);
			}else if(action.equals("setViewDataCount")){
				chartManager.applyViewDataCount(args);
			}else if(action.equals("setDeleteIndicaBlock")){
				chartManager.applyDeleteIndicaBlock(args);
			}else if(action.equals("setAddIndicaBlock")){
				chartManager.applyAddIndicaBlock(args);
			}else if(action.equals("setStandardValue")){
				chartManager.applyStandardValue(args);
			}else if(action.equals("setDataClear")){
				chartManager.applyDataClear(args);
			}else if(action.equals("setVisibleUserGraph")){
				// "setVisibleUserGraph" is forwarded to applyPairValue, a method whose name does
				// not follow the action name.
				chartManager.applyPairValue(args);
			}else if(action.equals("setIsBaseLine")){
				chartManager.applyIsBaseLine(args);
			}else if(action.equals("showChart")){
				chartManager.showChart(args);
			}else if(action.equals("hideChart")){
				chartManager.hideChart(args);
			}else if(action.equals("openDlg")){
				// "openDlg" repositions charts through updateChartPosition.
				chartManager.updateChartPosition(args);
			}else if(action.equals("updateOutputData")){
				// "updateOutputData" is handled by applyChartOptions.
				chartManager.applyChartOptions(args);
			}else if(action.equals("updateRealData")){
				// 실시간 데이터는 스레드 풀에서 처리
				cordova.getThreadPool().execute(new Runnable() {
					public void run() {
						try{
							// Runs on Cordova's thread pool instead of the calling thread. Success
							// is sent only after applyChartText returns; a JSONException sends
							// the error callback instead.
							chartManager.applyChartText(args);
							callbackContext.success();
						}catch(JSONException e){
							e.printStackTrace();
							callbackContext.error(e.getMessage());
						}
					}
				});
			}else if(action.equals("setChartSize")){
				chartManager.resizeChart(args);
			}else if(action.equals("setCompareData")){
				chartManager.applyCompareData(args);
			}else if(action.equals("setPeriod")){
				chartManager.applyPeriod(args);
			}else if(action.equals("setSyncPeriodValueToChart")){
				chartManager.applySyncPeriodValue(args);
			}else if(action.equals("getComparePopupData")){
				chartManager.showComparePopup(args);
			}else if(action.equals("setCompareArrayFromPopup")){
				chartManager.applyCompareRange(args);
			}else if(action.equals("setMarketCategory")){ //차트 목록 셋팅
				chartManager.applyMarketCategory(args);
			}else if(action.equals("setMarketData")){ //항목 데이타 셋팅
				chartManager.applyMarketData(args);
			}else if(action.equals("toast")){
				chartManager.showToast(args);
			}else if(action.equals("destroyAll")){
				chartManager.removeAllCharts(args);
			}
			// 메인차트용색상 연동처리
			else if(action.equals("setChartColorInfos")){
				chartManager.applyColorSetting(args);
			}
		}catch (Exception e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}

		// True for every action, so an unmatched name produces neither a success nor an error
		// callback.
		return true;
	}//end method

	@Override
	public void initialize(CordovaInterface cordova, CordovaWebView webView) {
		super.initialize(cordova, webView);

		this.cordovaWebView = webView;
		// Requires the host activity to be a CordovaApp; any other activity type makes this cast
		// throw ClassCastException.
		this.cordovaAct = (CordovaApp) cordova.getActivity();

		// The null check keeps the existing manager if initialize runs again on the same plugin
		// instance.
		if(chartManager == null){
			chartManager = new ChartManager(cordovaAct, cordovaWebView);
		}
	}//end method
	
}//end class
