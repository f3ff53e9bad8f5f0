package app.chart.indicator;

import android.graphics.Canvas;

import app.chart.draw.ChartSeries;
import app.chart.draw2.ChartData;
import app.chart.draw2.ChartRenderer;

/**
 * The price of the price block ("일본식봉"): its one series draws the visible bars as candles or
 * OHLC bars (draw style 0, by candle type) or the closes as a line (draw style 1).
 */
public class CandleChart extends Indicator {

	public CandleChart(ChartRenderer settings, ChartData dataSource) {
		super(settings, dataSource);
		setSourceNames(new String[]{"시가", "고가", "저가", "종가"});
	}

	@Override
	public void calculate() {
		prepare();
	}

	@Override
	public void prepare() {
		hidden = true;
	}

	@Override
	public void drawContent(Canvas canvas) {
		if (getSeries().size() < 1) {
			return;
		}
		ChartSeries price = getSeries().elementAt(0);
		if (price.getDrawStyle() == 1) {
			price.drawSeries(canvas, dataSource.getValues("종가"));
		} else {
			price.drawMatrix(canvas, getData(0));
		}
	}

	@Override
	public String getDescription() {
		return "가격차트";
	}
}
