/*
 * Shows saved chart settings as list rows, each with a name, a detail button, a trash button and a
 * checkbox. newView inflates each row once and stores a ChartLoadItemHolder in the row's tag.
 * bindView reads that holder back, fills it from the current cursor row and attaches click
 * handlers. Buttons and checkboxes carry the row's cursor position as their view id, and the
 * handlers use it to move the shared cursor back to their row. checkedStates keeps one flag per
 * cursor row, so checks survive view recycling.
 */
package app.chart.comp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chart.ui.ChartUtil;
import app.chart.base.ChartDbHelper;
import app.chart.base.DataRefresher;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class ModifyCellAdapter extends CursorAdapter{
	
	private ChartLoadItemHolder holder = null;
	public DataRefresher refresher; 
	
	public ArrayList<Boolean> checkedStates = new ArrayList<Boolean>();
	public ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	public ArrayList<Button> actionButtons = new ArrayList<Button>();
	public ArrayList<Button> optionButtons = new ArrayList<Button>();
	public ArrayList<Button> deleteButtons = new ArrayList<Button>();
	
	CheckBox checkBox = null;
	int selectedIndex = -1;
	
	/**
	 * A new adapter's checkedStates is empty, so this fills it with one false entry per cursor
	 * row; an empty cursor leaves it empty.
	 */
	public ModifyCellAdapter(Context context, Cursor c) {
		super(context, c);
		if(checkedStates.size()<1){
			for (int i=0;i<c.getCount();i++){
				checkedStates.add(false);
			}
		}
	}

	@Override
	public void bindView(View view, final Context context, final Cursor cursor) {	
		// The tag is the holder stored by newView for this recycled or new row view.
		holder = (ChartLoadItemHolder) view.getTag();
		try{
			
			holder.getNameText().setText(cursor.getString(25));
			
			Button detailButton = holder.getDetailButton();
			detailButton.setTag(cursor);
			detailButton.setId(cursor.getPosition());
			// Holds the row's _id, parsed from column 0.
			final int position = Integer.parseInt(cursor.getString(0));
			final TextView nameText = holder.getNameText();
			detailButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The id is the row position set in bindView, so the shared cursor is
					// repositioned to that row before its columns are read.
					int index = v.getId();
					Cursor cursor = (Cursor) v.getTag();
					cursor.moveToPosition(index);
					String name = cursor.getString(25);
					String period = cursor.getString(8);
					// The base indicator list is cloned before the added indicators are appended,
					// so the shared list from ChartUtil is not changed.
					Vector result = (Vector)ChartUtil.getIndicatorList().clone();
					Vector vResult2 = ChartUtil.getAddedIndicatorList();
					for(int i=0;i<vResult2.size();i++){
						result.add(vResult2.get(i));
					}
					String temp = cursor.getString(17);
					// Column 17 is split on "~" and then on "#". Each token is URL-decoded and
					// empty results are dropped.
					String[] loadName = temp.split("\\~");
					StringTokenizer st;
					Vector<String> sTemp2 = new Vector<String>();
					String strT = "";
					String k="";
					for (int i = 0; i < loadName.length; i++) {
						st = new StringTokenizer(loadName[i], "#");
						while (st.hasMoreTokens()) {
							k = ChartUtil.decodeUrl(st.nextToken());
							if (!k.equals("")) {
								sTemp2.add(k);
							}
						}
					}
					int rSize = sTemp2.size();
								
					Vector<String> vectItem = new Vector<String>();
					for(int j = 0; j < rSize; j++) {
						String compareName = sTemp2.get(j);
						if(!compareName.equals("")){
							int idx = compareName.indexOf("{");
							// Any "{...}" suffix is cut off so only the name is compared, e.g.
							// "MACD{12,26}" becomes "MACD". A "{" at index 0 is kept.
							if(idx >= 1)							compareName = compareName.substring(0, idx);
							if(compareName.equals("일본식봉"))	continue;
							vectItem.add(compareName);
						}
					}
					// Matches are collected in indicator-list order, and each indicator is added
					// at most once because of the break.
					int size = result.size();
					for (int i = 0; i < size; i++) {
						Hashtable<String,String> ht = (Hashtable<String,String>)result.get(i);
						int sizeItem = vectItem.size();
						for(int k1=0;k1<sizeItem;k1++){
							String txt = ht.get("name");
							if(txt.equals(vectItem.get(k1))){
								strT += txt;
								strT += ", ";
								break;
							}
						}
					}
					String instant="";
					// Drops the trailing ", ", e.g. "MACD, RSI, " becomes "MACD, RSI".
					if(strT.length()>0){	instant= strT.substring(0, strT.length() - 2);
					}
					
					String temp4 = cursor.getString(13);
					String temp5 = cursor.getString(16);
					String setName = ChartUtil.getPeriodLabel(temp4, temp5);				
					String memo = cursor.getString(3);
					
					// The load popup is dismissed and cleared only after the modify popup has been
					// opened with this row's values.
					ChartUtil.showModifySavedPopup(position, name, period, nameText, setName, instant, memo);
					ChartUtil.chartLoadPopup.dismiss();
					ChartUtil.chartLoadPopup = null;
				}
			});
			
			Button trashButton = holder.getTrashButton();
			trashButton.setId(cursor.getPosition());
			trashButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					String dbname = ChartUtil.chartEngine.dbName;
					ChartDbHelper helper = new ChartDbHelper(context, dbname);
					SQLiteDatabase db2 = helper.getWritableDatabase();
					int index = v.getId();
					System.out.println("cursor.getCount() : "+cursor.getCount());
					System.out.println("index : "+index);
					// The button id is the row position, so the cursor is moved to that row before
					// its _id is read. The table name is the same as the database name.
					cursor.moveToPosition(index);
					db2.execSQL("DELETE FROM " + dbname
							+ " where _id=" +cursor.getString(0));
					helper.close();
					
					// The name is read from the unchanged cursor after the delete. It forms the
					// file name removed next, and refresher then reloads the list.
					String name = cursor.getString(25);
					ChartUtil.deleteIndicatorFile(ChartUtil.chartEngine.filePrefix+name);
					refresher.refresh();
				}
			});
			
			checkBox = holder.getCheckBox();
			String idStr = "";
			int pos = cursor.getPosition();
			idStr = cursor.getString(0);
			checkBox.setTag(cursor.getString(0));
			checkBox.setId(pos);
			// Restores this row's saved check state, since a recycled checkbox may still show
			// another row's state.
			checkBox.setChecked(checkedStates.get(cursor.getPosition()));
			checkBox.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					boolean checked = cb.isChecked();
					// The id is the row's cursor position, set in bindView. It indexes
					// checkedStates.
					int id = cb.getId();
					if (checked) {
						checkedStates.set(id, true);
						cb.setChecked(true);
					} else if (!checked) {
						checkedStates.set(id, false);
						cb.setChecked(false);
					}
					// Records the row last clicked, whether it was checked or unchecked.
					selectedIndex = id;
				}
			});
			
		}catch(Exception e){
		}
		
	}

	@Override
	public View newView(final Context context, Cursor cursor, ViewGroup parent) {

		LayoutInflater inflater = ((Activity) context)
				.getLayoutInflater();
		// The layout is found by name at runtime instead of through a generated R constant.
		int resId = context.getResources().getIdentifier("chart_load_modify_celltype", "layout", context.getPackageName());
		View view = inflater.inflate(resId, null);
		
		ChartUtil.applyTypeface((ViewGroup)view);
		// The holder is given the adapter's own lists, so state changed through it is shared with
		// the adapter.
		holder = new ChartLoadItemHolder(view, checkedStates, checkBoxes, actionButtons, optionButtons, deleteButtons, selectedIndex);
		
		final TextView nameText = holder.getNameText();
		nameText.setId(cursor.getPosition());
		
		Button detailButton = holder.getDetailButton();
		detailButton.setId(cursor.getPosition());
		// Each newView call appends here, so these lists hold one entry per inflated view, not one
		// per row.
		optionButtons.add(detailButton);
		
		
		Button imgButtonTrash = holder.getTrashButton();
		imgButtonTrash.setId(cursor.getPosition());
		deleteButtons.add(imgButtonTrash);
		
		final CheckBox checkBox = holder.getCheckBox();
		checkBox.setId(cursor.getPosition());
		checkBoxes.add(checkBox);
		// newView also parses column 0 as an integer, so it throws if that column is not numeric.
		final int index = Integer.parseInt(cursor.getString(0));
		holder.setPosition(index);
		view.setId(cursor.getPosition());
		
		view.setTag(holder);	

		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// performClick toggles the checkbox and runs its listener, so tapping the row or
				// the name updates checkedStates too.
				checkBox.performClick();
			}
		};
		
		LinearLayout rootLayout = holder.getCheckboxLayout();
		rootLayout.setId(cursor.getPosition());
		rootLayout.setOnClickListener(listener);
		nameText.setOnClickListener(listener);
		
		// Row height is fixed at 36.8dp, converted to pixels.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,(int)(ChartUtil.dpToPx(36.8f)));
		view.setLayoutParams(params);
 
		return view;
	}
}
