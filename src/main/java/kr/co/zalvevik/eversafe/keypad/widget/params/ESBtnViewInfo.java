package kr.co.zalvevik.eversafe.keypad.widget.params;

/* ESBtnViewInfo & ESKeyViewInfo have same attributes & methods!! */
public class ESBtnViewInfo extends ESKeyViewInfo {
	
}
