/*
 * Shows a key's magnifier popup as two stacked image layers, a background and a foreground, that
 * appear and disappear together. The owning key calls init(FrameLayout) first, which records the
 * host layout and builds both layers. changeView and updateDrawables use those layers, so they
 * need init to have run. The setters only store drawables, which reach the layers when
 * updateDrawables is called. The intrinsic size getters let the owner size the popup from the
 * drawable's aspect ratio.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;

public class ESKeyMagView extends RelativeLayout implements ESDefaultParams {
	/**
	 * Key width in pixels below which the owner widens the magnifier by MAG_W_FACTOR instead of
	 * matching the key width.
	 */
	protected final int MAG_W_MARK = 150;
	protected final double MAG_H_COVER = 0.2;
	/**
	 * ceil(174.0) / 100 gives 1.74, so a 100-pixel key gets a 174-pixel-wide magnifier.
	 */
	protected final double MAG_W_FACTOR = Math.ceil(174.0) / 100.0;

	private FrameLayout baseLayout;
	private Drawable magBackground;
	private Drawable magForeground;
	private ImageView magBgView;
	private ImageView magFgView;
	/**
	 * Stays -1 until setMagAlign is called. The owner treats 1 as left-aligned, 3 as right-aligned
	 * and any other value as centered.
	 */
	private int magAlign = -1;
	
	public ESKeyMagView(Context context) {
		super(context);
	}

    private void init() {
        magBgView = new ImageView(getContext());
        magFgView = new ImageView(getContext());

		addView(magBgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(magFgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		magBgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// The background is centered in the popup and the foreground is pinned to its top-left
		// corner, and both keep their aspect ratio. The background is added first, so the
		// foreground draws over it.
		magFgView.setScaleType(ImageView.ScaleType.FIT_START);

		// Both layers stay hidden until changeView(true).
		magBgView.setVisibility(View.INVISIBLE);
		magFgView.setVisibility(View.INVISIBLE);
	}

	protected void changeView(boolean pressed) {
        int visibility = (pressed ? View.VISIBLE : View.INVISIBLE);

		magBgView.setVisibility(visibility);
		magFgView.setVisibility(visibility);
	}

	protected FrameLayout getBaseLayout() {
		return this.baseLayout;
	}

	protected int getMagAlign() {
		return this.magAlign;
	}
	
	public Drawable getMagBackground() {
		return this.magBackground;
	}
	
	public Drawable getMagForeground() {
		return this.magForeground;
	}
	
	/**
	 * Prefers the background's intrinsic height. It falls back to the foreground when the
	 * background is null or reports no positive size, and returns 0 when neither drawable is set.
	 */
	protected int getMagHeight() {
		int height = 0;
		
		if(null != magBackground) {
			height = magBackground.getIntrinsicHeight();
		}
			
		if(height <= 0) {
			if(null != magForeground) {
				height = magForeground.getIntrinsicHeight();
			}
		}
			
		return height;
	}
	
	/**
	 * Uses the same fallback as getMagHeight, so width and height come from the same drawable
	 * whenever the background reports positive sizes for both.
	 */
	protected int getMagWidth() {
		int width = 0;
		
		if(null != magBackground) {
			width = magBackground.getIntrinsicWidth();
		}
			
		if(width <= 0) {
			if(null != magForeground) {
				width = magForeground.getIntrinsicWidth();
			}
		}

		return width;
	}

	/**
	 * Must be called before any method that touches the image layers. The stored layout is the
	 * parent that the owning key attaches this view to.
	 */
	protected void init(FrameLayout baseLayout) {
		this.baseLayout = baseLayout;
		init();
	}
	
	protected void setMagAlign(int magAlign) {
		this.magAlign = magAlign;
	}
	
	protected void setMagBackground(int resId) {
		setMagBackground(getContext().getResources().getDrawable(resId));
	}
	
	protected void setMagBackground(Drawable background) {
		this.magBackground = background;
	}
	
	protected void setMagForeground(int resId) {
		setMagForeground(getContext().getResources().getDrawable(resId));
	}
	
	protected void setMagForeground(Drawable foreground) {
		this.magForeground = foreground;
	}
	
	protected void updateDrawables() {
        magBgView.setImageDrawable(getMagBackground());
        magFgView.setImageDrawable(getMagForeground());
	}
}
