package com.calletro.activities;

import android.os.Bundle;

import com.calletro.activities.base.APBaseFragmentActivity;
import com.calletro.util.epg.APEpgMainFragment;

/**
 * The program guide screen: holds an APEpgMainFragment for the channel in the intent's int extra
 * CHANNEL_ID_KEY. Without it the pages show the account's first channel.
 */
public class APEpgActivity extends APBaseFragmentActivity {

	public static final String CHANNEL_ID_KEY = "channelId";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// a restored activity gets its fragment back from the fragment manager
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new APEpgMainFragment(getIntent().getIntExtra(CHANNEL_ID_KEY, -1)))
					.commit();
		}
	}
}
