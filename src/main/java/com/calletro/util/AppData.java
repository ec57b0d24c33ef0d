package com.calletro.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.calletro.analytics.AnalyticsAgentI;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.APDynamicConfiguration;
import com.calletro.app.CustomApplication;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APVoucherTemplateLoader;
import com.calletro.model.APAccount;
import com.calletro.model.APAdProvider;
import com.calletro.model.APAdProviderType;
import com.calletro.model.APBroadcaster;
import com.calletro.model.APCategory;
import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.model.APVoucherTemplate;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.search.SearchableItem;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

/**
 * This class is used to store application specific data.
 * 
 */
@Keep
@KeepPublicClassMemberNames
public class AppData {

	/**
	 * Property key marking that the application is running.
	 */
	public static final String IS_APP_RUNNING = "is_app_running" ;
	/**
	 * Key for searchable bean list.
	 */
	private static final String SEARCHABLE_ITEMS_KEY = "searchable items key";


	private static AppData _instance;
	private APAccount account;
	private Locale locale = null;
	// voucherTemplateMap used for each voucher_template with name = KEY and value = VoucherTemplate
	private transient HashMap<String, APVoucherTemplate> _accountVoucherSchema;
	
	/**
	 * Like _accountVoucherSchema, this list is transient, so Gson leaves it out of the saved JSON.
	 * initAccountData rebuilds both from the account after recovery.
	 */
	private transient LinkedList<AnalyticsAgentI> analyticsAgentList;
	private boolean isPlayerRunning = false;
	private boolean isTakeovereventInProcess = false;
	private boolean isSyncButtonActive = true;
	protected ApplicationStore applicationStore = ApplicationStore.android;
	// properties map used for each property in calletro.properties file
	private Properties properties;
	/**
	 * Starts true so the first persistAppData call writes. Being static, Gson does not save it
	 * with the instance.
	 */
	private static boolean isDirty = true;

	/**
	 * Saved with the rest of AppData. Persist and recover both register APDynamicConfiguration's
	 * adapters, so writing and reading use the same Gson setup.
	 */
	private APDynamicConfiguration dynamicConfiguration = APDynamicConfiguration.getInstance();
	// holds the current user profile
	private APEndUserProfile userProfile;

	private static boolean serializationEnabled = true;

	public enum ApplicationStore {
		android, amazon, samsung
	}

	private boolean accountLoadedSuccessfuly = false;

	/**
	 * Kept private so instances come only from getInstance or from Gson during recovery.
	 */
	private AppData() {
		dynamicConfiguration.touch();
	}

	public synchronized static AppData getInstance() {
		if (_instance == null) {
			_instance = new AppData();
		}
		return _instance;
	}

	/**
	 * Clears only session flags and derived voucher and analytics data. Account, properties,
	 * locale, user profile and the loaded flag are kept.
	 */
	public static void reset() {
		_instance._accountVoucherSchema = null;
		_instance.analyticsAgentList = null;
		_instance.isPlayerRunning = false;
		_instance.isTakeovereventInProcess = false;
		_instance.isSyncButtonActive = true;
	}

	/**
	 * Shortcut to getting an account.
	 */
	public static APAccount getAPAccount() {
		return getInstance().getAccount();
	}

	/**
	 * Gets the loaded account bean.
	 * 
	 * @return a APAccount instance
	 */
	public APAccount getAccount() {
		return account;
	}

	public static void setAccountLoadedSuccessfully() {
		getInstance().accountLoadedSuccessfuly = true;
	}

	public static boolean isAccountLoadedSuccessfully() {
		return getInstance().accountLoadedSuccessfuly;
	}

	public LinkedList<AnalyticsAgentI> getAnalyticsAgents() {
		return analyticsAgentList;
	}

	public static LinkedList<AnalyticsAgentI> getAnalyticsAgentList() {
		return getInstance().getAnalyticsAgents();
	}

	/**
	 * Sets the loaded account bean.
	 * 
	 * @param account
	 *            APAccount to set for this application instance.
	 */
	public void setAccount(APAccount account) {
		// The account must be assigned first, because initAccountData reads it to build the
		// voucher map and analytics agents.
		this.account = account;
		initAccountData();
		setDirty(true);
	}

	//Initializes account specific data
	private void initAccountData() {
		setVoucherTemplatesMap();
		analyticsAgentList = AnalyticsAgentUtil.initAgentList(account);
	}

	/**
	 * Gets the current locale.
	 * 
	 * @return Locale set for the current application.
	 */
	public static Locale getLocale() {
		return getInstance().locale;
	}

	/**
	 * Sets the locale.
	 * 
	 * @param locale
	 *            Locale to set for the current application.
	 */
	public static void setLocale(Locale locale) {
		getInstance().locale = locale;
	}

	/**
	 * Templates are keyed by their id, and a later template with the same id replaces the earlier
	 * one. When the account has no template list, the previous map is left as it is.
	 */
	private void setVoucherTemplatesMap() {
		List<APVoucherTemplate> vouchers = account.getVoucherTemplates();
		if (vouchers != null) {
			_accountVoucherSchema = new HashMap<String, APVoucherTemplate>();
			for (APVoucherTemplate voucher : vouchers) {
				_accountVoucherSchema.put(voucher.getId(), voucher);
			}
		}
	}
	
	/**
	 * Requires an account to be set. The new list is stored on the account and then indexed again.
	 */
	public static void setVoucherTemplates(List<APVoucherTemplateLoader> voucher_templates){
		getInstance().getAccount().setVoucher_templates(voucher_templates);
		getInstance().setVoucherTemplatesMap();
		setDirty(true);
	}
	
	public static boolean isVoucherTemplatesLoaded(){
		return getInstance().getAccount().isVoucherTemplatesLoaded();
	}

	/**
	 * Gets the specific voucher template bean.
	 * 
	 * @param key
	 *            Identifier of the APVoucherTemplate.
	 * 
	 * @return Returns the APVoucherTemplate for the given key.
	 */
	public APVoucherTemplate getVoucher(String key) {
		// Null both when no map was built and when the key is absent.
		APVoucherTemplate result = null;
		if (_accountVoucherSchema != null) {
			result = _accountVoucherSchema.get(key);
		}
		return result;
	}

	/**
	 * Retrieves the cross domain account Id.
	 * 
	 * @return A String indicating the cross domain account Id.
	 */
	public static String getCrossDomainAccountId() {
		return getProperty("crossDomainAccountsId");
	}

	/**
	 * Signals whether this application is a free one or a paidfor.
	 * 
	 * @return True if free; otherwise false.
	 */
	public static boolean isApplicationFree() {
		return getInstance().account.isFree();
	}

	/**
	 * Determines whether a certain APVodItem is marked as a free one.
	 * 
	 * @param vodItem
	 *            The APVodItem to query with.
	 * 
	 * @return True if the item is free; otherwise false.
	 */
	public static boolean isVodItemFree(APVodItem vodItem) {
		// A free application makes every item free, and vodItem is then not read.
		return (isApplicationFree() || vodItem.isFree());
	}

	/**
	 * Returns whether redeem is enabled for this account i.e. there are any
	 * redeem code templates present.
	 * 
	 * @return if true - then there are redeem codes, otherwise false.
	 */
	public Boolean isRedeem() {
		return account.hasReedemCode();
	}

	/**
	 * Returns redeem url for this account
	 * 
	 * @return textual representation of the redeem url.
	 */
	public String getRedeemUrl() {
		return account.getRedeemUrl();
	}

	/**
	 * Set the flag to show the player main screen.
	 * 
	 * @param isRunning
	 *            indicates whether the player is running.
	 * 
	 */
	public static void setPlayerRunning(boolean isRunning) {
		getInstance().isPlayerRunning = isRunning;
	}

	/**
	 * Returns whether the player main screen is still on display, i.e.
	 * noticeable by the user.
	 * 
	 * @return if true - then is shown, otherwise false.
	 */
	public static boolean isPlayerRunning() {
		return getInstance().isPlayerRunning;
	}

	/**
	 * Sync with othet PAs.
	 * 
	 * @param isActive
	 *            indicates whether the sync button is active.
	 * 
	 */
	public static void setIsSyncButtonActive(boolean isActive) {
		getInstance().isSyncButtonActive = isActive;
	}

	/**
	 * Returns whether the sync button in the left menu should be active.
	 * 
	 * @return if true - then is shown, otherwise the button is disabled.
	 */
	public static boolean isSyncButtonActive() {
		return getInstance().isSyncButtonActive;
	}

	/**
	 * Set the flag to update the takeover event is in process.
	 * 
	 * @param isRunning
	 *            indicates whether the takeover event is in process.
	 * 
	 */
	public static void setTakeovereventInProcess(boolean isRunning) {
		getInstance().isTakeovereventInProcess = isRunning;
	}

	/**
	 * Returns whether the takeover event is in process.
	 * 
	 * @return if true - then is shown, otherwise false.
	 */
	public static boolean isTakeovereventInProcess() {
		return getInstance().isTakeovereventInProcess;
	}

	/**
	 * Set a boolean property in the properties map, The stored value will be
	 * converted to string.
	 * 
	 * @param name
	 *            The key that we set in the properties.
	 * @param booleanValue
	 *            The value for the key that we'd like to set.
	 * 
	 */
	public static void setBooleanProperty(String name, boolean booleanValue) {
		String value = String.valueOf(booleanValue);
		getInstance().properties.setProperty(name, value);
		setDirty(true);
	}

	/**
	 * Retrieves the given boolean property from the properties using the given
	 * key.
	 * 
	 * @param name
	 *            The key that we'd like to query with.
	 * 
	 * @return true if the result string is true; otherwise false in a case of
	 *         an empty result or empty string result.
	 */
	public static boolean getBooleanProperty(String name) {
		String tempResult = getProperty(name);
		// Case-insensitive and trimmed, so " TRUE " gives true. Null, empty or any other text
		// gives false.
		if (!StringUtil.isEmpty(tempResult) && (Boolean.parseBoolean(tempResult.trim()))) {
			return true;
		}
		return false;
	}

	/**
	 * Retrieves a property from the properties using the given key.
	 * 
	 * @param name
	 *            The key that we'd like to query with.
	 * 
	 * @return The String representation of the queried key.
	 */
	public static String getProperty(String name) {
		return getInstance().properties.getProperty(name);
	}

	/**
	 * Retrieves all properties from the properties bundle.
	 * 
	 * @return A String object composed of the properties.
	 */
	public static String getProperties() {
		return getInstance().properties.toString();
	}

	/**
	 * Set a property in the properties map.
	 * 
	 * @param name
	 *            The key that we set in the properties.
	 * @param value
	 *            The value for the key that we'd like to set.
	 * 
	 */
	public static void setProperty(String name, String value) {
		getInstance().properties.setProperty(name, value);
		setDirty(true);
	}

	public static void setAppRunning() {
		setBooleanProperty(IS_APP_RUNNING, true);
	}

	public static boolean isAppRunning() {
		// This is the only property accessor here that checks for a missing properties object. The
		// others require loadProperties to have succeeded.
		if (getInstance().properties != null && getBooleanProperty(IS_APP_RUNNING)) {
			return true;
		}
		return false;
	}

	public static void loadProperties(Context context) {
		try {
			Properties properties = new Properties();
			InputStream in = context.getAssets().open("calletro.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
			getInstance().properties = properties;
			setDirty(true);
		} catch (IOException e) {
			Log.e(AppData.class.getSimpleName(),
			        "Missing properties file");
		}
	}

	/**
	 * Writes only when AppData or APDynamicConfiguration has changes. Serialization runs off the
	 * calling thread.
	 */
	public static void persistAppData(Context context) {
		if (serializationEnabled) {
			if (isDirty()) {
				AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						// Cleared before the snapshot, so changes made while serializing stay
						// dirty. A failed save is not attempted again until something marks the
						// data dirty.
						setDirty(false);
						try {
							AppData data = getInstance();
							GsonBuilder gsonBuilder = new GsonBuilder();
							APDynamicConfiguration.registerSerializationAdapters(gsonBuilder);
							Gson gson = gsonBuilder.create();
							String json = gson.toJson(data);
							Log.d("AppData", " *** AppData persisted ***");
							PreferenceUtil.getInstance().setStringPref("AppDataJson", json);
							Log.d("AppData", " *** AppData persisted *** ");
						}
						catch (Throwable t) {
							Log.e("AppData", "Failed to persist AppData");
							Log.e("AppData", "*************************");
							Log.e("AppData", "*************************");
							t.printStackTrace();
							Log.e("AppData", "*************************");
						}
						return null;
					}
				};

				task.execute();
			}
		}
	}

	public static void recoverAppDataIfNeeded(Context context) {
		// TODO - using applicater.account as an indication that we got no
		// data . better test needed
		if (serializationEnabled) {
			// A null account is taken to mean nothing has been loaded in this process yet, so a
			// live instance is never replaced.
			if (getInstance().account == null) {
				try {
					// Gives CustomApplication a context before the locale is applied below.
					if (CustomApplication.getAppContext() == null) {
						CustomApplication.setContext(context);
					}
					String json = PreferenceUtil.getInstance().getStringPref("AppDataJson", "");
					GsonBuilder gsonBuilder = new GsonBuilder();
					APDynamicConfiguration.registerSerializationAdapters(gsonBuilder);
					Gson gson = gsonBuilder.create();
					AppData data = gson.fromJson(json, AppData.class);
					// Nothing saved yet: the live instance (with its properties) stays.
					if (data == null) {
						return;
					}
					Log.d("AppData", " *** AppData recovered from JSON *** ");
					// The recovered object replaces the singleton outright. Fields not present in
					// the JSON keep their constructor or initializer values.
					_instance = data;
					if (_instance.locale != null) {
						CustomApplication.setApplicationLocale(_instance.locale, true);
					}
					// Rebuilds the transient voucher map and analytics agents, which the JSON does
					// not contain.
					_instance.initAccountData();
					Log.d("AppData", " *** AppData recovered from JSON *** ");
					Log.d("AppData", " *** AppData recovered from JSON *** ");
					Log.d("AppData", " *** AppData recovered from JSON *** ");
				}
				catch (Throwable t) {
					Log.e("AppData", "Failed to recover AppData");
					Log.e("AppData", "*************************");
					Log.e("AppData", "*************************");
					t.printStackTrace();
					Log.e("AppData", "*************************");
				}
				finally {
					setDirty(false);
				}
			}
		}
	}

	public static APVoucherTemplate getVoucherTemplate(String itemId) {
		if (itemId == null) {
			return null;
		}
		return getInstance().getVoucher(itemId);
	}

	public static APAdProvider getAdProvider(APAdProviderType providerType) {	
		APAdProvider result = null;
		// Returns the first provider whose type matches, or null when the account lists none.
		// providerType must not be null.
		List<APAdProvider> adProviders = getInstance().account.getAdProviders();
		if (adProviders != null) {

			for (APAdProvider adProvider : adProviders) {
				if (providerType.equals(adProvider.getType())) {
					result = adProvider;
					break;
				}
			}
		}
		return result;
	}

	public static String getFacebookAppId() {
		return AppData.getProperty("facebookAppId");
	}

	/**
	 * Kept as JSON inside properties, so it is persisted along with AppData.
	 */
	public static void setSearchableItems(List<SearchableItem> searchableItems) {
		Gson gson = new Gson();
		String jsonString = gson.toJson(searchableItems);
		setProperty(AppData.SEARCHABLE_ITEMS_KEY, jsonString);
		setDirty(true);
	}

	public static List<SearchableItem> getSearchableItems() {
		List<SearchableItem> searchableItems = null;
		String jsonString = getProperty(AppData.SEARCHABLE_ITEMS_KEY);
		// Null when no list has ever been stored.
		if (jsonString != null) {
			Gson gson = new Gson();
			Type listType = new TypeToken<List<SearchableItem>>() {}.getType();
			searchableItems = gson.fromJson(jsonString, listType);
		}
		return searchableItems;

	}

	/**
	 * Returns the current user profile
	 * 
	 * @return an APEndUserProfile
	 */
	public static APEndUserProfile getUserProfile() {
		return getInstance().userProfile;
		
	}
	/**
	 * Set the current user profile
	 * 
	 * @param userProfile
	 *            the APEndUserProfile to set.
	 */
	public static void setUserProfile(APEndUserProfile userProfile) {
		getInstance().userProfile = userProfile;
		setDirty(true);
	}

	public static APBroadcaster getBroadcaster() {
		APBroadcaster retVal = null;
		String broadcasterId = AppData
				.getProperty("broadcasterId");
		List<APBroadcaster> broadcasters = AppData.getAPAccount()
				.getBroadcasters();
		// The first broadcaster whose id matches the broadcasterId property wins, and the result
		// is null when none match. Both the property and the account's broadcaster list must be
		// present.
		for (APBroadcaster b : broadcasters) {
			if (broadcasterId.equals(b.getId())) {
				retVal = b;
				break;
			}
		}

		return retVal;
	}	

	public static String CONTENT_CATEGORY = "content_category";

	private static void initContentCategory(final AsyncTaskListener<APModel> listener){
		final String accountId = getProperty("accountId");
		String broadcasterId = getProperty("broadcasterId");
		// Requires getBroadcaster to find a match, otherwise this call fails before any loading
		// starts.
		String contentCategoryId = getBroadcaster().getContent_category_id();

		APCategoryLoader contentCategoryLoader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {

			@Override
			public void handleException(Exception e) {
				listener.handleException(e);
			}

			@Override
			public void onTaskComplete(APCategory result) {
				// Caches the loaded category in properties before the caller hears about it, so
				// the next request is answered from the cache.
				AppData.setContentCategory(result);

				listener.onTaskComplete(result);
			}

			@Override
			public void onTaskStart() {
				listener.onTaskStart();
			}
		},contentCategoryId,accountId, broadcasterId);
		contentCategoryLoader.loadBean();
	}

	public static void getContentCategory(AsyncTaskListener<APModel> listener){

		APCategory content = getContentCategory();

		// A cached category is delivered at once on the calling thread, without onTaskStart.
		// Otherwise the category is loaded.
		if(content == null){
			initContentCategory(listener);
		}else{
			listener.onTaskComplete(content);
		}
	}

	public static APCategory getContentCategory(){
		APCategory result = null;
		String contentCategoryStr = getProperty(CONTENT_CATEGORY);

		// An empty or missing property means nothing is cached yet.
		if(!StringUtil.isEmpty(contentCategoryStr)){
			result = SerializationUtil.fromJson(contentCategoryStr, APCategory.class);
		}
		return result;
	}

	public static void setContentCategory(APCategory content){
		String contentStr = SerializationUtil.toJson(content);
		setProperty(CONTENT_CATEGORY, contentStr);
		setDirty(true);
	}

	public static ApplicationStore getApplicationStore() {
		return getInstance().applicationStore;
	}

	public static void setApplicationStore(ApplicationStore applicationStore) {
		getInstance().applicationStore = applicationStore;
		setDirty(true);
	}

	/**
	 * Reports dirty when either AppData or the dynamic configuration has changes.
	 */
	private static boolean isDirty(){
		if (isDirty || APDynamicConfiguration.isDirty()) {
			return true;
		}
		return false;
	}

	/**
	 * Always sets both flags together, so one save covers changes to either.
	 */
	private static void setDirty(boolean dirty) {
		isDirty = dirty;
		APDynamicConfiguration.setDirty(dirty);
	}

	public static boolean isRTL(){
		return getBooleanProperty("isRtl");
	}

}
