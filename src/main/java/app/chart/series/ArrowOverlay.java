package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;

import app.chart.host.ChartHost;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

/**
 * A trade mark on the last bar: "매수^price" points up under the price, anything else down over
 * it, with the price written beside it.
 */
public class ArrowOverlay extends BaseTool {

	private double value;
	private int index;
	private String kind = "";
	private String priceText = "";

	public ArrowOverlay(ChartHost host) {
		super(host);
		index = host.data.getCount() - 1;
		String date = host.data.getValue("자료일자");
		try {
			value = Double.parseDouble(date);
		} catch (Exception e) {
		}
	}

	/**
	 * The bar's date as a number.
	 */
	public double getValue() {
		return value;
	}

	public void setRawData(String data) {
		String[] parts = data.split("\\^");
		kind = parts[0];
		setPriceText(parts.length > 1 ? parts[1] : "");
	}

	public void setPriceText(String priceText) {
		this.priceText = priceText;
	}

	@Override
	public void draw(Canvas canvas) {
		bounds = host.getPlotArea();
		double price;
		try {
			price = Double.parseDouble(priceText);
		} catch (Exception e) {
			return;
		}
		int x = indexToX(index);
		int y = toY(price);
		int size = (int) ChartUtil.dpToPx(8);
		boolean buy = kind.equals("매수");
		int[] color = buy ? ThemeColors.LuxStrike : ThemeColors.EmeraldGlow;
		host.renderer.drawTriangleDown(canvas, x - size / 2, buy ? y + size : y - size, size, buy ? -size : size, color);
		host.renderer.drawLabel(canvas, color, x + size, y, priceText);
	}

	@Override
	public boolean hitTest(Point point) {
		return false;
	}
}
