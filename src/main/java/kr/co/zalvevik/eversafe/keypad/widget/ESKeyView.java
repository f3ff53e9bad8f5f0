/*
 * Draws one keypad key as four stacked image layers: normal and pressed backgrounds under normal
 * and pressed foregrounds. It swaps which pair is visible as touches arrive. Setters only store
 * drawables and padding, and updateDrawables copies them into the layers. The key type decides
 * enablement: Null and Empty keys are disabled and lose their normal background. Only Letter keys
 * get a magnifier, created by initMagView, so initMagView must follow setKeyType. When
 * changeKeyView runs for a key with a magnifier, it repositions the magnifier in the host layout
 * above the key, refreshes its images and shows or hides it.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import kr.co.zalvevik.eversafe.keypad.params.ESDefaultParams;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyTypes;

public class ESKeyView extends RelativeLayout implements ESDefaultParams {
	private ImageView bgNormalView;
	private ImageView bgPressedView;
	private ImageView fgNormalView;
	private ImageView fgPressedView;
	private int paddingBottom;
	private int paddingLeft;
	private int paddingRight;
	private int paddingTop;
	
	private Drawable bgNormal;
	private Drawable bgPressed;
	private Drawable fgNormal;
	private Drawable fgPressed;
	private ESKeyMagView magView;
	/**
	 * Number of key widths the key spans for hit testing; isInFocus multiplies the view width by
	 * it.
	 */
	private int length = 1;
	private int posX;
	private int posY;
	private ESKeyTypes type;
	
	public ESKeyView(Context context) {
		super(context);
		init();
	}

	public ESKeyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ESKeyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Does nothing for keys without a magnifier. Otherwise it places and refreshes the magnifier
	 * before toggling its visibility, so the magnifier appears at the key's current position.
	 */
	private void changeMagView(boolean pressed){
		if(null != magView){
			updateMagDrawables();
			magView.changeView(pressed);
		}
	}

	/**
	 * Converts raw screen coordinates to key-local ones, then tests strict bounds, so points on
	 * the edges count as outside. Example: a key 80 pixels wide with length 2 accepts local x from
	 * 1 to 159.
	 */
	private boolean isInFocus(int x, int y) {
		int[] loc = new int[2];
		getLocationOnScreen(loc);
		
		x -= loc[0];
		y -= loc[1];
		
		if(!(0 < x && x < getWidth() * length && 0 < y && y < getHeight())) return false;
		
		return true;
	}

	private void setKeyPadding(int left, int top, int right, int bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

    /**
     * Skipped until the key has been laid out with a nonzero size; in that case the magnifier
     * keeps its previous placement.
     */
    private void setMagView() {
        int width = getWidth();
        int height = getHeight();
        int magWidth = magView.getMagWidth();
        int magHeight = magView.getMagHeight();

        if ( 0 < width && 0 < height ) {
            FrameLayout baseLayout = magView.getBaseLayout();
            // Removed before being added back, because addView throws if the view already has a
            // parent. Re-adding applies the new layout params.
            baseLayout.removeView(magView);

            // narrow keys get a widened magnifier; its height keeps the drawable's aspect ratio
            int magViewWidth = (width < magView.MAG_W_MARK ? (int) (width * magView.MAG_W_FACTOR) : width);
            // Example: a 100-pixel key is under MAG_W_MARK, so the magnifier is 174 wide. A
            // 100x200 drawable gives a ratio of ceil(200) / 100 = 2.0 and a height of 348. The
            // ratio is rounded up to two decimal places.
            int magViewHeight = (int) (magViewWidth * (Math.ceil(100d * magHeight / magWidth) / 100d));

            Rect rectParent = new Rect();
            baseLayout.getGlobalVisibleRect(rectParent);

            int pleft = rectParent.left;
            int ptop = rectParent.top;
            getGlobalVisibleRect(rectParent);

            // Gives the key's left edge relative to the host layout, as the difference of their
            // on-screen visible rectangles.
            int left = rectParent.left - pleft;

            int magAlign = magView.getMagAlign();

            // Align 1 keeps the left edges together. Align 3 shifts by the whole extra width so
            // the right edges line up. Any other value centers the magnifier: a 174-wide magnifier
            // over a 100-wide key gives a diff of 74 and shifts 37 pixels left.
            if (magAlign != 1) {
                int diff = magViewWidth - width;
                switch (magAlign) {
                    case 3:
                        left -= diff;
                        break;
                    default:
                        left -= diff / 2;
                        break;
                }
            }

            // Places the magnifier above the key with its bottom 15 percent overlapping the key's
            // top. For a height of 348 that is 52 pixels of overlap after the int cast.
            int top = (int) (rectParent.top - ptop - magViewHeight + (magViewHeight * 0.15f));

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(magViewWidth, magViewHeight);
            params.gravity = Gravity.TOP;
            params.setMargins(left, top, 0, 0);

            baseLayout.addView(magView, params);
        }
    }

	private void updateMagDrawables(){
		if(null != magView){
			setMagView();
			magView.updateDrawables();
		}
	}

	/**
	 * Disabled keys, such as the Null and Empty types, never show a pressed state. The normal and
	 * pressed layers always get opposite visibility.
	 */
	protected void changeKeyView(boolean pressed){
		if (isEnabled()) {
            int visibility = (pressed ? View.VISIBLE : View.INVISIBLE);

            bgNormalView.setVisibility(!pressed ? View.VISIBLE : View.INVISIBLE);
			bgPressedView.setVisibility(visibility);
            fgNormalView.setVisibility(!pressed ? View.VISIBLE : View.INVISIBLE);
            fgPressedView.setVisibility(visibility);
			changeMagView(pressed);
		}
	}

	public Drawable getBackgroundNormal() {
		return bgNormal;
	}

	public Drawable getBackgroundPressed() {
		return bgPressed;
	}

	public Drawable getForegroundNormal() {
		return fgNormal;
	}

	public Drawable getForegroundPressed() {
		return fgPressed;
	}

	public ESKeyTypes getKeyType() {
		return type;
	}

	public int getKeyX() {
		return posX;
	}

	public int getKeyY() {
		return posY;
	}

	public int getLength() {
		return length;
	}

    /**
     * Layers are added back to front, so the foregrounds draw over the backgrounds. -1 is
     * MATCH_PARENT in both dimensions. Sound effects are off, so taps make no system click sound.
     */
    protected void init() {
        setClickable(true);
        setEnabled(true);
        setSoundEffectsEnabled(false);

        bgNormalView = new ImageView(getContext());
        bgPressedView = new ImageView(getContext());
        fgNormalView = new ImageView(getContext());
        fgPressedView = new ImageView(getContext());

        addView(bgNormalView, -1, -1);
        addView(bgPressedView, -1, -1);
        addView(fgNormalView, -1, -1);
        addView(fgPressedView, -1, -1);

        bgNormalView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgPressedView.setScaleType(ImageView.ScaleType.FIT_XY);
        fgNormalView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        fgPressedView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        bgNormalView.setVisibility(View.VISIBLE);
        bgPressedView.setVisibility(View.INVISIBLE);
        fgNormalView.setVisibility(View.VISIBLE);
        fgPressedView.setVisibility(View.INVISIBLE);
    }

	/**
	 * Only Letter keys get a magnifier, so this must run after setKeyType. For any other type the
	 * call has no effect and magView stays null.
	 */
	protected void initMagView(FrameLayout baseLayout, int magAlign, Drawable magForeground, Drawable magBackground) {
		if(ESKeyTypes.Letter == type) {
			magView = new ESKeyMagView(getContext());
			magView.init(baseLayout);

			magView.setMagForeground(magForeground);
			magView.setMagBackground(magBackground);
			
			magView.setMagAlign(magAlign);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Letter keys get no visual change here. For other keys, a press shows the pressed layers,
		// and moving out of bounds restores the normal ones. Any other action, such as up or
		// cancel, also restores them, and moving back inside does not press the key again. The
		// event is always passed on, so click handling still runs.
		if(ESKeyTypes.Letter != type) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					changeKeyView(true);
					break;
				case MotionEvent.ACTION_MOVE:
					if (!isInFocus((int) event.getRawX(), (int) event.getRawY())) {
						changeKeyView(false);
					}
					break;
				default:
					changeKeyView(false);
					break;
			}
		}

		return super.onTouchEvent(event);
	}

	public void setBackgroundNormal(Drawable background) {
		this.bgNormal = background;
	}
	
	public void setBackgroundNormalColor(int color) {
		setBackgroundNormal(new ColorDrawable(color));
	}
	
	public void setBackgroundNormalResource(int resId) {
		setBackgroundNormal(getContext().getResources().getDrawable(resId));
	}
	
	public void setBackgroundPressed(Drawable background) {
		this.bgPressed = background;
	}
	
	public void setBackgroundPressedColor(int color) {
		setBackgroundPressed(new ColorDrawable(color));
	}
	
	public void setBackgroundPressedResource(int resId) {
		setBackgroundPressed(getContext().getResources().getDrawable(resId));
	}

	@Override
	public void setClickable(boolean clickable) {
		// Ignores the argument, so the key always stays clickable, even after setKeyType disables
		// it.
		super.setClickable(true);
	}
	
	public void setForegroundNormal(Drawable foreground) {
		// A null foreground does not clear the stored drawable; it turns the key into the Null
		// type, which disables it.
		if(null == foreground) {
			setKeyType(ESKeyTypes.Null);
		} else {
			this.fgNormal = foreground;	
		}
	}
	
	public void setForegroundNormalColor(int color) {
		setForegroundNormal(new ColorDrawable(color));
	}
	
	public void setForegroundNormalResource(int resId) {
		setForegroundNormal(getContext().getResources().getDrawable(resId));
	}
	
	public void setForegroundPressed(Drawable foreground) {
		// Follows the same rule as setForegroundNormal: null marks the key as Null instead of
		// clearing fgPressed.
		if(null == foreground) {
			setKeyType(ESKeyTypes.Null);
		} else {
			this.fgPressed = foreground;	
		}
	}
	
	public void setForegroundPressedColor(int color) {
		setForegroundPressed(new ColorDrawable(color));
	}
	
	public void setForegroundPressedResource(int resId) {
		setForegroundPressed(getContext().getResources().getDrawable(resId));
	}

	/**
	 * Only stores the padding; it takes effect at the next updateDrawables call.
	 */
	protected void setKeyPadding(int px) {
		setKeyPadding(px, px, px, px);
	}
	
	public void setKeyType(ESKeyTypes type) {
		this.type = type;

		// Null and Empty keys are disabled and hide the normal background. Every type then falls
		// through to the same unpressed layer state below.
		switch (type) {
			case Null:
			case Empty:
				setClickable(true);
				setEnabled(false);
                bgNormalView.setVisibility(View.INVISIBLE);
				break;
			default:
				setClickable(true);
				setEnabled(true);
                bgNormalView.setVisibility(View.VISIBLE);
				break;
		}
		
		bgPressedView.setVisibility(View.INVISIBLE);
		fgNormalView.setVisibility(View.VISIBLE);
		fgPressedView.setVisibility(View.INVISIBLE);
	}

	public void setKeyXY(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
	
	public void setLength(int length) {
		this.length = length;
	}
	
	/**
	 * Must run after the drawable and padding setters, which only store values, for the key to
	 * show them.
	 */
	public void updateDrawables() {
        bgNormalView.setImageDrawable(getBackgroundNormal());
        bgPressedView.setImageDrawable(getBackgroundPressed());
        fgNormalView.setImageDrawable(getForegroundNormal());
        fgPressedView.setImageDrawable(getForegroundPressed());
		setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}
}
