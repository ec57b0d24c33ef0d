package com.calletro.google.cast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.widget.ImageButton;

/**
 * Shows the selected route by name with a button that stops casting: it selects the default
 * route, so the selected one is unselected and its callbacks close the connection.
 */
public class APMediaRouteControllerDialog extends Dialog {

	private MediaRouter mRouter;

	public APMediaRouteControllerDialog(Context context) {
		super(context);
		mRouter = MediaRouter.getInstance(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mRouter.getSelectedRoute().getName());

		ImageButton disconnect = new ImageButton(getContext());
		disconnect.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		disconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRouter.getDefaultRoute().select();
				dismiss();
			}
		});
		setContentView(disconnect);
	}
}
