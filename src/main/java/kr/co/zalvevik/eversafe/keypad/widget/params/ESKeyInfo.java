/*
 * Mutable description of one keypad key: its grid position, its ESKeyTypes value, and a background
 * and foreground Drawable for each of the normal and pressed states. Each field is set separately
 * through its setter and read back unchanged. Until it is set, the position is 0 and the type and
 * drawables are null.
 */
package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 파일명   : ESKeyInfo.java
 * 요약     : 키패드 버튼 클래스.
 * </pre>
 *
 */
public class ESKeyInfo {

    /** x 좌표값 */
    private int x;
    /** y 좌표값 */
    private int y;
    /** 키 타입 */
    private ESKeyTypes type;
    /** 일반상태 배경 이미지 */
    private Drawable normalDrawBg;
    /** 일반상태 전경 이미지 */
    private Drawable normalDraw;
    /** 클릭상태 배경 이미지 */
    private Drawable pressedDrawBg;
    /** 클릭상태 전경 이미지*/
    private Drawable pressedDraw;

    public ESKeyTypes getKeyType() {
        return type;
    }

    public Drawable getNormalDrawable() {
        return this.normalDraw;
    }

    public Drawable getNormalDrawableBg() {
        return this.normalDrawBg;
    }

    /**
     * Unlike ESKeyViewInfo, the pressed getters do not fall back to the normal drawables, so they
     * return null when no pressed image was set.
     */
    public Drawable getPressedDrawable() {
        return this.pressedDraw;
    }

    public Drawable getPressedDrawableBg() {
        return this.pressedDrawBg;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setNormalDrawable(Drawable normalDraw) {
        this.normalDraw = normalDraw;
    }

    public void setNormalDrawableBg(Drawable normalDrawBg) {
        this.normalDrawBg = normalDrawBg;
    }

    public void setPressedDrawable(Drawable pressedDraw) {
        this.pressedDraw = pressedDraw;
    }

    public void setPressedDrawableBg(Drawable pressedDrawBg) {
        this.pressedDrawBg = pressedDrawBg;
    }

    public void setType(ESKeyTypes type) {
        this.type = type;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
