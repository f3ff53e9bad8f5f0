package com.zenvotro.checkexpertplus.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class WidgetSeekBar extends SeekBar{ 
	  
	Drawable thumbDrawable;
	
	// returns the thumb last set through setThumb()
	public Drawable getSeekBarThumb() {
	    return thumbDrawable;
	}

	@Override
	public void setThumb(Drawable thumb) {
	    super.setThumb(thumb);

	    // whenever we set the thumb, we save a reference in an own class property   
	    thumbDrawable = thumb;
	}

	public WidgetSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	  
}
