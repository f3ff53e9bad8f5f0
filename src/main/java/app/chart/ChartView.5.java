package app.chart;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartRenderer;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartData;
import app.chart.draw2.IndicatorData;
import app.chart.refresh.Refreshable;
import app.chart.indicator.Indicator;
import app.chart.host.ChartHost;
import app.chart.ui.ChartUtil;
import app.ResultListener;
import app.chart.base.BaseChart;
import app.chart.base.ChartBaseData;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
    public ChartHost mainBlock;
    public Vector<ChartHost> blocks;

    private int mode = 0;
    private int dataCount = 0;

    public Vector<Indicator> graphs = new Vector<Indicator>();
    public Vector<ChartHost> hiddenBlocks = null;
    public Rect bounds = new Rect();

    boolean dragging = false;
    public boolean drawing = false;
    String action = "";

    private boolean analysisOn = false;
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    public String candleTypeName = null;
    private boolean dataChanged = false;
    private Context context = null;

    protected BaseChart chart = null;
    private int offsetX = 0;
    private int bottomMargin = 0;
    Vector<Hashtable<String, String>> dataRows = null;
    Rect clipRect = new Rect();
    ChartHost dragSeries = null;

    public ResultListener listener;
    ImageView blockDelImage;
    Button menuButton;
    public boolean crosshairOn;
    LinearLayout leftPanel;
    LinearLayout rightPanel;
    RelativeLayout.LayoutParams leftPanelParams;
    private float scaleFactor;
    boolean busy;
    private boolean isInitialized;

    public RelativeLayout parentLayout;
    private GestureDetector gestureDetector;
    public ChartData chartController;
    public ChartRenderer settings;


    public synchronized void setChartType(String chartType)
    {
        // A period of "0" forces the line style. candleTypeName still keeps the type that was
        // asked for.
        String pvalue = ChartUtil.period;
        candleTypeName = chartType;
        if (pvalue.equals("0"))
            chartType = "라인";
        ChartUtil.nullText = chartType;

        if(settings.isScrolled())
        {
            setScrollBar(100000);
        }
        settings.setScrolled(false);
        if(settings.endN>=0) {
            setScrollBar(100000);
        }

        ChartHost pivot = mainBlock;
        // The main block must hold at least one indicator with at least one series. Element 0 is
        // the price series.
        Indicator chart = pivot.getIndicators().elementAt(0);
        ChartSeries series = chart.getSeries().elementAt(0);

        // Short menu names are mapped to internal names, and unknown names pass through unchanged.
        // For example, "바(시고저종)" becomes "미국식봉차트".
        chartType = (chartType.equals("캔들") ? "일본식봉차트"
                : (chartType.equals("바") || chartType.equals("바(시고저종)")) ? "미국식봉차트"
                : (chartType.equals("라인")) ? "종가선차트" : chartType.equals("Log") ? "로그차트" : chartType
                .equals("Linear") ? "선형차트" : chartType);


        @SuppressWarnings("rawtypes")
        Vector indexSeries;
        indexSeries = pivot.getIndicators();
        int indexCount;

        if (chartType.equals("일본식봉차트"))
        {
            // Candles and bars share draw style 0 and differ only in candle type, 0 or 1.
            series.setDrawStyle(0);
            series.setCandleType(0);
        }
        else if (chartType.equals("미국식봉차트"))
        {
            series.setDrawStyle(0);
            series.setCandleType(1);
        }
        else if (chartType.equals("종가선차트"))
        {
            series.setDrawStyle(1/*CHART_STYLE_LINE*/);
            series.setCandleType(0);
            pivot.setLogMode(false);
            series.setLogScale(false);
            // Starts at 1 because index 0 is the price indicator, already set through series. The
            // overlays follow its log setting.
            for (indexCount = 1; indexCount < indexSeries.size(); indexCount++)
            {
                Indicator chart2 = (Indicator) indexSeries.elementAt(indexCount);
                Vector<ChartSeries> seriesKey = chart2.getSeries();
                for (int i = 0; i < seriesKey.size(); i++)
                {
                    ((ChartSeries) chart2.getSeries().elementAt(i)).setLogScale(false);
                }
            }
            // The line and log branches only refresh. They skip applyPivotSelection and
            // layoutChart.
            refresh();
            return;
        }
        else if (chartType.equals("로그차트"))
        {
            series.setDrawStyle(0);
            series.setCandleType(0);
            pivot.setLogMode(true);
            series.setLogScale(true);
            settings.logScale = true;
            for (indexCount = 1; indexCount < indexSeries.size(); indexCount++)
            {
                Indicator chart2 = (Indicator) indexSeries.elementAt(indexCount);
                Vector<ChartSeries> seriesKey = chart2.getSeries();
                for (int i = 0; i < seriesKey.size(); i++)
                {
                    ((ChartSeries) chart2.getSeries().elementAt(i)).setLogScale(true);
                }
            }
            refresh();
            return;
        }

        applyPivotSelection();

        refresh();
        layoutChart(true);
    }



    public ChartHost createSeries(int type, int locked) {
        mainBlock = new ChartHost(this, settings, chartController, type, locked, "");
        return mainBlock;
    }

    public void setSeriesOption(String option, String value) {
        if (blocks != null) for (int i = 0; i < blocks.size(); i++){
            blocks.elementAt(i).setOption(option, value);
        }
        // Lays the chart out again even when there are no blocks.
        layoutChart(true);
    }

    /**
     * Same mapping as setChartType, without the period override, refresh or layout. The caller has
     * to redraw.
     */
    public void applyChartType(String chartType){
        if (chartType == null)
            return;

        chartType = (chartType.equals("캔들") ? "일본식봉차트"
                : (chartType.equals("바") || chartType.equals("바(시고저종)")) ? "미국식봉차트"
                : (chartType.equals("라인")) ? "종가선차트" : chartType.equals("Log") ? "로그차트" : chartType
                .equals("Linear") ? "선형차트" : chartType);
        if (settings.isScrolled())
            setScrollBar(100000);
        // Does nothing when there is no main block or it has no indicators.
        if (mainBlock != null && mainBlock.getIndicators().size() >= 1) {
            Indicator chart = (Indicator) mainBlock.getIndicators().elementAt(0);
            if (chart.getSeries().size() < 0) return;

            ChartSeries series = (ChartSeries) chart.getSeries().elementAt(0);

            Vector<?> indexSeries = mainBlock.getIndicators();
            if (chartType.equals("일본식봉차트")) {
                series.setDrawStyle(0);
                series.setCandleType(0);
            }
            else if (chartType.equals("미국식봉차트")) {
                series.setDrawStyle(0);
                series.setCandleType(1);
            }
            else if (chartType.equals("종가선차트")) {
                series.setDrawStyle(1/*CHART_STYLE_LINE*/);
                series.setCandleType(0);
                mainBlock.setLogMode(false);
                series.setLogScale(false);
                for (int i = 1; i < indexSeries.size(); i++)
                {
                    Indicator chart2 = (Indicator) indexSeries.elementAt(i);
                    Vector<ChartSeries> seriesKey = chart2.getSeries();
                    for (int k = 0; k < seriesKey.size(); k++)
                    {
                        ((ChartSeries) chart2.getSeries().elementAt(k)).setLogScale(false);
                    }
                }
                return;
            }
            else if (chartType.equals("로그차트"))
            {
                series.setDrawStyle(0);
                series.setCandleType(0);
                mainBlock.setLogMode(true);
                series.setLogScale(true);
                settings.logScale = true;
                for (int i = 1; i < indexSeries.size(); i++)
                {
                    Indicator chart2 = (Indicator) indexSeries.elementAt(i);
                    Vector<ChartSeries> seriesKey = chart2.getSeries();
                    for (int k = 0; k < seriesKey.size(); k++) {
                        ((ChartSeries) chart2.getSeries().elementAt(k)).setLogScale(true);
                    }
                }
                return;
            }



            applyPivotSelection();
		}
	}


	
	public ChartHost createNamedSeries(int value, int maxN, String title) {
		ChartHost series = new ChartHost(this, settings, chartController, value, maxN, title);

		series.setTitle(title);

		// Only a host titled "가격차트" becomes the main block. It resets candleTypeName so the series
		// key falls back to 캔들.
		if (title.equals("가격차트"))
		{
			candleTypeName = null;
			series.setDisplayMode(1);

			mainBlock = series;
		}


		return series;
	}
	

	public void updateGapRevision() {
		// Acts only when showGrid changed since the last call. isInitialized holds the last value
		// seen.
		if (isInitialized != settings.showGrid) {
			isInitialized = settings.showGrid;
			if(!settings.showGrid){
				ChartBaseData chartView = (ChartBaseData) ChartUtil.chartManager.chartHolder.chartBase;
				ChartUtil.setCurrentSymbol("requestGapRevision");

				String symbol =  ChartUtil.defaultSymbol;
				Hashtable<String, Object> dic;
				dic = new Hashtable<String, Object>();
				// Nothing is sent while no default symbol is set.
				if (symbol != null && symbol.length() > 0) {
					dic.put("symbol", symbol);
					dic.put("market", ChartUtil.defaultIndex);
					dic.put("name", ChartUtil.defaultSymbolName);
					dic.put("lcode", ChartUtil.currentCodeType);
					dic.put("period", ChartUtil.period);
					// 100 is kept when getCount throws.
					int viewnum = 100;
					try {
						viewnum = settings.getCount();
					} catch(Exception ex) {

					}
					dic.put("viewnum", String.valueOf(viewnum));
					dic.put("count", ChartUtil.defaultPeriodText);
					dic.put("unit", ChartUtil.unitText);
					dic.put("apcode", ChartUtil.currentCode);
					dic.put("selIndex", String.valueOf(chartView.getSelectedChartIndex()));

					if (listener != null) {
						listener.onResult(ChartUtil.dataKey, dic);
					}
				}
			}else {
				// Turning the option back on reuses the loaded data instead of requesting it.
				adjustPrices(true);
				refreshSeries();
			}
		}
	}

	public String buildSeriesKey(Indicator series, boolean reference) {
		String str;
		if (series.title.equals("일본식봉")) {
			ChartSeries pivotSeries = (ChartSeries) series.getSeries().get(0);

			// A null type, as set by createNamedSeries, is treated as 캔들.
			if (candleTypeName == null) candleTypeName = "캔들";
			int mode;
			int fillType;
			int[] bullColor;
			int[] bearColor;
			int[] upColor;
			int[] volFill;

			if (candleTypeName.equals("캔들")) {
				mode = 0;
				fillType = 0;
			}
			else if (!candleTypeName.equals("바") && !candleTypeName.equals("바(시고저종)")) {
				mode = pivotSeries.getDrawStyle();
				fillType = pivotSeries.getCandleType();
			}
			else {
				mode = 0;
				fillType = 1;
			}
			bullColor = pivotSeries.getBullColor();
			bearColor = pivotSeries.getBearColor();
			upColor = pivotSeries.getUpColor();
			volFill = pivotSeries.getVolumeFillColor();

			// The fields are joined by '='. Each color array needs at least three entries. For 캔들
			// the key starts "일본식봉{0=0=".
			str = series.title + "{" + mode  + "=" + fillType + "=" + bullColor[0] + "=" + bullColor[1] + "=" + bullColor[2] + "=" + bearColor[0] + "=" + bearColor[1] + "=" + bearColor[2] +
					"=" + upColor[0] + "=" + upColor[1] + "=" + upColor[2] + "=" + volFill[0] + "=" + volFill[1] + "=" + volFill[2] + "="
					+ (pivotSeries.isBullFilled() ? "1" : "0") + "=" + (pivotSeries.isBearFilled() ? "1" : "0")  + "=" + (pivotSeries.isUpColorUsed() ? "1" : "0")  + "=" + (pivotSeries.isVolumeFilled() ? "1" : "0")
					+ "=" + settings.getGridStep() + "=" + settings.getLabelStep() + "}";
		}
		else
			str = series.title + "{" + serializeItem(series, reference) + "}";

		return str;
	}
	
	
	public void showSubToolBar(final boolean visibility, final RelativeLayout.LayoutParams layoutParams) {

		// The panel is inflated and its listeners are wired only once. Later calls only change its
		// visibility and position.
		if (leftPanel == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			leftPanel = (LinearLayout) inflater.inflate(getContext().getResources().getIdentifier("analtoolsubbar", "layout", getContext().getPackageName()), null);

			ChartUtil.applyTypefaces(leftPanel);
			int[] buttonIds = new int[3];

			for (int i = 0; i < 3; i++) {
				// Pads the number to two digits, so i = 0 looks up "button01".
				String index = (i + 1) < 10 ? "0" + (i + 1) : "" + (i + 1);
				buttonIds[i] = context.getResources().getIdentifier("button" + index, "id", context.getPackageName());

				View button = leftPanel.findViewById(buttonIds[i]);
				if (button != null) {
					// Every button found must carry a tag, otherwise getTag() returns null and
					// equals throws.
					if (button.getTag().equals("one")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								clearTool();
                                saveState();
							}
						});
					} else if (button.getTag().equals("all")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								redrawAll();
							}
						});
					} else if (button.getTag().equals("modify")) {
						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								showSettingsDialog();
							}
						});
					}
				}
			}

			final LinearLayout panel = leftPanel;
			// View changes are posted to the UI thread because this method can be called from
			// elsewhere.
			ChartUtil.hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.addView(panel);
				}
			});

		}

		final int pvalue = (visibility) ? LinearLayout.VISIBLE : LinearLayout.INVISIBLE;
		ChartUtil.hostActivity.runOnUiThread(new Runnable() {
			public void run() {
				if (pvalue == LinearLayout.VISIBLE)
					leftPanel.setVisibility(LinearLayout.VISIBLE);
				else if (pvalue == LinearLayout.INVISIBLE)
					leftPanel.setVisibility(LinearLayout.INVISIBLE);
				else if (pvalue == LinearLayout.GONE)
					leftPanel.setVisibility(LinearLayout.GONE);

				// The width is set only when the panel is shown. The height is always 38 dp.
				if (pvalue == LinearLayout.VISIBLE)
					layoutParams.width = (int)(ChartUtil.dpToPx(150));
				layoutParams.height = (int)(ChartUtil.dpToPx(38));

				int mWidth = ChartUtil.cachedWidth;
				// keep the tool bar inside the screen width
				if (layoutParams.leftMargin + layoutParams.width > mWidth)
					layoutParams.leftMargin = mWidth - (layoutParams.width + (int)ChartUtil.dpToPx(10));

				leftPanel.setLayoutParams(layoutParams);
			}
		});
	}
	
	
	public void applySavedSettings(String text) {
		if(text != null) {
			// The format is "key^visible^label^r^g^b^width". The '^' is escaped because split
			// takes a regular expression.
			String[] seed = text.split("\\^");
			if(seed.length >= 2) {

				for (int i = 0; i < mainBlock.getIndicators().size(); i++) {
					Indicator chart = (Indicator) mainBlock.getIndicators().elementAt(i);
					if (chart.getSeries().size() < 0) return;

					for (int k = 0; k < chart.getSeries().size(); k++) {
						ChartSeries series = (ChartSeries) chart.getSeries().elementAt(k);
						if (series == null)
							continue;

						String gubun = seed[0];


						if (series.getKey().equals(gubun)) {
							boolean visibility = false;
							// Only "0" hides the series. Any other value shows it.
							visibility = seed[1].equals("0") ? false : true;
							series.setVisible(visibility);

							if (seed.length >= 3)
								series.label = seed[2];

							if (seed.length >= 6) {
								try {
									// The color is applied only when all three parts parse. The
									// width is handled on its own.
									int red = Integer.parseInt(seed[3]);
									int green = Integer.parseInt(seed[4]);
									int blue = Integer.parseInt(seed[5]);
									series.setColor(new int[]{red, green, blue});
								} catch (Exception ex) {

								}

							}

							if (seed.length >= 7) {
								try {
									int width = Integer.parseInt(seed[6]);
									series.setLineWidth(width);
								} catch (Exception ex) {

								}
							}

							refreshBlocksState();
							refresh();
							// Stops at the first matching series of this indicator. Other
							// indicators are still searched.
							break;
						}
					}

				}
			}
		}
	}
	

	public void refreshSeries() {
		if (blocks != null) for (int i = 0; i < blocks.size(); i++) {
			blocks.elementAt(i).redraw();
		}
	}
	
	public void toggleTextField(final boolean visibility, final RelativeLayout.LayoutParams layoutParams) {

		// A panel that exists and is not INVISIBLE is closed. In every other case a new one is
		// inflated and shown.
		if (rightPanel != null && rightPanel.getVisibility() != LinearLayout.INVISIBLE) {
			parentLayout.removeView(rightPanel);
			rightPanel = null;
			this.setChartToolBar(9999);
			removeLastOverlay();
		} else {
			LayoutInflater inflater = LayoutInflater.from(context);
			rightPanel = (LinearLayout) inflater.inflate(getContext().getResources().getIdentifier("analtooltextfield", "layout", getContext().getPackageName()), null);
			leftPanelParams = layoutParams;

			int textfieldId = getContext().getResources().getIdentifier("analtooltextfield_middle", "id", getContext().getPackageName());
			EditText editText = (EditText) rightPanel.findViewById(textfieldId);
			// Editor actions on the field come back to this view through OnEditorActionListener.
			editText.setOnEditorActionListener(this);

			final LinearLayout panel = rightPanel;
			ChartUtil.hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					parentLayout.addView(panel);
				}
			});


			ChartUtil.hostActivity.runOnUiThread(new Runnable() {
				public void run() {
					rightPanel.setVisibility(LinearLayout.VISIBLE);
					rightPanel.setLayoutParams(layoutParams);
				}
			});
		}
	}




	public boolean hasSeries(String title) {
		if (title == null)
			return false;

		// Searches the shown blocks first and then the hidden ones. Every block needs a non-null
		// name.
		if (blocks != null) for (int i = 0; i < blocks.size(); i++) {
			ChartHost series = blocks.elementAt(i);
			String name = series.getName();
			if (name.equals(title))
				return true;
		}

		if (hiddenBlocks != null) for (int i = 0; i < hiddenBlocks.size(); i++) {
			ChartHost series = hiddenBlocks.elementAt(i);
			String name = series.getName();
			if (name.equals(title))
				return true;
		}

		return false;
	}

    // Builds buy/sell signal rows from the crossings of each indicator with its signal line.
    public void buildSignalTable() {
        Vector names = new Vector();
        Vector IDs = new Vector();
        Vector SignalIDs = new Vector();

        Hashtable<String, IndicatorData> indicator = chartController.indicators;

        indicator.keys();
        String threshold = String.valueOf(settings.threshold);
        for (String key:indicator.keySet()) {
            int pos = key.indexOf("Signal");
            // Keys containing "Signal" are signal lines, not indicators. Every other key is paired
            // with "<key> Signal".
            if (pos != -1) continue;

            String signal = key + " Signal";

            names.add(key);
            IDs.add(key);
            SignalIDs.add(signal);
        }

        // These pairs do not follow the " Signal" naming, so they are listed by hand. names holds
        // the display text and IDs the lookup key.
        names.add("Williams R");
        IDs.add("Williams R");
        SignalIDs.add("R Signal");

        names.add("Chaikins Volatility");
        IDs.add("Chaikins Volatility");
        SignalIDs.add("CV Signal");

        names.add("Stochastic Fast");
        IDs.add("Sto Fast%K");
        SignalIDs.add("%D");

        names.add("Stochastic Slow");
        IDs.add("Sto %K");
        SignalIDs.add("Sto %D");

        names.add("AB Ratio");
        IDs.add("A Ratio");
        SignalIDs.add("B Ratio");

        Vector temp = new Vector();
        Vector array = new Vector();

        for (int k = 0; k < IDs.size(); k++) {
            IndicatorData sigData = indicator.get(IDs.get(k));
            // Missing or empty series are skipped, so they produce no row vector at all.
            if (sigData == null || (sigData != null && sigData.values() != null && sigData.values().length == 0)) continue;

            IndicatorData tempData = indicator.get(SignalIDs.get(k));
            if (tempData == null || (tempData != null && tempData.values().length == 0)) continue;

            double[] data = sigData.values();
            double[] tempData1 = tempData.values();

            double lastD = 0;
            double lastS = 0;

            double currD = 0;
            double currS = 0;

            int dataSize = data.length;


            // Both series are read from index 0 up to data.length - 1, so the signal array must be
            // at least as long as the indicator array.
            lastD = data[0];
            lastS = tempData1[0];

            Vector vsignal = new Vector();

            // Starts at 1 because a crossing compares each bar with the previous one. A series of
            // n values gives n - 1 rows.
            for (int i = 1; i < dataSize; i++) {
                currD = data[i];
                currS = tempData1[i];

                String date = chartController.getDateAt("자료일자", i).replace("/", "");
                String val = date
                        + ";" + (String) names.elementAt(k);

                //데드크로스
                if (lastD >= lastS && currD < currS)
                    val = date
                            + ";" + (String) names.elementAt(k) + ";매도;" + String.format("%.2f", data[i]) + ";" + String.format("%.2f", tempData1[i]);

                //골든크로스
                if (lastD <= lastS && currD > currS)
                    val = date
                            + ";" + (String) names.elementAt(k) + ";매수;" + String.format("%.2f", data[i]) + ";" + String.format("%.2f", tempData1[i]);

                vsignal.add(val);

                lastD = currD;
                lastS = currS;
            }

            temp.add(vsignal);

            // Skipped pairs make k and the position in temp differ, so each entry carries its own
            // temp index. Sorting "MACD;1" and "RSI;0" orders them by name, and the number after
            // ';' finds the rows again.
            array.add(names.get(k) + ";" + (temp.size() - 1));

        }

        Collections.sort(array);
        Vector sortedArray = new Vector();

        for (int i = 0; i < array.size(); i++) {
            String test = (String) array.get(i);
            String[] parts = test.split(";");
            int index = Integer.parseInt(parts[1]);
            Vector vtemp = (Vector) temp.get(index);

            sortedArray.add(vtemp);
        }

        // The row count is taken from the first pair and every pair is assumed to have as many
        // rows. At least one pair must have survived the filters, otherwise get(0) throws.
        Vector baseData = (Vector) temp.get(0);
        int size = baseData.size();

        Vector result = new Vector();
        Vector dateTemp = new Vector();
        // One more date than signal rows is collected, bars 0 through size, because row j of a
        // signal vector describes bar j + 1.
        for (int j = 0; j <= size; j++) {
            dateTemp.add(chartController.getDateAt("자료일자", j));
        }

        // Walks from the newest bar to the oldest, so result lists the latest signals first.
        // Within one bar the rows follow the indicator name order.
        for (int i = size - 1; i >= 0; i--) {
            for (int k = 0; k < sortedArray.size(); k++) {
                Vector vsignal = (Vector) sortedArray.get(k);

                String signal = (String) vsignal.get(i);
                String[] parts = signal.split(";");
                // Only crossing rows have more than three fields ("date;name;side;value;signal").
                // Plain "date;name" rows are skipped.
                if (parts.length > 3) {
                    String info = "'" + signal + "'";

                    result.add(info);

                    // parts[2] is the side (매도 or 매수), not a date. A bar with two crossings ends
                    // up as "<date>;매수;매도".
                    String date = parts[2];

                    // Shifts back to bar numbering. Signal row i was built from bar i + 1, so its
                    // side is appended to that bar's date cell.
                    int index = i + 1;

                    String tempDate = dateTemp.get(index) + ";" + date;
                    dateTemp.set(index, tempDate);
                }

            }
        }

        ChartData model = chartController;
        model.signalRows = result;
        model.dateColumns = dateTemp;
    }
}
