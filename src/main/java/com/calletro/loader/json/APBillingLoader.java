/*
 * Reports a Google Play in-app purchase to the account's checkout-purchases endpoint and receives
 * the resulting end-user profile. The caller's listener is wrapped so every callback is forwarded
 * unchanged. Failures are also logged as an analytics event, and a successful load logs a
 * voucher-created event.
 */
package com.calletro.loader.json;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

import java.util.HashMap;

public class APBillingLoader extends APLoader
{

	public static final String GOOGLE_CHECKOUT_PURCHASE_URI="v{{api_version}}/accounts/{{account_id}}/google_checkout_purchases.json";
	public APEndUserProfile end_user_profile;
	public String accountId;
	protected Purchase purchase;
	AsyncTaskListener originalAsyncTaskListener;
	
	public APBillingLoader(AsyncTaskListener asyncTaskListener, String accountId,Purchase purchase, String voucherParams)
	{
		// Delegation must come first, so purchase is assigned only afterwards; this constructor
		// needs a non-null Purchase.
		this(asyncTaskListener,accountId,purchase.getOriginalJson(), purchase.getSignature(),voucherParams);
		this.purchase = purchase;
	}

	public APBillingLoader(AsyncTaskListener asyncTaskListener, String accountId, String purchaseData, String strSignature, String voucherParams)
	{
		super(asyncTaskListener, true);
		// Swaps in the wrapper once the base constructor has run; originalAsyncTaskListener keeps
		// the caller's listener for forwarding.
		this.asyncTaskListener = new BillingAsyncTaskListener();
		originalAsyncTaskListener = asyncTaskListener;
		
		this.accountId=accountId;
	
		queryUrl=ServerUtil.getHostBaseUrl() + GOOGLE_CHECKOUT_PURCHASE_URI;
	
		// String concatenation runs left to right, so ""+1+2 gives "12", not 3.
		queryUrl=queryUrl.replace("{{api_version}}",""+1+2);
		queryUrl=queryUrl.replace("{{account_id}}",accountId);
	
		HashMap<String,String> params= new HashMap<String, String>();
		
	
		params.put("google_checkout_purchase[inapp_data]",purchaseData);
		params.put("google_checkout_purchase[inapp_signature]",strSignature);
		params.put("google_checkout_purchase[voucher_params]",voucherParams);
		
		
		queryUrl=APLoader.prepareQueryURL("",queryUrl,params,false, this);
		
		APLogger.debug(TAG,"Url " + queryUrl);
		
	}

	@Override
	protected void handleLoadResult(APLoader loader)
	{
		end_user_profile=(APEndUserProfile) loader.getBean();
		// accountId comes from the constructor and is set on the profile after parsing.
		end_user_profile.setAccountId(accountId);
		
		HashMap<String,String> params = new HashMap<String, String>();
		// purchase is null when the raw-data constructor was used, and the event is then logged
		// with no parameters.
		if (purchase != null) {
			params.put("Order ID", purchase.getOrderId());
			params.put("Product ID", purchase.getSku());
			params.put("Voucher Template ID", purchase.getDeveloperPayload());
		}
		AnalyticsAgentUtil.logEvent("Purchase Process Voucher Created", params);
	}

	@Override
	public APModel getBean()
	{
		return end_user_profile;
	}
	
	private class BillingAsyncTaskListener implements AsyncTaskListener {

		@Override
		public void onTaskStart() {
			originalAsyncTaskListener.onTaskStart();
		}

		@Override
		public void onTaskComplete(Object result) {
			originalAsyncTaskListener.onTaskComplete(result);
		}

		@Override
		public void handleException(Exception exception) {
			// The caller is notified before the failure is logged. A null exception message is
			// stored as a null map value.
			originalAsyncTaskListener.handleException(exception);
			
			HashMap<String,String> params = new HashMap<String, String>(2);
			params.put("Type", exception.getClass().getSimpleName());
			params.put("Message", exception.getMessage());
			AnalyticsAgentUtil.logEvent("Purchase Process Voucher Creation Failed", params);
		}
		
	}
}
