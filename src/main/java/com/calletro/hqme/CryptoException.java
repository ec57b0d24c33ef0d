package com.calletro.hqme;

/**
 * Thrown when a cipher cannot be set up; it carries the cause.
 */
public class CryptoException extends Exception {

	public CryptoException(Exception e) {
		super(e);
	}
}
