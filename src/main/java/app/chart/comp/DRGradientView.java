/*
 * Draws a field of hue across and brightness down at full saturation, and keeps the chosen colour
 * as one HSV triple that drawing, setColor and touches all share. onDraw caches the field in a
 * bitmap the size of the view and rebuilds it only when that size changes. It then centres the
 * pointer at the current colour's hue and brightness. A touch sets hue from x and brightness from
 * y, repaints and reports the new colour.
 */
package app.chart.comp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour field: hue across, brightness down (full saturation). A touch picks the colour under
 * it, moves the pointer there and tells the listener.
 */
public class DRGradientView extends View {

	public interface OnColorChangedListener {
		void onColorChanged(DRGradientView view, int color);
	}

	private Drawable pointer;
	private boolean lockPointerInBounds;
	private OnColorChangedListener listener;
	private Bitmap field;
	private float[] hsv = {0, 1, 1};

	public DRGradientView(Context context) {
		super(context);
	}

	public DRGradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPointerDrawable(Drawable pointer) {
		this.pointer = pointer;
		invalidate();
	}

	public void setLockPointerInBounds(boolean lock) {
		lockPointerInBounds = lock;
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	public void setColor(int color) {
		Color.colorToHSV(color, hsv);
		// Saturation is forced to 1 to match the field. A grey such as 0x808080 comes back as hue
		// 0 and brightness about 0.5, which is a dark red.
		hsv[1] = 1;
		invalidate();
	}

	public int getColor() {
		return Color.HSVToColor(hsv);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w < 1 || h < 1) {
			return;
		}
		if (field == null || field.getWidth() != w || field.getHeight() != h) {
			field = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			int[] pixels = new int[w * h];
			float[] color = {0, 1, 1};
			for (int y = 0; y < h; y++) {
				// Row y gets brightness 1 - y/h, so the top row is 1 and the bottom row stays just
				// above 0; with h = 100 the bottom row is 0.01.
				color[2] = 1 - (float) y / h;
				for (int x = 0; x < w; x++) {
					color[0] = 360f * x / w;
					pixels[y * w + x] = Color.HSVToColor(color);
				}
			}
			field.setPixels(pixels, 0, w, 0, 0, w, h);
		}
		canvas.drawBitmap(field, 0, 0, null);
		if (pointer != null) {
			int px = (int) (hsv[0] / 360f * w);
			int py = (int) ((1 - hsv[2]) * h);
			// The pointer is drawn at least 20 px square, centred on the colour's point.
			int half = Math.max(pointer.getIntrinsicWidth(), 20) / 2;
			pointer.setBounds(px - half, py - half, px + half, py + half);
			pointer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// When not locked, a touch outside the view is consumed but changes nothing; when locked,
		// it is clamped to the nearest edge.
		if (!lockPointerInBounds && (x < 0 || y < 0 || x > getWidth() || y > getHeight())) {
			return true;
		}
		x = Math.max(0, Math.min(x, getWidth() - 1));
		y = Math.max(0, Math.min(y, getHeight() - 1));
		hsv[0] = 360f * x / getWidth();
		hsv[2] = 1 - y / getHeight();
		invalidate();
		if (listener != null) {
			listener.onColorChanged(this, getColor());
		}
		return true;
	}
}
