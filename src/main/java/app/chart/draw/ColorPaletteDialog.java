/*
 * Shows a themed color-choice dialog for a TextView: a grid of preset palette buttons, plus a
 * gradient picker whose current value is shown in a separate picked-color button. The constructor
 * styles the inflated layout and reads the target's current background color. It then calls
 * arrangeRows, which asks buildColorButtons to create and size the grid and places the buttons in
 * table rows. Selection is marked through styleButton, whose selected form also records
 * selectedButton and currentColor; selectButton and the picker listener restyle the old selection
 * as plain before marking a new one. Confirm copies currentColor into the target's background and
 * tag.
 */
package app.chart.draw;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.chart.ui.ChartUtil;
import app.chart.ui.ThemeColors;
import app.chart.base.ChartPanelBase;
import app.chart.comp.DRGradientView;

import java.util.ArrayList;

/**
 * Acts as the click listener of every palette button, so a tap on any of them goes through onClick
 * to selectButton.
 */
public class ColorPaletteDialog extends Dialog implements View.OnClickListener {
   Context context;
   int rowCount;
   int columnCount;
   TextView targetView;
   LinearLayout contentLayout;
   /**
    * Button currently drawn with the selection frame, either a palette button or
    * pickedColorButton; it is restyled as plain before the selection moves elsewhere.
    */
   private Button selectedButton;
   /**
    * Starting color of the gradient picker and the picked-color button, and the value of
    * currentColor until some button is styled as selected.
    */
   private final int defaultColor = Color.parseColor("#00c8b6");
   /**
    * Color read from the target's background when the dialog opens; buildColorButtons marks the
    * palette button with exactly this value, or loads it into the picker when none matches.
    */
   private int selectedColor = 0; // 팔렛트 색 셀렉
   /**
    * Color the confirm button writes to the target; updated by each selected styleButton call, so
    * it follows the last button marked selected.
    */
   private int currentColor = defaultColor;
   TableLayout paletteTable;
   private Button pickedColorButton;
   private DRGradientView colorPicker;

   /**
    * Palette buttons in index order; the index equals both the button id and the paletteColors
    * position, and arrangeRows takes them row by row.
    */
   ArrayList<Button> colorButtons;

   // 팔레트 24가지 색
   int[] paletteColors = {
           Color.parseColor("#ff3e47"), Color.parseColor("#007aff"), Color.parseColor("#ae6428"), Color.parseColor("#00b07c"), Color.parseColor("#ff33ff"), Color.parseColor("#660099"),
           Color.parseColor("#ff656c"), Color.parseColor("#3395ff"), Color.parseColor("#be8353"), Color.parseColor("#33c096"), Color.parseColor("#ff5cff"), Color.parseColor("#8533ad"),
           Color.parseColor("#ff8b91"), Color.parseColor("#66afff"), Color.parseColor("#cea27e"), Color.parseColor("#66d0b0"), Color.parseColor("#ff85ff"), Color.parseColor("#a366c2"),
           Color.parseColor("#ffb2b5"), Color.parseColor("#99caff"), Color.parseColor("#dfc1a9"), Color.parseColor("#99dfcb"), Color.parseColor("#ffadff"), Color.parseColor("#c299d6")
   };

   /**
    * rowCount * columnCount must not exceed the 24 entries of paletteColors, or buildColorButtons
    * throws ArrayIndexOutOfBoundsException. ChartUtil.rootView must be non-null because most ids
    * are resolved through its context.
    */
   public ColorPaletteDialog(Context context, int rowCount, int columnCount, TextView target) {
      super(context);
      this.context = context;
      this.rowCount = rowCount;
      this.columnCount = columnCount;
      this.targetView = target;

      // The no-title feature has to be requested before setContentView below, or the platform
      // throws.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setBackgroundDrawableResource(android.R.color.transparent);

      // Layout and view ids are looked up by name at runtime; getIdentifier returns 0 for a
      // missing name, so a renamed resource fails only when the dialog opens.
      int resourceID = getContext().getResources().getIdentifier("colorchangepalette", "layout", getContext().getPackageName());
      contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(resourceID, null);
      contentLayout.setMinimumHeight((int) ChartUtil.dpToPx(321));
      setContentView(contentLayout);

      // 적용
      ChartUtil.applyTypeface(contentLayout);

      /* 팝업창 닫기 */
      final int closeID = ChartUtil.rootView.getContext().getResources().getIdentifier("linear_close", "id", getContext().getPackageName());
      LinearLayout linearclose = ((LinearLayout) contentLayout.findViewById(closeID));

      int closeButtonID = ChartUtil.rootView.getContext().getResources().getIdentifier("btnchartsettingclose", "id", ChartUtil.rootView.getContext().getPackageName());
      Button btnclose = ((Button) contentLayout.findViewById(closeButtonID));
      // The multiply term 0xFFFFFFFF keeps every channel of the button background, and the theme
      // color is added on top, clamped per channel.
      btnclose.getBackground().setColorFilter(new LightingColorFilter(0xFFFFFFFF, (Integer) ThemeColors.getPalette().get(49)));

      // One listener shared by the close area, the close button and the cancel button; cancel()
      // dismisses the dialog without touching the target.
      View.OnClickListener closeListener = new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            cancel();
         }
      };
      linearclose.setOnClickListener(closeListener);
      btnclose.setOnClickListener(closeListener);

      // 헤더 둥근 테두리 적용
      int resID = ChartUtil.rootView.getContext().getResources().getIdentifier("popup_header_bg", "id", ChartUtil.rootView.getContext().getPackageName());
      LinearLayout llHeader = ((LinearLayout) contentLayout.findViewById(resID));
      GradientDrawable gd1 = new GradientDrawable();
      gd1.setShape(GradientDrawable.RECTANGLE);
      gd1.setColor((Integer) ThemeColors.getPalette().get(48));

      // Radii come in x/y pairs starting top-left and going clockwise, so only the two top corners
      // are rounded by 11dp and the bottom edge stays square where it meets the body.
      gd1.setCornerRadii(new float[] { ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), 0, 0, 0, 0 });

      GradientDrawable gd2 = new GradientDrawable();
      gd2.setShape(GradientDrawable.RECTANGLE);
      gd2.setCornerRadii(new float[] { ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), ChartUtil.dpToPx(11), 0, 0, 0, 0 });
      gd2.setColor((Integer) ThemeColors.getPalette().get(12));
      
      Drawable[] layerdrawable = new Drawable[2];
      layerdrawable[0] = gd1;
      layerdrawable[1] = gd2;
      LayerDrawable layerDrawable = new LayerDrawable(layerdrawable);
      // Only the upper layer's bottom is inset by 1.12dp, so the gd1 layer below shows through as
      // a thin line under the header.
      layerDrawable.setLayerInset(1, 0, 0, 0, (int) ChartUtil.dpToPx(1.12f - 0));

      // setBackground exists from API 16; older releases use the deprecated setBackgroundDrawable,
      // and the same branch is repeated for each background below.
      int sdkInt = android.os.Build.VERSION.SDK_INT;
      if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
         llHeader.setBackground(layerDrawable);
      } else {
         llHeader.setBackgroundDrawable(layerDrawable);
      }

      // 색 설정 제목글자색
      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("popup_header_title", "id", ChartUtil.rootView.getContext().getPackageName());
      TextView tvHeaderTitle = ((TextView) contentLayout.findViewById(resID));
      tvHeaderTitle.setTextColor((Integer) ThemeColors.getPalette().get(13));

      // 팝업 배경색
      GradientDrawable gd = new GradientDrawable();
      gd.setShape(GradientDrawable.RECTANGLE);
      gd.setCornerRadius((int) (ChartUtil.dpToPx(11)));
      gd.setColor((Integer) ThemeColors.getPalette().get(14));

      if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
         contentLayout.setBackground(gd);
      } else {
         contentLayout.setBackgroundDrawable(gd);
      }

      // 하단 선
      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("bottom_top_line", "id", ChartUtil.rootView.getContext().getPackageName());
      ImageView bottomLine = ((ImageView) contentLayout.findViewById(resID));
      bottomLine.setBackgroundColor((Integer) ThemeColors.getPalette().get(16));

      // 하단 배경
      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("bottom_bg", "id", ChartUtil.rootView.getContext().getPackageName());
      LinearLayout bottomBackground = ((LinearLayout) contentLayout.findViewById(resID));

      GradientDrawable bottomBacker = new GradientDrawable();
      bottomBacker.setShape(GradientDrawable.RECTANGLE);
      bottomBacker.setCornerRadius((int) (ChartUtil.dpToPx(11)));
      bottomBacker.setColor((Integer) ThemeColors.getPalette().get(17));
      
      if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
         bottomBackground.setBackground(bottomBacker);
      } else {
         bottomBackground.setBackgroundDrawable(bottomBacker);
      }

      // 취소버튼
      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("btn_cancel", "id", ChartUtil.rootView.getContext().getPackageName());
      Button btnCancel = ((Button) contentLayout.findViewById(resID));
      btnCancel.setTextColor((Integer) ThemeColors.getPalette().get(5));

      StateListDrawable btnBG_Cancel = ChartUtil.makeButtonBackground((Integer) ThemeColors.getPalette().get(4), (Integer) ThemeColors.getPalette().get(6), 3f);
      
      
      if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
         btnCancel.setBackground(btnBG_Cancel);
      } else {
         btnCancel.setBackgroundDrawable(btnBG_Cancel);
      }

      btnCancel.setOnClickListener(closeListener);

      // 확인버튼
      resID = context.getResources().getIdentifier("btn_confirm", "id", context.getPackageName());
      Button btnConfirm = ((Button) contentLayout.findViewById(resID));
      btnConfirm.setTextColor((Integer) ThemeColors.getPalette().get(9));

      StateListDrawable btnBG_Confirm = ChartUtil.makeButtonBackground((Integer) ThemeColors.getPalette().get(8),
            (Integer) ThemeColors.getPalette().get(10), 3f);

      if (sdkInt >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
         btnConfirm.setBackground(btnBG_Confirm);
      } else {
         btnConfirm.setBackgroundDrawable(btnBG_Confirm);
      }

      // Confirm writes currentColor, not the picker's value, so whichever button was last marked
      // selected wins; the tag stores it in the same decimal int string form that styleButton puts
      // on button tags.
      btnConfirm.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            target.setBackgroundColor(currentColor);
            target.setTag(currentColor + "");
            cancel();
         }
      });

      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("btn_picked_color", "id", ChartUtil.rootView.getContext().getPackageName());
      pickedColorButton = (Button) contentLayout.findViewById(resID);
      // The picked-color button starts plain in defaultColor; it is styled as selected only by the
      // picker listener, or by buildColorButtons when the target color is not in the palette.
      styleButton(pickedColorButton, defaultColor, false);

      resID = ChartUtil.rootView.getContext().getResources().getIdentifier("color_picker", "id", ChartUtil.rootView.getContext().getPackageName());
      colorPicker = (DRGradientView) contentLayout.findViewById(resID);

      // These locals shadow the selectedColor field, which is why the field is reached below only
      // as this.selectedColor.
      int selectedSize = (int) (ChartUtil.dpToPx(0.56f));
      int selectedColor = Color.parseColor("#838383");
      int InterSelectedSize = (int) (ChartUtil.dpToPx(2.24f));
      int InterSelectedColor = Color.parseColor("#ffffff");
      int InterSelectedInSize = (int) ChartUtil.dpToPx(10);

      // 포인터 바깥 테두리
      GradientDrawable circleSelectedGd = new GradientDrawable();
      circleSelectedGd.setShape(GradientDrawable.RECTANGLE);
      circleSelectedGd.setStroke(selectedSize, selectedColor);
      circleSelectedGd.setSize(InterSelectedInSize, InterSelectedInSize);
      circleSelectedGd.setColor(0);

      // 포인터 안쪽 테두리
      GradientDrawable circleInterSelectedGd = new GradientDrawable();
      circleInterSelectedGd.setShape(GradientDrawable.RECTANGLE);
      circleInterSelectedGd.setStroke(InterSelectedSize, InterSelectedColor);
      circleInterSelectedGd.setSize(InterSelectedInSize, InterSelectedInSize);
      circleInterSelectedGd.setColor(0);

      Drawable[] layerdrawable0 = new Drawable[2];
      layerdrawable0[0] = circleSelectedGd;
      layerdrawable0[1] = circleInterSelectedGd;
      LayerDrawable layerDrawableCircleOrderBook = new LayerDrawable(layerdrawable0);
      layerDrawableCircleOrderBook.setLayerInset(1, selectedSize, selectedSize, selectedSize, selectedSize);

      colorPicker.setPointerDrawable(layerDrawableCircleOrderBook);
      colorPicker.setColor(defaultColor);
      colorPicker.setLockPointerInBounds(true);
      // On a drag, the previous palette selection is restored to plain in currentColor, which
      // still holds its color. The picked-color button is then marked selected, which moves
      // selectedButton and currentColor to the new color. The check skips the restyle when the
      // picked button already holds the selection.
      colorPicker.setOnColorChangedListener(new DRGradientView.OnColorChangedListener() {
         @Override
         public void onColorChanged(DRGradientView gradient, int color) {
            if (selectedButton != null && selectedButton != pickedColorButton) {
               styleButton(selectedButton, currentColor, false);
            }
            styleButton(pickedColorButton, color, true);
         }
      });

      // The target's background must be a ColorDrawable, or this cast throws ClassCastException.
      ColorDrawable selectedDrawable = (ColorDrawable) target.getBackground();

      // ColorDrawable.getColor exists only from API 11. Below that, the drawable is painted into a
      // 1x1 bitmap, its single pixel is read back, and the bitmap is recycled to free its memory
      // at once.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
         this.selectedColor = selectedDrawable.getColor();
      } else {
         Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         selectedDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
         selectedDrawable.draw(canvas);
         this.selectedColor = bitmap.getPixel(0, 0);
         bitmap.recycle();
      }
      // Runs last because buildColorButtons needs pickedColorButton, colorPicker and selectedColor
      // to be set above.
      arrangeRows();
   }

   /**
    * Creates one button per grid cell and sizes every cell so the grid, with its gaps, fills a
    * fixed 280x160dp area. It then gives the picked-color button and the picker matching widths.
    * Marking the button equal to selectedColor as selected also sets selectedButton and
    * currentColor.
    */
   private void buildColorButtons() {
      colorButtons = new ArrayList<>();

      float viewWidth = ChartUtil.dpToPx(280.0f);
      float viewHeight = ChartUtil.dpToPx(160.0f);
      float horizontalGap = ChartUtil.dpToPx(6.0f);
      float verticalGap = ChartUtil.dpToPx(6.0f);
      // Half a gap is taken off each 11.2dp padding because every cell also gets half a gap of
      // margin on each side, so the outer edge still totals 11.2dp.
      float paddingLeft = ChartUtil.dpToPx(11.2f) - horizontalGap / 2.0f;
      float paddingTop = ChartUtil.dpToPx(11.2f) - verticalGap / 2.0f;
      float paddingRight = ChartUtil.dpToPx(11.2f) - horizontalGap / 2.0f;
      float paddingBottom = ChartUtil.dpToPx(11.2f) - verticalGap / 2.0f;
      
      int resID = ChartUtil.rootView.getContext().getResources().getIdentifier("color_change_layout", "id", ChartUtil.rootView.getContext().getPackageName());
      LinearLayout linearPalette = ((LinearLayout) contentLayout.findViewById(resID));
      linearPalette.setLayoutParams(new LinearLayout.LayoutParams((int) viewWidth, (int) viewHeight));
      linearPalette.setGravity(Gravity.CENTER);

      // Example, if dpToPx(1) were 1, with 4 rows and 6 columns: width (280 - 8.2 - 8.2 - 5*6) / 6
      // = 233.6 / 6 ≈ 38.9, and height (160 - 8.2 - 8.2 - 3*6) / 4 = 125.6 / 4 = 31.4; both are
      // truncated to int below.
      float tableWidth = (viewWidth - paddingLeft - paddingRight - (this.columnCount - 1) * horizontalGap) / this.columnCount;
      float tableHeight = (viewHeight - paddingTop - paddingBottom - verticalGap * (this.rowCount - 1)) / this.rowCount;
      
      // 생성되는 버튼과 버튼 사이 간격이 있는 몇개의 버튼들과 픽디버튼, color value모두의 wdith, height를 같게 한다.
      boolean bSettedSelectedColor = false;
      // The palette colors are distinct, so at most one button can match selectedColor; the
      // compare is on the full int including alpha, so a translucent target color matches none.
      for (int i = 0; i < rowCount * columnCount; i++) {
         Button button = new Button(context);
         // The id is the palette index, but selection reads the color from the tag, not the id.
         button.setId(i);
         button.setOnClickListener(this);
         boolean shouldSelect = selectedColor == paletteColors[i];
         styleButton(button, paletteColors[i], shouldSelect);
         if (shouldSelect)
            bSettedSelectedColor = true;
         
         TableRow.LayoutParams tbParam = new  TableRow.LayoutParams();
         // The cast binds before the division, so the gap is truncated to int first and then
         // halved with integer division; all four margins use the horizontal gap, which equals the
         // vertical one here.
         int margin = (int) horizontalGap / 2;
         tbParam.setMargins(margin, margin, margin, margin);
         tbParam.width = (int) tableWidth;
         tbParam.height = (int) tableHeight;
         
         button.setLayoutParams(tbParam);
         
         colorButtons.add(button);
      }

      // 선택된 색픽 버튼도 이와 동일하게 구성해야 함
      int gap = (int) horizontalGap;
      // The existing layout params are reused, so pickedColorButton and colorPicker must sit in a
      // LinearLayout or these casts throw.
      LinearLayout.LayoutParams buttonLP = (LinearLayout.LayoutParams) pickedColorButton.getLayoutParams();
      buttonLP.leftMargin = buttonLP.rightMargin = gap / 2;
      buttonLP.width = (int) tableWidth;
      buttonLP.height =  ViewGroup.LayoutParams.MATCH_PARENT;
      pickedColorButton.setLayoutParams(buttonLP);
      
      LinearLayout.LayoutParams sPickerLP = (LinearLayout.LayoutParams) colorPicker.getLayoutParams();
      sPickerLP.leftMargin = sPickerLP.rightMargin = gap / 2;
      // 색 선택기는 버튼 5칸과 간격 4개의 너비를 차지한다
      sPickerLP.width = buttonLP.width * 5 + gap * 4;
      sPickerLP.height =  ViewGroup.LayoutParams.MATCH_PARENT;
      colorPicker.setLayoutParams(sPickerLP);
      
      // No palette color matched, so the target's color goes into the picker and the picked-color
      // button takes the selection, making currentColor equal selectedColor instead of
      // defaultColor.
      if (!bSettedSelectedColor) {
         colorPicker.setColor(selectedColor);
         styleButton(pickedColorButton, selectedColor, true);
      }
   }

   // 그려넣기
   private void arrangeRows() {
      // Dialog.findViewById searches the content view set in the constructor, so this works only
      // after setContentView.
      int resID = getContext().getResources().getIdentifier("color_change_tablelayout", "id", getContext().getPackageName());
      paletteTable = (TableLayout) findViewById(resID);

      int maxColor = 0;
      // Clearing first lets a repeat call rebuild the grid without stacking old rows;
      // buildColorButtons makes new button objects each time.
      if (paletteTable.getChildCount() > 0) {
         paletteTable.removeAllViews();
      }

      buildColorButtons();

      // Fills row by row: with 4 rows by 6 columns, row r holds paletteColors[6r] to [6r+5],
      // matching the six-per-line layout of the array.
      for (int row = 0; row < rowCount; row++) {
         TableRow tableRow = new TableRow(context);
         for (int column = 0; column < columnCount; column++) {
            if (maxColor == rowCount * columnCount)
               break;
            tableRow.addView(colorButtons.get(maxColor++));
         }
         paletteTable.addView(tableRow);
      }
   }

   // 셀 버튼 배경색 설정
   private void styleButton(Button button, int color, boolean isSelected) {
      // Builds a fresh layered background on each call. The plain form is a gray layer with the
      // color fill inset by selectedInsideSize, giving a thin gray border. The selected form adds
      // a white layer between them and insets the fill by 2.24dp, so a white ring shows inside the
      // gray edge. Both forms store the color as a decimal string tag; for example #ff3e47 has
      // alpha 0xFF and becomes "-49593".
      int selectedSize = (int) (ChartUtil.dpToPx(0.56f));
      // On API 15 and lower the border is 1dp instead of 0.56dp.
      int selectedInsideSize = (Build.VERSION.SDK_INT <= 15) ? (int) (ChartUtil.dpToPx(1)) : selectedSize;
      
      int InterSelectedSize = (int) (ChartUtil.dpToPx(2.24f));
      // A local shadowing the field of the same name; here it is only the gray border color.
      int selectedColor = Color.parseColor("#838383");
      if (isSelected) {
         // 바깥 테두리
         GradientDrawable circleSelectedGd = new GradientDrawable();
         circleSelectedGd.setShape(GradientDrawable.RECTANGLE);
         circleSelectedGd.setColor(selectedColor);

         // 안쪽 테두리
         GradientDrawable circleInterSelectedGd = new GradientDrawable();
         circleInterSelectedGd.setShape(GradientDrawable.RECTANGLE);
         circleInterSelectedGd.setColor(Color.WHITE);

         GradientDrawable rectSelectedGd = new GradientDrawable();
         rectSelectedGd.setShape(GradientDrawable.RECTANGLE);
         rectSelectedGd.setColor(color);

         Drawable[] layerdrawable = new Drawable[3];
         layerdrawable[0] = circleSelectedGd;
         layerdrawable[1] = circleInterSelectedGd;
         layerdrawable[2] = rectSelectedGd;

         LayerDrawable layerDrawableCircleOrderBook = new LayerDrawable(layerdrawable);
         layerDrawableCircleOrderBook.setLayerInset(1, selectedInsideSize, selectedInsideSize, selectedInsideSize, selectedInsideSize);
         layerDrawableCircleOrderBook.setLayerInset(2, InterSelectedSize, InterSelectedSize, InterSelectedSize, InterSelectedSize);

         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(layerDrawableCircleOrderBook);
         } else {
            button.setBackgroundDrawable(layerDrawableCircleOrderBook);
         }
         // Selected styling is also what records the selection: callers rely on it to update
         // selectedButton and currentColor, while the plain branch changes neither.
         selectedButton = button;
         button.setTag("" + color);
         currentColor = color;
      } else {
         GradientDrawable circleSelectedGd = new GradientDrawable();
         circleSelectedGd.setShape(GradientDrawable.RECTANGLE);
         circleSelectedGd.setColor(selectedColor);

         GradientDrawable rectSelectedGd = new GradientDrawable();
         rectSelectedGd.setShape(GradientDrawable.RECTANGLE);
         
         rectSelectedGd.setColor(color);

         Drawable[] layerdrawable = new Drawable[2];
         layerdrawable[0] = circleSelectedGd;
         layerdrawable[1] = rectSelectedGd;

         LayerDrawable layerDrawableCircleOrderBook = new LayerDrawable(layerdrawable);
         layerDrawableCircleOrderBook.setLayerInset(1, selectedInsideSize, selectedInsideSize, selectedInsideSize, selectedInsideSize);

         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(layerDrawableCircleOrderBook);
         } else {
            button.setBackgroundDrawable(layerDrawableCircleOrderBook);
         }
         button.setTag("" + color);
      }
   }

   public void handleEvent(ChartPanelBase s_eventObj) {
   }

   /**
    * Restores the old selection as plain in currentColor, which still holds that button's color,
    * then reads the new color from the new button's tag. The button must already have been styled
    * by styleButton so that its tag parses, and Integer.parseInt accepts the negative strings that
    * opaque colors produce. Passing null clears selectedButton and leaves currentColor unchanged.
    */
   public void selectButton(Button newSelectedButton) {
      if (selectedButton != null) {
         styleButton(selectedButton, currentColor, false);
      }

      selectedButton = newSelectedButton;
      if (selectedButton != null) {
         int color = Integer.parseInt(String.valueOf(newSelectedButton.getTag()));
         currentColor = color;
         styleButton(selectedButton, color, true);
      }
   }

   @Override
   public void onClick(View clickedView){
      selectButton((Button) clickedView);
   }
}
