/*
 * Registers BackSpace, Shuffle and Done through the inherited setSpecialKeyAt. Each call passes 5
 * and 1, and only the middle argument differs: 0, 1 and 2.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

public class ESDefaultNumericKeypadLayoutManager extends ESKeypadLayoutManageable {
	public ESDefaultNumericKeypadLayoutManager() {
		super.setSpecialKeyAt(ESSpecialKeyTypes.BackSpace, 5, 0, 1);
		super.setSpecialKeyAt(ESSpecialKeyTypes.Shuffle, 5, 1, 1);
		super.setSpecialKeyAt(ESSpecialKeyTypes.Done, 5, 2, 1);
	}
}
