package com.calletro.activities;

import android.widget.TextView;

import com.calletro.activities.base.AppIntroActivity;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.util.AppData;
import com.calletro.util.asynctask.APModelLoaderTaskListener;

/**
 * The app's start screen: AppIntroActivity loads the account and runs the preloader, then hands over here,
 * and the broadcaster's content category is shown.
 */
public class LauncherActivity extends AppIntroActivity {

	@Override
	protected void onIntroFinished() {
		AppData.getContentCategory(new APModelLoaderTaskListener(this) {
			@Override
			public void onTaskComplete(APModel result) {
				StringBuilder text = new StringBuilder(result.getName());
				for (APCategory child : ((APCategory) result).getChildren()) {
					text.append('\n').append(child.getName());
				}
				TextView content = new TextView(LauncherActivity.this);
				content.setText(text);
				setContentView(content);
			}
		});
	}
}
