package com.selvetra.icrp;

/*
 * ICRP 패킷을 만들거나 읽지 못했을 때 던진다.
 * */
public class KSICRProtocolException extends Exception {
}
