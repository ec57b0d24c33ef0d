/*
 * Starts an InternalHttpServer, either built from a class through its no-argument constructor or
 * passed in, and prints or logs start failures instead of throwing.
 */
package com.calletro.util.internalserver;

import android.util.Log;

import java.io.IOException;

public class ServerRunner
{
	public static final String TAG = "ServerRunner";

	public static void run(Class serverClass)
	{
		try
		{
			executeInstance((InternalHttpServer) serverClass.newInstance());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void executeInstance(InternalHttpServer server)
	{
		try
		{
			server.start();
		}
		catch (IOException ioe)
		{
			Log.d(TAG, "cannot start server");
		}
	}
}
