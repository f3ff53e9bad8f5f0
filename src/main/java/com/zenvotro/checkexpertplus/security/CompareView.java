/*
 * Shows an editable list of up to five comparison items, read from the static compareItems vector,
 * inside a 300dp square panel added to the given parent layout. refresh inflates the panel once.
 * On every call it then hides all five rows and reveals one per item, filling in its name and
 * code, wiring its delete button to removeItem and its checkbox to the chart engine. removeItem
 * shrinks the vector and calls refresh again, and the dirty flag shows that a removal was
 * attempted. compareItems must be set before refresh has anything to show.
 */
package com.zenvotro.checkexpertplus.security;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.chart.ui.ChartUtil;

import java.util.Vector;

public class CompareView extends View {
    LinearLayout container;
    RelativeLayout parent = null;
    View editView = null;
    int lastResourceId ;
    Context context = null;

    /**
     * Shared across all instances; each entry holds fields separated by "^", where field 1 is
     * shown as the code and field 2 as the name.
     */
    public static Vector<String> compareItems ;
    /**
     * Set on every delete click, including one refused because only one item is left; only the
     * constructor sets it back to false.
     */
    public boolean dirty = false;

    public CompareView(Context context, RelativeLayout parent) {
        super(context);
        this.context = context;
        this.parent = parent;
        dirty = false;

    }
    /**
     * Refuses to drop the last remaining item and shows a Korean toast instead; otherwise it
     * removes the entry at pos and rebuilds the rows. pos is the row index captured by refresh,
     * which rewires every button after each removal.
     */
    private void removeItem(int pos) {
        if (CompareView.compareItems == null) return;
        if (CompareView.compareItems.size() <= 1) {
            Toast.makeText(this.getContext(), "최소 한개 종목은 있어야 합니다.", Toast.LENGTH_SHORT).show();
            dirty = true;
            return;
        }

        dirty = true;
        CompareView.compareItems.remove(pos);
        refresh();
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void refresh() {

        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getWidth();
        display.getHeight();

        int[] checkboxIds = {
            context.getResources().getIdentifier("compare_checkbox01", "id", context.getPackageName()),
            context.getResources().getIdentifier("compare_checkbox02", "id", context.getPackageName()),
            context.getResources().getIdentifier("compare_checkbox03", "id", context.getPackageName()),
            context.getResources().getIdentifier("compare_checkbox04", "id", context.getPackageName()),
            context.getResources().getIdentifier("compare_checkbox05", "id", context.getPackageName())
        };

        int[] itemIds = {
            context.getResources().getIdentifier("item01", "id", context.getPackageName()),
            context.getResources().getIdentifier("item02", "id", context.getPackageName()),
            context.getResources().getIdentifier("item03", "id", context.getPackageName()),
            context.getResources().getIdentifier("item04", "id", context.getPackageName()),
            context.getResources().getIdentifier("item05", "id", context.getPackageName())
        };

        // The panel and its inflated layout are built and attached to parent only on the first
        // call; later calls reuse editView and update only its rows.
        if (container == null) {
            container = new LinearLayout(context);

            ViewGroup.LayoutParams containerLayoutParams = new ViewGroup.LayoutParams((int)ChartUtil.dpToPx(300), (int)ChartUtil.dpToPx(300));
            container.setLayoutParams(containerLayoutParams);
            String editViewName = "chart_compare_edit";
            lastResourceId = context.getResources().getIdentifier(editViewName, "layout", context.getPackageName());
            editView = LayoutInflater.from(context).inflate(lastResourceId, null);

            editView.setLayoutParams(containerLayoutParams);
            editView.setTag("compareEdit");

            container.addView(editView);

            parent.addView(container);
        }

        // With no item vector, no row is hidden, filled or wired.
        if (compareItems == null) return;

        int num = compareItems.size();
        int index = 0;

        // Hide all five rows first; clicking a row toggles its checkbox.
        for (index = 0; index < 5; index++) {

            View item = editView.findViewById(itemIds[index]);
            item.setVisibility(View.INVISIBLE);

            final CheckBox checkBox = (CheckBox) editView.findViewById(checkboxIds[index]);
            if (checkBox != null) {
                checkBox.setVisibility(View.INVISIBLE);
            }

            if (item != null) {
                // Row listeners are replaced on each refresh and forward the click to the row's
                // checkbox. The checkbox's own listener is set below only for rows that hold an
                // item.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkBox.performClick();
                    }
                });
            }
        }

        // Rows are filled in vector order. A sixth item would index past itemIds, and that
        // exception, like a value with fewer than three fields, ends the loop. The current row is
        // left visible but unfilled, and later rows stay hidden.
        for (index = 0; index < num; index++) {

            try {

                View item = editView.findViewById(itemIds[index]);
                item.setVisibility(View.VISIBLE);

                View convertView = (View) item;

                String value = compareItems.get(index);
                // Empty or "null" entries keep their row visible but leave its text and buttons as
                // they were.
                if (value == null || value.equals("") || value.equals("null")) continue;

                // split takes a regular expression, so "^" is escaped; "A^B^C" shows B as the code
                // and C as the name.
                String [] codes = value.split("\\^");
                lastResourceId = context.getResources().getIdentifier("txtname", "id", context.getPackageName());
                ((TextView)convertView.findViewById(lastResourceId)).setText(codes[2]);
                lastResourceId = context.getResources().getIdentifier("txtcode", "id", context.getPackageName());
                ((TextView)convertView.findViewById(lastResourceId)).setText(codes[1]);

                // Copied to a final local so each listener keeps its own row index.
                final int position = index;
                lastResourceId = context.getResources().getIdentifier("del_button", "id", context.getPackageName());
                ((Button)convertView.findViewById(lastResourceId)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeItem(position);
                    }
                });

                final CheckBox check = (CheckBox)editView.findViewById(checkboxIds[index]);
                if (check != null) {
                    check.setVisibility(View.VISIBLE);
                    // The initial state comes from ChartUtil.compareChecks by row index. A click
                    // passes the new state and the row position to the chart engine.
                    check.setChecked(ChartUtil.compareChecks[index]);
                    check.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            boolean flag = ((CheckBox)v).isChecked();
                            Integer.parseInt((String)(v.getTag()));

                            ChartUtil.chartEngine.setCompareChecked(flag, position);
                        }
                    });
                }

            } catch (Exception e) {
                break ;
            }
        }
    }
}
