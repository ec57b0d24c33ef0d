/*
 * Loads the account named by the stored accountId property and reports the outcome to the intro
 * activity: onApplicationDataLoaded on success, onApplicationDataLoadFailed with the exception on
 * failure.
 */
package com.calletro.loader;

import android.content.Context;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.loader.json.APAccountLoader;
import com.calletro.model.APAccount;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.APAccountLoaderListener;

public class IntroLoader
{

    private AppIntroActivity introActivity;
    private APAccountLoader  accountLoader;
    private String           accountId;


    public IntroLoader(final Context introActivity)
    {
        // The context must be an AppIntroActivity; any other Context fails this cast with a
        // ClassCastException.
        this.introActivity = (AppIntroActivity) introActivity;
        // The ID is read once here, so load uses the value stored when this loader was built.
        accountId = AppData.getProperty("accountId");
    }

    public void load()
    {
        accountLoader = new APAccountLoader(new AccountLoaderListener(), accountId);
        accountLoader.loadBean();
    }

    public class AccountLoaderListener extends APAccountLoaderListener
    {
        public AccountLoaderListener()
        {
            super(introActivity);
        }

        protected void handleApplicationDataLoaded(APAccount account)
        {
            introActivity.onApplicationDataLoaded();
        }


        protected void handleApplicationDataLoadFailed(final Exception e)
        {
            introActivity.onApplicationDataLoadFailed(e);
        }
    }


}
