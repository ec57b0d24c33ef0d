/*
 * Requests an account's voucher templates and exposes either one template or a wrapped list of
 * them as its bean. fromJson parses the response as a JSON array of loaders and wraps that list in
 * a fresh loader. That loader's four template fields stay null, so its getBean falls through to
 * the wrapper. handleLoadResult then stores the bean according to its type.
 */
package com.calletro.loader.json;

import com.calletro.model.APModel;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class APVoucherTemplateLoader extends APLoader {

	public static final String TEMPLATES_URI = "v{{api_version}}/accounts/{{account_id}}/voucher_templates.json";
	
	protected APVoucherTemplate permanent_voucher_template;
	
	protected APVoucherTemplate time_balance_voucher_template;
	
	protected APVoucherTemplate daily_trial_voucher_template;
	
	protected APVoucherTemplate sk_subscription_voucher_template;
	
	public APVoucherTemplate voucherTemplate;
	
	public APvoucherTemplateListWrapper voucherTemplateListWrapper;
	
	public APVoucherTemplateLoader(){

	}


	public APVoucherTemplateLoader(AsyncTaskListener listener,String accountId){
		super(listener);

		queryUrl = ServerUtil.getHostBaseUrl() + TEMPLATES_URI;
		// Builds the version "12" from the strings "1" and "2" instead of from the inherited
		// version fields.
		queryUrl = queryUrl.replace("{{api_version}}", new StringBuilder(String.valueOf("1")).append("2").toString());
		queryUrl = queryUrl.replace("{{account_id}}", accountId);

		APLogger.debug(TAG, "Url "+queryUrl);
		queryUrl = super.prepareQueryURL(queryUrl,null);
	}

	@Override
	public APModel getBean() {
		// Returns the first non-null field in a fixed order: permanent, subscription, daily trial,
		// time balance, then the list wrapper. For example, if only the daily trial and time
		// balance templates are set, the daily trial one is returned.
		APModel ret = permanent_voucher_template;
		
		if (ret == null)
			ret = sk_subscription_voucher_template;
		
		if (ret == null)
			ret = daily_trial_voucher_template;
		
		if (ret == null)
			ret = time_balance_voucher_template;

		if (ret == null)
			ret = voucherTemplateListWrapper;
		
		return ret;
	}
	
	@Override
	protected APLoader fromJson(String jsonStr) {
		Gson gson = new Gson();
		// Each array element is parsed as an APVoucherTemplateLoader, so Gson fills that loader's
		// template fields by matching their field names.
		Type type = new TypeToken<List<APVoucherTemplateLoader>>() {}.getType();
		
		APVoucherTemplateLoader voucherTemplateLoader = new APVoucherTemplateLoader();
		List<APVoucherTemplateLoader> voucherTemplateList = gson.fromJson(jsonStr, type);
		voucherTemplateLoader.voucherTemplateListWrapper = new APvoucherTemplateListWrapper();
		voucherTemplateLoader.voucherTemplateListWrapper.setVoucherTemplateList(voucherTemplateList);
		
		return voucherTemplateLoader;
	}
	
	@Override
	protected void handleLoadResult(APLoader aLoader) {
		
		APModel bean = aLoader.getBean();
		
		// An APVoucherTemplate goes into voucherTemplate. Anything else is cast to the wrapper, so
		// null passes through and any other type throws ClassCastException.
		if (bean instanceof APVoucherTemplate){
			this.voucherTemplate = (APVoucherTemplate)bean;
		}else{
			this.voucherTemplateListWrapper = (APvoucherTemplateListWrapper)bean; 
		}
	}
	

	@Override
	public String toString() {
		// Reports whatever getBean picks, not the voucherTemplate field.
		return "APVoucherTemplateLoader [voucherTemplate=" + getBean() + "]";
	}

}
