/*
 * Confirms a reset from the popup that ResetDialogOpener shows. It resets the opener's engine at
 * the opener's level, saves a baseline chart setting under a fixed key, then dismisses the dialog.
 */
package app.chart;

import android.content.DialogInterface;

import app.chart.ui.ChartUtil;

class ResetConfirmListener
  implements DialogInterface.OnClickListener
{
  final ResetDialogOpener opener;

  ResetConfirmListener(ResetDialogOpener opener)
  {
    this.opener = opener;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    this.opener.engine.resetSettings(this.opener.level);
    ChartUtil.saveBaselineSetting("gijunChartSetting");
    dialog.dismiss();
  }
}
