/*
 * Draws a small tooltip table of label/value pairs as a custom View placed over the chart. Callers
 * hand it rows through setRows and a placement through setBounds, and dispatchDraw then paints the
 * frame, background and rows on each redraw. Each row is a Hashtable read only by the key its
 * keys() enumeration yields first, drawn left-aligned, with its value right-aligned 120dp further
 * on. Colors follow ChartUtil.themeMode, and a shorter two-line form is used when the shared
 * ChartView has both tooltips and trimmed settings on.
 */
package app.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

import app.chart.ChartView;
import app.chart.ui.ChartUtil;

public class ChartTableView extends View {
	protected Paint paint;
	protected Rect bounds;
	/**
	 * Stored as handed to setRows and read on every draw, so changes to the same Vector show on
	 * the next redraw.
	 */
	Vector<Hashtable<String, String>> rows;
	public boolean highlight = false; 
	public ChartTableView(Context context, RelativeLayout layout) {
		super(context);
		paint = new Paint();		
		if (ChartUtil.regularTypeface != null)
			paint.setTypeface(ChartUtil.regularTypeface);
		paint.setTextSize(ChartUtil.textSize);
	}

	
	
	/**
	 * rh is the row pitch and trm the baseline of the first row, so row i's text sits at rh*i +
	 * trm, e.g. row 2 at 24dp + 13dp = 37dp in pixels.
	 */
	protected void drawTable(Canvas canvas, Vector<Hashtable<String, String>> rows) {
		
		int rh = (int) ChartUtil.dpToPx(12.0f); 
		int trm  = (int) ChartUtil.dpToPx(13.0f);
		ChartView cv = ChartUtil.chartView;
		// Trimmed mode draws a fixed 32dp-high box with two lines instead of a box sized to
		// bounds; bounds must have been set by setBounds before any draw.
		if(cv != null && cv.settings.tooltips && cv.settings.trimmed) {
			if(ChartUtil.themeMode == 0)
				paint.setColor(Color.WHITE);
			else 
				paint.setColor(Color.BLACK);
			
			int lingHeight = (int) ChartUtil.dpToPx(32.0f);
			int lingwidth = bounds.width();
			paint.setStrokeWidth(2f);
			canvas.drawLine(0, 0, 0, lingHeight, paint);
			canvas.drawLine(0, 0, lingwidth, 0, paint);
			
			paint.setStrokeWidth(2f);
			canvas.drawLine(bounds.width(), 0, lingwidth, lingHeight, paint);
			canvas.drawLine(0, lingHeight, lingwidth, lingHeight, paint);
			
			// Theme 0 leaves the box unfilled inside its white frame; other themes fill it grey at
			// alpha 220 of 255.
			if(ChartUtil.themeMode == 0) {
				paint.setColor(android.graphics.Color.TRANSPARENT);
			}else {
				paint.setColor(Color.rgb(142, 145, 150)); 
				paint.setAlpha(220);
			}
			
			canvas.drawRect(0, 0, lingwidth, lingHeight, paint);
			
			if(rows == null)
				return;		
			// Runs once, drawing the first row's label and value on the top line.
			for (int i = 0; i < 1; i++) {
				Hashtable<String, String> row = (Hashtable<String, String>) rows.get(0);
				String key = row.keys().nextElement().toString();
				String val = row.get(key);
				String display = val;
				
					int xx = 0 + (int) ChartUtil.dpToPx(4.0f);
					paint.setAntiAlias(true);
					paint.setColor(Color.WHITE);
					paint.setAlpha(255);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(key, xx, (rh * i) + 0 + trm, paint);
					paint.setTextAlign(Paint.Align.RIGHT);
					canvas.drawText(display, xx + ChartUtil.dpToPx(120.0f), (rh * i) + 0 + trm, paint);
			}
			// The second line shows the third row's value when there are more than two rows,
			// otherwise the second row's, under a fixed label; this needs at least two rows.
			Hashtable<String, String> row = rows.size()>2?(Hashtable<String, String>) rows.get(2):
				(Hashtable<String, String>) rows.get(1);
			String key = row.keys().nextElement().toString();
			String val = row.get(key);
			String display = val;
			
			int xx = 0 + (int) ChartUtil.dpToPx(4.0f);
			paint.setAntiAlias(true);
			paint.setColor(Color.WHITE);
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText("종가", xx, (rh * (1)) + 0 + trm, paint);
			paint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(display, xx + ChartUtil.dpToPx(120.0f), (rh * (1)) + 0 + trm, paint);
			
		}
		else {
			if(ChartUtil.themeMode == 0)
				paint.setColor(Color.WHITE);
			else 
				paint.setColor(Color.BLACK);
			paint.setStrokeWidth(2f);
			canvas.drawLine(0, 0, 0, bounds.height(), paint);
			canvas.drawLine(0, 0, bounds.width(), 0, paint);
			
			paint.setStrokeWidth(2f);
			canvas.drawLine(bounds.width(), 0, bounds.width(), bounds.height(), paint);
			canvas.drawLine(0, bounds.height(), bounds.width(), bounds.height(), paint);
			
			if(ChartUtil.themeMode == 0) {
				paint.setColor(android.graphics.Color.TRANSPARENT);
			}else {
				paint.setColor(Color.rgb(142, 145, 150)); 
				paint.setAlpha(220);
			}
			
			canvas.drawRect(0, 0, bounds.width(), bounds.height(), paint);
			
			if(rows == null)
				return;		
			// Full mode draws every row at one rh step apart, from the top of the box down.
			for (int i = 0; i < rows.size(); i++) {
				Hashtable<String, String> row = (Hashtable<String, String>) rows.get(i);
				String key = row.keys().nextElement().toString();
				// A key containing 31:00:00 has that text replaced by a market-close label instead
				// of showing the time.
				String label = key.contains("31:00:00")? key.replace("31:00:00","장마감") : key;
				String val = row.get(key);
				String display = val;
				
					int xx = 0 + (int) ChartUtil.dpToPx(4.0f);
					paint.setAntiAlias(true);
					paint.setColor(Color.WHITE);
					paint.setAlpha(255);
					paint.setTextAlign(Paint.Align.LEFT);
					canvas.drawText(label, xx, (rh * i) + 0 + trm, paint);
					paint.setTextAlign(Paint.Align.RIGHT);
					boolean HH = highlight;
					canvas.drawText(display, xx + ChartUtil.dpToPx(120.0f), (rh * i) + 0 + trm, paint);
			}
		}
	}

	/**
	 * Only keeps the reference; no redraw is requested here, so new rows show on the next draw
	 * pass.
	 */
	public void setRows(GL10 gl, Vector<Hashtable<String, String>> rows) {
		this.rows = rows;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		drawTable(canvas, rows);
	}

	/**
	 * The field changes at once on the calling thread, while layout params follow later on the UI
	 * thread: size equals bounds, left margin bounds.left, top margin bounds.top plus 15dp, e.g.
	 * top 100 at density 2 gives 130px.
	 */
	public void setBounds(final Rect bounds) {
		this.bounds = bounds;

		ChartUtil.activity.runOnUiThread(new Runnable() {
			public void run() {
				// Reads the field when the Runnable runs, so if setBounds is called again before
				// then, the later bounds are applied.
				RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(ChartTableView.this.bounds.width(),ChartTableView.this.bounds.height());
				Rect current = ChartTableView.this.bounds;
				vp.leftMargin = current.left;
				vp.topMargin = current.top + (int)ChartUtil.dpToPx(15);
				setLayoutParams(vp);
			}
		});
	}
}
