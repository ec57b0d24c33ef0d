/*
 * Builds a storefront of purchase buttons for an account and an optional VOD item, runs in-app
 * billing purchases through IabHelper, and records each purchase's progress in a local
 * purchase-history database. loadView stores the inputs and loads voucher templates if they are
 * not loaded yet. handleVoucherTemplatesLoaded then picks the relevant templates and either
 * renders at once or first sets up billing and queries inventory. New purchases from button
 * clicks, and leftover purchases found in inventory, go through server verification in
 * BillingListener and, for non-ARS products, consumption, moving a history row through
 * PURCHASE_STARTED, VERIFICATION_STARTED, VERIFIED and CONSUMED. The host activity must forward
 * onActivityResult so the helper can finish a purchase flow.
 */
package com.calletro.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.billing.v3.handlers.APConsumeFinishedHandler;
import com.calletro.billing.v3.handlers.APIabSetupFinishedHandler;
import com.calletro.billing.v3.handlers.APPurchaseFinishedHandler;
import com.calletro.billing.v3.handlers.APQueryInventoryFinishedHandler;
import com.calletro.billing.v3.model.APPurchaseHistoryEntry;
import com.calletro.billing.v3.model.APPurchaseHistoryEntry.PurchaseStatus;
import com.calletro.billing.v3.util.APBillingUtil;
import com.calletro.billing.v3.util.IabHelper;
import com.calletro.billing.v3.util.IabHelper.OnConsumeFinishedListener;
import com.calletro.billing.v3.util.IabHelper.OnIabPurchaseFinishedListener;
import com.calletro.billing.v3.util.Purchase;
import com.calletro.controller.APBillingOnClickListener;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.listeners.IAPBrokerListener;
import com.calletro.util.AppData;
import com.calletro.util.BillingUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.APModelLoaderTaskListener;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.database.APPurchaseHistoryDBHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * ProGuard annotations keep the class, its public members and their names from being removed or
 * renamed.
 */
@Keep
@KeepPublicClassMembers
@KeepPublicClassMemberNames
public class APStorefrontView extends LinearLayout implements IAPBrokerListener {

	/**
	 * Returns null until the first handleVoucherTemplatesLoaded call creates a helper, and a
	 * different helper after a verification failure forces setup to run again.
	 */
	public IabHelper getBillingHelper() {
		return mHelper;
	}
	
	/**
	 * Defaults apply when the XML attributes are absent; the constructor overwrites both.
	 */
	private boolean showTitle = true;
	private int redeemButtonPadding = 0;
	/**
	 * Purchase-history database, opened in the constructor and closed when billing setup fails.
	 */
	private APPurchaseHistoryDBHandler mHandler;
	private IabHelper mHelper;
	private APAccount _account;
	private String _expirationString;
	private String _accountId;
	private String _vodItemId;
	private APVodItem _vodItem;
	/**
	 * Cast from the constructor's context, so the view must be created with an Activity context or
	 * the cast throws ClassCastException; it is used for dialogs, activity launches and purchase
	 * flows.
	 */
	Activity mActivity;
	/**
	 * Shared by showRefreshIndicator and BillingListener, so whichever dialog was shown last is
	 * the one that gets dismissed.
	 */
	ProgressDialog verificationProgress;
	
	/**
	 * Stays null unless templates had to be loaded asynchronously, which is why render checks it
	 * before hiding it.
	 */
	View loadingProgressIndicator;
	/**
	 * Rebuilt on every handleVoucherTemplatesLoaded call and read by the inventory handler to
	 * decide whether an unconsumed purchase belongs to this view.
	 */
	private List<String> relevantVoucherDomainIds;
	private ArrayList<APVoucherTemplate> relevantTemplates;
	public static final String TAG = APStorefrontView.class.getSimpleName();
	
	/**
	 * Once set by a failed verification, the next handleVoucherTemplatesLoaded call creates a new
	 * billing helper and queries inventory again instead of rendering straight away.
	 */
	boolean verifactionFailed = false;

	public APStorefrontView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attribute ids are resolved at runtime, so index 0 of the returned array is showTitle and
		// index 1 is redeemVoucherPadding, matching the order of the int array.
		TypedArray a = getContext().obtainStyledAttributes(
				attrs,
				new int[] {
						OSUtil.getAttributeResourceIdentifier("showTitle"),
						OSUtil.getAttributeResourceIdentifier("redeemVoucherPadding")
					},
						   0,
						   0);
		
		showTitle = a.getBoolean(0,  true);
		redeemButtonPadding = a.getInt(1, 0);
		
		// market not initialized event
		APMessageBroker.getInstance().addListener(268435465, this);
		
		mActivity = (Activity)context;
		mHandler = APPurchaseHistoryDBHandler.init(context);
		
		// The TypedArray is returned to its pool here and must not be read after this point.
		a.recycle();
	}

	/**
	 * The account must be non-null because getId is called on it. vodItem may be null, in which
	 * case there is no title and only subscription templates match. A non-null expirationString
	 * makes render show only that text.
	 */
	public void loadView(APAccount account, APVodItem vodItem, String expirationString) {
		_account = account;
		_accountId = account.getId();
		_vodItem = vodItem;
		_vodItemId = vodItem == null ? null : vodItem.getId();
		_expirationString = expirationString;

		// When the templates are already loaded this runs synchronously; otherwise the loader's
		// completion calls handleVoucherTemplatesLoaded later.
		if (account.isVoucherTemplatesLoaded()) {
			handleVoucherTemplatesLoaded();
		} else {
			handleVoucherTemplatesLoading();
		}
	}
	
	/**
	 * Each template is checked against the item, season and show template ids in that order, then
	 * against the subscription ids, and the first match wins. A template whose id equals both the
	 * item id and the season id therefore becomes only the item template. With a null vodItem the
	 * three ids are null, so only subscription templates can match.
	 */
	public void handleVoucherTemplatesLoaded() {
		String strItemVoucher = (_vodItem == null ? null : _vodItem.getItem_voucher_template_id());
		String strSeasonVoucher = (_vodItem == null ? null : _vodItem.getSeason_voucher_template_id());
		String strShowVoucher = (_vodItem == null ? null : _vodItem.getShow_voucher_template_id());
				
		APVoucherTemplate itemTemplate = null;
		APVoucherTemplate seasonTemplate = null;
		APVoucherTemplate showTemplate = null;
		ArrayList<APVoucherTemplate> appLevelTemplates = new ArrayList<APVoucherTemplate>();
		List<String> voucherTemplateIds = _account.getSubscription_voucher_template_ids();
		List<APVoucherTemplate> voucherTemplates = _account.getVoucherTemplates();
		
		if(voucherTemplates != null){
			for(APVoucherTemplate template : voucherTemplates) {
				if(template != null){
					String templateId = template.getId();
					if(strItemVoucher != null && strItemVoucher.equals(templateId)){
						itemTemplate = template;
						// The params are set on the template object held in the account's list, so
						// they stay there until a later call overwrites them.
						itemTemplate.setVoucherParams(_vodItem.getItem_voucher_params_as_string());
					}
					else if(strSeasonVoucher != null && strSeasonVoucher.equals(templateId)){
						seasonTemplate = template;
						seasonTemplate.setVoucherParams(_vodItem.getSeason_voucher_params_as_string());
					}
					else if(strShowVoucher != null && strShowVoucher.equals(templateId)){
						showTemplate = template;
						showTemplate.setVoucherParams(_vodItem.getShow_voucher_params_as_string());
					}
					else if(voucherTemplateIds != null && voucherTemplateIds.contains(templateId)) {
						template.setVoucherParams(_account.getSubscription_voucher_paramsJson());
						appLevelTemplates.add(template);
					}
				}
			}
		}
		
		// Fresh lists on every call, so templates from an earlier call do not build up.
		relevantVoucherDomainIds = new ArrayList<String>();
		relevantTemplates = new ArrayList<APVoucherTemplate>();
		
		if(itemTemplate != null) {
			relevantTemplates.add(itemTemplate);
			String voucherParams = itemTemplate.getVoucherParams();
			String itemVoucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(voucherParams);
			relevantVoucherDomainIds.add(itemVoucherDomainId);
		}
		if(seasonTemplate != null) {
			relevantTemplates.add(seasonTemplate);
			String voucherParams = seasonTemplate.getVoucherParams();
			String seasonVoucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(voucherParams);
			relevantVoucherDomainIds.add(seasonVoucherDomainId);
		}
		if(showTemplate != null) {
			relevantTemplates.add(showTemplate);
			String voucherParams = showTemplate.getVoucherParams();
			String showVoucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(voucherParams);
			relevantVoucherDomainIds.add(showVoucherDomainId);
		}
		// Order is item, season, show, then subscription templates in account order. The
		// account-level domain id is added even if no subscription template matched. Example: an
		// item template plus one subscription template give templates [item, subscription] and
		// domain ids [itemDomain, appDomain].
		relevantTemplates.addAll(appLevelTemplates);
		String appVoucherParams = _account.getSubscription_voucher_paramsJson();
		String appVoucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(appVoucherParams);
		relevantVoucherDomainIds.add(appVoucherDomainId);
		
		// An existing helper is reused only if no verification has failed. Otherwise a new helper
		// is set up, inventory is queried on success, and rendering happens in the inventory
		// handler's onInventoryEmpty.
		if(mHelper != null && !verifactionFailed){
			render(_account, _vodItem, relevantTemplates);
		} else {
			mHelper = APBillingUtil.initBillingHelper(getContext(), new APIabSetupFinishedHandler() {
				@Override
				public void onIabSetupSucceeded() {							
					APBillingUtil.queryInventoryAsync(mHelper, new QueryInventoryFinishedHandler());
					
				}
				
				@Override
				public void onIabSetupFailed() {
					Log.d(TAG, "Iab Setup Failed");
					APBillingUtil.showInappBillingNotSupportedDialog(mActivity);
					// After the not-supported dialog, the purchase-history database is closed.
					mHandler.close();
				}
			});
		}
	}
	
	public void handleVoucherTemplatesLoading() {
		// The listener shows a progress bar while this loads and calls
		// handleVoucherTemplatesLoaded when it completes.
		APVoucherTemplateLoader voucherTemplatesLoader = new APVoucherTemplateLoader(new VoucherTemplatesLoaderListener(getContext()),_accountId);
		voucherTemplatesLoader.loadBean();
	}
	
	/**
	 * Clears all child views, then builds either the expiration notice alone, or an optional
	 * title, one button per template and an optional redeem button.
	 */
	public void render(APAccount account, APVodItem vodItem, ArrayList<APVoucherTemplate> relevantTemplates) {
		
		if (loadingProgressIndicator != null) {
			loadingProgressIndicator.setVisibility(View.GONE);
		}
		
		this.removeAllViews();
				
        String title = (vodItem == null ? null : vodItem.getShow_name());
        String subTitle = (vodItem == null ? null : vodItem.getTitle());
       
        // A redeem URL is used only when the account reports a redeem code; otherwise the redeem
        // button is skipped below.
        String redeemUrl = (account.hasReedemCode() ? account.getRedeemUrl() : null);
        LayoutInflater inflater = OSUtil.getLayoutInflater(getContext());
        
        // Show existing subscription info if retained
        if(_expirationString != null){
        	View exp_view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_subscription_expiration"), null);
        	TextView expiration_text = (TextView)exp_view.findViewById(OSUtil.getResourceId("subscription_exp"));
        	expiration_text.setText(_expirationString);
        	this.addView(exp_view);
        	return;
        }
        
        // The title needs both the showTitle attribute and a non-empty show name; the subtitle,
        // the episode title, may be null.
        if(showTitle && !StringUtil.isEmpty(title)){
        	View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("app_storefront_title"), null);
	        TextView textView = (TextView)view.findViewById(OSUtil.getResourceId("storefront_title"));
			textView.setText(title);
			textView = (TextView)view.findViewById(OSUtil.getResourceId("storefront_subtitle"));
			textView.setText(subTitle);
	        
			this.addView(view);			
        }

        for(APVoucherTemplate template : relevantTemplates){
        	View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_appvoucher_item"), null);
        	ImageButton btn = (ImageButton)view.findViewById(OSUtil.getResourceId("app_voucher_btn"));
        	
        	// Final copies, one set per template, captured by that button's click listener.
        	final String voucherParams = template.getVoucherParams();
        	final String productId = template.getMarket_product_identifier();      	
        	// Only the exact string "true" marks an ARS product; any other value, including null,
        	// goes through the in-app purchase flow below.
        	final boolean isARS = "true".equals(template.getIs_ars());
        	
        	btn.setOnClickListener(new APBillingOnClickListener(productId, voucherParams) {

				public void onClick(View v) {																		
					String voucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(voucherParams);
					String timeStamp = APBillingUtil.getTimeStampFromParams(voucherParams);
										
					// The row is written as PURCHASE_STARTED before the flow launches, with no
					// order id or signature yet. Its row id goes to PurchaseFinishedHandler so
					// later steps update this same row.
					APPurchaseHistoryEntry entry = APPurchaseHistoryEntry.createPurchaseHistoryEntry(
																					null, 
																					productId, 
																					PurchaseStatus.PURCHASE_STARTED.toString(), 
																					null, 
																					timeStamp, 
																					voucherDomainId, 
																					voucherParams);
					long entryId = mHandler.insert(entry);
					
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Product ID", productId);
					OnIabPurchaseFinishedListener onPurchaseFinishedListener = APBillingUtil.getPurchaseFinishedListener(new PurchaseFinishedHandler(String.valueOf(entryId)));
					
					// The third argument is the activity request code. voucherParams travel as the
					// developer payload, which onUnconsumedPurchaseFound later reads back to find
					// the voucher domain id.
					if (!isARS) {
						mHelper.launchPurchaseFlow(mActivity, 
								_productId, 
								10, 
								onPurchaseFinishedListener, 
								voucherParams);
					} else {
						mHelper.launchSubscriptionPurchaseFlow(mActivity, 
								_productId, 
								10, 
								onPurchaseFinishedListener, 
								voucherParams);
					}
					
					AnalyticsAgentUtil.logEvent("purchase started", params);					
				}        		
        	});
        
        	TextView textView = (TextView)view.findViewById(OSUtil.getResourceId("app_voucher_title"));
        	textView.setText(template.getName());       
            this.addView(view);
        }
        
        if(!StringUtil.isEmpty(redeemUrl)) {
	        View view = inflater.inflate(OSUtil.getLayoutResourceIdentifier("ap_storefront_appvoucher_item"), null);
	        
	        // Padding is applied as a top margin only when positive; otherwise the inflated layout
	        // keeps its default parameters.
	        if (redeemButtonPadding > 0) {
	
	        	MarginLayoutParams mParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		        mParams.topMargin = redeemButtonPadding;
		        LayoutParams params = new LinearLayout.LayoutParams(mParams);
		        view.setLayoutParams(params);
	        }
	        ImageButton btn = (ImageButton)view.findViewById(OSUtil.getResourceId("app_voucher_btn"));
	        btn.setOnClickListener(new View.OnClickListener() {
				
				// Opens APRedeem with the redeem URL and the VOD item id as extras.
				public void onClick(View v) {
	        	 	/*Create a new intent for APRedeem Activity*/
	        	 	
	        	 	Intent browserIntent = new Intent(mActivity, APRedeem.class);
	        	 	
	        	 	/*Put redeem URL as extra with "redeemCodeUrl" name*/
	        	 	/*Also put this vodItemId, we need it when we come back*/
	        	 	
					browserIntent.putExtra("redeemCodeUrl", redeemUrl);
		        	browserIntent.putExtra("vodItemId", _vodItemId);
		        		    			
					/*Start the redeem coupon activity*/
		        	
					mActivity.startActivity(browserIntent);					
				}
			});
	        TextView textView = (TextView)view.findViewById(OSUtil.getResourceId("app_voucher_title"));
	        // A string resource id is passed, so TextView resolves the text from resources.
	        textView.setText(OSUtil.getStringResourceIdentifier("storefront_redeem_code_title"));
	
	        this.addView(view);
        }
	}
	
	/**
	 * Indeterminate dialog with empty title and message; hideRefreshIndicator expects this to have
	 * been called first, or verificationProgress is still null.
	 */
	public void showRefreshIndicator() {
	        verificationProgress = ProgressDialog.show(
	    		mActivity,
	    		"",
	    		"",
	    		true);
	}
	
	public void hideRefreshIndicator() {
		verificationProgress.dismiss();
	}
	
	/**
	 * Builds a non-cancelable alert with an OK button and a learn-more button that opens the help
	 * URL after its language and region placeholders are replaced.
	 */
	private Dialog createDialog(int titleId, int messageId){
		
		String helpUrl = APStorefront.replaceLanguageAndRegion(
				mActivity.getString(
						OSUtil.getStringResourceIdentifier("storefront_help_url")));
		
		final Uri helpUri = Uri.parse(helpUrl);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(titleId)
			.setIcon(17301642)
			.setMessage(messageId)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, null)
			.setNegativeButton(OSUtil.getStringResourceIdentifier("storefront_learn_more"),
					new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog,int which) {
							Intent intent = new Intent (
									Intent.ACTION_VIEW, 
									helpUri);
							mActivity.startActivity(intent);
						}
					});    	
		return builder.create();
	}

	/**
	 * Only the event registered in the constructor is handled; any other event type falls through
	 * the switch and does nothing.
	 */
	public void onBrokerEventOccurred(Integer eventType, Object eventParams) {
		switch (eventType) {
			// market not initialized event
			case 268435465:
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(OSUtil.getStringResourceIdentifier("market_not_init_title"))
						.setIcon(17301642)
						.setMessage(OSUtil.getStringResourceIdentifier("market_not_init_message"))
						.setCancelable(false)
						.setNeutralButton(OSUtil.getStringResourceIdentifier("ok_btn"),
								new DialogInterface.OnClickListener() {		
									// The dialog's only button opens a market search through an
									// ACTION_VIEW intent.
									public void onClick(DialogInterface dialog,int which) {
										//Go to market
										Intent intent = new Intent (
												Intent.ACTION_VIEW, 
												Uri.parse("market://search"));
										mActivity.startActivity(intent);
									}
								});
					builder.create().show();
					break;
		}		
	}		

	/**
	 * Creates a hidden progress bar in its constructor, shows it centered on task start and hides
	 * it on failure.
	 */
	private class VoucherTemplatesLoaderListener extends
			APModelLoaderTaskListener {

		public VoucherTemplatesLoaderListener(Context ctx) {
			super(ctx);
			APStorefrontView.this.loadingProgressIndicator = new ProgressBar(ctx);
			APStorefrontView.this.loadingProgressIndicator.setVisibility(View.GONE);
		}
		
		public void onTaskStart() {
			super.onTaskStart();
			APStorefrontView.this.loadingProgressIndicator.setVisibility(View.VISIBLE);
			
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
		    		 LinearLayout.LayoutParams.WRAP_CONTENT,
		    		 LinearLayout.LayoutParams.WRAP_CONTENT);
		    
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
			APStorefrontView.this.loadingProgressIndicator.setLayoutParams(layoutParams);
			// Added to this view; render later removes it with all other children.
			addView(loadingProgressIndicator);
		}
		
		public void handleException(Exception e) {
			super.handleException(e);
			APStorefrontView.this.loadingProgressIndicator.setVisibility(View.GONE);
		}

		/**
		 * The loaded list is stored in AppData, then template selection runs again.
		 */
		public void onTaskComplete(APModel bean) { 
			APvoucherTemplateListWrapper voucherTemplateList = (APvoucherTemplateListWrapper) bean;
			AppData.setVoucherTemplates(voucherTemplateList.getVoucherTemplateList());
			handleVoucherTemplatesLoaded();			
		}
	}
	
	/**
	 * The host activity must call this so the helper can complete a launched purchase flow; before
	 * billing setup it does nothing.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {    	
        if (mHelper != null) {mHelper.handleActivityResult(requestCode, resultCode, data);} 	
	}

	private class QueryInventoryFinishedHandler implements APQueryInventoryFinishedHandler {
		@Override
		public void onInventoryQueryFailed() {
			Log.d(TAG, "Query Inventory Failed");
		}

		@Override	
		public boolean onUnconsumedPurchaseFound(Purchase purchase) {
			boolean isPurchaseRelated = false;
			String voucherParams = purchase.getDeveloperPayload();
			boolean isARS = BillingUtil.isARS(purchase);
			
			String voucherDomainId = APBillingUtil.getVoucherDomainIdFromParams(voucherParams);
	
			if(voucherDomainId != null){
				APPurchaseHistoryEntry entry = mHandler.getUnfinishedPurchaseHistoryEntryByVoucherDomainId(voucherDomainId);
				
				if(entry != null) {
					if(relevantVoucherDomainIds.contains(voucherDomainId)) {
						isPurchaseRelated = true;
						PurchaseStatus status = entry.getPurchaseStatus();
						Log.e(TAG, "Status - " + status);
						// PURCHASE_STARTED and VERIFICATION_STARTED both repeat server
						// verification against the same row, and a VERIFIED row skips straight to
						// consumption.
						switch(status) {
							case PURCHASE_STARTED:
								//Verification is repeated							
								APBillingUtil.verifyPurchase(new BillingListener(purchase, entry.getRowId()),
										purchase,
										_accountId);
								break;
							case VERIFICATION_STARTED:
								//Verification is repeated
								APBillingUtil.verifyPurchase(new BillingListener(purchase, entry.getRowId()),
										purchase,
										_accountId);
								break;
							case VERIFIED:
								//Inapp purchases are consumed
								if(!isARS) {
									OnConsumeFinishedListener consumeFinishedListener = 
										APBillingUtil.getConsumeFinishedListener(new ConsumeFinishedHandler(entry.getRowId()));
									mHelper.consumeAsync(
										purchase,
										consumeFinishedListener);
								} else {
									// A verified ARS purchase is not consumed and is reported as
									// not related.
									isPurchaseRelated = false;
								}
								break;
							default:
								break;
						}
					} else {
						// A purchase for a domain this view does not show is consumed without
						// another verification, and the method returns false.
						OnConsumeFinishedListener consumeFinishedListener = 
								APBillingUtil.getConsumeFinishedListener(new ConsumeFinishedHandler(entry.getRowId()));
						mHelper.consumeAsync(
								purchase,
								consumeFinishedListener);
					}
				} else {
					// No history row exists, so one is built from the purchase's order id, SKU and
					// signature, then verified; the method still returns false for this case.
					String timeStamp = APBillingUtil.getTimeStampFromParams(voucherParams);
					entry = APPurchaseHistoryEntry.createPurchaseHistoryEntry(purchase.getOrderId(), 
					                                                         purchase.getSku(), 
					                                                         PurchaseStatus.PURCHASE_STARTED.toString(), 
					                                                         purchase.getSignature(), 
					                                                         timeStamp,
					                                                         voucherDomainId, 
					                                                         voucherParams);
					
					long entryId = mHandler.insert(entry);
					
					APBillingUtil.verifyPurchase(new BillingListener(purchase, String.valueOf(entryId)),
							   		purchase,
							   		_accountId);
				}
			}
			return isPurchaseRelated;
		}		

		@Override
		public void onInventoryEmpty() {
			Log.d(TAG, "Inventory is empty");
			// Rendering happens only here on the billing-setup path, so the buttons appear once
			// inventory reports it is empty.
			render(_account, _vodItem, relevantTemplates);
		}
	}
	
	/**
	 * Bound to the history row id, as a string, created when the button was clicked.
	 */
	private class PurchaseFinishedHandler implements APPurchaseFinishedHandler {

		private String entryId;
		
		public PurchaseFinishedHandler(String entryId) {
			this.entryId = entryId;
		}
		
		public void onIabPurchaseFailed() {
			// A failed purchase removes its history row, and flagEndAsync frees the helper so it
			// can start another async operation.
			mHandler.deletePurchaseEntry(entryId);
			mHelper.flagEndAsync();
		}

		public void onIabPurchaseSucceeded(Purchase purchase) {
			// The order id is recorded on the row before verification starts.
			mHandler.updatePurchaseOrderId(entryId, purchase.getOrderId());
			APBillingUtil.verifyPurchase(new BillingListener(purchase, entryId), 
										 purchase,
										 _accountId);
		}	
	}
	
	/**
	 * Verification callback tied to one purchase and its history row id.
	 */
	public class BillingListener implements AsyncTaskListener<APEndUserProfile> {

		private Purchase purchase;
		private String entryId;
		
		public BillingListener(Purchase purchase, String entryId) {
			this.purchase = purchase;
			this.entryId =  entryId;
		}
		public void onTaskStart() {
			 Log.d(TAG, "APStorefront::BillingListener Start");
			 // Replaces verificationProgress, so a dialog from showRefreshIndicator that is still
			 // open is no longer reachable through the field.
			 verificationProgress = 
			    	ProgressDialog.show(mActivity, "", 
			    			mActivity.getString(OSUtil.getStringResourceIdentifier("verify_purchase")), true);
			 
			 updatePurchaseStatus(entryId, PurchaseStatus.VERIFICATION_STARTED);
		}

		/**
		 * Marks the row VERIFIED and fires the purchase success event with the item before
		 * consuming. Only non-ARS purchases are consumed.
		 */
		public void onTaskComplete(APEndUserProfile result) {
			// The dialog is dismissed first, and the row is marked VERIFIED before the success
			// event is sent and consumption starts.
			verificationProgress.dismiss();

			Log.d(TAG, "APStorefront::BillingListener Success " + purchase);
			
			updatePurchaseStatus(entryId, PurchaseStatus.VERIFIED);
			
			// purchase success event
			APMessageBroker.getInstance().fireNotificationsByType(
					268435461, 
					APStorefrontView.this._vodItem);
			
			if (!BillingUtil.isARS(purchase)) {
				OnConsumeFinishedListener consumeFinishedListener = 
					APBillingUtil.getConsumeFinishedListener(new ConsumeFinishedHandler(entryId));
				mHelper.consumeAsync(
					purchase,
					consumeFinishedListener);			
			}
		}

		public void handleException(Exception e) {
			verificationProgress.dismiss();

			// product verification failed event
			APMessageBroker.getInstance().fireNotificationsByType(268435464, null);
			// The flag makes the next handleVoucherTemplatesLoaded call rebuild the helper and
			// query inventory again.
			verifactionFailed = true;
		}
	}
	
	/**
	 * Consumption callback for one history row; on failure the row keeps its previous status.
	 */
	private class ConsumeFinishedHandler implements APConsumeFinishedHandler {

		private String entryId;
		
		public ConsumeFinishedHandler(String entryId) {
			this.entryId = entryId;
			
		}
		
		@Override
		public void onIabConsumeFailed() {
			Log.d(TAG, "Consume Failed");
		}

		@Override
		public void onIabConsumeSucceeded() {
			Log.d(TAG, "Consume Succeeded");
			updatePurchaseStatus(entryId, PurchaseStatus.CONSUMED);
			
		}
	}
	
	/**
	 * The entry is fetched before the status update and that instance is passed to
	 * printCurrentStatus.
	 */
	private void updatePurchaseStatus(String entryId, PurchaseStatus newStatus) {
		APPurchaseHistoryEntry entry = mHandler.getPurchaseHistoryEntryById(entryId);
		mHandler.updatePurchaseStatus(entryId, newStatus);
		mHandler.printCurrentStatus(entry);
	}
}
