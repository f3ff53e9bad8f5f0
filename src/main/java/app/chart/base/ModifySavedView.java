package app.chart.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

import java.io.File;

/**
 * Popup view that edits a saved setup's name and memo in the save form, showing its date, period
 * and indicators.
 */
public class ModifySavedView extends View {

	public RelativeLayout parentLayout;
	public String name;
	public String title;
	LinearLayout layout;
	EditText nameBox;
	EditText memoBox;

	/**
	 * title is the memo; extra1 to extra3 are the period, the indicators and the save date.
	 */
	public ModifySavedView(Context context, RelativeLayout parentLayout, String name, String title, String extra1, String extra2,
			String extra3) {
		super(context);
		this.parentLayout = parentLayout;
		this.name = name;
		this.title = title;
		layout = (LinearLayout) LayoutInflater.from(context).inflate(context.getResources().getIdentifier("chart_save", "layout", context.getPackageName()), null);
		layout.setLayoutParams(new RelativeLayout.LayoutParams((int) ChartUtil.dpToPx(280), (int) ChartUtil.dpToPx(338)));
		TextView header = (TextView) findView("popup_header_title");
		header.setTextColor(ThemeColors.getPalette().get(13));
		header.setText("저장 차트 수정");
		nameBox = (EditText) findView("chartsave_editname");
		nameBox.setText(name);
		memoBox = (EditText) findView("memo_box");
		memoBox.setText(title);
		((TextView) findView("detailinfo_date")).setText("- 일시 : " + extra3);
		((TextView) findView("detailinfo_period")).setText(extra1);
		((TextView) findView("detailinfo_jipyo")).setText(extra2);
		findView("refreshbtn").setVisibility(View.GONE);
		parentLayout.addView(layout);
		ChartUtil.applyTypeface(layout);
	}

	/**
	 * Writes the edited name and memo to the saved row (its _id is position), renames its
	 * indicator file and shows the name in the row's label. A blank name is refused.
	 */
	public void applyModification(int position, TextView label) {
		String newName = nameBox.getText().toString();
		if (newName.equals("")) {
			Toast.makeText(getContext(), "저장명을 입력하셔야 합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		String table = ChartUtil.chartEngine.dbName;
		ChartDbHelper helper = new ChartDbHelper(getContext(), table);
		helper.getWritableDatabase().execSQL("UPDATE " + table + " SET saveTitleName=?, detail=? WHERE _id=?",
				new Object[]{newName, memoBox.getText().toString(), position});
		helper.close();
		String prefix = ChartUtil.getIndicatorFileDir() + ChartUtil.chartEngine.filePrefix;
		new File(prefix + name).renameTo(new File(prefix + newName));
		label.setText(newName);
	}

	View findView(String id) {
		return layout.findViewById(getContext().getResources().getIdentifier(id, "id", getContext().getPackageName()));
	}
}
