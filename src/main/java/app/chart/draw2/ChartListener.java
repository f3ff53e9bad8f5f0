/*
 * Callback contract for chart redraw, point-change and style-change notifications, each receiving
 * a ChartEvent.
 */
package app.chart.draw2;

import java.util.EventListener;

public interface ChartListener extends EventListener {

    void onRedraw(ChartEvent value);

    void onPointsChanged(ChartEvent value);

    void onStyleChanged(ChartEvent value);

}
