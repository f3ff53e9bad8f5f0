/*
 * Opens the reset confirmation popup when a view is clicked. The negative button gets no listener,
 * and the positive button gets a ResetConfirmListener that reads this object's engine and level.
 * The shown dialog is then stored in the static ChartUtil.dialog.
 */
package app.chart;

import android.view.View;

import app.chart.ui.ChartUtil;
import app.chart.comp.PopupDialog;

class ResetDialogOpener
  implements View.OnClickListener
{
  final ChartEngine engine;
  final PopupDialog dialog;
  final int level;

  ResetDialogOpener(ChartEngine engine, PopupDialog dialog, int level)
  {
    this.engine = engine;
    this.dialog = dialog;
    this.level = level;
  }
  
  @Override
  public void onClick(View view)
  {
    this.dialog.setNegativeButton("취소", null);
    this.dialog.setPositiveButton("초기화", new ResetConfirmListener(this));
    this.dialog.show();
    ChartUtil.dialog = this.dialog;
  }
}
