/*
 * Settings panel for choosing one of five colouring modes from a list and three colours (up, down,
 * equal) from clickable swatches. initViews must run first, because every other method
 * dereferences the views it looks up by resource name. loadDefaultColors or loadChartColors fills
 * the swatches and the list's check marks, and a row click records the chosen mode through
 * onModeSelected. saveAndClose writes the mode into chartBlock.settings' precision, then packs the
 * mode and three RGB triples into one array for chartBlock.saveColors. Each swatch keeps its
 * colour as a decimal string in its view tag, and the adapter and its click listeners share the
 * rowHolders list.
 */
package app.chart.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import app.chart.draw.ChartSeries;
import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;

/**
 * 거래량 색상 설정 Panel
 */
@SuppressWarnings("rawtypes")
public class VolumeColorPanel extends ChartPanelBase {

  /**
   * Each swatch's tag holds its colour int as a decimal string, which applySelectedColors parses
   * back.
   */
  TextView upColorView, downColorView, equalColorView;
  ListView volumeList;

  /**
   * Every distinct row holder the current adapter has bound, so a click can clear the check on all
   * visible rows; a new adapter clears it.
   */
  ArrayList<VolumeColorPanel.RowHolder> rowHolders;
  ArrayList<ChartItem> items;

  /**
   * Starts at 4, the code of the row created checked; only onModeSelected and loadDefaultColors
   * change it.
   */
  int selectedMode = 4;

  public VolumeColorPanel(Context context, RelativeLayout layout) {
    super(context, layout);
  }

  /**
   * Rebuilds items with each checked flag set to code == mode (mode 1 flags only the item with
   * code "1"), then installs a fresh adapter and restyles the divider. A null or empty list leaves
   * the view untouched.
   */
  private void setListViewCheck(int mode) {
    if (items != null) {
      ChartItem item;
      if (items.size() > 0) {
        for (int i = 0; i < items.size(); i++) {
          item = items.get(i);
          boolean temp = (Integer.parseInt(item.getCode()) == mode);
          ChartItem change = new ChartItem(item.getCode(), item.getLabel(), temp);
          items.set(i, change);
        }

        VolumeListAdapter volumeAdapter = new VolumeListAdapter(context, items);
        volumeList.setAdapter(volumeAdapter);
        volumeList.setDivider(new ColorDrawable(ThemeColors.getPalette().get(28)));
        volumeList.setDividerHeight((int) (ChartUtil.dpToPx(1.12f)));
        volumeList.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
      }
    }
  }

  @Override
  public void initViews() {
    // The panel's content is taken to be the layout's last child.
    contentView = (LinearLayout) layout.getChildAt(layout.getChildCount() - 1);

    contentView.setBackgroundColor(ThemeColors.getPalette().get(24));
    layout.setBackgroundColor(ThemeColors.getPalette().get(24));

    this.setBackgroundColor(ThemeColors.getPalette().get(24));

    // Resource ids are resolved by name at run time; this variable is reused for the three swatch
    // ids below.
    int nDpiListView = context.getResources().getIdentifier("volumeList", "id", context.getPackageName());
    volumeList = (ListView) contentView.findViewById(nDpiListView);
    rowHolders = new ArrayList<VolumeColorPanel.RowHolder>();

    items = new ArrayList<ChartItem>();

    // Display order (0, 3, 4, 1, 2) differs from code order; the code string, not the position, is
    // what gets matched against the mode.
    items.add(new ChartItem("0", "일반", false));
    items.add(new ChartItem("3", "상승/하락(거래량)", false));
    items.add(new ChartItem("4", "캔들색과 같이", true));
    items.add(new ChartItem("1", "전일종가대비 상승/하락", false));
    items.add(new ChartItem("2", "전일고가대비 상승/하락", false));

    VolumeListAdapter volumeAdapter = new VolumeListAdapter(context, items);
    volumeList.setAdapter(volumeAdapter);

    int id = context.getResources().getIdentifier("tv_volumecolor_up", "id", context.getPackageName());
    TextView tv = (TextView) contentView.findViewById(id);
    tv.setTextColor(ThemeColors.getPalette().get(27));

    int down = context.getResources().getIdentifier("tv_volumecolor_down", "id", context.getPackageName());
    tv = (TextView) contentView.findViewById(down);
    tv.setTextColor(ThemeColors.getPalette().get(27));

    int equel = context.getResources().getIdentifier("tv_volumecolor_equal", "id", context.getPackageName());
    tv = (TextView) contentView.findViewById(equel);
    tv.setTextColor(ThemeColors.getPalette().get(27));

    nDpiListView = context.getResources().getIdentifier("volumecolor_up", "id", context.getPackageName());
    upColorView = (TextView) contentView.findViewById(nDpiListView);
    upColorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        pickColor(upColorView);
      }
    });

    nDpiListView = context.getResources().getIdentifier("volumecolor_down", "id", context.getPackageName());
    downColorView = (TextView) contentView.findViewById(nDpiListView);
    downColorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        pickColor(downColorView);
      }
    });

    nDpiListView = context.getResources().getIdentifier("volumecolor_equal", "id", context.getPackageName());
    equalColorView = (TextView) contentView.findViewById(nDpiListView);
    equalColorView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        pickColor(equalColorView);
      }
    });
  }

  /**
   * The tag must be a numeric string, or parseInt throws NumberFormatException. The adapter tags
   * both a row's label and its checkbox with the item's code, so clicking either one yields that
   * code.
   */
  public void onModeSelected(View view) {
    selectedMode = Integer.parseInt((String) view.getTag());
  }

  /**
   * Fills all ten slots: [0] is the mode, [1..3] up RGB, [4..6] down RGB, [7..9] equal RGB.
   * Example: an up tag of "-65536" (0xFFFF0000) gives 255, 0, 0, and the alpha byte is dropped.
   * The swatch tags must already hold numbers, which the load methods set.
   */
  @Override
  public void applySelectedColors() {
    int temp = 0;
    int[] buffer = new int[10];
    buffer[temp++] = selectedMode;

    int color = Integer.parseInt((String) upColorView.getTag());
    buffer[temp++] = Color.red(color);
    buffer[temp++] = Color.green(color);
    buffer[temp++] = Color.blue(color);

    color = Integer.parseInt((String) downColorView.getTag());
    buffer[temp++] = Color.red(color);
    buffer[temp++] = Color.green(color);
    buffer[temp++] = Color.blue(color);

    color = Integer.parseInt((String) equalColorView.getTag());
    buffer[temp++] = Color.red(color);
    buffer[temp++] = Color.green(color);
    buffer[temp++] = Color.blue(color);

    // chartBlock.saveColors receives a separate copy of the same length, not the working buffer.
    int[] colors = new int[buffer.length];
    System.arraycopy(buffer, 0, colors, 0, buffer.length);
    chartBlock.saveColors(colors);
    ChartUtil.chartView.refreshStorageSetting();
  }

  /**
   * Resets the mode to 4 in both the field and the settings before redrawing the list, so the
   * check mark follows the reset. The swatches take accent rows 0, 1 and 7.
   */
  @Override
  public void loadDefaultColors() {
    selectedMode = 4;
    chartBlock.settings.setPrecision(selectedMode);
    setListViewCheck(chartBlock.settings.getPrecision());

    int colorUp = Color.rgb(ThemeColors.AccentColors[0][0], ThemeColors.AccentColors[0][1], ThemeColors.AccentColors[0][2]);
    upColorView.setBackgroundColor(colorUp);
    upColorView.setTag("" + Color.rgb(ThemeColors.AccentColors[0][0], ThemeColors.AccentColors[0][1], ThemeColors.AccentColors[0][2]));

    int colorDown = Color.rgb(ThemeColors.AccentColors[1][0], ThemeColors.AccentColors[1][1], ThemeColors.AccentColors[1][2]);
    downColorView.setBackgroundColor(colorDown);
    downColorView.setTag("" + Color.rgb(ThemeColors.AccentColors[1][0], ThemeColors.AccentColors[1][1], ThemeColors.AccentColors[1][2]));

    int colorEqual = Color.rgb(ThemeColors.AccentColors[7][0], ThemeColors.AccentColors[7][1], ThemeColors.AccentColors[7][2]);
    equalColorView.setBackgroundColor(colorEqual);
    equalColorView.setTag("" + Color.rgb(ThemeColors.AccentColors[7][0], ThemeColors.AccentColors[7][1], ThemeColors.AccentColors[7][2]));
  }

  /**
   * Leaves selectedMode unchanged and only redraws the check from the stored precision.
   */
  @Override
  public void loadChartColors() {

    setListViewCheck(chartBlock.settings.getPrecision());
    // Uses the first three entries of the first series' colours, fill colours and point colours as
    // up, down and equal. A null first series returns before any swatch is set.
    if (chartBlock.getSeries().size() > 0) {
      ChartSeries chart = (ChartSeries) chartBlock.getSeries().get(0);
      if (chart == null) return;

      int[] color = chart.getColors();

      int colorUp = Color.rgb(color[0], color[1], color[2]);
      upColorView.setBackgroundColor(colorUp);
      upColorView.setTag("" + Color.rgb(color[0], color[1], color[2]));

      int[] colorT = chart.getFillColors();
      int colorDown = Color.rgb(colorT[0], colorT[1], colorT[2]);
      downColorView.setBackgroundColor(colorDown);
      downColorView.setTag("" + Color.rgb(colorT[0], colorT[1], colorT[2]));

      int[] colorE = chart.getPointColors();
      int colorEqual = Color.rgb(colorE[0], colorE[1], colorE[2]);
      equalColorView.setBackgroundColor(colorEqual);
      equalColorView.setTag("" + Color.rgb(colorE[0], colorE[1], colorE[2]));
    } else {
      int[] color = ThemeColors.AccentColors[0];

      int colorUp = Color.rgb(color[0], color[1], color[2]);
      upColorView.setBackgroundColor(colorUp);
      upColorView.setTag("" + Color.rgb(color[0], color[1], color[2]));

      int[] colorT = ThemeColors.AccentColors[1];
      int colorDown = Color.rgb(colorT[0], colorT[1], colorT[2]);
      downColorView.setBackgroundColor(colorDown);
      downColorView.setTag("" + Color.rgb(colorT[0], colorT[1], colorT[2]));

      int[] colorE = ThemeColors.AccentColors[7];
      int colorEqual = Color.rgb(colorE[0], colorE[1], colorE[2]);
      equalColorView.setBackgroundColor(colorEqual);
      equalColorView.setTag("" + Color.rgb(colorE[0], colorE[1], colorE[2]));
    }
  }

  /**
   * The mode is written into the settings before the colours are saved and the chart is refreshed,
   * so both refreshes run with the new mode already in place.
   */
  @Override
  public void saveAndClose() {
    chartBlock.settings.setPrecision(selectedMode);
    applySelectedColors();
    ChartUtil.chartView.refresh();
    super.close(null);
  }

  /**
   * Binds ChartItem rows to recycled row views, with one RowHolder cached in each view's tag.
   */
  @SuppressWarnings("unchecked")
  class VolumeListAdapter extends BaseAdapter {
    Context context = null;
    ArrayList items;
    /**
     * Reassigned on every getView call; the click listener captures the final copy rowHolder
     * instead, so it keeps the holder of the row it was made for.
     */
    private VolumeColorPanel.RowHolder holder = null;

    VolumeListAdapter(Context context, ArrayList data) {
      this.context = context;
      items = data;
      // Clears the shared holder list because holders from a replaced adapter no longer belong to
      // rows in this list.
      rowHolders.clear();
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      return items.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View v = convertView;

      // A fresh row view gets a new holder stored in its tag, and a recycled view reuses the
      // holder already there.
      if (v == null) {
        LayoutInflater li = ChartUtil.activity.getLayoutInflater();
        int id = context.getResources().getIdentifier("jipyo_celltype_selectlist", "layout", context.getPackageName());
        v = li.inflate(id, null);
        holder = new VolumeColorPanel.RowHolder(v);
        v.setTag(holder);
      } else {
        holder = (VolumeColorPanel.RowHolder) v.getTag();
      }

      ChartUtil.applyTypeface((ViewGroup) v);

      // A holder is kept once, however often getView binds it. Each row's listener uses its own
      // holder rather than a lookup by position.
      if (!rowHolders.contains(holder)) {
        rowHolders.add(holder);
      }
      final VolumeColorPanel.RowHolder rowHolder = holder;

      ChartItem ct = (ChartItem) items.get(position);

      holder.getRootView().setBackgroundColor(ThemeColors.getPalette().get(25));

      TextView label = holder.getTitleView();
      label.setText(ct.getLabel());
      label.setTag(ct.getCode());

      ImageView checkView = holder.getMiniCheckView();
      checkView.setTag(rowHolder);

      // The checked row is chosen from chartBlock.settings' precision, not from selectedMode or
      // the item's checked flag.
      if (Integer.parseInt(ct.getCode()) == chartBlock.settings.getPrecision()) {
        checkView.setVisibility(View.VISIBLE);
        holder.getCheckBox().setChecked(true);
        label.setTextColor(ThemeColors.getPalette().get(27));
      } else {
        checkView.setVisibility(View.GONE);
        holder.getCheckBox().setChecked(false);
        label.setTextColor(ThemeColors.getPalette().get(26));
      }

      View.OnClickListener onclick = new View.OnClickListener() {

        // Clears the check and dims the text on every known holder, marks only this row, and then
        // records the mode from the clicked view's tag.
        @Override
        public void onClick(View view) {
          for (int i = 0; i < rowHolders.size(); i++) {
            VolumeColorPanel.RowHolder holder = rowHolders.get(i);
            holder.getMiniCheckView().setVisibility(View.GONE);
            holder.getCheckBox().setChecked(false);
            holder.getTitleView().setTextColor(ThemeColors.getPalette().get(26));
          }

          rowHolder.getMiniCheckView().setVisibility(View.VISIBLE);
          rowHolder.getCheckBox().setChecked(true);
          rowHolder.getTitleView().setTextColor(ThemeColors.getPalette().get(27));
          onModeSelected(view);
        }
      };

      label.setOnClickListener(onclick);

      CheckBox checkBox = holder.getCheckBox();
      checkBox.setTag(ct.getCode());
      checkBox.setOnClickListener(onclick);

      // Every row is forced to full width and a fixed 54dp height.
      v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ChartUtil.dpToPx(54)));
      return v;
    }
  }

  /**
   * Wraps one row view and looks up each child view by resource name on first access, caching it
   * for later calls.
   */
  class RowHolder {

    private View rowView;
    private TextView titleView;

    private ImageView miniCheckView;
    private CheckBox checkBox;

    RowHolder(View base) {
      rowView = base;
    }

    View getRootView() {
      return rowView;
    }

    TextView getTitleView() {
      if (titleView == null) {
        int id = rowView.getContext().getResources().getIdentifier("fctb_TextViewA01", "id", rowView.getContext().getPackageName());
        titleView = (TextView) rowView.findViewById(id);
      }

      return titleView;
    }

    ImageView getMiniCheckView() {
      if (miniCheckView == null) {
        int id = rowView.getContext().getResources().getIdentifier("indicatormini_row_check", "id", rowView.getContext().getPackageName());
        miniCheckView = (ImageView) rowView.findViewById(id);
      }

      return miniCheckView;
    }

    CheckBox getCheckBox() {
      if (checkBox == null) {
        int id = rowView.getContext().getResources().getIdentifier("indicator_row_check", "id", rowView.getContext().getPackageName());
        checkBox = (CheckBox) rowView.findViewById(id);
      }

      return checkBox;
    }
  }

}
