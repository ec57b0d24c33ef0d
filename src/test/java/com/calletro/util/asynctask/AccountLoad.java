package com.calletro.util.asynctask;

import android.app.Activity;

import com.calletro.Idle;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;

/** Loads the stand-in's account as the intro does (APAccountLoader with an APAccountLoaderListener). */
public final class AccountLoad {

	public static APAccount load(Activity activity) throws InterruptedException {
		return load(new Listener(activity));
	}

	/** With no screen, as a listener made with the no-argument constructor (it keeps the application context). */
	public static APAccount load() throws InterruptedException {
		return load(new Listener());
	}

	private static APAccount load(Listener listener) throws InterruptedException {
		new APAccountLoader(listener, AppData.getProperty("accountId")).loadBean();
		Idle.until("account loaded", () -> listener.loaded != null);
		return listener.loaded;
	}

	private static final class Listener extends APAccountLoaderListener {
		volatile APAccount loaded;

		Listener() {
		}

		Listener(Activity activity) {
			super(activity);
		}

		@Override
		protected void handleApplicationDataLoaded(APAccount account) {
			loaded = account;
		}

		@Override
		protected void handleApplicationDataLoadFailed(Exception e) {
			throw new AssertionError(e);
		}
	}

	private AccountLoad() {
	}
}
