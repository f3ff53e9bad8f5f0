package app.chart;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ResultListener;
import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartListener;
import app.chart.draw2.ChartRenderer;
import app.chart.indicator.Indicator;
import app.chart.refresh.Refreshable;
import app.chart.series.BaseTool;
import app.chart.series.MeasureOverlay;
import app.chart.ui.ChartUtil;

import app.chart.base.ChartBaseData;

import java.util.Vector;

public class ChartView extends View implements Refreshable, ChartListener, TextView.OnEditorActionListener {
  private static final int tapTimeout = ViewConfiguration.getTapTimeout();

  // Builds the "="-separated settings string of an indicator: parameters, series styles, levels and the label flag.
  public String serializeItem(Indicator item, boolean label) {
    // Every field ends with "=", so the result is empty-free only through the label field and
    // always ends with "=".
    String result = "";
    if (item.params != null) {
      for (int i = 0; i < item.params.length; i++) {
        result += String.format("%d=", item.params[i]);
      }
    }
    for (int j = 0; j < item.getSeries().size(); j++) {
      // Each color array read below must hold at least three entries.
      int colors[];
      ChartSeries series = (ChartSeries) item.getSeries().get(j);
      if (item.title.equals("거래량")) {
        colors = series.getColors();
        int fillColors[] = series.getFillColors();
        int pointColors[] = series.getPointColors();
        // This title writes one precision field and then three colors each from the line, fill and
        // point sets, ten fields per series instead of six.
        result += String.format("%d=%d=%d=%d=%d=%d=%d=%d=%d=%d=", settings.getPrecision(),
            colors[0], colors[1], colors[2],
            fillColors[0], fillColors[1], fillColors[2],
            pointColors[0], pointColors[1], pointColors[2]);
      } else if (item.title.equals("매물대")) {
        colors = series.getColors();
        // This title writes three five-field groups (line, point and fill colors) that repeat the
        // same offset and active flag, then one filled flag.
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        colors = series.getPointColors();
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        colors = series.getFillColors();
        result += series.getBarOffset() + "=" + colors[0] + "=" + colors[1] + "=" + colors[2] + "=" + (series.isActive() ? "1" : "0") + "=";
        result += (series.isFilled() ? "1=" : "0=");
      } else {
        colors = series.getColors();
        boolean active = series.isActive();
        // Each series normally adds six fields: bar offset, three colors, active flag and series
        // index, e.g. offset 0, colors 1,2,3, active, index 0 gives "0=1=2=3=1=0=".
        result += String.format("%d=%d=%d=%d=%d=%d=", series.getBarOffset(),
            colors[0], colors[1], colors[2], (active ? 1 : 0), series.getSeriesIndex());
      }
    }
    if (null != item.getLevels()) {
      for (int i = 0; i < item.getLevels().length; i++) {
        // Each level writes its visibility flag before its value; the enabled flag follows all
        // levels.
        result += (item.isLineVisible(i) ? "1=" : "0=");
        result += item.getLevels()[i] + "=";
      }
      result += (item.isLevelsEnabled() ? "1=" : "0=");
    }
    if (item.title.indexOf("이동평균") != -1) {
      // Titles containing this text get two extra trailing settings fields before the label.
      result += (settings.getDigits() + "=" + settings.getStepCount() + "=");
    }
    result += String.format("%d=", label ? 1 : 0);

    return result;
  }

  // Stores the main chart title under the current chart's key, or removes the entry when there is none.
  public void saveState() {
    if (ChartUtil.prefsEditor != null) {
      // Preferences are keyed per chart as "code:name"; commit writes synchronously.
      String key = chartController.info.code + ":" + chartController.info.name;
      String title = ChartUtil.getMainChartTitle();
      if (null == title || title.equals("")) {
        ChartUtil.prefsEditor.remove(key);
      } else {
        ChartUtil.prefsEditor.putString(key, title);
      }
      ChartUtil.prefsEditor.commit();
    }
  }

  boolean busy;
  public boolean dirty;
  public ResultListener listener;
  private int mode = 0;
  private int dataCount = 0;
  public Vector<Indicator> graphs = new Vector<Indicator>();
  protected Point lastPoint = new Point();
  public ChartData chartController;
  public ChartRenderer settings;
  private int scrollOffset = 0;
  public Vector<BaseTool> drawTools;
  RelativeLayout.LayoutParams  leftPanelParams;
  private boolean dataChanged = false;
  private boolean itemHidden = false;
  LinearLayout rightPanel;
  Rect bounds2 = null;
  public RelativeLayout parentLayout;
  int hoverIndex = 0;

  public Indicator findItemByName(String name) {
    int size = graphs.size();
    Indicator result = null;
    // Returns the first indicator whose title matches, or null when none does.
    boolean flag = false; 
    for (int i = 0; i < size; i++) {
      Indicator item = graphs.get(i);
      if (item.title.equals(name)) {
        flag = true;
        result = item;
        break;
      }
    }
    if (flag) {
      return result;
    }
    return null;
  }

  public void close() {
    // The listener is notified before the view leaves the container.
    if (listener != null)
      listener.onResult(ChartUtil.resultCode, null);
    ChartUtil.chartManager.container.remove(this);
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    drawChart(canvas);
  }

  @Override
  public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    int textId = getContext().getResources().getIdentifier("analtooltextfield_middle", "id", getContext().getPackageName());    
    EditText editText= (EditText)rightPanel.findViewById(textId);
    
    String s = editText.getText().toString();
    
    if( (actionId != EditorInfo.IME_ACTION_NEXT) && (actionId != EditorInfo.IME_ACTION_DONE) ){
      hideKeyboard();
      setChartToolBar( 9999);
      // Assumes the newest draw tool is a MeasureOverlay; an empty list throws.
      MeasureOverlay ol =  (MeasureOverlay) drawTools.lastElement();
      
      RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
      ol.applyText(s, parentLayout, leftPanelParams, rp.topMargin, rp.leftMargin);
      rightPanel.setVisibility(View.INVISIBLE);
      return true;
    } 
    
    // "Next" or "Done" also ends the analysis tool
    hideKeyboard();
    setChartToolBar( 9999);
    MeasureOverlay ol =  (MeasureOverlay) drawTools.lastElement();
    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) getLayoutParams();
    ol.applyText(s, parentLayout, leftPanelParams, rp.topMargin, rp.leftMargin);
    rightPanel.setVisibility(View.INVISIBLE);
    ((ChartBaseData)ChartUtil.chartManager.container.activeChart).setAnalTool(null);
    return true;

  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = measureWidth(heightMeasureSpec);
    int height = measureHeight(heightMeasureSpec);

    setMeasuredDimension(width, height);
  }
}
