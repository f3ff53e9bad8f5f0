/*
 * Holds the background and foreground Drawables of a key for its normal and pressed states, in the
 * form the appearance interfaces return for a key.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.graphics.drawable.Drawable;

public class ESKeyViewInfo {
    private Drawable bgNormal = null;
    private Drawable bgPressed = null;
    
    private Drawable fgNormal = null;
    private Drawable fgPressed = null;

    public Drawable getBackgroundNormal() {
        return bgNormal;
    }

    public Drawable getBackgroundPressed() {
        // A pressed image that was never set, or was set to null, falls back to the normal one, so
        // a single normal image serves both states; the foreground getter below follows the same
        // rule.
        return bgPressed == null ? bgNormal : bgPressed;
    }

    public Drawable getForgroundNormal() {
        return fgNormal;
    }

    public Drawable getForgroundPressed() {
        return fgPressed == null ? fgNormal : fgPressed;
    }

    public void setBackgroundNormal(Drawable normal) {
        bgNormal = normal;
    }

    public void setBackgroundPressed(Drawable pressed) {
        bgPressed = pressed;
    }

    public void setForgroundNormal(Drawable normal) {
        fgNormal = normal;
    }

    public void setForgroundPressed(Drawable pressed) {
        fgPressed = pressed;
    }

}
