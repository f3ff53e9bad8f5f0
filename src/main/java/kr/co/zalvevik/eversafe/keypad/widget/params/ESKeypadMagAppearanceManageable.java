package kr.co.zalvevik.eversafe.keypad.widget.params;

import android.graphics.drawable.Drawable;

/**
 * <pre>
 * 파일명   : ESKeypadMagAppearanceManageable.java
 * 요약     : 커스터마이징 인터페이스
 * 상세     : 키패드 magnifier에 대한 커스터마이징 인터페이스 정의
 * </pre>
 *
 */
public interface ESKeypadMagAppearanceManageable {
    /**
     * 키패드 특정 문자에 대한 커스터마이징 magnifier 배경 이미지를 얻음
     *
     * @param keySize 특정 문자에 대해 선택된 키 사이즈
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    Drawable getMagBackground(int keySize);

    /**
     * 키패드 특정 문자에 대한 커스터마이징 magnifier 전경 이미지를 얻음
     *
     * @param keyType 특정 문자
     * @return 커스터마이징 키패드 이미지 뷰 객체
     */
    Drawable getMagForgroundForCharacter(char keyType);
}
