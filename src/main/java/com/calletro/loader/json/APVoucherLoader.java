/*
 * Holds a parsed APVoucher as its bean. It sets no query URL and has only a no-argument
 * constructor.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APVoucher;

public class APVoucherLoader extends APLoader {

	public APVoucher voucher;
	
	public APVoucherLoader(){
		 
	}
	
	@Override
	public APModel getBean() {
		return voucher;
	}

	@Override
	protected void handleLoadResult(APLoader aLoader) {
		voucher = (APVoucher)aLoader.getBean();
	}

}
