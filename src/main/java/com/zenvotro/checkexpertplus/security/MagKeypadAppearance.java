/*
 * Supplies the Mag images of the keypad widget on top of ESDefaultKeypadMagAppearanceManager. A
 * static table maps ASCII codes to mag_ drawables for each character, and getMagBackground picks
 * one of three background drawables from a direction code. Both overrides load a new drawable
 * through getContext on every call. The constructor gives the same context to the superclass
 * before storing it.
 */
package com.zenvotro.checkexpertplus.security;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenvotro.checkexpertplus.R;

import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultKeypadMagAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadMagAppearanceManageable;

public class MagKeypadAppearance extends ESDefaultKeypadMagAppearanceManager implements ESKeypadMagAppearanceManageable {

  /**
   * The table has the same layout as the one in FullKeypadAppearance, but with mag_ drawables: it
   * is indexed by char value, holds codes 0 to 127, and leaves unset entries at 0.
   */
  private static int[] charDrawables = new int[128];
  static {

    // Digits use mag_num_ drawables; letters use mag_lower_ or mag_upper_ drawables by case.
    charDrawables['1'] = R.drawable.mag_num_1;
    charDrawables['2'] = R.drawable.mag_num_2;
    charDrawables['3'] = R.drawable.mag_num_3;
    charDrawables['4'] = R.drawable.mag_num_4;
    charDrawables['5'] = R.drawable.mag_num_5;
    charDrawables['6'] = R.drawable.mag_num_6;
    charDrawables['7'] = R.drawable.mag_num_7;
    charDrawables['8'] = R.drawable.mag_num_8;
    charDrawables['9'] = R.drawable.mag_num_9;
    charDrawables['0'] = R.drawable.mag_num_0;

    charDrawables['q'] = R.drawable.mag_lower_q;
    charDrawables['w'] = R.drawable.mag_lower_w;
    charDrawables['e'] = R.drawable.mag_lower_e;
    charDrawables['r'] = R.drawable.mag_lower_r;
    charDrawables['t'] = R.drawable.mag_lower_t;
    charDrawables['y'] = R.drawable.mag_lower_y;
    charDrawables['u'] = R.drawable.mag_lower_u;
    charDrawables['i'] = R.drawable.mag_lower_i;
    charDrawables['o'] = R.drawable.mag_lower_o;
    charDrawables['p'] = R.drawable.mag_lower_p;
    charDrawables['a'] = R.drawable.mag_lower_a;
    charDrawables['s'] = R.drawable.mag_lower_s;
    charDrawables['d'] = R.drawable.mag_lower_d;
    charDrawables['f'] = R.drawable.mag_lower_f;
    charDrawables['g'] = R.drawable.mag_lower_g;
    charDrawables['h'] = R.drawable.mag_lower_h;
    charDrawables['j'] = R.drawable.mag_lower_j;
    charDrawables['k'] = R.drawable.mag_lower_k;
    charDrawables['l'] = R.drawable.mag_lower_l;
    charDrawables['z'] = R.drawable.mag_lower_z;
    charDrawables['x'] = R.drawable.mag_lower_x;
    charDrawables['c'] = R.drawable.mag_lower_c;
    charDrawables['v'] = R.drawable.mag_lower_v;
    charDrawables['b'] = R.drawable.mag_lower_b;
    charDrawables['n'] = R.drawable.mag_lower_n;
    charDrawables['m'] = R.drawable.mag_lower_m;

    charDrawables['Q'] = R.drawable.mag_upper_q;
    charDrawables['W'] = R.drawable.mag_upper_w;
    charDrawables['E'] = R.drawable.mag_upper_e;
    charDrawables['R'] = R.drawable.mag_upper_r;
    charDrawables['T'] = R.drawable.mag_upper_t;
    charDrawables['Y'] = R.drawable.mag_upper_y;
    charDrawables['U'] = R.drawable.mag_upper_u;
    charDrawables['I'] = R.drawable.mag_upper_i;
    charDrawables['O'] = R.drawable.mag_upper_o;
    charDrawables['P'] = R.drawable.mag_upper_p;
    charDrawables['A'] = R.drawable.mag_upper_a;
    charDrawables['S'] = R.drawable.mag_upper_s;
    charDrawables['D'] = R.drawable.mag_upper_d;
    charDrawables['F'] = R.drawable.mag_upper_f;
    charDrawables['G'] = R.drawable.mag_upper_g;
    charDrawables['H'] = R.drawable.mag_upper_h;
    charDrawables['J'] = R.drawable.mag_upper_j;
    charDrawables['K'] = R.drawable.mag_upper_k;
    charDrawables['L'] = R.drawable.mag_upper_l;
    charDrawables['Z'] = R.drawable.mag_upper_z;
    charDrawables['X'] = R.drawable.mag_upper_x;
    charDrawables['C'] = R.drawable.mag_upper_c;
    charDrawables['V'] = R.drawable.mag_upper_v;
    charDrawables['B'] = R.drawable.mag_upper_b;
    charDrawables['N'] = R.drawable.mag_upper_n;
    charDrawables['M'] = R.drawable.mag_upper_m;

    // The symbol suffixes follow FullKeypadAppearance's numbering: 01 to 10 for this group, then
    // odd and even pairs such as '-' at 23 and '_' at 24.
    charDrawables['!'] = R.drawable.mag_special_01;
    charDrawables['@'] = R.drawable.mag_special_02;
    charDrawables['#'] = R.drawable.mag_special_03;
    charDrawables['$'] = R.drawable.mag_special_04;
    charDrawables['%'] = R.drawable.mag_special_05;
    charDrawables['^'] = R.drawable.mag_special_06;
    charDrawables['&'] = R.drawable.mag_special_07;
    charDrawables['*'] = R.drawable.mag_special_08;
    charDrawables['('] = R.drawable.mag_special_09;
    charDrawables[')'] = R.drawable.mag_special_10;

    charDrawables['`'] = R.drawable.mag_special_21;
    charDrawables['-'] = R.drawable.mag_special_23;
    charDrawables['='] = R.drawable.mag_special_25;
    charDrawables['\\'] = R.drawable.mag_special_35;
    charDrawables['['] = R.drawable.mag_special_31;
    charDrawables[']'] = R.drawable.mag_special_33;
    charDrawables[';'] = R.drawable.mag_special_41;
    charDrawables['\''] = R.drawable.mag_special_43;
    charDrawables[','] = R.drawable.mag_special_51;
    charDrawables['.'] = R.drawable.mag_special_53;
    charDrawables['/'] = R.drawable.mag_special_55;

    charDrawables['~'] = R.drawable.mag_special_22;
    charDrawables['_'] = R.drawable.mag_special_24;
    charDrawables['+'] = R.drawable.mag_special_26;
    charDrawables['|'] = R.drawable.mag_special_36;
    charDrawables['{'] = R.drawable.mag_special_32;
    charDrawables['}'] = R.drawable.mag_special_34;
    charDrawables[':'] = R.drawable.mag_special_42;
    charDrawables['\"'] = R.drawable.mag_special_44;
    charDrawables['<'] = R.drawable.mag_special_52;
    charDrawables['>'] = R.drawable.mag_special_54;
    charDrawables['?'] = R.drawable.mag_special_56;

  }

  /**
   * This field is set only after super(context) returns, so getContext, which reads it, gives null
   * if called while the superclass constructor is still running.
   */
  private Context context;

  public MagKeypadAppearance(Context context) {

    super(context);

    this.context = context;
  }

  /**
   * Returns the field set in the constructor, overriding the inherited getContext.
   */
  @Override
  public Context getContext() {
    return context;
  }

  // Set Mag Keypad Custom Image
  @Override
  public Drawable getMagForgroundForCharacter(char character) {
    // A char of 128 or above throws ArrayIndexOutOfBoundsException. A character absent from the
    // table passes resource id 0 to ContextCompat.getDrawable, and 0 is not a valid drawable id.
    return ContextCompat.getDrawable(getContext(), charDrawables[character]);
  }

  @Override
  public Drawable getMagBackground(int direction) {

    // Only 1 and 3 get their own left and right backgrounds. Any other int, negative ones
    // included, falls to default and gets mag_bg; for example, direction 3 loads mag_right_bg.
    switch (direction) {
      case 1:
        return ContextCompat.getDrawable(getContext(), R.drawable.mag_left_bg);
      case 3:
        return ContextCompat.getDrawable(getContext(), R.drawable.mag_right_bg);

      default:
        return ContextCompat.getDrawable(getContext(), R.drawable.mag_bg);
    }
  }
}
