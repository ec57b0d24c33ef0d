/*
 * Builds, but does not show, the reminder dialog for a program. The title and message come from
 * string resources, with the program title in front of the message text. The dialog always has a
 * close button that cancels it. A watch button is added only when the holder's
 * "program_item_should_play" extension is true and StreamUtil reports live support; it starts the
 * Player for the holder's channel.
 */
package com.calletro.util.epg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calletro.activities.Player;
import com.calletro.loader.image.ImageLoader;
import com.calletro.player.PlayerParameters;
import com.calletro.stream.StreamUtil;
import com.calletro.util.OSUtil;

public class DefaultProgramReminderDialogConfiguration implements 	ProgramReminderDialogConfigurationI{

	@Override
	public AlertDialog.Builder  getProgramReminderDialog(final Context context, final  ImageLoader.ImageHolder programImageHolder) {
		final String programName = programImageHolder.getTitle();
		final String channelId = programImageHolder.getExtension("program_item_channel_id");
		// parseBoolean gives false for null or for any text other than "true" (any case), so a
		// missing extension hides the watch button.
		boolean toPlay=Boolean.parseBoolean(programImageHolder.getExtension("program_item_should_play"));
		String description=programName+context.getString(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_content_text"));
		String title = context.getString(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_title_text"));

    	// Use the Builder class for convenient dialog construction
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);

    	builder.setNegativeButton(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_close_text") , new DialogInterface.OnClickListener() {
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});

    	if(toPlay&&StreamUtil.isLiveSupported()){
    		builder.setPositiveButton(OSUtil.getStringResourceIdentifier("epg_reminder_dialog_watch_text"), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int id) {
    				Player.startPlayerActivity(context, PlayerParameters.getSimpleChannelParams(channelId,programName,programImageHolder.getExtension("vodItemShowName")));

    			}
    		});
    	}
    	builder.setTitle(title);
    	builder.setMessage(description);

    	// The caller creates and shows the dialog from this builder.
    	return builder;
		
		
	}

}
