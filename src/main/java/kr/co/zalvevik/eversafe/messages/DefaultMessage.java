package kr.co.zalvevik.eversafe.messages;

/**
 * The SDK's own messages; an app string resource of the same name in lower case replaces the
 * text.
 */
public enum DefaultMessage {
    ES_MODULE_ERROR("보안 모듈을 불러오지 못했습니다. 앱을 다시 실행해 주세요."),
    ES_TOAST("이 앱은 Eversafe가 보호하고 있습니다."),
    ES_UNKOWN("알 수 없는 위협이 발견되었습니다.");

    public final String text;

    DefaultMessage(String text) {
        this.text = text;
    }
}
