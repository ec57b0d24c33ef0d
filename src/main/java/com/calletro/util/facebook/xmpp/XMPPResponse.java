/*
 * Carries a connect or login task's kind, its outcome flag and any caught exception.
 */
package com.calletro.util.facebook.xmpp;

public class XMPPResponse{
	RequestType requestType;
	Exception exception = null;
	boolean didSucceed;

	public enum RequestType{
		CONNECT,
		LOGIN
	}
}
