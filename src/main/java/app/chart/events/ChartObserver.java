package app.chart.events;

import app.chart.draw2.ChartEvent;

/**
 * Told by ChartRenderer about a change, one callback per notice kind (1 to 4).
 */
public interface ChartObserver {

    void onIndexChanged(ChartEvent event);

    void onCountChanged(ChartEvent event);

    void onRangeChanged(ChartEvent event);

    void onLayoutChanged(ChartEvent event);

}
