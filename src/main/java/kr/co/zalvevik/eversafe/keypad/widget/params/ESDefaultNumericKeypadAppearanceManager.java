/*
 * Supplies the look of a digits-only keypad: normal and pressed images for each digit, images for
 * the BackSpace, Shuffle and Done keys, a keypad background and an image for keys with no
 * character. Digit images come from two static 128-slot tables, one for the normal state and one
 * for the pressed state. Two static blocks fill those tables in source order at class load. Every
 * Drawable is resolved through the Context passed to the constructor, and each key call builds a
 * new ESKeyViewInfo.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import kr.co.zalvevik.eversafe.keypad.R;

public class ESDefaultNumericKeypadAppearanceManager implements ESKeypadAppearanceManageable {
	/**
	 * These are opaque ARGB values (alpha byte 0xFF) handed to ColorDrawable. The CHARACTER and
	 * SPECIAL pairs hold identical values, so digit keys and special keys share the same
	 * backgrounds.
	 */
	private final int KEYPAD_BG_COLOR = 0xFFD1D2D4;
	private final int CHARACTER_NORMAL_BG_COLOR = 0XFFFFFFFF;
	private final int CHARACTER_PRESSED_BG_COLOR = 0xFFF4BE48;
	private final int SPECIAL_NORMAL_BG_COLOR = 0XFFFFFFFF;
	private final int SPECIAL_PRESSED_BG_COLOR = 0xFFF4BE48;
	private final int SHUFFLE_BG_COLOR = 0XFFFFFFFF;
	private Context context;
	private static int[] charResIdMap = new int[128];
	/**
	 * Pressed-state table. It has no initializer and is allocated in the second static block,
	 * which has to run before any slot is written.
	 */
	private static int[] charResIdMap_;
	
	public ESDefaultNumericKeypadAppearanceManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public ESKeyViewInfo getCustomForCharacter(char character) {
		ESKeyViewInfo customKeyViewInfo = null;
		// The range check confines both table lookups to filled digit slots. Any other char,
		// letters included, yields null instead of a key view.
		if ('0' <= character && character <= '9') {
			customKeyViewInfo = new ESKeyViewInfo();
			customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(charResIdMap[character]));
			customKeyViewInfo.setForgroundPressed(this.getContext().getResources().getDrawable(charResIdMap_[character]));
			customKeyViewInfo.setBackgroundNormal(new ColorDrawable(CHARACTER_NORMAL_BG_COLOR));
			customKeyViewInfo.setBackgroundPressed(new ColorDrawable(CHARACTER_PRESSED_BG_COLOR));
		}
		return customKeyViewInfo;
	}

	@Override
	public ESKeyViewInfo getCustomForSpecialKey(ESSpecialKeyTypes specialKey) {
		ESKeyViewInfo customKeyViewInfo = new ESKeyViewInfo();
		// A null specialKey makes the enum switch throw NullPointerException. Constants without a
		// case here yield null.
		switch (specialKey) {
		case BackSpace:
			customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_num_del));
			customKeyViewInfo.setForgroundPressed(this.getContext().getResources().getDrawable(R.drawable.es_special_num_del_));			
			break;
		case Shuffle:
			// Shuffle sets its own normal background and nothing for the pressed state, so the
			// fill-in below skips it.
			customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_num_logo));
			customKeyViewInfo.setBackgroundNormal(new ColorDrawable(SHUFFLE_BG_COLOR));
			break;
		case Done:
			customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_num_ok));
			customKeyViewInfo.setForgroundPressed(this.getContext().getResources().getDrawable(R.drawable.es_special_num_ok_));
			break;
		default:
			customKeyViewInfo = null;
		}
		// Adds the default special-key background pair only where a case left the normal
		// background unset. BackSpace and Done reach this step, Shuffle does not, and null results
		// pass straight through.
		if(customKeyViewInfo != null && customKeyViewInfo.getBackgroundNormal() == null) {
			customKeyViewInfo.setBackgroundNormal(new ColorDrawable(SPECIAL_NORMAL_BG_COLOR));
			customKeyViewInfo.setBackgroundPressed(new ColorDrawable(SPECIAL_PRESSED_BG_COLOR));
		}
		return customKeyViewInfo;
	}

	@Override
	public Drawable getKeypadBackground() {
		return new ColorDrawable(KEYPAD_BG_COLOR);
	}

	@Override
	public Drawable getCustomImageForNullKeys() {
		// Keys that carry no character are drawn with the lock image.
		return this.getContext().getResources().getDrawable(R.drawable.es_special_num_lock);
	}

	static {
		charResIdMap['1'] = R.drawable.es_num_1;
		charResIdMap['2'] = R.drawable.es_num_2;
		charResIdMap['3'] = R.drawable.es_num_3;
		charResIdMap['4'] = R.drawable.es_num_4;
		charResIdMap['5'] = R.drawable.es_num_5;
		charResIdMap['6'] = R.drawable.es_num_6;
		charResIdMap['7'] = R.drawable.es_num_7;
		charResIdMap['8'] = R.drawable.es_num_8;
		charResIdMap['9'] = R.drawable.es_num_9;
		charResIdMap['0'] = R.drawable.es_num_0;
	}
	
	static {
		// Allocated here because the field declaration has no initializer.
		charResIdMap_ = new int[128];
		charResIdMap_['1'] = R.drawable.es_num_1_;
		charResIdMap_['2'] = R.drawable.es_num_2_;
		charResIdMap_['3'] = R.drawable.es_num_3_;
		charResIdMap_['4'] = R.drawable.es_num_4_;
		charResIdMap_['5'] = R.drawable.es_num_5_;
		charResIdMap_['6'] = R.drawable.es_num_6_;
		charResIdMap_['7'] = R.drawable.es_num_7_;
		charResIdMap_['8'] = R.drawable.es_num_8_;
		charResIdMap_['9'] = R.drawable.es_num_9_;
		charResIdMap_['0'] = R.drawable.es_num_0_;
	}

}
