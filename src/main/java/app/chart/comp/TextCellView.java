/*
 * Wraps a TextView, inflated from a layout resource named "textview", inside a RelativeLayout.
 * Text, color, size, gravity, background and typeface calls are passed to that inner TextView, and
 * do nothing when it was not found. New instances start at text size 9 with left gravity.
 */
package app.chart.comp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chart.ui.ChartUtil;

public class TextCellView extends RelativeLayout {
	TextView textView;
	RelativeLayout inflatedView;
	RelativeLayout.LayoutParams layoutParams = null;
	
	public TextCellView(Context context) {
		super(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// ChartUtil.activity must be set before construction, because it supplies the
		// inflater.
		LayoutInflater inflater = LayoutInflater.from(ChartUtil.activity);
		int resId = context.getResources().getIdentifier("textview", "layout", context.getPackageName());
		inflatedView = (RelativeLayout) inflater.inflate(resId, this);
		
		resId = context.getResources().getIdentifier("textview", "id", context.getPackageName());

		// Stays null if the inflated layout has no view with the id "textview"; the null-checked
		// setters then do nothing.
		textView = (TextView) inflatedView.findViewById(resId);
		setTextSize(9);
		setGravity(Gravity.LEFT);
	}
	
	/**
	 * Reuses one wrap-content params object, so a later call replaces both margins.
	 */
	public void setMargins(int left, int top) {
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;
		setLayoutParams(layoutParams);
	}
	
	public String getText() {
		if (textView != null)	return textView.getText().toString();
		else					return "";
	}
	
	/**
	 * Returns 0 until the inner TextView has been laid out.
	 */
	public int getTextWidth() {
		return textView.getWidth(); 
	}
	
	/**
	 * Colors only the inner TextView, not this layout.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (textView != null) {
			textView.setBackgroundColor(color);
		}
	}
	
	public void setColor(int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}
	
	@Override
	public void setGravity(int gravity) {
		if (textView != null) {
			textView.setGravity(gravity);
		}
	}
	
	public void setText(CharSequence text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
	
	public void setTextSize(float size) {
		if (textView != null) {
			textView.setTextSize(size);
		}
	}
	
	public void setTypeface(Typeface tf) {
		if (textView != null) {
			textView.setTypeface(tf);
		}
	}
}
