/*
 * Holds one row view of a chart-load list and hands out its child widgets on demand. Each getter
 * resolves its widget ID by resource name at runtime, looks the widget up under the root view
 * once, and caches it in a field so later calls skip the lookup. The row's list position is stored
 * alongside and starts at -1 until setPosition is called.
 */
package app.chart.comp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.util.ArrayList;

class ChartLoadItemHolder {
   private TextView nameText = null;
   private Button detailButton = null;
   private Button trashButton = null;
   private CheckBox checkBox = null;
   private LinearLayout checkboxLayout;
   /**
    * Stays -1 until setPosition assigns the row index, so -1 marks a holder not yet bound to an
    * item.
    */
   private int position = -1;
   /**
    * Root of the row layout; every getter searches its children, and its Context supplies the
    * resources and package name for the ID lookups.
    */
   private View rootView;

   /**
    * Of its arguments only v is stored; the holder keeps no reference to the lists or to count.
    */
   ChartLoadItemHolder(View v, ArrayList<Boolean> modifyMode, ArrayList<CheckBox> checkboxMode, ArrayList<Button> removeBtn, ArrayList<Button> delBtn, ArrayList<Button> viewMode, int count) {
      modifyMode = new ArrayList<Boolean>();
      checkboxMode = new ArrayList<CheckBox>();
      removeBtn = new ArrayList<Button>();
      delBtn = new ArrayList<Button>();
      viewMode = new ArrayList<Button>();
      this.rootView = v;
      ChartUtil.dpToPx(ChartUtil.deviceType.equals("honeycomb")?45.0F:16.8F);
   }

   LinearLayout getCheckboxLayout() {
      if(this.checkboxLayout == null) {
         // The ID is resolved by name in the app's own package, so the row layout must define an
         // ID with this name for the lookup to find the widget.
         int resid = this.rootView.getContext().getResources().getIdentifier("linear_checkbox", "id", this.rootView.getContext().getPackageName());
         this.checkboxLayout = (LinearLayout)this.rootView.findViewById(resid);
      }

      return this.checkboxLayout;
   }

   CheckBox getCheckBox() {
      if(this.checkBox == null) {
         int resid = this.rootView.getContext().getResources().getIdentifier("checkBox", "id", this.rootView.getContext().getPackageName());
         this.checkBox = (CheckBox)this.rootView.findViewById(resid);
      }

      return this.checkBox;
   }

   Button getDetailButton() {
      if(this.detailButton == null) {
         int viewid = this.rootView.getContext().getResources().getIdentifier("chartload_btn_detail", "id", this.rootView.getContext().getPackageName());
         this.detailButton = (Button)this.rootView.findViewById(viewid);
      }

      return this.detailButton;
   }

   TextView getNameText() {
      if(this.nameText == null) {
         int resid = this.rootView.getContext().getResources().getIdentifier("chartload_tv_name", "id", this.rootView.getContext().getPackageName());
         this.nameText = (TextView)this.rootView.findViewById(resid);
         // The text colour is set only on the first call, so the cached view keeps the palette
         // colour current at that moment.
         this.nameText.setTextColor(((Integer)ThemeColors.getPalette().get(27)).intValue());
      }

      return this.nameText;
   }

   Button getTrashButton() {
      if(this.trashButton == null) {
         int id = this.rootView.getContext().getResources().getIdentifier("chartload_btn_trash", "id", this.rootView.getContext().getPackageName());
         this.trashButton = (Button)this.rootView.findViewById(id);
      }

      return this.trashButton;
   }

   int getPosition() {
      return this.position;
   }

   void setPosition(int pos) {
      this.position = pos;
   }
}
