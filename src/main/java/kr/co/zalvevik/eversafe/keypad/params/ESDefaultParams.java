/*
 * Holds the shared tag keys and default values, which both parameter classes inherit by
 * implementing this interface.
 */
package kr.co.zalvevik.eversafe.keypad.params;

import android.util.TypedValue;

public interface ESDefaultParams {
	
	public static final String HANDLE_TAG = "kr.co.zalvevik.eversafe.keypad.handle_es";
	public static final String RESULT_TAG = "kr.co.zalvevik.eversafe.keypad.result_es";
	
	public static final String DEFAULT_DESCRIPTION = "보안 입력 필드";
	
	/**
	 * ESEditTextParams starts from this limit of 10, while ESKeypadParams.getMax falls back to 16
	 * when no max is stored.
	 */
	public static final int DEFAULT_MAX_INPUT_LENGTH = 10;
	public static final float DEFAULT_TEXT_SIZE = 25.0f;
	public static final int DEFAULT_TEXT_SIZE_UNIT = TypedValue.COMPLEX_UNIT_SP;
	
	public static final boolean DEFAULT_KEY_CLICK_SOUND = true;

	public static final int DEFAULT_KEYPAD_LAYOUT_HEIGHT = 320;
	public static final int DEFAULT_KEYPAD_LAYOUT_LAND_HEIGHT = 180;
	public static final int KEYPAD_LAYOUT_PORT_HEIGHT_RATE = 50;
	public static final int KEYPAD_LAYOUT_LAND_HEIGHT_RATE = 50;
	
	/**
	 * Magnifier alignment choices: -1 is the default, and the left, center and right values are 1
	 * to 3.
	 */
	public static final int KEYMAG_ALIGN_DEFAULT = -1;
	public static final int KEYMAG_ALIGN_LEFT = 1;
	public static final int KEYMAG_ALIGN_CENTER = 2;
	public static final int KEYMAG_ALIGN_RIGHT = 3;
	
	public static final long DELAY_DEFALT_INTV_TIME = 0L;
}
