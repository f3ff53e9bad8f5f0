package kr.co.zalvevik.eversafe.keypad.widget.params;

/**
 * Supplies custom views for the Cancel and Done buttons only.
 */
public interface ESKeypadBtnAppearanceManageable {
    /**
     * Cancel 버튼 UI 설정 및 커스터마이징
     * @return ESBtnViewInfo
     */
    ESBtnViewInfo getCustomForCancelBtn();
    
    /**
     * Done 버튼 UI 설정 및 커스터마이징
     * @return ESBtnViewInfo
     */
    ESBtnViewInfo getCustomForDoneBtn();
}
