/*
 * Holds a broadcaster parsed by APLoader: handleLoadResult casts the loaded bean, and getBean
 * returns it, null until then.
 */
package com.calletro.loader.json;

import com.calletro.model.APBroadcaster;
import com.calletro.model.APModel;

public class APBroadcasterLoader extends APLoader {

	public APBroadcaster broadcaster;

	@Override
	public APModel getBean() {
		return this.broadcaster;
	}

	@Override
	protected void handleLoadResult(APLoader loader) {
		this.broadcaster = (APBroadcaster)loader.getBean();
	}
	
	
}
