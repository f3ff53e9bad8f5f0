/*
 * Checked exception that carries only a caller-supplied message.
 */
package kr.co.zalvevik.eversafe.keypad.widget;

public class ESKeypadException extends Exception {
	public ESKeypadException(String message) {
		super(message);
	}
}
