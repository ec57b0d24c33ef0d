package com.calletro.util.epg;

import android.app.AlertDialog;
import android.content.Context;

import com.calletro.loader.image.ImageLoader;

/**
 * A configuration interface for the reminder notification dialog.
 */
public interface ProgramReminderDialogConfigurationI {

    /**
     * Return a configured {@link android.app.AlertDialog.Builder} to display.
     * @param context the application/activity context
     * @param holder the image that will be used if an image.
     * <b>Note:</b>the image is not the program's thumbnail as the reminder data
     * does not hold it.
     * @return the dialog builder to display
     */
    AlertDialog.Builder getProgramReminderDialog(Context context, ImageLoader.ImageHolder holder);
}
