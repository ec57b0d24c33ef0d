/*
 * Carries a list of APVoucherTemplateLoader entries as one APModel; the getter returns the stored
 * list reference itself, which is null until the setter runs.
 */
package com.calletro.model;

import com.calletro.loader.json.APVoucherTemplateLoader;

import java.util.List;

public class APvoucherTemplateListWrapper extends APModel{
	
	protected List<APVoucherTemplateLoader> voucherTemplateList;

	public List<APVoucherTemplateLoader> getVoucherTemplateList() {
		return voucherTemplateList;
	}

	public void setVoucherTemplateList(
			List<APVoucherTemplateLoader> voucherTemplateList) {
		this.voucherTemplateList = voucherTemplateList;
	}
	
	

}
