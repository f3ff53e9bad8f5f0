/*
 * Holds a row view that shows only a name, caching its name TextView after the first lookup by
 * resource name and recording the row's list position, which is -1 until set.
 */
package app.chart.comp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.util.ArrayList;

class ChartLoadNameHolder {
   private TextView nameText = null;
   private int position = -1;
   private View rootView;

   /**
    * Only v is stored; the other arguments leave no state in the holder.
    */
   ChartLoadNameHolder(View v, ArrayList<Boolean> modifyMode, ArrayList<CheckBox> checkboxMode, ArrayList<Button> removeBtn, ArrayList<Button> delBtn, int count) {
      modifyMode = new ArrayList<Boolean>();
      checkboxMode = new ArrayList<CheckBox>();
      removeBtn = new ArrayList<Button>();
      delBtn = new ArrayList<Button>();
      new ArrayList<Button>();
      this.rootView = v;
      ChartUtil.dpToPx(ChartUtil.deviceType.equals("honeycomb")?45.0F:16.8F);
   }

   TextView getNameText() {
      if(this.nameText == null) {
         int resid = this.rootView.getContext().getResources().getIdentifier("chartload_tv_name", "id", this.rootView.getContext().getPackageName());
         this.nameText = (TextView)this.rootView.findViewById(resid);
         // The colour is applied once, when the view is first fetched and cached.
         this.nameText.setTextColor(((Integer)ThemeColors.getPalette().get(27)).intValue());
      }

      return this.nameText;
   }

   int getPosition() {
      return this.position;
   }

   void setPosition(int pos) {
      this.position = pos;
   }
}
