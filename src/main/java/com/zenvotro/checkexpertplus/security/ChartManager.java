/*
 * ChartManager keeps a registry of native chart views laid over a Cordova web view and routes
 * commands, each a JSON argument array, to them by chart id. Most commands read the id from index
 * 0 (the position-based calls read it from index 4), walk the charts list comparing getChartId,
 * and forward the payload to every match. Some commands call the chart setter on the calling
 * thread; others post the call with runOnUiThread. Only createChart adds to the list, so a chart
 * must be created before other commands can reach it; removeChart and removeAllCharts take charts
 * out again. Positions arrive as ratios of the web view's current width and height and are turned
 * into pixel margins and sizes.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.R;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChartManager {

	/**
	 * Holds the chart most recently built by createChart and is overwritten on each creation;
	 * commands find charts through the charts list, not this field.
	 */
	private ChartView chart;

	/**
	 * Supplies the width and height that ratio positions scale against, and receives the
	 * onChartInit JavaScript callback after each chart is created.
	 */
	private CordovaWebView webView;
	/**
	 * Used for resources, toasts and runOnUiThread; createChart casts it to CordovaActivity, so it
	 * must be one whenever charts are created.
	 */
	private Activity activity;

	/**
	 * Registry searched by id on every command; every element is cast to ChartView, so only
	 * ChartView instances may be added. Ids are not checked for uniqueness, and a command reaches
	 * every chart whose id matches.
	 */
	private ArrayList<View> charts = new ArrayList<View>();

	public enum ChartKind {
		BASE_CHART, MINI_CHART, COMPARE_CHART, LINEFILL_CHART, LINE_CHART, MINI_BONG_CHART, RATE_COMPARE_CHART, STANDARDLINE_CHART, SUB_CHART, PATTERN;
	}

	/**
	 * Only stores the activity and web view; no charts exist until createChart runs.
	 */
	public ChartManager(Activity activity, CordovaWebView webView) {
		ChartKind chartKind = ChartKind.MINI_CHART;
		this.activity = activity;
		this.webView = webView;
	}

	/**
	 * 포지션 셋팅.
	 * @param positions
	 * @return
	 */
	private FrameLayout.LayoutParams parseLayout(JSONArray positions) {
		// optDouble gives NaN for a missing or non-numeric entry, and casting NaN to int in Java
		// yields 0, so a missing x ratio places the chart at the left edge instead of throwing.
		Double xRatio = positions.optDouble(0);
		Double yRatio = positions.optDouble(1);
		Double wRatio = positions.optDouble(2);
		Double hRatio = positions.optDouble(3);

		// With a web view 1080 px wide, an xRatio of 0.1 gives x = 108. If the web view has not
		// been laid out yet, its size is 0 and every position comes out 0.
		int x = (int) (webView.getView().getWidth() * xRatio);
		int y = (int) (webView.getView().getHeight() * yRatio);
		// Width gets 1 dp extra and height 2 dp, each truncated to int; at density 3.0 a wRatio of
		// 0.5 on 1080 px gives 540 + 3 = 543.
		int w = (int) (webView.getView().getWidth() * wRatio) + (int) dpToPx(1);
		int h = (int) (webView.getView().getHeight() * hRatio) + (int) dpToPx(2);

		// The margins place the chart inside a FrameLayout parent; rightMargin and bottomMargin
		// keep their default of 0.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h);
		flp.topMargin = y;
		flp.leftMargin = x;

		return flp;
	}

	/**
	 * 포지션 셋팅.
	 * @param positions
	 * @return
	 */
	private String formatPosition(String[] positions) {
		// Needs at least four numeric parts: too few throws ArrayIndexOutOfBoundsException and a
		// non-number throws NumberFormatException, both left for the caller to catch.
		Double pos0 = Double.parseDouble(positions[0]);
		Double pos1 = Double.parseDouble(positions[1]);
		Double pos2 = Double.parseDouble(positions[2]);
		Double pos3 = Double.parseDouble(positions[3]);

		// Same scaling and dp padding as parseLayout, but from strings instead of a JSONArray.
		int x = (int) (webView.getView().getWidth() * pos0);
		int y = (int) (webView.getView().getHeight() * pos1);
		int w = (int) (webView.getView().getWidth() * pos2) + (int) dpToPx(1);
		int h = (int) (webView.getView().getHeight() * pos3) + (int) dpToPx(2);

		// 음수일 경우 가로 중간 배치
		if (pos0 < 0) {
			// The padded width is used, so on a 1080 px web view with w = 543 the result is x =
			// 540 - 271 = 269.
			x = webView.getView().getWidth() / 2 - w / 2;
		}

		// 음수일 경우 세로 중간 배치
		if (pos1 < 0) {
			y = webView.getView().getHeight() / 2 - h / 2;
		}

		// Result uses semicolons between values, for example "269;0;543;606".
		String posStrs = x + ";" + y + ";" + w + ";" + h;

		return posStrs;
	}
 
	/**
	 * 컬러 배열 파싱 (16진수 또는 "r,g,b")
	 * @param colors
	 * @return
	 * @throws JSONException
	 */
	private Vector parseColors(JSONArray colors) throws JSONException {
		// Raw Vector of autoboxed Integer colours, kept in input order so index positions match
		// the caller's list.
		Vector colorData = new Vector();
		for (int i = 0; i < colors.length(); i++) {
			int color;
			String colorStr = colors.getString(i);
			// Without a comma the entry is hex without '#', so "FF0000" becomes
			// Color.parseColor("#FF0000"); an unknown form makes parseColor throw
			// IllegalArgumentException. With commas, "255, 128,0" is split and each channel
			// trimmed; fewer than three parts throws ArrayIndexOutOfBoundsException. Both
			// exceptions propagate to the caller.
			if (colorStr.indexOf(",") == -1) {
				color = Color.parseColor("#" + colorStr);
			} else {
				String[] rgb = colorStr.split(",");
				color = Color.rgb(parseIntOrDefault(rgb[0].trim()),
						parseIntOrDefault(rgb[1].trim()),
						parseIntOrDefault(rgb[2].trim()));
			}
			colorData.add(color);
		}
		return colorData;
	}

	/**
	 * An unparsable channel becomes 0 instead of throwing, so one bad number does not drop the
	 * whole list.
	 */
	private int parseIntOrDefault(String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 보조지표 블록 삭제.
	 * @param args
	 */
	public void applyDeleteIndicaBlock(JSONArray args) {
		// Each argument read swallows its own failure and keeps its default, so a malformed call
		// never throws from here.
		String chartID = "";
		String blockData = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			blockData = args.getString(1);
		} catch (Exception e) {
		}

		// The setter runs on the calling thread, not posted to the UI thread.
		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setDeleteIndicaBlock(blockData);
			}
		}
	}

	/**
	 * 기준선 설정.
	 * @param args
	 */
	public void applyIsBaseLine(JSONArray args) {
		String chartID = "";
		String baseLineData = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			baseLineData = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Forwards the raw string unchanged; the chart interprets it.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setIsBaseLine(baseLineData);
			}
		}
	}

	/**
	 * 라인 컬러 셋팅
	 * @param args
	 */
	public void applyLineColor(JSONArray args) {
		String chartID = "";
		String colorIndex = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			colorIndex = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Like applyIsBaseLine, this runs on the calling thread.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setLineColor(colorIndex);
			}
		}
	}

	/**
	 * 차트 불러오기 설정.
	 * @param args
	 */
	public void applyLoadChart(JSONArray args) {
		String chartID = "";
		String loadChart = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			loadChart = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Every chart with a matching id is updated, not just the first.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setLoadChart(loadChart);
			}
		}
	}

	/**
	 * 마켓 카테고리 적용
	 * @param args
	 */
	public void applyMarketCategory(JSONArray args) {
		String chartID = "";
		String marketCategory = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			marketCategory = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			// Copied into a final local so the anonymous Runnable can capture it; the change
			// happens later on the UI thread, after this method has returned.
			final String setMarketCategory = marketCategory;

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView.setMarketCategory(setMarketCategory);
					}
				});
			}
		}
	}

	/**
	 * 차트에 마켓 데이터 전달 
	 * @param args
	 * @throws JSONException
	 */
	public void applyMarketData(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// args.getJSONObject(1) is read only when a chart matches, so a missing or non-object
			// payload throws JSONException at that point; with no match nothing is thrown.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setMarketData(args.getJSONObject(1));
			}
		}
	}

	/**
	 * 기간 단위 및 기간 값 셋팅 (기간 값이 없으면 "1")
	 * @param args
	 * @throws JSONException
	 */
	public void applyPeriod(JSONArray args) throws JSONException {
		String chartID = "";
		String periodUnit = "";
		String periodTime = "1";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			periodUnit = args.getString(1);
		} catch (Exception e) {
		}

		// A two-element call keeps the period value "1"; the third element is read outside any
		// try, so a failing read there propagates as JSONException.
		if (args.length() >= 3) {
			periodTime = args.getString(2);
		}

		for (int i = 0; i < this.charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			final String setPeriodUnit = periodUnit;
			final String setPeriodTime = periodTime;

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView.setPeriodUnit(setPeriodUnit, setPeriodTime);
					}
				});
			}
		}
	}

	/**
	 * 차트 데이터 저장 메소드
	 * @param args
	 */
	public void applySaveChart(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {

			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				// Passes null; what is saved is left to the chart.
				chartView.setSaveChart(null);
			}
		}
	}

	/**
	 * cross line 표시 여부 값에 따라 설정.
	 * @param args
	 */
	public void applyCrossLine(JSONArray args) {
		String chartID = "";
		String crossLine = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			crossLine = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Forwards the raw flag string; the comparison with "1" or "true" is left to the
			// chart.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setCrossLine(crossLine);
			}
		}
	}

	/**
	 * 기준값 설정.
	 * @param args
	 */
	public void applyStandardValue(JSONArray args) {
		String chartID = "";
		String standardValue = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			standardValue = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Runs on the calling thread like the other direct setters.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setStandardValue(standardValue);
			}
		}
	}

	/**
	 * 요청한 기간 단위를 차트에 셋팅.
	 * @param args
	 */
	public void applySyncPeriodValue(JSONArray args) {
		String chartID = "";
		String syncPeriodValue = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			syncPeriodValue = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			final String setSyncPeriodValue = syncPeriodValue;

			if (chartID.equals(chartView.getChartId())) {
				// Posted to the UI thread, like applyPeriod and applyMarketCategory.
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView
								.setSyncPeriodValueToChart(setSyncPeriodValue);
					}
				});
			}
		}
	}

	/**
	 * 차트를 표시할 데이터 갯수 값 변경.
	 * @param args
	 */
	public void applyViewDataCount(JSONArray args) {
		String chartID = "";
		String viewDataCount = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			viewDataCount = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Passed as the raw string; the count is not parsed here.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setViewDataCount(viewDataCount);
			}
		}
	}

	/**
	 * 차트 옵션 설정.
	 * @param args
	 */
	public void applyPairValue(JSONArray args) {
		String chartID = "";
		String pairName = "";
		String pairValue = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			pairName = args.getString(1);
		} catch (Exception e) {
		}

		try {
			pairValue = args.getString(2);
		} catch (Exception e) {
		}

		// Name and value are both forwarded even if one read failed and stayed empty.
		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setChartOption(pairName, pairValue);
			}
		}
	}

	/**
	 * 차트 보이기.
	 * @param args
	 */
	public void showChart(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Visibility is changed on the layout from getChartLayout, not on the
						// chart view itself.
						chartView.getChartLayout().setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}

	/**
	 * 토스트 메시지 보이기.
	 * @param args
	 */
	public void showToast(JSONArray args) {
		String msg = "";

		try {
			msg = args.getString(0);
		} catch (Exception e) {
		}

		// A duration of 0 is Toast.LENGTH_SHORT; the toast is created on the calling thread.
		Toast.makeText(this.activity, msg, 0).show();
	}

	/**
	 * 차트 데이터 전달.
	 * @param args
	 */
	public void applyChartOptions(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			if (chartID.equals(chartView.getChartId())) {
				// Parse failures are printed and swallowed per chart, so the loop still reaches
				// later charts with the same id.
				try {
					chartView.parseChartData(args.getJSONObject(1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 차트 실시간 데이터 셋팅
	 * @param args
	 * @throws JSONException
	 */
	public void applyChartText(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		// Read outside the try, so a missing payload throws JSONException before any chart is
		// touched; sendRealData then runs on the calling thread.
		String definedObjectData = args.getString(1);

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			if (chartID.equals(chartView.getChartId())) {
				chartView.sendRealData(definedObjectData);
			}
		}
	}

	/**
	 * "1" 또는 "true"이면 웹뷰를, 아니면 차트들을 맨 앞으로 가져온다.
	 * @param args
	 * @throws JSONException
	 */
	public void bringChartsToFront(JSONArray args) throws JSONException {
		// Not guarded, so a missing first argument throws. "1" or "true" in any letter case raises
		// the web view; anything else raises the charts.
		String ret = args.getString(0);
		final boolean result = ret.equals("1") || ret.toLowerCase().equals("true");

		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result) {
					webView.getView().bringToFront();
					webView.getView().invalidate();
					((View) webView.getView().getParent()).requestLayout();
				} else {
					// Each bringToFront moves that chart to the top, so going in list order leaves
					// the most recently created chart uppermost.
					for (int i = 0; i < charts.size(); i++) {
						charts.get(i).bringToFront();
						charts.get(i).invalidate();
						((View) charts.get(i).getParent()).requestLayout();
					}
				}
			}
		});
	}

	/**
	 * 아이디로 차트 삭제.
	 * @param args
	 */
	public void removeChart(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				// Hiding, destroying and unregistering all happen later on the UI thread; the
				// chart is hidden first so it disappears even if destroyChart fails.
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							chartView.getChartLayout().setVisibility(View.GONE);
							chartView.destroyChart();
							// remove comes after destroyChart, so an exception from destroyChart
							// is swallowed and the chart stays in the list.
							if (charts.size() > 0) {
								charts.remove(chartView);
							}
						} catch (Exception e) {
						}
					}
				});
			}
		}
	}

	/**
	 * 모든 차트 삭제.
	 * @param args
	 */
	public void removeAllCharts(JSONArray args) {
		// One runnable is queued per chart, each capturing its chart now and removing it by
		// reference rather than by index.
		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						chartView.getChartLayout().setVisibility(View.GONE);
						chartView.destroyChart();
						if (charts.size() > 0) {
							charts.remove(chartView);
						}
					} catch (Exception e) {
					}
				}
			});
		}

	}

	/**
	 * 비교 차트 팝업 데이터 요청.
	 * @param args
	 */
	public void showComparePopup(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only asks the chart for its compare popup data; what it returns is not
						// used here.
						chartView.getComparePopupData();
					}
				});
			}
		}
	}

	/**
	 * 픽셀 변환 메소드
	 * @param dp
	 * @return
	 */
	public float dpToPx(int dp) {
		// For example, at density 2.0, 1 dp gives 2.0f; the callers in this class truncate the
		// result to int.
		Resources r = this.activity.getResources();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	}

	/**
	 * 차트 숨기기
	 * @param args
	 */
	public void hideChart(JSONArray args) {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// GONE also removes the chart from layout; showChart makes the same layout
						// VISIBLE again.
						chartView.getChartLayout().setVisibility(View.GONE);
					}
				});
			}
		}
	}

	/**
	 * 	차트 생성
	 * 	Parameter(0~3) : 위치 정보 (웹뷰 크기에 대한 비율)
	 * 	Parameter(4) : 차트 아이디
	 * 	Parameter(5) : 차트 셋팅 정보
	 * 	Parameter(6) : 누적 정보
	 * @param args
	 */
	public void createChart(JSONArray args) {

		// optString returns "" when index 4 is absent, so a chart can be created with an empty id.
		final String chartId = args.optString(4);
		JSONArray arrayJson = null;
		JSONObject chartJson = new JSONObject();
		JSONObject indicatorList = new JSONObject();
		try {
			// On failure chartJson stays an empty object, so every optString below gives "" and
			// the matching setter is skipped.
			chartJson = args.getJSONObject(5);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			// A missing accrual object likewise leaves AccrueName empty and skips setAccrueName.
			indicatorList = args.getJSONObject(6);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		String chartType = chartJson.optString("ChartType");
		String loadChart = chartJson.optString("LoadChart");
		String marketCategory = chartJson.optString("MarketCategory");
		String periodType = chartJson.optString("PeriodType");
		String periodTime = chartJson.optString("PeriodTime");
		String xScale = chartJson.optString("IsXScale");
		String yScale = chartJson.optString("IsYScale");
		String lineColor = chartJson.optString("LineColor");
		String textColor = chartJson.optString("TextColor");
		String highLowSign = chartJson.optString("HighLowSign");
		String shadow = chartJson.optString("Shadow");
		String lineThick = chartJson.optString("LineThick");
		String isVacant = chartJson.optString("IsVacant");
		String isInnerSettingButton = chartJson.optString("IsInnerSettingButton");
		String isShowToolTip = chartJson.optString("IsShowToolTip");
		String indicatorListStr = chartJson.optString("IndicatorList");
		String indicatorPopupSize = chartJson.optString("IndicatorPopupSize");
		String priceTitle = chartJson.optString("PriceTitle");
		try {
			// An absent or non-array ChartColor leaves arrayJson null, which skips the colour step
			// in the runnable.
			arrayJson = chartJson.getJSONArray("ChartColor");
		} catch (JSONException e) {
		}

		String accrueName = indicatorList.optString("AccrueName");
		indicatorList.optString("AccrueData");
		String skinType = chartJson.optString("SkinType");

		// Indexes 0 to 3 are read here on the calling thread, so the web view size is sampled now,
		// not when the runnable runs.
		final FrameLayout.LayoutParams flp = parseLayout(args);
		// Everything the runnable needs is copied into final locals so the anonymous class can
		// capture it.
		final int setX = flp.leftMargin;
		final int setY = flp.topMargin;
		final int setW = flp.width;
		final int setH = flp.height;
		final String setChartId = chartId;
		final String setLoadChart = loadChart;
		final String setMarketCategory = marketCategory;
		final String setPeriodType = periodType;
		final String setPeriodTime = periodTime;
		final String setXScale = xScale;
		final String setYScale = yScale;
		final String setLineColor = lineColor;
		final String setTextColor = textColor;
		final String setHighLowSign = highLowSign;
		final String setShadow = shadow;
		final String setLineThick = lineThick;
		final String setIsVacant = isVacant;
		final String setIsInnerSettingButton = isInnerSettingButton;
		final String setIsShowToolTip = isShowToolTip;
		final String setIndicatorList = indicatorListStr;
		final String setIndicatorPopupSize = indicatorPopupSize;
		final String setPriceTitle = priceTitle;
		final String setChartType = chartType;
		final String setAccrueName = accrueName;
		final String setSkinType = skinType;

		final JSONArray setChartColor = arrayJson;

		// Throws ClassCastException here if the activity is not a CordovaActivity.
		final CordovaActivity cordovaActivity = (CordovaActivity) activity;
		cordovaActivity
		.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LayoutInflater inflater = (LayoutInflater) cordovaActivity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// The inflated RelativeLayout is handed to chart.createChart as its container.
				RelativeLayout sampleView = (RelativeLayout) inflater
						.inflate(R.layout.test, null);

				// Fresh params are built from the captured ints because this object is attached to
				// the new view.
				FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
						setW, setH);
				flp.topMargin = setY;
				flp.leftMargin = setX;
				// 여기서 받은 포지션 값으로 View를 생성한다

				chart = new ChartView(cordovaActivity.getApplicationContext(),
						cordovaActivity);

				// Optional Parameter Check ( After Create. )

				// 차트 타입
				if (!setChartType.equals("")) {
					// Each option is applied only when nonempty, and all of them before
					// chart.createChart, so the chart is built with them already set.
					chart.setChartType(setChartType);
				}

				// 차트 불러오기 여부
				if (!setLoadChart.equals("")) {
					chart.setLoadChart(setLoadChart);
				}
				// 마켓 카테고리
				if (!setMarketCategory.equals("")) {
					chart.setMarketCategory(setMarketCategory);
				}

				// 기간 단위 및 기간 값
				if (!setPeriodType.equals("")) {
					// Unlike applyPeriod, no "1" default is applied here: an absent PeriodTime is
					// passed as "".
					chart.setPeriodUnit(setPeriodType, setPeriodTime);
				}

				// LineColor
				if (!setLineColor.equals("")) {
					chart.setLineColor(setLineColor);
				}

				// TextColor
				if (!setTextColor.equals("")) {
					chart.setTextColor(setTextColor);
				}

				// HighLowSign
				if (!setHighLowSign.equals("")) {
					chart.setHighLowSign(setHighLowSign);
				}

				// Shadow
				if (!setShadow.equals("")) {
					chart.setShadow(setShadow);
				}

				// LineThick
				if (!setLineThick.equals("")) {
					chart.setlineThick(setLineThick);
				}

				// IsVacant
				if (!setIsVacant.equals("")) {
					chart.setIsVacant(setIsVacant);
				}

				// IsInnerSettingButton
				if (!setIsInnerSettingButton.equals("")) {
					chart.setIsInnerSettingButton(setIsInnerSettingButton);
				}

				// IsShowToolTip, 툴팁 표시 여부
				if (!setIsShowToolTip.equals("")) {
					chart.setIsShowToolTip(setIsShowToolTip);
				}

				// IndicatorList -> 지표명 리스트
				if (!setIndicatorList.equals("")) {
					chart.setIndicatorList(setIndicatorList);
				}

				// IndicatorPopupSize (지표 리스트 팝업 사이즈)
				if (!setIndicatorPopupSize.equals("")) {
					try {
						// The size string holds four ratios separated by ";", for example
						// "-1;-1;0.8;0.6", which centres the popup; a malformed string is printed
						// and the popup size stays unset.
						chart.setIndicatorPopupSize(formatPosition(setIndicatorPopupSize.split(";")));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// IsXScale
				if (!setXScale.equals("")) {
					chart.setIsXScale(setXScale);
				}

				// IsYScale
				if (!setYScale.equals("")) {
					chart.setIsYScale(setYScale);
				}

				//테마 지정
				if (!setSkinType.equals("")) {
					chart.setSkinType(setSkinType);
				}

				// 차트 컬러
				if (setChartColor != null) {
					try {
						// Any parse failure skips setChartColorInfos entirely rather than setting
						// a partial list.
						Vector colorData = parseColors(setChartColor);
						chart.setChartColorInfos(colorData);
					} catch (Exception e1) {
					}
				}

				// 가격 타이틀
				if (!setPriceTitle.equals("")) {
					chart.setPriceTitle(setPriceTitle);
				}

				// Id and web view are set after the options and before createChart builds the
				// chart.
				chart.setChartId(setChartId);
				chart.setWebView(webView);
				try {
					// A failure here is printed, but the chart is still registered and added
					// below.
					chart.createChart(sampleView, flp, setW, setH);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (!setAccrueName.equals("")) {
					// AccrueName is the only option applied after createChart.
					chart.setAccrueName(setAccrueName);
				}

				// The chart joins the registry only when this runnable runs, so commands for this
				// id that arrive earlier find no match and do nothing.
				charts.add(chart);

				// Added over the activity's content, positioned by the margins in flp.
				cordovaActivity.addContentView(chart, flp);

				// Tells the page that the chart with this id is ready.
				String js = "ChartManager.onChartInit('" + chartId + "');";
				webView.sendJavascript(js);

				System.out.println("######### ChartManager.onChartInit");
			}
		});
	}

	/**
	 * 	텍스트와 위치 정보를 차트 버튼으로 전달.
	 * 	Parameter(0~3) : 위치 정보
	 * 	Parameter(4) : 차트 아이디
	 * 	Parameter(5) : 텍스트
	 * @param args
	 */
	public void updateChartPosition(JSONArray args) {
		String chartId = "";
		String text = "";
		
		try {
			chartId = args.getString(4);
		} catch (Exception e) {
		}

		try {
			text = args.getString(5);
		} catch (Exception e) {
		}

		// Indexes 0 to 3 are ratios, as in createChart.
		FrameLayout.LayoutParams flp = parseLayout(args);

		int x = flp.leftMargin;
		int y = flp.topMargin;
		int w = flp.width;
		int h = flp.height;
	
		
		final String setChartId = chartId;
		// For text "Buy" with x 108, y 200, w 543 and h 306, the button string is
		// "Buy;108,200,543,306".
		final String setText = text + ";" + x + "," + y + "," 
				+ w + "," + h;
		
		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (setChartId.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView.addButton(setText);
					}
				});
			}
		}
	}

	/**
	 * 누적 데이터 설정
	 * @param args
	 * @throws JSONException
	 */
	public void applyAccrueData(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		// Read outside a try, so a missing payload throws before any chart is searched.
		String definedObjectData = args.getString(1);

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setAccrueData(definedObjectData);
			}
		}
	}
	
	/**
	 * 누적 이름 설정.
	 * @param args
	 * @throws JSONException
	 */
	public void applyAccrueName(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		// Same as applyAccrueData: the payload read can throw, but the id read cannot.
		String definedObjectData = args.getString(1);

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setAccrueName(definedObjectData);
			}
		}
	}
	
	/**
	 * 보조지표 블록 추가.
	 * @param args
	 */
	public void applyAddIndicaBlock(JSONArray args) {
		String chartID = "";
		String baseLineData = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			baseLineData = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// The value is forwarded unchanged to setAddIndicaBlock on the calling thread.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setAddIndicaBlock(baseLineData);
			}
		}
	}
	
	/**
	 * 컬러셋팅.
	 * @param args
	 */
	public void applyColorSetting(JSONArray args) {
		String chartID = "";
		JSONArray arrayJson = null;
		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			// A missing or non-array second element leaves arrayJson null, and the null check
			// below then skips every chart.
			arrayJson = args.getJSONArray(1);
		} catch (JSONException e) {
		}

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);
			if (chartID.equals(((ChartView) chartView).getChartId()) && arrayJson != null) {
				Vector colorData = null;
				try {
					// A parse failure is swallowed and setColorSetting is not called for that
					// chart.
					colorData = parseColors(arrayJson);
					((ChartView) chartView).setColorSetting(colorData);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 차트 리사이즈
	 * @param args
	 */
	public void resizeChart(JSONArray args) {
		String chartId = "";

		try {
			chartId = args.getString(4);
		} catch (Exception e) {
		}

		final String setChartId = chartId;

		// Computed once on the calling thread and shared by every matching chart's runnable.
		final FrameLayout.LayoutParams flp = parseLayout(args);

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			if (setChartId.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Passes left, top, right and bottom; rightMargin is 0 from
							// parseLayout, so left 108 and width 543 give right = 651.
							chartView.setChartBounds(flp.leftMargin,
									flp.topMargin, flp.leftMargin + flp.rightMargin
											+ flp.width, flp.topMargin
											+ flp.height);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				});
			}
		}
	}

	/**
	 * 비교차트 기간 셋팅.
	 * @param args
	 * @throws JSONException
	 */
	public void applyCompareRange(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		// Both are read outside a try, so a missing bound throws before any chart is searched.
		final String begin = args.getString(1);
		final String end = args.getString(2);

		for (int i = 0; i < this.charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);

			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView.applyCompareState(begin, end);
					}
				});
			}
		}
	}

	/**
	 * 비교차트 데이터 전달.
	 * @param args
	 * @throws JSONException
	 */
	public void applyCompareData(JSONArray args) throws JSONException {
		String chartID = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		// Final so the posted Runnable can capture it; setCompareData runs on the UI thread.
		final String definedObjectData = args.getString(1);

		for (int i = 0; i < charts.size(); i++) {
			final ChartView chartView = (ChartView) charts.get(i);
			if (chartID.equals(chartView.getChartId())) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						chartView.setCompareData(definedObjectData);
					}
				});
			}
		}
	}
	
	/**
	 * 데이터를 지울지 유무 결정.
	 * @param args
	 */
	public void applyDataClear(JSONArray args) {
		String chartID = "";
		String baseLineData = "";

		try {
			chartID = args.getString(0);
		} catch (Exception e) {
		}

		try {
			baseLineData = args.getString(1);
		} catch (Exception e) {
		}

		for (int i = 0; i < charts.size(); i++) {
			final View chartView = charts.get(i);

			// Forwards the string to setDataClear on the calling thread.
			if (chartID.equals(((ChartView) chartView).getChartId())) {
				((ChartView) chartView).setDataClear(baseLineData);
			}
		}
	}
}
