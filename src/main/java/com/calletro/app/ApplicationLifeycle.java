/*
 * Decides at construction whether the running app version must be replaced or the account is
 * blocked, and builds the non-cancelable dialog for each case. The constructor reads a minimum
 * version code and deprecation texts from the account's extensions map, compares against the
 * installed version code, and checks the account error message only when the version is not
 * deprecated. Callers query isDeprecated or isBlocked and then show the matching dialog, whose
 * button finishes the activity passed in.
 */
package com.calletro.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Window;

import com.calletro.model.APAccount;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class ApplicationLifeycle {
    /**
     * Keys read from account.getExtensionsMap(); each value is cast to String, so a non-String
     * value under one of them fails with a ClassCastException.
     */
    public static final String DEPRECATION_ERROR_TITLE_KEY = "deprecation_error_message_title";
    public static final String DEPRECATION_ERROR_MESSAGE_KEY = "deprecation_error_message";
    public static final String DEPRECATION_ERROR_BUTTON_TITLE_KEY = "deprecation_button_title";
    public static final String DEPRECATION_ERROR_LINK_KEY = "deprecation_button_link";
    public static final String MIN_VERSION_CODE_KEY = "vod_min_version_code_key";

    Activity context;
    APAccount account;
    boolean isDeprecated = false;
    boolean isBlocked = false;
    String depracationTitle;
    String deprecatonMessage;
    String deprecationButton;
    String deprecationLink;

	public ApplicationLifeycle(Activity context, APAccount account) {
		this.context = context;
		this.account = account;
        // Order matters: checkIfApplicationBlocked only tests when isDeprecated is still false, so
        // the version check has to run first.
        checkIsVersionDeprecated();
        checkIfApplicationBlocked();
	}

    private void checkIfApplicationBlocked() {
        if (!isDeprecated) {
            isBlocked = !StringUtil.isEmpty(account.getError_message());
        }
    }

    /**
     * Example: installed version 12 with a min value of "15" marks the app deprecated and fills
     * any empty title, message or button from string resources; a missing or unparseable min value
     * leaves minVersionCode at 0, so the version comparison alone never deprecates.
     */
    private void checkIsVersionDeprecated() {
        int minVersionCode = 0;

        String minVersionCodeString = (String) account.getExtensionsMap().get(MIN_VERSION_CODE_KEY);

        if (minVersionCodeString != null) {
            try {
                minVersionCode = Integer.parseInt(minVersionCodeString);
            } catch (Exception e) {

            }
        }

        depracationTitle = (String) account.getExtensionsMap().get(DEPRECATION_ERROR_TITLE_KEY);
        deprecatonMessage = (String) account.getExtensionsMap().get(DEPRECATION_ERROR_MESSAGE_KEY);
        deprecationButton = (String) account.getExtensionsMap().get(DEPRECATION_ERROR_BUTTON_TITLE_KEY);
        deprecationLink = (String) account.getExtensionsMap().get(DEPRECATION_ERROR_LINK_KEY);
        // An empty link is replaced by the store link for this app before either branch below
        // runs, whether or not the app ends up deprecated.
        deprecationLink = StringUtil.isEmpty(deprecationLink)?OSUtil.getAndroidMarketLink(context):deprecationLink;

        int currentVersionCode = OSUtil.getAppVersionCode(context);

        if (currentVersionCode < minVersionCode) {
            isDeprecated = true;
            depracationTitle =  StringUtil.isEmpty(depracationTitle)?context.getString(OSUtil.getStringResourceIdentifier("deprecation_error_title")):depracationTitle;
            deprecatonMessage =  StringUtil.isEmpty(deprecatonMessage)?context.getString(OSUtil.getStringResourceIdentifier("deprecation_error_message")):deprecatonMessage;
            deprecationButton =  StringUtil.isEmpty(deprecationButton)?context.getString(OSUtil.getStringResourceIdentifier("deprecation_error_btn")):deprecationButton;
        }
        else if (!StringUtil.isEmpty(deprecatonMessage) && !StringUtil.isEmpty(deprecationButton)) {
            // With a current version, deprecation is still set when both a message and a button
            // text are present; this branch fills in no defaults, so the title is whatever the
            // extensions map held.
            isDeprecated = true;
        }
    }

    public boolean isDeprecated() {
        return isDeprecated;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    /**
     * Changing the flag later does not re-run the blocked check, so isBlocked keeps the value
     * computed in the constructor.
     */
    public void setDeprecated(boolean isDeprecated) {
        this.isDeprecated = isDeprecated;
    }

    public String getDepracationTitle() {
        return depracationTitle;
    }

    public void setDepracationTitle(String depracationTitle) {
        this.depracationTitle = depracationTitle;
    }

    public String getDeprecatonMessage() {
        return deprecatonMessage;
    }

    public void setDeprecatonMessage(String deprecatonMessage) {
        this.deprecatonMessage = deprecatonMessage;
    }

    public String getDeprecationButton() {
        return deprecationButton;
    }

    public void setDeprecationButton(String deprecationButton) {
        this.deprecationButton = deprecationButton;
    }

    public String getDeprecationLink() {
        return deprecationLink;
    }

    public void setDeprecationLink(String deprecationLink) {
        this.deprecationLink = deprecationLink;
    }

    public Dialog getDeprecationDialog()
    {
        Dialog dialog;
        AlertDialog.Builder builderN = new AlertDialog.Builder(context);
        builderN.setTitle(depracationTitle)
                .setMessage(deprecatonMessage)
                .setCancelable(false)
                .setPositiveButton(deprecationButton, new DialogInterface.OnClickListener() {
            // The only way out of the dialog, since setCancelable(false) blocks back-button
            // dismissal: it cancels itself, opens the link in a browser and finishes the activity.
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                OSUtil.launchBrowswer(context, deprecationLink);
                context.finish();
            }
        });
        dialog  = builderN.create();
        return  dialog;
    }

    public Dialog getApplicationBlockedDialog()
    {
        Dialog dialog;
        AlertDialog.Builder builderN = new AlertDialog.Builder(context);
        // The button is given a string resource id, so the builder resolves the close_btn text
        // itself.
        builderN.setMessage(account.getError_message())
                .setCancelable(false)
                .setPositiveButton(OSUtil.getStringResourceIdentifier("close_btn"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        context.finish();
                    }
                });
        dialog  = builderN.create();
        // requestWindowFeature must be called before the dialog is shown; here it hides the title
        // bar, as no title is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return  dialog;
    }
}
