package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 파일명   : ESKeypadAppearanceManageable.java
 * 요약     : 커스터마이징 인터페이스
 * 상세     : 키패드 자판에 대한 커스터마이징 인터페이스 정의
 * </pre>
 *
 */

public interface ESKeypadAppearanceManageable {
    /**
     * 키패드 특정 키에 대한 커스터마이징 이미지를 얻음
     *
     * @param keyType 특정 키 타입
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    ESKeyViewInfo getCustomForSpecialKey(ESSpecialKeyTypes keyType);

    /**
     * 특정 문자에 대한 커스터마이징 이미지를 얻음
     *
     * @param c 특정 문자
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    ESKeyViewInfo getCustomForCharacter(char c);

    /**
     * 키패드 Null 버튼에 대한 커스터마이징 이미지를 얻음
     *
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    Drawable getCustomImageForNullKeys();

    /**
     * 키패드 전체 배경에 대한 커스터마이징 이미지를 얻음
     *
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    Drawable getKeypadBackground();
}
