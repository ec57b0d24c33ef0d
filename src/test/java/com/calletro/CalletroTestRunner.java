/*
 * Robolectric runner for the app's tests. For each test method it takes the default sandbox
 * class-loader configuration and adds exclusions, so org.apache.http classes come from the test
 * class path instead of being acquired by the sandbox.
 */
package com.calletro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 15 carries 14 old org.apache.http classes that its sandbox class loader prefers over
 * httpclient 4.5 (APHttpClient's https scheme then fails): take all of org.apache.http from the class path.
 */
public class CalletroTestRunner extends RobolectricTestRunner {
	private static final String[] IN_ANDROID_ALL = {
		"org.apache.http.conn.ConnectTimeoutException",
		"org.apache.http.conn.scheme.HostNameResolver",
		"org.apache.http.conn.scheme.LayeredSocketFactory",
		"org.apache.http.conn.scheme.SocketFactory",
		"org.apache.http.conn.ssl.AbstractVerifier",
		"org.apache.http.conn.ssl.AllowAllHostnameVerifier",
		"org.apache.http.conn.ssl.AndroidDistinguishedNameParser",
		"org.apache.http.conn.ssl.BrowserCompatHostnameVerifier",
		"org.apache.http.conn.ssl.SSLSocketFactory",
		"org.apache.http.conn.ssl.StrictHostnameVerifier",
		"org.apache.http.conn.ssl.X509HostnameVerifier",
		"org.apache.http.params.CoreConnectionPNames",
		"org.apache.http.params.HttpConnectionParams",
		"org.apache.http.params.HttpParams",
	};

	public CalletroTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// doNotAcquirePackage covers the whole org.apache.http. prefix; the 14 names in
		// IN_ANDROID_ALL are also excluded one by one.
		InstrumentationConfiguration.Builder builder =
				new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
						.doNotAcquirePackage("org.apache.http.");
		for (String name : IN_ANDROID_ALL) {
			builder.doNotAcquireClass(name);
		}
		// Builds a fresh configuration on each call, since createClassLoaderConfig receives the
		// test method it is for.
		return builder.build();
	}
}
