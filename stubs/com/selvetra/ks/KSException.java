/*
 * Stand-in for the closed com.selvetra.ks PKI SDK: its checked exception.
 */
package com.selvetra.ks;

public class KSException extends Exception {
	public KSException(String message) {
		super(message);
	}
}
