/* Stand-in for the LifeVibes player SDK (not served): the surface its player draws into, a plain SurfaceView. */
package com.lifevibes;

import android.content.Context;
import android.view.SurfaceView;

public class LVSurfaceView extends SurfaceView {

	public LVSurfaceView(Context context) {
		super(context);
	}
}
