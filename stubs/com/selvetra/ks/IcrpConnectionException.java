/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: the exception of IcrpConnection.
 */
package com.selvetra.ks;

public class IcrpConnectionException extends Exception {
	public IcrpConnectionException(String message) {
		super(message);
	}
}
