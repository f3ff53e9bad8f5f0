/*
 * Pairs a keycode with a flag saying whether it is a control code.
 */
package kr.co.zalvevik.eversafe.keypad;

public final class Key{

    public int keycode;
    public boolean isControlKey;

    public Key(int keycode, boolean isControlKey){
        this.keycode=keycode;
        this.isControlKey=isControlKey;
    }
}
