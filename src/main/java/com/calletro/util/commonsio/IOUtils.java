package com.calletro.util.commonsio;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole stream into a String, handing on to commons-io.
 */
public class IOUtils {

	public static String toString(InputStream input) throws IOException {
		return org.apache.commons.io.IOUtils.toString(input);
	}

	public static String toString(InputStream input, String encoding) throws IOException {
		return org.apache.commons.io.IOUtils.toString(input, encoding);
	}
}
