/*
 * Supplies the look of a full character keypad to the keypad widget through its appearance
 * interfaces. A static table maps ASCII character codes to foreground drawables, and the interface
 * methods wrap those drawables and fixed RGB colours in ESKeyViewInfo, ESBtnViewInfo or plain
 * Drawable objects. The widget asks through getCustomForCharacter for each character and through
 * getCustomForSpecialKey for each control key. It asks the remaining methods for the Done and
 * Cancel buttons, the keypad background and the image for null keys. Every call loads a new
 * drawable from the stored context and builds new colour drawables, so no result is shared between
 * calls.
 */
package com.zenvotro.checkexpertplus.security;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.zenvotro.checkexpertplus.R;

import kr.co.zalvevik.eversafe.keypad.widget.params.ESBtnViewInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyViewInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadBtnAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESSpecialKeyTypes;

public class FullKeypadAppearance implements ESKeypadAppearanceManageable, ESKeypadBtnAppearanceManageable {

  /**
   * Indexed by the char value itself, so only codes 0 to 127 fit. Entries the static block does
   * not set stay 0, which is not a drawable resource id, so only the digits, letters and symbols
   * listed below can be looked up.
   */
  private static int[] charDrawables = new int[128];
  static {

    charDrawables['1'] = R.drawable.es_num_1;
    charDrawables['2'] = R.drawable.es_num_2;
    charDrawables['3'] = R.drawable.es_num_3;
    charDrawables['4'] = R.drawable.es_num_4;
    charDrawables['5'] = R.drawable.es_num_5;
    charDrawables['6'] = R.drawable.es_num_6;
    charDrawables['7'] = R.drawable.es_num_7;
    charDrawables['8'] = R.drawable.es_num_8;
    charDrawables['9'] = R.drawable.es_num_9;
    charDrawables['0'] = R.drawable.es_num_0;

    charDrawables['q'] = R.drawable.es_letter_lower_q;
    charDrawables['w'] = R.drawable.es_letter_lower_w;
    charDrawables['e'] = R.drawable.es_letter_lower_e;
    charDrawables['r'] = R.drawable.es_letter_lower_r;
    charDrawables['t'] = R.drawable.es_letter_lower_t;
    charDrawables['y'] = R.drawable.es_letter_lower_y;
    charDrawables['u'] = R.drawable.es_letter_lower_u;
    charDrawables['i'] = R.drawable.es_letter_lower_i;
    charDrawables['o'] = R.drawable.es_letter_lower_o;
    charDrawables['p'] = R.drawable.es_letter_lower_p;
    charDrawables['a'] = R.drawable.es_letter_lower_a;
    charDrawables['s'] = R.drawable.es_letter_lower_s;
    charDrawables['d'] = R.drawable.es_letter_lower_d;
    charDrawables['f'] = R.drawable.es_letter_lower_f;
    charDrawables['g'] = R.drawable.es_letter_lower_g;
    charDrawables['h'] = R.drawable.es_letter_lower_h;
    charDrawables['j'] = R.drawable.es_letter_lower_j;
    charDrawables['k'] = R.drawable.es_letter_lower_k;
    charDrawables['l'] = R.drawable.es_letter_lower_l;
    charDrawables['z'] = R.drawable.es_letter_lower_z;
    charDrawables['x'] = R.drawable.es_letter_lower_x;
    charDrawables['c'] = R.drawable.es_letter_lower_c;
    charDrawables['v'] = R.drawable.es_letter_lower_v;
    charDrawables['b'] = R.drawable.es_letter_lower_b;
    charDrawables['n'] = R.drawable.es_letter_lower_n;
    charDrawables['m'] = R.drawable.es_letter_lower_m;

    charDrawables['Q'] = R.drawable.es_letter_upper_q;
    charDrawables['W'] = R.drawable.es_letter_upper_w;
    charDrawables['E'] = R.drawable.es_letter_upper_e;
    charDrawables['R'] = R.drawable.es_letter_upper_r;
    charDrawables['T'] = R.drawable.es_letter_upper_t;
    charDrawables['Y'] = R.drawable.es_letter_upper_y;
    charDrawables['U'] = R.drawable.es_letter_upper_u;
    charDrawables['I'] = R.drawable.es_letter_upper_i;
    charDrawables['O'] = R.drawable.es_letter_upper_o;
    charDrawables['P'] = R.drawable.es_letter_upper_p;
    charDrawables['A'] = R.drawable.es_letter_upper_a;
    charDrawables['S'] = R.drawable.es_letter_upper_s;
    charDrawables['D'] = R.drawable.es_letter_upper_d;
    charDrawables['F'] = R.drawable.es_letter_upper_f;
    charDrawables['G'] = R.drawable.es_letter_upper_g;
    charDrawables['H'] = R.drawable.es_letter_upper_h;
    charDrawables['J'] = R.drawable.es_letter_upper_j;
    charDrawables['K'] = R.drawable.es_letter_upper_k;
    charDrawables['L'] = R.drawable.es_letter_upper_l;
    charDrawables['Z'] = R.drawable.es_letter_upper_z;
    charDrawables['X'] = R.drawable.es_letter_upper_x;
    charDrawables['C'] = R.drawable.es_letter_upper_c;
    charDrawables['V'] = R.drawable.es_letter_upper_v;
    charDrawables['B'] = R.drawable.es_letter_upper_b;
    charDrawables['N'] = R.drawable.es_letter_upper_n;
    charDrawables['M'] = R.drawable.es_letter_upper_m;

    // The symbols in this group are numbered 01 to 10 in the order listed, starting with '!'.
    charDrawables['!'] = R.drawable.es_special_01;
    charDrawables['@'] = R.drawable.es_special_02;
    charDrawables['#'] = R.drawable.es_special_03;
    charDrawables['$'] = R.drawable.es_special_04;
    charDrawables['%'] = R.drawable.es_special_05;
    charDrawables['^'] = R.drawable.es_special_06;
    charDrawables['&'] = R.drawable.es_special_07;
    charDrawables['*'] = R.drawable.es_special_08;
    charDrawables['('] = R.drawable.es_special_09;
    charDrawables[')'] = R.drawable.es_special_10;

    // This group takes odd suffixes and the next group the following even ones, in matching pairs:
    // '-' is 23 and '_' is 24, '[' is 31 and '{' is 32.
    charDrawables['`'] = R.drawable.es_special_21;
    charDrawables['-'] = R.drawable.es_special_23;
    charDrawables['='] = R.drawable.es_special_25;
    charDrawables['\\'] = R.drawable.es_special_35;
    charDrawables['['] = R.drawable.es_special_31;
    charDrawables[']'] = R.drawable.es_special_33;
    charDrawables[';'] = R.drawable.es_special_41;
    charDrawables['\''] = R.drawable.es_special_43;
    charDrawables[','] = R.drawable.es_special_51;
    charDrawables['.'] = R.drawable.es_special_53;
    charDrawables['/'] = R.drawable.es_special_55;

    charDrawables['~'] = R.drawable.es_special_22;
    charDrawables['_'] = R.drawable.es_special_24;
    charDrawables['+'] = R.drawable.es_special_26;
    charDrawables['|'] = R.drawable.es_special_36;
    charDrawables['{'] = R.drawable.es_special_32;
    charDrawables['}'] = R.drawable.es_special_34;
    charDrawables[':'] = R.drawable.es_special_42;
    charDrawables['\"'] = R.drawable.es_special_44;
    charDrawables['<'] = R.drawable.es_special_52;
    charDrawables['>'] = R.drawable.es_special_54;
    charDrawables['?'] = R.drawable.es_special_56;

  }

  /**
   * The context every getter loads drawables from.
   */
  private Context context;

  public FullKeypadAppearance(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  @Override
  public ESKeyViewInfo getCustomForSpecialKey(ESSpecialKeyTypes type) {


    // The grey pair set here is the default. Done, Space and Cancel replace it below, while
    // BackSpace, Shuffle, Shift and Toggle keep it and only add a foreground.
    ESKeyViewInfo viewInfo = new ESKeyViewInfo();
    viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(122, 124, 139)));
    viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(94, 96, 115)));

    switch (type) {
      case Done:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_done));
        // These are the same drawable and colours as getCustomForDoneBtn, so the Done key and the
        // Done button match.
        viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(142, 141, 255)));
        viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(103, 102, 195)));
        return viewInfo;
      case Space:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_space));
        // Space takes the letter-key colours used in getCustomForCharacter.
        viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(66, 72, 98)));
        viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(59, 67, 100)));
        return viewInfo;
      case BackSpace:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_del));
        return viewInfo;
      case Shuffle:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_logo));
        return viewInfo;
      case Shift:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_shift));
        return viewInfo;
      case Toggle:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_toggle));
        return viewInfo;
      case Cancel:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_cancel));
        // The Cancel key takes the Done colours, unlike getCustomForCancelBtn, which uses a
        // separate grey pair for its button.
        viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(142, 141, 255)));
        viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(103, 102, 195)));
        return viewInfo;
    }

    // A type with no case above returns null, discarding the view info already built for it; a
    // null type makes the switch throw NullPointerException.
    return null;
  }

  @Override
  public ESBtnViewInfo getCustomForDoneBtn() {

    // A new ESBtnViewInfo with fresh drawables is built on each call.
    ESBtnViewInfo btnViewInfo = new ESBtnViewInfo();
    btnViewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_done));
    btnViewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(142, 141, 255)));
    btnViewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(103, 102, 195)));

    return btnViewInfo;
  }

  @Override
  public ESBtnViewInfo getCustomForCancelBtn() {
    ESBtnViewInfo btnViewInfo = new ESBtnViewInfo();
    btnViewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_cancel));
    btnViewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(164, 166, 181)));
    btnViewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(135, 138, 159)));
    return btnViewInfo;
  }

  @Override
  public ESKeyViewInfo getCustomForCharacter(char character) {
    ESKeyViewInfo viewInfo = new ESKeyViewInfo();
    // A char of 128 or above throws ArrayIndexOutOfBoundsException here. A code the table leaves
    // at 0 passes an invalid resource id to ContextCompat.getDrawable.
    viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), charDrawables[character]));
    // Letters and symbols keep this pair, 66,72,98 for normal. Digits replace it below with a
    // lighter one, 94,99,125.
    viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(66, 72, 98)));
    viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(59, 67, 100)));

    if('0' <= character && character <= '9'){
      viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(94, 99, 125)));
      viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(84, 88, 114)));
    }

    return viewInfo;
  }

  @Override
  public Drawable getCustomImageForNullKeys() {
    // This method takes no key, so every key it is asked for gets the same num_lock drawable.
    return ContextCompat.getDrawable(getContext(), R.drawable.es_special_num_lock);
  }

  @Override
  public Drawable getKeypadBackground() {
    // This is the same colour as the numeric keypad background, 38,45,70.
    return new ColorDrawable(Color.rgb(38, 45, 70));
  }
}
