/*
 * Cursor-backed list adapter for chart load rows. newView inflates each row and attaches a
 * ChartLoadNameHolder that shares the adapter's check-state and button lists. bindView reuses that
 * holder to show the name and wire click handlers. Tapping a name asks ChartUtil.chartEngine to
 * select the load file and, in multi-chart mode, dismisses and clears the load popup. checkStates
 * holds one entry per cursor row and is indexed by row position.
 */
package app.chart.comp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CursorAdapter;

import app.chart.ui.ChartUtil;

import java.util.ArrayList;

public class ChartCellAdapter extends CursorAdapter {
    
    private ChartLoadNameHolder holder = null;
    public ArrayList<Boolean> checkStates = new ArrayList<Boolean>();
    public ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    public ArrayList<Button> buttons = new ArrayList<Button>();
    public ArrayList<Button> altButtons = new ArrayList<Button>();
    CheckBox selectAllBox = null;
    int selectedIndex = -1;

    public ChartCellAdapter(Context context, Cursor cursor){
        super(context, cursor);
        // Fills checkStates with one false entry per cursor row, so later set(position) calls stay
        // in range; a 3-row cursor gives [false, false, false].
        if(checkStates.size() < 1){
        	final int count = cursor.getCount();
        	for(int i = 0; i < count; i++) checkStates.add(false);
        }
    }
    
    @Override
    public void bindView(View view, Context context, final Cursor cursor)
    {
        holder = (ChartLoadNameHolder) view.getTag();
        // Storing the row position as the view id lets the click listener find the tapped row
        // through v.getId(). The listener holds the shared cursor, whose position moves as other
        // rows bind.
        holder.getNameText().setId(cursor.getPosition());
        try{
	        // Column 25 of the cursor supplies the displayed name.
	        holder.getNameText().setText(cursor.getString(25));
	        holder.getNameText().setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v)
	            {
	                //select load file
	                ChartUtil.chartEngine.selectLoadFile(cursor, v.getId());
	                if(ChartUtil.isMultiChart && ChartUtil.chartLoadPopup != null){
	                    ChartUtil.chartLoadPopup.dismiss();
	                    ChartUtil.chartLoadPopup = null;
	                }
	            }});
	        
	        holder.getPosition();
	        holder.getNameText();
	        selectAllBox.setOnClickListener(new View.OnClickListener(){
	            @Override
	            public void onClick(View v)
	            {
	                CheckBox cb = (CheckBox) v;
	                boolean isChecked = cb.isChecked();
	                // The checkbox id is used as the row index into both checkStates and
	                // checkBoxes, so the stored state and the visible box change together.
	                int posi = cb.getId();
	                if(isChecked == true){
	                    checkStates.set(posi, true);
	                    checkBoxes.get(posi).setChecked(true);
	                }else if(isChecked == false){
	                    checkStates.set(posi, false);
	                    checkBoxes.get(posi).setChecked(false);
	                }
	                
	                selectedIndex = posi;
	            }});
        }catch(Exception ex){
            
        }
        
    }
 
    @Override
    public View newView(Context context, final Cursor cursor, ViewGroup group)
    {
        // The row layout is looked up by resource name at runtime rather than through a generated
        // R constant.
        View view = ((Activity) context).getLayoutInflater().inflate(context.getResources().getIdentifier("chart_load_celltype", "layout", context.getPackageName()), null);
        
        StateListDrawable stateListDrawable = ChartUtil.makeSimpleBackground(Color.TRANSPARENT, Color.parseColor("#e9eaf0"), 0);
        // View.setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16) view.setBackground(stateListDrawable);
        else view.setBackgroundDrawable(stateListDrawable);
        
        ChartUtil.applyTypeface((ViewGroup)view);
        
        holder = new ChartLoadNameHolder(view, checkStates, checkBoxes, buttons, altButtons, selectedIndex);
        holder.getNameText().setId(cursor.getPosition());
        // The holder's position comes from column 0 parsed as an integer. It is separate from the
        // cursor row position used for the view ids.
        holder.setPosition(Integer.parseInt(cursor.getString(0)));
        
        view.setId(cursor.getPosition());
        view.setTag(holder);
        // Each row gets full width and a fixed height of 36.8dp converted to pixels.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int)ChartUtil.dpToPx(36.8f)));
        
        return view;
    }
    
}
