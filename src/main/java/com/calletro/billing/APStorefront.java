/*
 * Shows a purchase screen for one VOD item and drives Google Play in-app billing for it through
 * IabHelper, keeping a local purchase history row for each purchase. launchStorefront serialises
 * the item into the intent. onCreate makes sure voucher templates are cached.
 * populateStorefronData then writes titles, product identifiers and params back onto the
 * activity's own intent, after which the billing helper is set up and the inventory is queried.
 * The purchase buttons are built by displayStoreFront only when the query calls onInventoryEmpty,
 * or after a pending purchase is consumed with redisplay requested. PurchaseFinishedHandler,
 * BillingListener and ConsumeFinishedHandler move each history row through PURCHASE_STARTED,
 * VERIFICATION_STARTED and VERIFIED, and non-ARS purchases on to CONSUMED; a successful
 * verification fires a broker notification and finishes the activity.
 */
package com.calletro.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.app.CustomApplication;
import com.calletro.billing.utils.APBillingLogger;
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
import com.calletro.model.APChannel;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.model.APVoucherTemplate;
import com.calletro.model.APvoucherTemplateListWrapper;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.AppData;
import com.calletro.util.BillingUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.APModelLoaderTaskListener;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.database.APPurchaseHistoryDBHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class APStorefront extends APBaseActivity {

	private static final String TAG = APStorefront.class.getSimpleName();

	private static APBillingLogger _logger = new APBillingLogger(TAG);

	/**
	 * Parsed from the "vodItem" JSON extra in populateStorefronData; its item, show and season
	 * params strings are the last argument of each purchase flow.
	 */
	private APVodItem mVodItem;
	/**
	 * These three hold market product identifiers, not template ids, read back from the
	 * itemVoucherId, showVoucherId and seasonVoucherId extras in displayStoreFront; an empty value
	 * hides the matching purchase row.
	 */
	private String mItemVoucherTemplate = null;
	private String mShowVoucherTemplate = null;
	private String mSeasonVoucherTemplate = null;
	/**
	 * Voucher domain ids for this screen: item, season and show in that order, each "" when the
	 * item has no such params map, then one entry per cached app subscription template.
	 * onUnconsumedPurchaseFound verifies or consumes a pending purchase through the in-screen path
	 * only when its domain id is in this list.
	 */
	private List<String> relevantVoucherDomainIds = new ArrayList<String>();

	/**
	 * Created in onVoucherTemplateLoaded and set to null in onDestroy after dispose, so billing
	 * callbacks and onActivityResult depend on it existing between those two points.
	 */
	private IabHelper mHelper;
	/**
	 * The localised storefront_prefix resource plus one space, put before the item, show and
	 * season titles.
	 */
	private String strStorefrontPrefix;
	/**
	 * Purchase history store; each purchase row is keyed by the row id returned from insert, which
	 * the handlers carry as a String entryId.
	 */
	private APPurchaseHistoryDBHandler mHandler;

	/**
	 * Read from AppData in onCreate and passed to every verifyPurchase call.
	 */
	private String _accountId = null;
	/**
	 * Taken from the ITEM_IS_CHANNEL extra, which launchStorefront sets when the item is an
	 * APChannel; it picks the type built by getEventParam and is forwarded to the redeem screen.
	 */
	private boolean isChannel;
	/**
	 * Static, so a typeface set once applies to every storefront opened after that;
	 * displayStoreFront applies it only when non-null.
	 */
	private static Typeface sTypeface = null;

	public static void setTypeface(Typeface inTypeface) {
		sTypeface = inTypeface;
	}

	/**
	 * Receives the result of APBillingUtil.verifyPurchase for one purchase and its history row id,
	 * and updates that row's status as verification starts and ends.
	 */
	public class BillingListener implements AsyncTaskListener<APEndUserProfile> {

		private Purchase purchase;
		private String entryId;

		public BillingListener(Purchase purchase, String entryId) {
			this.purchase = purchase;
			this.entryId = entryId;
		}

		@Override
		public void onTaskStart() {
			_logger.entering("BillingListener#onTaskStart");
			Log.d("Purchase Lifecycle", "APStorefront::BillingListener Start");

			// Marking VERIFICATION_STARTED before the result arrives means that if verification
			// never completes, the row keeps a status that onUnconsumedPurchaseFound sends to
			// verification again whenever it meets that purchase.
			updatePurchaseStatus(entryId,
					PurchaseStatus.VERIFICATION_STARTED);
			View pb = findViewById(OSUtil.getResourceId("purchaseProgressBar"));
			pb.setVisibility(View.VISIBLE);
			_logger.exiting("BillingListener#onTaskStart");
		}

		@Override
		public void onTaskComplete(APEndUserProfile result) {
			_logger.entering("BillingListener#onTaskComplete: result = "
					+ result);
			Log.d("Purchase Lifecycle", "APStorefront::BillingListener Success "
					+ purchase);
			// Only a successful verification reaches VERIFIED; the progress bar shown in
			// onTaskStart is hidden again here.
			updatePurchaseStatus(entryId,
					PurchaseStatus.VERIFIED);
			View pb = findViewById(OSUtil.getResourceId("purchaseProgressBar"));
			pb.setVisibility(View.GONE);
			// The item id is read here only for logging.
			String strVodItemId = getIntent().getExtras().getString(
					"vodItemId");
			_logger.debug("BillingListener#onTaskComplete: strVodItemId = "
					+ strVodItemId);
			// initiate consumable listener if the subscription purchase was
			// a consumable
			if (!BillingUtil.isARS(purchase)) {
				// Consumption runs with shouldShowStoreFront false because the activity finishes
				// just below; ARS purchases skip this, so their row stays VERIFIED.
				OnConsumeFinishedListener consumeFinishedListener = APBillingUtil
						.getConsumeFinishedListener(new ConsumeFinishedHandler(
								entryId, false));

				mHelper.consumeAsync(purchase, consumeFinishedListener);
			}
			// The notification carries a bare item built by getEventParam, with only its id set.
			APMessageBroker.getInstance().fireNotificationsByType(268435461, getEventParam());
			finish();
			_logger.exiting("BillingListener#onTaskComplete");
		}

		@Override
		public void handleException(Exception e) {
			_logger.entering("BillingListener#handleException: e = "
					+ e.getMessage());
			// A failed verification fires a different notification with no parameter and leaves
			// the history row at VERIFICATION_STARTED rather than resetting it.
			APMessageBroker.getInstance().fireNotificationsByType(268435464, null);
			finish();
			_logger.exiting("BillingListener#handleException");
		}

	}

	/**
	 * The menu stays hidden until displayStoreFront runs. With templates already cached the flow
	 * continues synchronously; otherwise the loader's listener continues it through
	 * onVoucherTemplateLoaded once they arrive.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		_logger.entering("onCreate");

		super.onCreate(savedInstanceState);

		setContentView(OSUtil.getLayoutResourceIdentifier("ap_storefront_layout"));
		Intent intent = getIntent();
		_accountId = AppData.getProperty("accountId");
		isChannel = intent.getBooleanExtra("ITEM_IS_CHANNEL", false);

		setMenuHidden(true);


		if (AppData.isVoucherTemplatesLoaded()) {
			onVoucherTemplateLoaded();
		}else{
			APVoucherTemplateLoader voucherTemplatesLoader = new APVoucherTemplateLoader(new VoucherTemplatesLoaderListener(this), _accountId);
			voucherTemplatesLoader.loadBean();
		}

		_logger.exiting("onCreate");
	}

	/**
	 * Order matters: populateStorefronData must fill the intent extras and
	 * relevantVoucherDomainIds before the inventory query, because onUnconsumedPurchaseFound
	 * checks that list and displayStoreFront reads those extras. The inventory is queried only
	 * after setup succeeds; on failure the not-supported dialog is shown, the history store is
	 * closed and no storefront is built.
	 */
	private void onVoucherTemplateLoaded(){

		populateStorefronData();
		mHandler = APPurchaseHistoryDBHandler.init(this);
		mHelper = APBillingUtil.initBillingHelper(this,
				new APIabSetupFinishedHandler() {

					@Override
					public void onIabSetupSucceeded() {
						APBillingUtil.queryInventoryAsync(mHelper,
								new QueryInventoryFinishedHandler());
					}

					@Override
					public void onIabSetupFailed() {
						Log.d(TAG, "Iab Setup Failed");
						APBillingUtil
								.showInappBillingNotSupportedDialog(APStorefront.this);
						mHandler.close();
					}

				});

	}

	/**
	 * Shows the progress_loading view while voucher templates load and caches them in AppData on
	 * success. The view is looked up in the constructor, which works because onCreate calls
	 * setContentView before creating this listener.
	 */
	private class VoucherTemplatesLoaderListener extends APModelLoaderTaskListener{

		View loadingProgress;

		public VoucherTemplatesLoaderListener(Context context) {
			super(context);
			loadingProgress = findViewById(OSUtil.getResourceId("progress_loading"));
		}

		@Override
		public void onTaskStart() {
			super.onTaskStart();
			loadingProgress.setVisibility(View.VISIBLE);
		}

		/**
		 * On failure only the spinner is hidden; onVoucherTemplateLoaded is not called, so billing
		 * is never set up and the storefront stays unbuilt with its menu hidden.
		 */
		@Override
		public void handleException(Exception e) {
			super.handleException(e);	
			loadingProgress.setVisibility(View.GONE);
		}

		/**
		 * Assumes the loaded model is an APvoucherTemplateListWrapper; caching first lets
		 * populateStorefronData find templates through AppData.getVoucherTemplate.
		 */
		@Override
		public void onTaskComplete(APModel result) {
			// cache the APVoucherTemplate list that we got from the API
			AppData.setVoucherTemplates(((APvoucherTemplateListWrapper) result).getVoucherTemplateList());
			loadingProgress.setVisibility(View.GONE);
			onVoucherTemplateLoaded();
		}

	}
	/**
	 * Turns the item and account data into extras put back on the activity's own intent. getIntent
	 * returns that same Intent later, so displayStoreFront and setStoreFrontTitles read these
	 * values through it. Templates missing from the cache become empty strings, which later hide
	 * the matching row.
	 */
	private void populateStorefronData() {
		Gson gson = new Gson();
		Intent intent = getIntent();
		String strVodItem = intent.getStringExtra("vodItem");
		APAccount account = AppData.getAPAccount();

		mVodItem = gson.fromJson(strVodItem, APVodItem.class);
		
		// An absent params map contributes "", so the list always begins with three entries in
		// item, season, show order before any app ids are added.
		String itemVoucherDomainId = mVodItem.getItem_voucher_params() != null ? mVodItem.getItem_voucher_params().get("voucher_domain_id") : "";
		String seasonVoucherDomainId = mVodItem.getSeason_voucher_params() != null ? mVodItem.getSeason_voucher_params().get("voucher_domain_id") : "";
		String showVoucherDomainId = mVodItem.getShow_voucher_params() != null ? mVodItem.getShow_voucher_params().get("voucher_domain_id") : "";

		relevantVoucherDomainIds.add(itemVoucherDomainId);
		relevantVoucherDomainIds.add(seasonVoucherDomainId);
		relevantVoucherDomainIds.add(showVoucherDomainId);
		
		String strItemVoucherId = mVodItem.getItem_voucher_template_id();
		String strShowVoucherId = mVodItem.getShow_voucher_template_id();
		String strSeasonVoucherId = mVodItem.getSeason_voucher_template_id();

		APVoucherTemplate seasonVoucherTemplate = null;
		APVoucherTemplate showVoucherTemplate = null;
		APVoucherTemplate itemVoucherTemplate = null;

		// look up the cached templates relating to the specific
		// season/show/episode (null if not found)

		itemVoucherTemplate = AppData.getVoucherTemplate(strItemVoucherId);
		seasonVoucherTemplate = AppData.getVoucherTemplate(strSeasonVoucherId);
		showVoucherTemplate = AppData.getVoucherTemplate(strShowVoucherId);

		String strItemTitle = "";
		String strItemVoucherMarketIdentifier = "";
		String strShowTitle = "";
		String strShowVoucherMarketIdentifier = "";
		String strSeasonTitle = "";
		String strSeasonVoucherMarketIdentifier = "";

		// app-level voucher related variables
		ArrayList<APVoucherTemplate> appSubscriptionTemplateList = new ArrayList<APVoucherTemplate>();
		// Account-level subscription template ids; null means no app subscriptions, which leaves
		// every app list below empty.
		List<String> strAppVoucherIds = account.getSubscription_voucher_template_ids();

		if (strAppVoucherIds != null) {
			// App-level voucher ids were found for the current application
			// let's get their cached data
			for (String strTemplateId : strAppVoucherIds) {
				APVoucherTemplate currentAppTemplate = AppData
						.getVoucherTemplate(strTemplateId);
				// templates that aren't cached in the app are skipped
				if (currentAppTemplate != null) {
					// extract the subscription params
					String voucherParams = account
							.getSubscription_voucher_paramsJson();
					// The params come from the account, not the template, so every cached app
					// template gets the same params string, and its domain id is appended once per
					// template, giving duplicates when there are several.
					String appVoucherDomainId = APBillingUtil
							.getVoucherDomainIdFromParams(voucherParams);
					relevantVoucherDomainIds.add(appVoucherDomainId);
					// Stored on the template so the loop below can read it back with
					// getVoucherParams.
					currentAppTemplate.setVoucherParams(voucherParams);
					appSubscriptionTemplateList.add(currentAppTemplate);
				}
			}
		}

		// setting the relevant titles for the three potential levels of
		// purchase
		strItemTitle = (itemVoucherTemplate != null) ? itemVoucherTemplate
				.getName() : "";
		// Each missing level yields "" for both its name and its market identifier.
		strItemVoucherMarketIdentifier = (itemVoucherTemplate != null) ? itemVoucherTemplate
				.getMarket_product_identifier() : "";
				strShowTitle = (showVoucherTemplate != null) ? showVoucherTemplate
						.getName() : "";
						strShowVoucherMarketIdentifier = (showVoucherTemplate != null) ? showVoucherTemplate
								.getMarket_product_identifier() : "";
								strSeasonTitle = (seasonVoucherTemplate != null) ? seasonVoucherTemplate
										.getName() : "";
										strSeasonVoucherMarketIdentifier = (seasonVoucherTemplate != null) ? seasonVoucherTemplate
												.getMarket_product_identifier() : "";


												// if none of the season/show/episode vouchers can be found,
												// but the application has vouchers, the generic
												// subscription title is used instead of the item titles
												boolean useSubscriptionGenericTitle = (appSubscriptionTemplateList
														.size() > 0)
														&& (itemVoucherTemplate == null)
														&& (showVoucherTemplate == null)
														&& (seasonVoucherTemplate == null);

												// Example: two cached app templates and none of the
												// item, show or season templates cached gives the
												// subscription_purchase_title string as the title
												// and a null subtitle; with any one level template
												// present, the show name and item title are used
												// instead.
												String strTitle = null;
												String strSubTitle = null;

												if (useSubscriptionGenericTitle) {
													strTitle = CustomApplication
															.getAppContext()
															.getString(
																	OSUtil.getStringResourceIdentifier("subscription_purchase_title"));
												} else {
													strTitle = mVodItem.getShow_name();
													strSubTitle = mVodItem.getTitle();
												}

												// preparing data to be passed to
												// the store front
												intent.putExtra(
														"itemVoucherId",
														strItemVoucherMarketIdentifier);
												intent.putExtra(
														"itemVoucherTitle",
														strItemTitle);

												intent.putExtra(
														"showVoucherId",
														strShowVoucherMarketIdentifier);
												intent.putExtra(
														"showVoucherTitle",
														strShowTitle);

												intent.putExtra(
														"seasonVoucherId",
														strSeasonVoucherMarketIdentifier);
												intent.putExtra(
														"seasonVoucherTitle",
														strSeasonTitle);

												// sending array of subscription
												// titles to the store front
												String[] appVoucherTitlesArray;
												// The title, id and params lists are filled in one
												// pass over appSubscriptionTemplateList, so index i
												// in each refers to the same template;
												// displayStoreFront relies on that alignment when it
												// builds the app buttons. The ARS list is not
												// aligned with them, since it gets only the ARS
												// templates.
												String[] appVoucherIdsArray;
												ArrayList<String> appVouchersTitles = new ArrayList<String>();
												ArrayList<String> appVouchersIds = new ArrayList<String>();
												// this list is for the store front to be able to
												// determine if the subscription is
												// a consumable or
												// Automatically Renewable (monthly) subscription
												ArrayList<String> subscriptionVoucherParams = new ArrayList<String>();
												ArrayList<String> subscriptionARSIds = new ArrayList<String>();
												if (appSubscriptionTemplateList != null) {
													for (APVoucherTemplate subscriptionVoucherTemplate : appSubscriptionTemplateList) {
														appVouchersTitles
														.add(subscriptionVoucherTemplate
																.getName());
														appVouchersIds
														.add(subscriptionVoucherTemplate
																.getMarket_product_identifier());

														subscriptionVoucherParams
														.add(subscriptionVoucherTemplate
																.getVoucherParams());

														// if the template relates to a monthly subscription,
														// we insert it into this
														// list
														if (Boolean
																.parseBoolean(subscriptionVoucherTemplate
																		.getIs_ars())) {
															// Boolean.parseBoolean returns true only for "true"
															// in any case, so a null or any other is_ars value
															// counts as consumable.
															subscriptionARSIds
															.add(subscriptionVoucherTemplate
																	.getMarket_product_identifier());
														}
													}

												}
												String[] appVoucherSubParamsArray;
												String[] appSubscriptionArsIdsArray;
												// Arrays sized to the list length let toArray fill
												// them in place and return them.
												appVoucherTitlesArray = new String[appVouchersTitles
												                                   .size()];
												appVoucherIdsArray = new String[appVouchersIds
												                                .size()];
												appVoucherSubParamsArray = new String[subscriptionVoucherParams
												                                      .size()];
												appSubscriptionArsIdsArray = new String[subscriptionARSIds
												                                        .size()];

												intent.putExtra(
														"appVoucherTitle",
														appVouchersTitles
														.toArray(appVoucherTitlesArray));
												intent.putExtra(
														"appVoucherIds",
														appVouchersIds
														.toArray(appVoucherIdsArray));
												intent.putExtra(
														"appArsTemplateIds",
														subscriptionARSIds
														.toArray(appSubscriptionArsIdsArray));
												// These key strings must match, character for
												// character, the ones read in displayStoreFront and
												// setStoreFrontTitles.
												intent.putExtra(
														"appSubV/oucherParams",
														subscriptionVoucherParams
														.toArray(appVoucherSubParamsArray));

												intent.putExtra("srotefrontTitle",
														strTitle);
												intent.putExtra(
														"storefrontSubTitle",
														strSubTitle);
												// The redeem extras decide whether displayStoreFront
												// shows the redeem row and which address it opens.
												intent.putExtra(
														"redeemCodeIndicator",
														account.hasReedemCode());
												intent.putExtra(
														"redeemCodeUrl",
														account.getRedeemUrl());
	}

	/**
	 * Builds the visible storefront from the intent extras: a close button, titles, the item, show
	 * and season purchase rows, one inflated row per app subscription, and the redeem row. Each
	 * purchase click hides the menu, inserts a PURCHASE_STARTED history row with no order id or
	 * signature, and launches the billing flow with request code 10 and the params string, passing
	 * a PurchaseFinishedHandler that carries the new row id.
	 */
	private void displayStoreFront(Intent intent) {
		setMenuHidden(false);

		ImageButton closeBtn = (ImageButton) findViewById(OSUtil.getResourceId("btnCancel"));
		closeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		setStoreFrontTitles();
		setStoreFrontDescription();
		// The XX markers around each value make an empty or space-padded identifier visible in the
		// log.
		mItemVoucherTemplate = intent.getStringExtra("itemVoucherId");
		System.out.println("_itemVoucherTemplate = XX" + mItemVoucherTemplate
				+ "XX");
		mShowVoucherTemplate = intent.getStringExtra("showVoucherId");
		System.out.println("_showVoucherTemplate = XX" + mShowVoucherTemplate
				+ "XX");
		mSeasonVoucherTemplate = intent.getStringExtra("seasonVoucherId");
		System.out.println("_seasonVoucherTemplate = XX"
				+ mSeasonVoucherTemplate + "XX");

		strStorefrontPrefix = getString(OSUtil.getStringResourceIdentifier("storefront_prefix")) + " ";

		ViewGroup item = (ViewGroup) findViewById(OSUtil.getResourceId("storefrontItemGroup"));
		TextView itemTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontItemTitle"));

		// When the template was not cached the title extra is "", giving just the prefix, but the
		// row is then hidden by the empty identifier check below.
		String strItemTitle = strStorefrontPrefix
				+ intent.getStringExtra("itemVoucherTitle");
		itemTitle.setText(strItemTitle);
		ImageButton itemButton = (ImageButton) findViewById(OSUtil.getResourceId("btnItem"));
		final String itemParams = mVodItem.getItem_voucher_params_as_string();
		itemButton.setOnClickListener(new APBillingOnClickListener(
				mItemVoucherTemplate, itemParams) {

			@Override
			public void onClick(View arg0) {
				setMenuHidden(true);
				String voucherDomainId = APBillingUtil
						.getVoucherDomainIdFromParams(itemParams);
				String timeStamp = APBillingUtil.getTimeStampFromParams(itemParams);
				APPurchaseHistoryEntry entry = APPurchaseHistoryEntry
						.createPurchaseHistoryEntry(
								null,
								_productId,
								PurchaseStatus.PURCHASE_STARTED
								.toString(), null,
								timeStamp,
								voucherDomainId,
								itemParams);

				// The row id returned by insert travels as a String through
				// PurchaseFinishedHandler to BillingListener and ConsumeFinishedHandler, which all
				// update this same row.
				long entryId = mHandler.insert(entry);

				OnIabPurchaseFinishedListener onPurchaseFinishedListener = APBillingUtil
						.getPurchaseFinishedListener(new PurchaseFinishedHandler(String
								.valueOf(entryId)));
				// Request code 10 is what onActivityResult hands to mHelper.handleActivityResult;
				// itemParams becomes the purchase's developer payload, which
				// onUnconsumedPurchaseFound reads back through getDeveloperPayload.
				mHelper.launchPurchaseFlow(APStorefront.this, _productId,
						10,
						onPurchaseFinishedListener, itemParams);
			}
		});

		// The row is hidden when either the product identifier or the params string is empty, for
		// example a cached template with no item params; the click listener above is set either
		// way.
		if (StringUtil.isEmpty(mItemVoucherTemplate) || StringUtil.isEmpty(itemParams)) {
			item.setVisibility(View.GONE);
		}

		ViewGroup show = (ViewGroup) findViewById(OSUtil.getResourceId("storefrontShowGroup"));
		TextView showTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontShowTitle"));

		String strShowTitle = strStorefrontPrefix
				+ intent.getStringExtra("showVoucherTitle");
		showTitle.setText(strShowTitle);
		ImageButton showButton = (ImageButton) findViewById(OSUtil.getResourceId("btnShow"));
		final String showParams = mVodItem.getShow_voucher_params_as_string();
		// Mirrors the item row, using the show identifier and show params as payload.
		showButton.setOnClickListener(new APBillingOnClickListener(
				mShowVoucherTemplate, showParams) {

			@Override
			public void onClick(View arg0) {
				setMenuHidden(true);

				String voucherDomainId = APBillingUtil
						.getVoucherDomainIdFromParams(showParams);
				String timeStamp = APBillingUtil.getTimeStampFromParams(showParams);
				APPurchaseHistoryEntry entry = APPurchaseHistoryEntry
						.createPurchaseHistoryEntry(
								null,
								_productId,
								PurchaseStatus.PURCHASE_STARTED
								.toString(), null,
								timeStamp,
								voucherDomainId,
								showParams);

				long entryId = mHandler.insert(entry);

				OnIabPurchaseFinishedListener onPurchaseFinishedListener = APBillingUtil
						.getPurchaseFinishedListener(new PurchaseFinishedHandler(String
								.valueOf(entryId)));
				mHelper.launchPurchaseFlow(APStorefront.this, _productId,
						10,
						onPurchaseFinishedListener, showParams);
			}
		});

		if (StringUtil.isEmpty(mShowVoucherTemplate) || StringUtil.isEmpty(showParams)) {
			show.setVisibility(View.GONE);
		}

		RelativeLayout season = (RelativeLayout) findViewById(OSUtil.getResourceId("storefrontSeasonGroup"));
		TextView seasonTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontSeasonTitle"));
		String strSeasonTitle = strStorefrontPrefix
				+ intent.getStringExtra("seasonVoucherTitle");
		seasonTitle.setText(strSeasonTitle);
		ImageButton seasonButton = (ImageButton) findViewById(OSUtil.getResourceId("btnSeason"));
		final String seasonParams = mVodItem.getSeason_voucher_params_as_string();
		// Mirrors the item row, using the season identifier and season params as payload.
		seasonButton.setOnClickListener(new APBillingOnClickListener(
				mSeasonVoucherTemplate, seasonParams) {

			@Override
			public void onClick(View arg0) {
				setMenuHidden(true);
				String voucherDomainId = APBillingUtil
						.getVoucherDomainIdFromParams(seasonParams);
				String timeStamp = APBillingUtil
						.getTimeStampFromParams(seasonParams);
				APPurchaseHistoryEntry entry = APPurchaseHistoryEntry
						.createPurchaseHistoryEntry(
								null,
								_productId,
								PurchaseStatus.PURCHASE_STARTED
								.toString(), null,
								timeStamp,
								voucherDomainId,
								seasonParams);

				long entryId = mHandler.insert(entry);

				OnIabPurchaseFinishedListener onPurchaseFinishedListener = APBillingUtil
						.getPurchaseFinishedListener(new PurchaseFinishedHandler(String
								.valueOf(entryId)));
				mHelper.launchPurchaseFlow(APStorefront.this, _productId,
						10,
						onPurchaseFinishedListener, seasonParams);
			}
		});

		if (StringUtil.isEmpty(mSeasonVoucherTemplate) || StringUtil.isEmpty(seasonParams)) {
			season.setVisibility(View.GONE);
		}

		String[] appVoucherTitles = intent
				.getStringArrayExtra("appVoucherTitle");
		String[] appVoucherIds = intent.getStringArrayExtra("appVoucherIds");

		String[] appARSIds = intent.getStringArrayExtra("appArsTemplateIds");
		// populateStorefronData always writes appArsTemplateIds, possibly as an empty array, so
		// the list here is built from a non-null array.
		final List<String> appARSIdsList = Arrays.asList(appARSIds);

		ViewGroup appVoucherGroup = (ViewGroup) findViewById(OSUtil.getResourceId("storefrontAppGroup"));

		// The title, id and params arrays are parallel, so count indexes all three for the same
		// subscription.
		if (appVoucherTitles != null && appVoucherTitles.length > 0) {
			final String[] subscriptionVoucherParams = intent
					.getStringArrayExtra("appSubV/oucherParams");

			appVoucherGroup.setVisibility(View.VISIBLE);

			LayoutInflater inflater = OSUtil.getLayoutInflater(this);
			int count = 0;
			for (String title : appVoucherTitles) {
				@SuppressWarnings("static-access")
				View appVoucherBtn = inflater
				.inflate(
						OSUtil.getLayoutResourceIdentifier("ap_storefront_appvoucher_item"),
						null);
				ImageButton btn = (ImageButton) appVoucherBtn
						.findViewById(OSUtil.getResourceId("app_voucher_btn"));
				final String subscriptionVoucherParam = subscriptionVoucherParams[count];
				btn.setOnClickListener(new APBillingOnClickListener(
						appVoucherIds[count], subscriptionVoucherParam) {

					@Override
					public void onClick(View arg0) {
						setMenuHidden(true);
						String voucherDomainId = APBillingUtil
								.getVoucherDomainIdFromParams(subscriptionVoucherParam);
						String timeStamp = APBillingUtil
								.getTimeStampFromParams(subscriptionVoucherParam);
						APPurchaseHistoryEntry entry = APPurchaseHistoryEntry
								.createPurchaseHistoryEntry(
										null,
										_productId,
										PurchaseStatus.PURCHASE_STARTED
										.toString(), null,
										timeStamp,
										voucherDomainId,
										subscriptionVoucherParam);

						long entryId = mHandler.insert(entry);

						OnIabPurchaseFinishedListener onPurchaseFinishedListener = APBillingUtil
								.getPurchaseFinishedListener(new PurchaseFinishedHandler(
										String.valueOf(entryId)));
						// Products listed as ARS go through the subscription flow and all others
						// through the in-app flow, both with the same request code and payload.
						if (appARSIdsList.contains(_productId)) {
							mHelper.launchSubscriptionPurchaseFlow(
									APStorefront.this,
									_productId,
									10,
									onPurchaseFinishedListener,
									subscriptionVoucherParam);
						} else {
							mHelper.launchPurchaseFlow(
									APStorefront.this,
									_productId,
									10,
									onPurchaseFinishedListener,
									subscriptionVoucherParam);
						}
					}
				});

				TextView btnTitle = (TextView) appVoucherBtn
						.findViewById(OSUtil.getResourceId("app_voucher_title"));
				btnTitle.setText(title);
				// Each inflated row is appended to storefrontAppGroup in title order.
				appVoucherGroup.addView(appVoucherBtn);
				count++;
			}
		} else {
			appVoucherGroup.setVisibility(View.GONE);
		}

		boolean isRedeemCode = intent.getBooleanExtra("redeemCodeIndicator",
				false);
		final String strRedeemUrl = intent.getStringExtra("redeemCodeUrl");

		RelativeLayout redeem = (RelativeLayout) findViewById(OSUtil.getResourceId("storefrontRedeemGroup"));
		TextView redeemTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontRedeemTitle"));
		redeemTitle.setText(getString(OSUtil.getStringResourceIdentifier("storefront_redeem_code_title")));
		ImageButton redeemButton = (ImageButton) findViewById(OSUtil.getResourceId("btnRedeem"));
		redeemButton.setOnClickListener(new APBillingOnClickListener(
				strRedeemUrl, null) {

			@Override
			public void onClick(View arg0) {
				// passing the url in the intent extra for the redeem screen
				String url = _productId;
				if (!url.startsWith("http://")
						&& !url.startsWith("https://")) {
					url = "http://" + url;
				}
				String strVodItemId = getIntent().getExtras().getString(
						"vodItemId");
				Intent browserIntent = new Intent(APStorefront.this,
						APRedeem.class);
				browserIntent.putExtra("redeemCodeUrl", url);
				browserIntent.putExtra("vodItemId", strVodItemId);
				browserIntent.putExtra("ITEM_IS_CHANNEL", isChannel);
				startActivity(browserIntent);
				// The storefront finishes once the redeem screen has been started with the item id
				// and channel flag.
				finish();
			}
		});

		if (!isRedeemCode) {
			redeem.setVisibility(View.GONE);
		}
		// This runs last so the typeface also reaches the app subscription rows added above; it
		// walks every view under the parent of storefrontAppGroup.
		if (sTypeface != null){
			ViewGroup mainLayout = (ViewGroup) findViewById(OSUtil.getResourceId("storefrontAppGroup")).getParent();
			StringUtil.recursiveSetTextviewsTypeface(mainLayout, sTypeface);
		}
	}

	/**
	 * The title and subtitle come from extras set in populateStorefronData. The whole group is
	 * hidden when the hideTitlesInStoreFront property is set or both texts are empty; otherwise
	 * each empty text view is hidden on its own, such as the subtitle when the generic
	 * subscription title is used.
	 */
	private void setStoreFrontTitles() {
		boolean isHideTitles = AppData.getBooleanProperty("hideTitlesInStoreFront");
		String strTitle = getIntent().getStringExtra("srotefrontTitle");
		String strSubTitle = getIntent().getStringExtra("storefrontSubTitle");

		View titlesGroup = findViewById(OSUtil.getResourceId("storefrontTitleGroup"));

		if (isHideTitles || (StringUtil.isEmpty(strTitle) && StringUtil.isEmpty(strSubTitle))) {
			titlesGroup.setVisibility(View.GONE);
		} else {
			TextView storefrontTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontTitle"));

			if (StringUtil.isEmpty(strTitle)) {
				storefrontTitle.setVisibility(View.GONE);
			} else {
				storefrontTitle.setText(strTitle);
			}

			TextView storefrontSubTitle = (TextView) findViewById(OSUtil.getResourceId("storefrontSubTitle"));

			if (StringUtil.isEmpty(strSubTitle)) {
				storefrontSubTitle.setVisibility(View.GONE);
			} else {
				storefrontSubTitle.setText(strSubTitle);
			}
		}
	}

	/**
	 * The description comes only from launchStorefront's strDescription argument; null or empty
	 * hides the view.
	 */
	private void setStoreFrontDescription() {
		TextView strStorefrontDescription = (TextView) findViewById(OSUtil.getResourceId("storefrontDescription"));

		String sfDescText = getIntent().getStringExtra("storefrontDescription");

		if (StringUtil.isEmpty(sfDescText)) {
			strStorefrontDescription.setVisibility(View.GONE);
		} else {
			strStorefrontDescription.setText(sfDescText);
		}
	}

	/**
	 * INVISIBLE keeps the menu's layout space, so hiding and showing it around a purchase does not
	 * move the rest of the screen.
	 */
	public void setMenuHidden(boolean isHidden) {
		_logger.entering("setMenuHidden");

		LinearLayout menu = (LinearLayout) findViewById(OSUtil.getResourceId("storefrontMenu"));

		menu.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);

		_logger.exiting("setMenuHidden");

	}

	/**
	 * The overloads default the description to null and the launched class to APStorefront;
	 * clsToLaunch lets callers start another activity class with the same extras.
	 */
	public static void launchStorefront(Context context, APAccount account,
			APVodItem vodItem) {
		launchStorefront(context, account, vodItem, null);
	}

	public static void launchStorefront(Context context, APAccount account,
			APVodItem vodItem, String strDescription) {
		launchStorefront(context, account, vodItem, strDescription,
				APStorefront.class);
	}

	public static void launchStorefront(Context context, APAccount account,
			APVodItem vodItem, String strDescription, Class<?> clsToLaunch) {

		Gson gson = new Gson();

		String strVodItem = gson.toJson(vodItem);

		_logger.entering("launchStorefront");

		Intent intent = new Intent(context, clsToLaunch);

		// Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
		// context.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// vodItemId feeds getEventParam and the redeem screen; vodItem is the JSON that
		// populateStorefronData parses back.
		intent.putExtra("vodItemId", vodItem.getId());
		intent.putExtra("vodItem", strVodItem);
		intent.putExtra("storefrontDescription", strDescription);
		intent.putExtra("ITEM_IS_CHANNEL", vodItem instanceof APChannel);

		context.startActivity(intent);
		_logger.exiting("launchStorefront");

	}

	/**
	 * Billing flows are started from this activity, so their results arrive here and the helper
	 * takes the ones it recognises.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the helper
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Back always closes the storefront directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onStart() {
		_logger.entering("onStart");

		super.onStart();
		_logger.exiting("onStart");
	}

	@Override
	public void onStop() {
		_logger.entering("onStop");

		super.onStop();
		_logger.exiting("onStop");
	}

	@Override
	public void onDestroy() {
		_logger.entering("onDestroy");

		super.onDestroy();

		// mHelper is still null when templates never finished loading, because the helper is
		// created only in onVoucherTemplateLoaded.
		if (mHelper != null)
			mHelper.dispose();
		mHelper = null;

		_logger.exiting("onDestroy");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		_logger.entering("onSaveInstanceState");

		super.onSaveInstanceState(outState);

		_logger.exiting("onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		_logger.entering("onRestoreInstanceState");

		super.onRestoreInstanceState(savedInstanceState);

		_logger.exiting("onRestoreInstanceState");
	}

	/**
	 * Only ids 1 and 2 produce dialogs, the cannot-connect and billing-not-supported messages; any
	 * other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		_logger.entering("onCreateDialog");

		Dialog dialog = null;

		switch (id) {
		case 1:
			dialog = createDialog(
					OSUtil.getStringResourceIdentifier("storefront_cannot_connect_title"),
					OSUtil.getStringResourceIdentifier("storefront_cannot_connect_message"));
			break;
		case 2:
			dialog = createDialog(
					OSUtil.getStringResourceIdentifier("storefront_billing_not_supported_title"),
					OSUtil.getStringResourceIdentifier("storefront_billing_not_supported_message"));
			break;
		default:
			dialog = null;
		}

		_logger.exiting("onCreateDialog");
		return dialog;
	}

	/**
	 * The dialog cannot be cancelled with back or an outside touch. OK only dismisses it, and the
	 * negative button opens the storefront_help_url resource after %lang% and %region% are
	 * substituted.
	 */
	private Dialog createDialog(int titleId, int messageId) {
		_logger.entering("createDialog");

		// The URL is resolved once, when the dialog is built, using the default locale at that
		// moment.
		String helpUrl = replaceLanguageAndRegion(getString(OSUtil.getStringResourceIdentifier("storefront_help_url")));
		final Uri helpUri = Uri.parse(helpUrl);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(titleId)
		.setIcon(17301642)
		.setMessage(messageId)
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok, null)
		.setNegativeButton(OSUtil.getStringResourceIdentifier("storefront_learn_more"),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int which) {
				Intent intent = new Intent(
						Intent.ACTION_VIEW, helpUri);
				startActivity(intent);
			}
		});

		_logger.exiting("createDialog");
		return builder.create();

	}

	/**
	 * Only the id is set on the returned object, whose class follows isChannel: APChannel for
	 * channels, APVodItem otherwise. It reads the vodItemId extra, so getExtras must be non-null,
	 * as it is for intents built by launchStorefront.
	 */
	protected APVodItem getEventParam() {
		String strVodItemId = getIntent().getExtras().getString("vodItemId");
		APVodItem eventParam;
		if (isChannel) {
			eventParam = new APChannel();
		} else {
			eventParam = new APVodItem();
		}
		eventParam.setId(strVodItemId);
		return eventParam;
	}

	/**
	 * Every occurrence of both placeholders is replaced with the lowercase language and country
	 * codes; with an English, United States default locale, "help/%lang%_%region%" becomes
	 * "help/en_us". str must be non-null, and a string without placeholders is returned unchanged.
	 */
	public static String replaceLanguageAndRegion(String str) {

		if (str.contains("%lang%") || str.contains("%region%")) {
			Locale locale = Locale.getDefault();
			str = str.replace("%lang%", locale.getLanguage()
					.toLowerCase());
			str = str.replace("%region%", locale.getCountry()
					.toLowerCase());
		}
		return str;

	}

	/**
	 * The entry is read before its status changes, and printCurrentStatus is given that earlier
	 * read.
	 */
	private void updatePurchaseStatus(String entryId,
			APPurchaseHistoryEntry.PurchaseStatus newStatus) {
		APPurchaseHistoryEntry entry = mHandler.getPurchaseHistoryEntryById(entryId);
		mHandler.updatePurchaseStatus(entryId, newStatus);

		mHandler.printCurrentStatus(entry);
	}

	/**
	 * Handles the inventory query started in onVoucherTemplateLoaded: pending purchases go to
	 * onUnconsumedPurchaseFound, an empty inventory builds the storefront, and a failed query only
	 * logs, leaving the storefront unbuilt.
	 */
	private class QueryInventoryFinishedHandler implements
	APQueryInventoryFinishedHandler {

		@Override
		public void onInventoryQueryFailed() {
			Log.d(TAG, "Query Inventory Failed");
		}

		/**
		 * Decides what to do with one pending purchase from its payload's voucher domain id and
		 * its history row. It returns true only when the domain id is non-null, a history row
		 * exists, the id is in relevantVoucherDomainIds, and the row is not a VERIFIED ARS
		 * purchase; every other outcome returns false.
		 */
		@Override
		public boolean onUnconsumedPurchaseFound(Purchase purchase) {
			boolean isPurchaseRelated = false;
			boolean isARS = BillingUtil.isARS(purchase);

			String voucherParams = purchase.getDeveloperPayload();
			String voucherDomainId = APBillingUtil
					.getVoucherDomainIdFromParams(voucherParams);
			// A null domain id means the payload carries none, and the purchase is left untouched.
			if (voucherDomainId != null) {
				// We will only handle purchases that have voucher domain ids registered.

				APPurchaseHistoryEntry entry = mHandler
						.getUnfinishedPurchaseHistoryEntryByVoucherDomainId(voucherDomainId);
				// An unfinished row means the purchase was started from a storefront on this
				// device. With no row, one is inserted from the purchase's order id, SKU and
				// signature, and verification starts.
				if (entry != null) {
					OnConsumeFinishedListener consumeFinishedListener;
					// we have a relevant purchase history entry meaning that this purchase
					// is part of a purchase that was initiated by the user from the storefront
					// in this account / device

					// APPurchaseHistoryEntry may have any of the following values:
					// PURCHASE_STARTED,
					// VERIFICATION_STARTED,
					// VERIFIED,
					// CONSUMED
					if (relevantVoucherDomainIds.contains(voucherDomainId)) {
						// we allow consuming the purchase in case it relates to the voucher
						// /subscription currently shown in the screen
						isPurchaseRelated = true;
						// PURCHASE_STARTED and VERIFICATION_STARTED both restart verification;
						// VERIFIED consumes non-ARS purchases and rebuilds the storefront
						// afterwards; any other status does nothing yet still counts as related.
						PurchaseStatus status = entry.getPurchaseStatus();
						switch (status) {
						case PURCHASE_STARTED:
							APBillingUtil.verifyPurchase(new BillingListener(
									purchase, entry.getRowId()), purchase,
									_accountId);
							break;
						case VERIFICATION_STARTED:
							APBillingUtil.verifyPurchase(new BillingListener(
									purchase, entry.getRowId()), purchase,
									_accountId);
							break;
						case VERIFIED:
							// we do not try to consume subscription based purchases
							if(!isARS){

								consumeFinishedListener = APBillingUtil
										.getConsumeFinishedListener(
												new ConsumeFinishedHandler(entry
														.getRowId(), true));
								mHelper.consumeAsync(purchase,
										consumeFinishedListener);
							}else{
								isPurchaseRelated = false;
							}
							break;
						default:
							break;
						}
					} else {
						// otherwise, we will just consume the purchase without handling issue with the
						// initiating storefront since it is currently not being shown
						consumeFinishedListener = APBillingUtil
								.getConsumeFinishedListener(new ConsumeFinishedHandler(
										entry.getRowId(), true));
						// Purchases belonging to other screens are consumed whatever their status
						// or ARS flag, and the storefront is built once consumption succeeds.
						mHelper.consumeAsync(purchase, consumeFinishedListener);
					}
				} else {
					// in case we couldn't find the purchase history entry linked to the purchase
					// we will create one so that we can deal with it later on
					String timeStamp = APBillingUtil
							.getTimeStampFromParams(voucherParams);
					// The new row starts at PURCHASE_STARTED; BillingListener then moves it to
					// VERIFICATION_STARTED and VERIFIED as verification proceeds.
					entry = APPurchaseHistoryEntry
							.createPurchaseHistoryEntry(
									purchase.getOrderId(),
									purchase.getSku(),
									PurchaseStatus.PURCHASE_STARTED
									.toString(),
									purchase.getSignature(),
									timeStamp,
									voucherDomainId,
									voucherParams);
					long entryId = mHandler.insert(entry);

					APBillingUtil.verifyPurchase(new BillingListener(purchase,
							String.valueOf(entryId)), purchase, _accountId);
				}
			}
			return isPurchaseRelated;

		}

		@Override
		public void onInventoryEmpty() {
			Log.d(TAG, "Inventory is empty");
			// This is the route to a visible storefront when the query finds nothing pending.
			displayStoreFront(getIntent());

		}

	}

	/**
	 * Tied to the history row inserted when a purchase button was clicked.
	 */
	private class PurchaseFinishedHandler implements
	APPurchaseFinishedHandler {

		private String entryId;

		public PurchaseFinishedHandler(String entryId) {
			this.entryId = entryId;
		}

		@Override
		public void onIabPurchaseFailed() {
			// A failed flow deletes the row so it does not stay behind as an unfinished purchase,
			// and shows the menu again so the buttons are reachable.
			mHandler.deletePurchaseEntry(entryId);
			setMenuHidden(false);
		}

		@Override
		public void onIabPurchaseSucceeded(Purchase purchase) {
			// The order id returned by billing is recorded before verification starts.
			mHandler.updatePurchaseOrderId(entryId, purchase.getOrderId());

			APBillingUtil.verifyPurchase(new BillingListener(purchase, entryId),
					purchase, _accountId);
		}

	}

	/**
	 * shouldShowStoreFront is true when consumption comes from the inventory query, so the screen
	 * is built after the pending purchase is cleared, and false after BillingListener
	 * verification, which finishes the activity itself.
	 */
	private class ConsumeFinishedHandler implements
	APConsumeFinishedHandler {

		private String entryId;
		private boolean shouldShowStoreFront;

		public ConsumeFinishedHandler(String entryId, boolean shouldShowStoreFront) {
			this.entryId = entryId;
			this.shouldShowStoreFront = shouldShowStoreFront;
		}

		@Override
		public void onIabConsumeFailed() {
			// A failure only logs; the row keeps its status, and the storefront is not built even
			// when shouldShowStoreFront is set.
			Log.d(TAG, "Consume Failed");

		}

		@Override
		public void onIabConsumeSucceeded() {
			Log.d(TAG, "Consume Succeeded");
			updatePurchaseStatus(entryId, PurchaseStatus.CONSUMED);
			// This is when we consume a purchase from the query inventory
			// listener
			// and then show the storefront again after consuming it
			if (shouldShowStoreFront) {
				displayStoreFront(getIntent());
			}
		}

	}

}
