/*
 * Supplies the look of a digits-only keypad through the same appearance interfaces as
 * FullKeypadAppearance. Only '0' to '9' get key views, built from a static table of es_num_
 * drawables, and only Done, BackSpace and Shuffle get special-key views. Every getter builds new
 * view info and drawables from the stored context on each call.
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

public class NumericKeypadAppearance implements ESKeypadAppearanceManageable, ESKeypadBtnAppearanceManageable {

  /**
   * Only the ten digit slots are filled. getCustomForCharacter checks the range before indexing,
   * so the zero entries are never read.
   */
  private static int[] charDrawables = new int[128];
  static {

    charDrawables['1'] = R.drawable.es_num_1_;
    charDrawables['2'] = R.drawable.es_num_2_;
    charDrawables['3'] = R.drawable.es_num_3_;
    charDrawables['4'] = R.drawable.es_num_4_;
    charDrawables['5'] = R.drawable.es_num_5_;
    charDrawables['6'] = R.drawable.es_num_6_;
    charDrawables['7'] = R.drawable.es_num_7_;
    charDrawables['8'] = R.drawable.es_num_8_;
    charDrawables['9'] = R.drawable.es_num_9_;
    charDrawables['0'] = R.drawable.es_num_0_;
  }

  private Context context;

  public NumericKeypadAppearance(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  @Override
  public ESKeyViewInfo getCustomForSpecialKey(ESSpecialKeyTypes type) {

    // This is the default grey pair, and only Done overrides it below.
    ESKeyViewInfo viewInfo = new ESKeyViewInfo();
    viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(122, 124, 139)));
    viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(94, 96, 115)));

    switch (type) {
      case Done:
        // The Done key uses the num_ok drawable, while getCustomForDoneBtn uses es_special_done
        // with the same colours.
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_num_ok_));
        viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(142, 141, 255)));
        viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(103, 102, 195)));
        return viewInfo;
      case BackSpace:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_num_del_));
        return viewInfo;
      case Shuffle:
        viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), R.drawable.es_special_num_logo));
        return viewInfo;
    }

    // Any type without a case returns null here, including Space, Shift, Toggle and Cancel, which
    // FullKeypadAppearance handles.
    return null;
  }

  @Override
  public ESBtnViewInfo getCustomForDoneBtn() {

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
    ESKeyViewInfo viewInfo;
    // The range check guards the array index: '5' loads es_num_5_, while 'a' or a char of 128 or
    // above returns null without reading the table.
    if('0' <= character && character <= '9'){
      viewInfo = new ESKeyViewInfo();
      viewInfo.setForgroundNormal(ContextCompat.getDrawable(getContext(), charDrawables[character]));
      // These are the same digit colours as in FullKeypadAppearance.
      viewInfo.setBackgroundNormal(new ColorDrawable(Color.rgb(94, 99, 125)));
      viewInfo.setBackgroundPressed(new ColorDrawable(Color.rgb(84, 88, 114)));
    }
    else
    {
      viewInfo = null;
    }
    return viewInfo;
  }

  @Override
  public Drawable getCustomImageForNullKeys() {
    // This returns the same drawable as FullKeypadAppearance, and getKeypadBackground below
    // returns the same colour.
    return ContextCompat.getDrawable(getContext(), R.drawable.es_special_num_lock);
  }

  @Override
  public Drawable getKeypadBackground() {
    return new ColorDrawable(Color.rgb(38, 45, 70));
  }
}
