/*
 * Supplies the look of the full character keypad and of its separate Done and Cancel buttons.
 * Character keys take their normal image from a static 128-slot table covering digits, both letter
 * cases and printable symbols, which the static block fills once at class load. Their pressed
 * state is shown only by a change of background color, since no pressed image is set. Each special
 * key gets a single image, and every one except Shuffle receives the SPECIAL background pair. The
 * two button getters build ESBtnViewInfo objects the same way. Every Drawable is resolved through
 * the Context passed to the constructor.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import kr.co.zalvevik.eversafe.keypad.R;

public class ESDefaultQwertyKeypadAppearanceManager implements ESKeypadAppearanceManageable, ESKeypadBtnAppearanceManageable {
	/**
	 * These are opaque ARGB values (alpha 0xFF) for ColorDrawable. CHARACTER_NORMAL and SHUFFLE
	 * hold the same value, and KEYPAD_BG_COLOR is also the Cancel button's normal background.
	 */
	private final int KEYPAD_BG_COLOR = 0xFFD1D2D4;
	private final int CHARACTER_NORMAL_BG_COLOR = 0XFFFFFFFF;
	private final int CHARACTER_PRESSED_BG_COLOR = 0xFF757575;
	private final int SPECIAL_NORMAL_BG_COLOR = 0xFFF4BE48;
	private final int SPECIAL_PRESSED_BG_COLOR = 0xFFE59A24;
	private final int SHUFFLE_BG_COLOR = 0XFFFFFFFF;
	private Context context;
	/**
	 * Indexed by char code, and unfilled slots stay 0. It maps the same character set as the
	 * magnifier table, pointing to es_ drawables instead of mag_ ones.
	 */
	private static int[] charResIdMap = new int[128];

	public ESDefaultQwertyKeypadAppearanceManager(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public ESKeyViewInfo getCustomForCharacter(char character) {
		// Unlike the numeric manager, this method has no range check, so every char gets a key
		// view. A code of 128 or more throws ArrayIndexOutOfBoundsException, and an unmapped code
		// below 128, such as ' ', passes resource ID 0 to getDrawable.
		ESKeyViewInfo customKeyViewInfo = new ESKeyViewInfo();
		customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(charResIdMap[character]));
		customKeyViewInfo.setBackgroundNormal(new ColorDrawable(CHARACTER_NORMAL_BG_COLOR));
		customKeyViewInfo.setBackgroundPressed(new ColorDrawable(CHARACTER_PRESSED_BG_COLOR));
		return customKeyViewInfo;
	}

	@Override
	public ESKeyViewInfo getCustomForSpecialKey(ESSpecialKeyTypes specialKey) {
		ESKeyViewInfo customKeyViewInfo = new ESKeyViewInfo();
		// Each listed key gets only a normal foreground. Any other constant yields null, and a
		// null argument makes the enum switch throw NullPointerException.
		switch (specialKey) {
			case BackSpace:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_del));
				break;
			case Shift:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_shift));
				break;
			case Toggle:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_toggle));
				break;
			case Space:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_space));
				break;
			case Done:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_done));
				break;
			case Cancel:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_cancel));
				break;
			case Shuffle:
				customKeyViewInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_logo));
				// Setting a background here stops the fill-in below, so Shuffle gets no pressed
				// background from this method.
				customKeyViewInfo.setBackgroundNormal(new ColorDrawable(SHUFFLE_BG_COLOR));
				break;
			default:
				customKeyViewInfo = null;
		}
		// Six of the seven cases reach this step. Space, for example, ends with
		// SPECIAL_NORMAL_BG_COLOR at rest and SPECIAL_PRESSED_BG_COLOR when pressed.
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
		// Reuses the lock image from the numeric keypad resources, so both default managers draw
		// keys with no character the same way.
		return this.getContext().getResources().getDrawable(R.drawable.es_special_num_lock);
	}

	@Override
	public ESBtnViewInfo getCustomForDoneBtn() {
		// Gets the same image and background pair as the Done key from getCustomForSpecialKey,
		// returned as ESBtnViewInfo for the standalone button.
		ESBtnViewInfo doneBtnInfo = new ESBtnViewInfo();
		doneBtnInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_done));
		doneBtnInfo.setBackgroundNormal(new ColorDrawable(SPECIAL_NORMAL_BG_COLOR));
		doneBtnInfo.setBackgroundPressed(new ColorDrawable(SPECIAL_PRESSED_BG_COLOR));
		return doneBtnInfo;
	}

	@Override
	public ESBtnViewInfo getCustomForCancelBtn() {
		ESBtnViewInfo cancelBtnInfo = new ESBtnViewInfo();
		cancelBtnInfo.setForgroundNormal(this.getContext().getResources().getDrawable(R.drawable.es_special_cancel));
		// The Cancel key inside the keypad takes the SPECIAL pair. This button instead rests on
		// KEYPAD_BG_COLOR and switches to CHARACTER_PRESSED_BG_COLOR when pressed.
		cancelBtnInfo.setBackgroundNormal(new ColorDrawable(KEYPAD_BG_COLOR));
		cancelBtnInfo.setBackgroundPressed(new ColorDrawable(CHARACTER_PRESSED_BG_COLOR));
		return cancelBtnInfo;
	}
	
	static {
		// Runs once at class load. Digits and letters map one-to-one to named drawables, and each
		// assignment writes a separate slot.
		charResIdMap['1'] = R.drawable.es_letter_num_1;
		charResIdMap['2'] = R.drawable.es_letter_num_2;
		charResIdMap['3'] = R.drawable.es_letter_num_3;
		charResIdMap['4'] = R.drawable.es_letter_num_4;
		charResIdMap['5'] = R.drawable.es_letter_num_5;
		charResIdMap['6'] = R.drawable.es_letter_num_6;
		charResIdMap['7'] = R.drawable.es_letter_num_7;
		charResIdMap['8'] = R.drawable.es_letter_num_8;
		charResIdMap['9'] = R.drawable.es_letter_num_9;
		charResIdMap['0'] = R.drawable.es_letter_num_0;

		charResIdMap['q'] = R.drawable.es_letter_lower_q;
		charResIdMap['w'] = R.drawable.es_letter_lower_w;
		charResIdMap['e'] = R.drawable.es_letter_lower_e;
		charResIdMap['r'] = R.drawable.es_letter_lower_r;
		charResIdMap['t'] = R.drawable.es_letter_lower_t;
		charResIdMap['y'] = R.drawable.es_letter_lower_y;
		charResIdMap['u'] = R.drawable.es_letter_lower_u;
		charResIdMap['i'] = R.drawable.es_letter_lower_i;
		charResIdMap['o'] = R.drawable.es_letter_lower_o;
		charResIdMap['p'] = R.drawable.es_letter_lower_p;
		charResIdMap['a'] = R.drawable.es_letter_lower_a;
		charResIdMap['s'] = R.drawable.es_letter_lower_s;
		charResIdMap['d'] = R.drawable.es_letter_lower_d;
		charResIdMap['f'] = R.drawable.es_letter_lower_f;
		charResIdMap['g'] = R.drawable.es_letter_lower_g;
		charResIdMap['h'] = R.drawable.es_letter_lower_h;
		charResIdMap['j'] = R.drawable.es_letter_lower_j;
		charResIdMap['k'] = R.drawable.es_letter_lower_k;
		charResIdMap['l'] = R.drawable.es_letter_lower_l;
		charResIdMap['z'] = R.drawable.es_letter_lower_z;
		charResIdMap['x'] = R.drawable.es_letter_lower_x;
		charResIdMap['c'] = R.drawable.es_letter_lower_c;
		charResIdMap['v'] = R.drawable.es_letter_lower_v;
		charResIdMap['b'] = R.drawable.es_letter_lower_b;
		charResIdMap['n'] = R.drawable.es_letter_lower_n;
		charResIdMap['m'] = R.drawable.es_letter_lower_m;

		charResIdMap['Q'] = R.drawable.es_letter_upper_q;
		charResIdMap['W'] = R.drawable.es_letter_upper_w;
		charResIdMap['E'] = R.drawable.es_letter_upper_e;
		charResIdMap['R'] = R.drawable.es_letter_upper_r;
		charResIdMap['T'] = R.drawable.es_letter_upper_t;
		charResIdMap['Y'] = R.drawable.es_letter_upper_y;
		charResIdMap['U'] = R.drawable.es_letter_upper_u;
		charResIdMap['I'] = R.drawable.es_letter_upper_i;
		charResIdMap['O'] = R.drawable.es_letter_upper_o;
		charResIdMap['P'] = R.drawable.es_letter_upper_p;
		charResIdMap['A'] = R.drawable.es_letter_upper_a;
		charResIdMap['S'] = R.drawable.es_letter_upper_s;
		charResIdMap['D'] = R.drawable.es_letter_upper_d;
		charResIdMap['F'] = R.drawable.es_letter_upper_f;
		charResIdMap['G'] = R.drawable.es_letter_upper_g;
		charResIdMap['H'] = R.drawable.es_letter_upper_h;
		charResIdMap['J'] = R.drawable.es_letter_upper_j;
		charResIdMap['K'] = R.drawable.es_letter_upper_k;
		charResIdMap['L'] = R.drawable.es_letter_upper_l;
		charResIdMap['Z'] = R.drawable.es_letter_upper_z;
		charResIdMap['X'] = R.drawable.es_letter_upper_x;
		charResIdMap['C'] = R.drawable.es_letter_upper_c;
		charResIdMap['V'] = R.drawable.es_letter_upper_v;
		charResIdMap['B'] = R.drawable.es_letter_upper_b;
		charResIdMap['N'] = R.drawable.es_letter_upper_n;
		charResIdMap['M'] = R.drawable.es_letter_upper_m;

		charResIdMap['!'] = R.drawable.es_special_01; //1
		charResIdMap['@'] = R.drawable.es_special_02;
		charResIdMap['#'] = R.drawable.es_special_03;
		charResIdMap['$'] = R.drawable.es_special_04;
		charResIdMap['%'] = R.drawable.es_special_05;
		charResIdMap['^'] = R.drawable.es_special_06;
		charResIdMap['&'] = R.drawable.es_special_07;
		charResIdMap['*'] = R.drawable.es_special_08;
		charResIdMap['('] = R.drawable.es_special_09;
		charResIdMap[')'] = R.drawable.es_special_10;

		// Within each group, entries in this block take odd numbers and the matching entries in
		// the next block take the next even number. For example, '[' is 31 and '{' is 32, and ','
		// is 51 and '<' is 52.
		charResIdMap['`'] = R.drawable.es_special_21; //2
		charResIdMap['-'] = R.drawable.es_special_23;
		charResIdMap['='] = R.drawable.es_special_25;
		charResIdMap['\\'] = R.drawable.es_special_35; //3
		charResIdMap['['] = R.drawable.es_special_31;
		charResIdMap[']'] = R.drawable.es_special_33;
		charResIdMap[';'] = R.drawable.es_special_41; //4
		charResIdMap['\''] = R.drawable.es_special_43;
		charResIdMap[','] = R.drawable.es_special_51; //5
		charResIdMap['.'] = R.drawable.es_special_53;
		charResIdMap['/'] = R.drawable.es_special_55;

		charResIdMap['~'] = R.drawable.es_special_22; //2
		charResIdMap['_'] = R.drawable.es_special_24;
		charResIdMap['+'] = R.drawable.es_special_26;
		charResIdMap['|'] = R.drawable.es_special_36; //3
		charResIdMap['{'] = R.drawable.es_special_32;
		charResIdMap['}'] = R.drawable.es_special_34;
		charResIdMap[':'] = R.drawable.es_special_42; //4
		charResIdMap['"'] = R.drawable.es_special_44;
		charResIdMap['<'] = R.drawable.es_special_52; //5
		charResIdMap['>'] = R.drawable.es_special_54;
		charResIdMap['?'] = R.drawable.es_special_56;
	}
}
