package com.calletro.util.asynctask;

import android.app.Activity;

import com.calletro.Idle;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;

/** Loads the stand-in's account as the intro does (APAccountLoader with an APAccountLoaderListener). */
public final class AccountLoad {

	public static APAccount load(Activity activity) throws InterruptedException {
		final APAccount[] loaded = new APAccount[1];
		new APAccountLoader(new APAccountLoaderListener(activity) {
			@Override
			protected void handleApplicationDataLoaded(APAccount account) {
				loaded[0] = account;
			}

			@Override
			protected void handleApplicationDataLoadFailed(Exception e) {
				throw new AssertionError(e);
			}
		}, AppData.getProperty("accountId")).loadBean();
		Idle.until("account loaded", () -> loaded[0] != null);
		return loaded[0];
	}

	private AccountLoad() {
	}
}
