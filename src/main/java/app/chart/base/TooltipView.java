/*
 * Draws a small tooltip box on the chart, writing one text per row from ChartTableView data, and
 * places itself at the given bounds in its RelativeLayout parent. The constructor sets the font
 * size and a layered background, drawTable paints the texts, and setBounds moves the view on the
 * UI thread.
 */
package app.chart.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.RelativeLayout;

import java.util.Hashtable;
import java.util.Vector;

import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

public class TooltipView extends ChartTableView
{
	public TooltipView(Context context, RelativeLayout chartF)
	{
		super(context, chartF);

		int fontSize = (int) ChartUtil.dpToPx(11);
		paint.setTextSize(fontSize);

		GradientDrawable borderDrawable = new GradientDrawable();
		borderDrawable.setShape(GradientDrawable.RECTANGLE);
		int stroke=(int) ChartUtil.dpToPx(0.8f);// 边框宽度
		borderDrawable.setCornerRadius((int) ChartUtil.dpToPx(3));
		borderDrawable.setColor(Color.parseColor("#ffffef"));
		borderDrawable.setStroke(stroke, Color.parseColor("#d9dbe5"));

		GradientDrawable bgDrawable = new GradientDrawable();
		bgDrawable.setShape(GradientDrawable.RECTANGLE);
		bgDrawable.setCornerRadius((int) ChartUtil.dpToPx(3));
		bgDrawable.setColor(Color.parseColor("#11000000"));

		Drawable[] drawable={bgDrawable,borderDrawable};
		LayerDrawable layerDrawable=new LayerDrawable(drawable);
		// The bordered layer stops 3dp above the bottom, so the faint layer beneath shows as a
		// shadow strip.
		layerDrawable.setLayerInset(1, 0, 0, 0, (int) ChartUtil.dpToPx(3));
		// setBackground exists only from API 16; older systems need setBackgroundDrawable.
		if(Build.VERSION.SDK_INT>=16){
			setBackground(layerDrawable);
		}else{
			setBackgroundDrawable(layerDrawable);
		}
	}

	@Override
	protected void drawTable(Canvas canvas, Vector<Hashtable<String, String>> data)
	{
		float rowHeight = ChartUtil.dpToPx(12);
		float defaultRowHeight = ChartUtil.dpToPx(13);
		Hashtable<String, String> tempData;
		int cw = (int) ChartUtil.dpToPx(5), ch = 0;
		if (data == null) return;
		for (int i = 0; i < data.size(); i++)
		{
			tempData = data.get(i);
			// Each row's text is the value under the first key the table enumerates.
			String text = tempData.get(tempData.keys().nextElement().toString());
			ch = (int) ChartUtil.dpToPx(19);
			paint.setAntiAlias(true);
			paint.setAlpha(255);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(Color.rgb(11, 11, 11));
			paint.setTypeface(ChartUtil.boldTypeface);
			if (1 == i)// 为第二行,添加颜色
			{
				// The second row must contain "("; for example "-0.8%)" loses its last two chars
				// to give -0.8, which is negative, so the row turns blue and is right-aligned 5dp
				// from the right edge; a positive value gives red, zero gives green.
				String prec = text.split("\\(")[1];
				if (prec.length() >= 2)
				{
					prec = prec.substring(0, prec.length() - 2);
					int c = Float.parseFloat(prec) < 0 ? ThemeColors.linkBlue : (Float.parseFloat(prec) > 0 ? ThemeColors.alertRed : ThemeColors.successGreen);
					paint.setColor(c);
					paint.setTextAlign(Paint.Align.RIGHT);
					cw = (int) (bounds.width() - ChartUtil.dpToPx(5));
				}
			}
			canvas.drawText(text, cw, ch, paint);
		}
	}

	@Override
	public void setBounds(Rect bounds)
	{
		this.bounds = bounds;
		// The layout change runs on the UI thread and reads bounds only when it runs, so the
		// latest bounds set by then are used.
		ChartUtil.activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(TooltipView.this.bounds.width(), TooltipView.this.bounds.height());
				lp.leftMargin = TooltipView.this.bounds.left;
				lp.topMargin = TooltipView.this.bounds.top;
				setLayoutParams(lp);
			}
		});

	}
}
