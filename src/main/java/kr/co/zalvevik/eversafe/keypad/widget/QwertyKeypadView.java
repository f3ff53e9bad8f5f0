/*
 * Builds a QWERTY keypad on an 11 by 5 cell grid. initialize falls back to the default QWERTY
 * appearance and layout managers when null is passed. It takes the special cells from the layout
 * manager and fills the remaining cells with Letter cells. It then hands the appearance manager,
 * the layout info and the magnifier appearance manager to the base class before calling
 * updateKeypadView. The magnifier appearance manager is passed through unchanged, even when it is
 * null. isKeypadViewPoint limits cell coordinates to the grid.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

import android.content.Context;
import android.util.AttributeSet;

import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultQwertyKeypadAppearanceManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESDefaultQwertyKeypadLayoutManager;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeyTypes;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadAppearanceManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadCellLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutInfo;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadLayoutManageable;
import kr.co.zalvevik.eversafe.keypad.widget.params.ESKeypadMagAppearanceManageable;

public class QwertyKeypadView extends AbstractKeypadCore {
	private final int QWERTY_KEYPAD_WIDTH_CELL_SIZE = 11;
	private final int QWERTY_KEYPAD_HEIGHT_CELL_SIZE = 5;
	/**
	 * Key padding in density-independent pixels, smaller than the numeric keypad's, returned
	 * through getKeyPaddingInDp.
	 */
	private final int QWERTY_KEY_PADDING_DP = 2;

	public QwertyKeypadView(Context context) {
		super(context);
	}

	public QwertyKeypadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int getKeyPaddingInDp() {
		return QWERTY_KEY_PADDING_DP;
	}

	@Override
	protected void initialize(ESKeypadAppearanceManageable appearanceManager, ESKeypadLayoutManageable layoutManager, ESKeypadMagAppearanceManageable magAppearanceManager) {
		if(null == appearanceManager) {
			appearanceManager = new ESDefaultQwertyKeypadAppearanceManager(getContext());
		}

		if(null == layoutManager) {
			layoutManager = new ESDefaultQwertyKeypadLayoutManager();
		}

		// keypad layout
		ESKeypadLayoutInfo layoutInfo = new ESKeypadLayoutInfo(QWERTY_KEYPAD_WIDTH_CELL_SIZE, QWERTY_KEYPAD_HEIGHT_CELL_SIZE);

		// special key layout
		ESKeypadCellLayoutInfo[] specialKeyLayoutInfos = layoutManager.getSpecialCellLayoutInfos();
		int specialKeySize = layoutManager.getSpecialCellSize();

		// letter key layout
		int letterKeySize = (QWERTY_KEYPAD_WIDTH_CELL_SIZE * QWERTY_KEYPAD_HEIGHT_CELL_SIZE) - specialKeySize;
		// The grid holds 11 * 5 = 55 cells; with 15 special cells, 40 Letter cells are created. A
		// special size above 55 makes this allocation throw NegativeArraySizeException.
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
		// Accepts columns 0 to 10 and rows 0 to 4; for example, (10, 4) is inside and (11, 0) is
		// not.
		return 0 <= x && x < QWERTY_KEYPAD_WIDTH_CELL_SIZE && 0 <= y && y < QWERTY_KEYPAD_HEIGHT_CELL_SIZE;
	}
}
