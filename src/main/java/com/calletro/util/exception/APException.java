package com.calletro.util.exception;

import org.apache.http.client.HttpResponseException;

/**
 * Checked exception of the SDK, always wrapping the failure that caused it.
 */
public class APException extends Exception {

	public APException(Throwable cause) {
		super(cause);
	}

	/**
	 * The innermost cause of the chain (this exception when it wraps nothing).
	 */
	public Throwable getRootCause() {
		Throwable result = this;
		while (result.getCause() != null && result.getCause() != result) {
			result = result.getCause();
		}
		return result;
	}

	/**
	 * A failed server call: an I/O error or an HTTP status of 300 or more.
	 */
	public static class APConnectionException extends APException {

		public APConnectionException(Throwable cause) {
			super(cause);
		}

		/**
		 * The HTTP status found in the cause chain, or -1 when the call got no HTTP answer.
		 */
		public int getStatusCode() {
			for (Throwable t = getCause(); t != null; t = t.getCause()) {
				if (t instanceof HttpResponseException) {
					return ((HttpResponseException) t).getStatusCode();
				}
				if (t.getCause() == t) {
					break;
				}
			}
			return -1;
		}
	}

	/**
	 * A server answer that could not be parsed.
	 */
	public static class APJsonParseException extends APException {

		public APJsonParseException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * A failed Twitter call.
	 */
	public static class APTwitterException extends APException {

		public APTwitterException(Throwable cause) {
			super(cause);
		}
	}
}
