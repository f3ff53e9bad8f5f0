package com.zenvotro.checkexpertplus.callback;

/**
 * 광고아이디 조회 결과를 받는 콜백. params[0] 은 광고아이디 문자열이며, 조회하지 못하면 null 이다.
 */
public interface AdIdCallback {
    void onComplete(Object... params);
}
