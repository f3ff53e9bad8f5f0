package app.chart.draw2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable holder. restore takes rows of string key-value tables. It also keeps what a saved
 * setup stores of a chart: bar type, chart type, baselines, request size and display options.
 */
public class ChartState implements Serializable {

    // Price levels drawn on the price chart (codes 1 to 11); the chart's renderer draws this list.
    public ArrayList<Integer> baselines = new ArrayList<>();
    public String barType = "0";
    public String chartTypeName;
    public Vector chartTypeInfo;
    public Vector lastChartTypeInfo;
    // Bars asked for by a new request.
    public int requestCount = 200;
    private int viewCount;
    private boolean usePrice = true;
    private boolean displayOption1;
    private boolean displayOption2;
    private boolean displayOption3;

    public void restore(Vector<Hashtable<String, String>> value) {
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isUsePrice() {
        return usePrice;
    }

    public boolean isDisplayOption1() {
        return displayOption1;
    }

    public void setDisplayOption1(boolean value) {
        displayOption1 = value;
    }

    public boolean isDisplayOption2() {
        return displayOption2;
    }

    public void setDisplayOption2(boolean value) {
        displayOption2 = value;
    }

    public boolean isDisplayOption3() {
        return displayOption3;
    }

    public void setDisplayOption3(boolean value) {
        displayOption3 = value;
    }

}
