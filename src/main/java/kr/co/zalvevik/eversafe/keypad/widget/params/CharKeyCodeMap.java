/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

public class CharKeyCodeMap {
}
