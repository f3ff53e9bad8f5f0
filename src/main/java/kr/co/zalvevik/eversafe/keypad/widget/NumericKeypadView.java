/*
 * Builds a numeric keypad on a 6 by 3 cell grid. initialize falls back to the default numeric
 * appearance and layout managers when null is passed. It takes the special cells from the layout
 * manager and fills the remaining cells with Letter cells. It then hands the appearance manager,
 * the layout info and the magnifier appearance manager to the base class before calling
 * updateKeypadView. The magnifier appearance manager is passed through unchanged, even when it is
 * null. isKeypadViewPoint limits cell coordinates to the grid.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultNumericKeypadAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultNumericKeypadLayoutManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyTypes;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadCellLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadMagAppearanceManageable;

public class NumericKeypadView extends AbstractKeypadCore {
	private final int NUMERIC_KEYPAD_WIDTH_CELL_SIZE = 6;
	private final int NUMERIC_KEYPAD_HEIGHT_CELL_SIZE = 3;
	/**
	 * Key padding in density-independent pixels, returned to the base class through
	 * getKeyPaddingInDp.
	 */
	private final int NUMERIC_KEY_PADDING_DP = 4;

	public NumericKeypadView(Context context) {
		super(context);
	}

	public NumericKeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getKeyPaddingInDp() {
		return NUMERIC_KEY_PADDING_DP;
	}

	@Override
	protected void initialize(ESKeypadAppearanceManageable appearanceManager, ESKeypadLayoutManageable layoutManager, ESKeypadMagAppearanceManageable magAppearanceManager) {
		if(null == appearanceManager) {
			appearanceManager = new ESDefaultNumericKeypadAppearanceManager(getContext());
		}

		if(null == layoutManager) {
			layoutManager = new ESDefaultNumericKeypadLayoutManager();
		}

		// keypad layout
		ESKeypadLayoutInfo layoutInfo = new ESKeypadLayoutInfo(NUMERIC_KEYPAD_WIDTH_CELL_SIZE, NUMERIC_KEYPAD_HEIGHT_CELL_SIZE);

		// special key layout
		ESKeypadCellLayoutInfo[] specialKeyLayoutInfos = layoutManager.getSpecialCellLayoutInfos();
		int specialKeySize = layoutManager.getSpecialCellSize();

		// letter key layout
		int letterKeySize = (NUMERIC_KEYPAD_WIDTH_CELL_SIZE * NUMERIC_KEYPAD_HEIGHT_CELL_SIZE) - specialKeySize;
		// The grid holds 6 * 3 = 18 cells; with 6 special cells, 12 Letter cells are created. A
		// special size above 18 makes this allocation throw NegativeArraySizeException.
		ESKeypadCellLayoutInfo[] letterKeyLayoutInfos = new ESKeypadCellLayoutInfo[letterKeySize];
		for(int index = 0; index < letterKeySize; index++) {
			letterKeyLayoutInfos[index] = new ESKeypadCellLayoutInfo(ESKeyTypes.Letter);
		}

		// set key type by layout
		layoutInfo.addCellLayoutInfo(specialKeyLayoutInfos);
		// The Letter cells are added after the special cells in the layout info.
		layoutInfo.addCellLayoutInfo(letterKeyLayoutInfos);

		super.setESKeypadAppearanceManager(appearanceManager);
		super.setESKeypadLayoutInfo(layoutInfo);
		super.setESKeypadMagAppearanceManager(magAppearanceManager);
		// Called last, after all three managers are set, so the base class builds the keypad from
		// them.
		super.updateKeypadView();
	}

	@Override
	protected boolean isKeypadViewPoint(int x, int y) {
		// Accepts columns 0 to 5 and rows 0 to 2; for example, (5, 2) is inside and (6, 0) is not.
		return 0 <= x && x < NUMERIC_KEYPAD_WIDTH_CELL_SIZE && 0 <= y && y < NUMERIC_KEYPAD_HEIGHT_CELL_SIZE;
	}
}
