/*
 * Starts a small web server for local requests each time the service is started, serving files
 * from a testDir folder under the directory given in the PATH extra. ServerRunner runs the server.
 */
package com.calletro.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calletro.util.APLogger;
import com.calletro.util.internalserver.ServerRunner;
import com.calletro.util.server.InternalWebServer;

import java.io.File;

public class InternalServerService extends Service {

	public static final String TAG = "InternalServerService";
	public static final String LOCAL_HOST = "127.0.0.1";

	@Override
	public void onCreate() {

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		// The system can restart a started service with a null intent; without this return,
		// reading PATH would throw.
		if (intent == null) {
			return;
		}
		String path = intent.getStringExtra("PATH");
		InternalWebServer server = new InternalWebServer(this, LOCAL_HOST, 8080, new File(path + "/testDir"));
		ServerRunner.executeInstance(server);
		APLogger.debug(TAG, "internal server started");
	} 

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound and only works through startService.
		return null;
	}
}
