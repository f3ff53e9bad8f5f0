/*
 * Supplies the drawables for the magnified preview of a key: a background picked by an integer
 * position and a foreground picked by the character. The foreground lookup goes through a static
 * 128-slot table, indexed directly by the char's code. The static block fills that table once,
 * when the class is initialized, and every instance shares it. Each call resolves its resource
 * through the Context given to the constructor, so that Context has to be usable whenever either
 * getter runs.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.content.Context;
import android.graphics.drawable.Drawable;

import kr.co.zalvevik.eversafe.keypad.R;

public class ESDefaultKeypadMagAppearanceManager implements ESKeypadMagAppearanceManageable {
	/**
	 * Indexed by character code. Slots the static block does not fill keep the default 0, and
	 * codes of 128 or more fall outside the array.
	 */
	private static int[] magResIdMap = new int[128];
	private Context mContext;

	public ESDefaultKeypadMagAppearanceManager(Context context) {
		this.mContext = context;
	}

	public Context getContext() {
		return this.mContext;
	}

	@Override
	public Drawable getMagBackground(int magPosition) {
		// Positions 1 and 3 pick the left and right variants. Position 2 and any other value,
		// including 0 or a negative, end on mag_bg.
		switch (magPosition) {
			case 1: {
				return this.getContext().getResources().getDrawable(R.drawable.mag_left_bg);
			}
			case 2: {
				return this.getContext().getResources().getDrawable(R.drawable.mag_bg);
			}
			case 3: {
				return this.getContext().getResources().getDrawable(R.drawable.mag_right_bg);
			}
		}
		return this.getContext().getResources().getDrawable(R.drawable.mag_bg);
	}

	@Override
	public Drawable getMagForgroundForCharacter(char character) {
		// There is no range check here. A char with code 233 throws
		// ArrayIndexOutOfBoundsException, and an unmapped char below 128, such as ' ', passes
		// resource ID 0 to getDrawable.
		return this.getContext().getResources().getDrawable(magResIdMap[character]);
	}

	static {
		// Runs once at class load. Each assignment writes its own slot, so the order of the lines
		// does not matter.
		magResIdMap['1'] = R.drawable.mag_num_1;
		magResIdMap['2'] = R.drawable.mag_num_2;
		magResIdMap['3'] = R.drawable.mag_num_3;
		magResIdMap['4'] = R.drawable.mag_num_4;
		magResIdMap['5'] = R.drawable.mag_num_5;
		magResIdMap['6'] = R.drawable.mag_num_6;
		magResIdMap['7'] = R.drawable.mag_num_7;
		magResIdMap['8'] = R.drawable.mag_num_8;
		magResIdMap['9'] = R.drawable.mag_num_9;
		magResIdMap['0'] = R.drawable.mag_num_0;

		magResIdMap['q'] = R.drawable.mag_lower_q;
		magResIdMap['w'] = R.drawable.mag_lower_w;
		magResIdMap['e'] = R.drawable.mag_lower_e;
		magResIdMap['r'] = R.drawable.mag_lower_r;
		magResIdMap['t'] = R.drawable.mag_lower_t;
		magResIdMap['y'] = R.drawable.mag_lower_y;
		magResIdMap['u'] = R.drawable.mag_lower_u;
		magResIdMap['i'] = R.drawable.mag_lower_i;
		magResIdMap['o'] = R.drawable.mag_lower_o;
		magResIdMap['p'] = R.drawable.mag_lower_p;
		magResIdMap['a'] = R.drawable.mag_lower_a;
		magResIdMap['s'] = R.drawable.mag_lower_s;
		magResIdMap['d'] = R.drawable.mag_lower_d;
		magResIdMap['f'] = R.drawable.mag_lower_f;
		magResIdMap['g'] = R.drawable.mag_lower_g;
		magResIdMap['h'] = R.drawable.mag_lower_h;
		magResIdMap['j'] = R.drawable.mag_lower_j;
		magResIdMap['k'] = R.drawable.mag_lower_k;
		magResIdMap['l'] = R.drawable.mag_lower_l;
		magResIdMap['z'] = R.drawable.mag_lower_z;
		magResIdMap['x'] = R.drawable.mag_lower_x;
		magResIdMap['c'] = R.drawable.mag_lower_c;
		magResIdMap['v'] = R.drawable.mag_lower_v;
		magResIdMap['b'] = R.drawable.mag_lower_b;
		magResIdMap['n'] = R.drawable.mag_lower_n;
		magResIdMap['m'] = R.drawable.mag_lower_m;

		magResIdMap['Q'] = R.drawable.mag_upper_q;
		magResIdMap['W'] = R.drawable.mag_upper_w;
		magResIdMap['E'] = R.drawable.mag_upper_e;
		magResIdMap['R'] = R.drawable.mag_upper_r;
		magResIdMap['T'] = R.drawable.mag_upper_t;
		magResIdMap['Y'] = R.drawable.mag_upper_y;
		magResIdMap['U'] = R.drawable.mag_upper_u;
		magResIdMap['I'] = R.drawable.mag_upper_i;
		magResIdMap['O'] = R.drawable.mag_upper_o;
		magResIdMap['P'] = R.drawable.mag_upper_p;
		magResIdMap['A'] = R.drawable.mag_upper_a;
		magResIdMap['S'] = R.drawable.mag_upper_s;
		magResIdMap['D'] = R.drawable.mag_upper_d;
		magResIdMap['F'] = R.drawable.mag_upper_f;
		magResIdMap['G'] = R.drawable.mag_upper_g;
		magResIdMap['H'] = R.drawable.mag_upper_h;
		magResIdMap['J'] = R.drawable.mag_upper_j;
		magResIdMap['K'] = R.drawable.mag_upper_k;
		magResIdMap['L'] = R.drawable.mag_upper_l;
		magResIdMap['Z'] = R.drawable.mag_upper_z;
		magResIdMap['X'] = R.drawable.mag_upper_x;
		magResIdMap['C'] = R.drawable.mag_upper_c;
		magResIdMap['V'] = R.drawable.mag_upper_v;
		magResIdMap['B'] = R.drawable.mag_upper_b;
		magResIdMap['N'] = R.drawable.mag_upper_n;
		magResIdMap['M'] = R.drawable.mag_upper_m;

		// The first symbol group runs in sequence: '!' gets 01, '@' gets 02 and so on, up to ')'
		// with 10.
		magResIdMap['!'] = R.drawable.mag_special_01; //1
		magResIdMap['@'] = R.drawable.mag_special_02;
		magResIdMap['#'] = R.drawable.mag_special_03;
		magResIdMap['$'] = R.drawable.mag_special_04;
		magResIdMap['%'] = R.drawable.mag_special_05;
		magResIdMap['^'] = R.drawable.mag_special_06;
		magResIdMap['&'] = R.drawable.mag_special_07;
		magResIdMap['*'] = R.drawable.mag_special_08;
		magResIdMap['('] = R.drawable.mag_special_09;
		magResIdMap[')'] = R.drawable.mag_special_10;

		// In each later group, the entries in this block take odd numbers. The matching entries in
		// the block below take the next even number. For example, '-' is 23 and '_' is 24, and
		// '\\' is 35 and '|' is 36.
		magResIdMap['`'] = R.drawable.mag_special_21; //2
		magResIdMap['-'] = R.drawable.mag_special_23;
		magResIdMap['='] = R.drawable.mag_special_25;
		magResIdMap['\\'] = R.drawable.mag_special_35; //3
		magResIdMap['['] = R.drawable.mag_special_31;
		magResIdMap[']'] = R.drawable.mag_special_33;
		magResIdMap[';'] = R.drawable.mag_special_41; //4
		magResIdMap['\''] = R.drawable.mag_special_43;
		magResIdMap[','] = R.drawable.mag_special_51; //5
		magResIdMap['.'] = R.drawable.mag_special_53;
		magResIdMap['/'] = R.drawable.mag_special_55;

		magResIdMap['~'] = R.drawable.mag_special_22; //2
		magResIdMap['_'] = R.drawable.mag_special_24;
		magResIdMap['+'] = R.drawable.mag_special_26;
		magResIdMap['|'] = R.drawable.mag_special_36; //3
		magResIdMap['{'] = R.drawable.mag_special_32;
		magResIdMap['}'] = R.drawable.mag_special_34;
		magResIdMap[':'] = R.drawable.mag_special_42; //4
		magResIdMap['"'] = R.drawable.mag_special_44;
		magResIdMap['<'] = R.drawable.mag_special_52; //5
		magResIdMap['>'] = R.drawable.mag_special_54;
		magResIdMap['?'] = R.drawable.mag_special_56;
	}
}
