package com.calletro.model;

import android.os.AsyncTask;

import com.calletro.app.CustomApplication;
import com.calletro.loader.json.APEndUserProfileLoader;
import com.calletro.loader.json.APLoader;
import com.calletro.loader.json.APVoucherLoader;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ServerUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps two views of the favorites: favorite_ids is the comma-separated string last received from
 * the server, and favoriteIds is the local list that edits change. update and isDirty compare the
 * two.
 */
public class APEndUserProfile extends APModel 
{
	
	/**
	 * The api_version and account_id placeholders are filled in by the prepare methods; the
	 * account id comes from setAccountId.
	 */
	public static final String ADD_FAVORITE_URI 			= "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/add_favorites.json";
	public static final String REMOVE_FAVORITE_URI 		= "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0/remove_favorites.json";
	public static final String VERIFY_C2C_TRANSACTION 	= "v{{api_version}}/accounts/{{account_id}}/c2c_purchases.json";
	
	// AS output fields
	protected String disk_size;
	protected String favorite_ids;
	protected String time_balance;
	protected ArrayList<APVodItem> favorites = new ArrayList<APVodItem>(0);
	protected List<APVoucherLoader> vouchers;
	
	protected ArrayList<String> favoriteIds = null;
		
	private String accountId;

	public APEndUserProfile(){}
		
	/**
	 * add a single Favorite
	 * @param vodId
	 */
	public synchronized void addToFavorites(String vodId){
		// Parses favorite_ids into favoriteIds on first use, so that ids already on the server are
		// not added a second time.
		initFavoriteIdsList();
		
		// A duplicate id is ignored and sends no request.
		if (!favoriteIds.contains(vodId)){
			favoriteIds.add(vodId);
			String url = prepareUpdateUrl(true, vodId);
			UpdateAsyncTask task = new UpdateAsyncTask();
			task.execute(url);
		}
	}
	
	/**
	 * delete a single Favorite
	 * @param vodId
	 */
	public synchronized void removeFromFavorites(String vodId){
		initFavoriteIdsList();
		
		if (favoriteIds.contains(vodId)){
			favoriteIds.remove(vodId);
			String url = prepareUpdateUrl(false, vodId);
			UpdateAsyncTask task = new UpdateAsyncTask();
			task.execute(url);
		}
	}
	
	
	/**
	 * addItem - local update without access to the server
	 * add the item to the end of the favorite_ids & favorites lists
	 * 
	 * @param item
	 */
	public synchronized void addItem(APVodItem item){
		initFavoriteIdsList();
		
		String vodId = item.getId();
		if (!favoriteIds.contains(vodId)){
			favoriteIds.add(vodId);
			favorites.add(item);
			favorite_ids = StringUtil.concatString(favoriteIds, ",");
		}
	}
	
	/**
	 * removeItem - local update without access to the server
	 * 
	 * @param item
	 */
	public synchronized void removeItem(APVodItem item){
		initFavoriteIdsList();
		
		String vodId = item.getId();
		if (favoriteIds.contains(vodId)){
			favoriteIds.remove(vodId);

			// find the item id in the list of vodItems
			int itemPos = -1;
			for(int i=0; i<favorites.size(); i++){
				String currId = favorites.get(i).getId();				
				if (vodId.equals(currId)){
					itemPos = i;
					break;
				}
			}
			if (itemPos >= 0){
				favorites.remove(itemPos);
			}
			favorite_ids = StringUtil.concatString(favoriteIds, ",");
		}
	}	
	
	/**
	 * Each call starts its own task; the server response replaces the profile fields as it does
	 * for favorite changes.
	 */
	public synchronized void verifyC2CTransaction(String identifier, String referenceCode, String approvalCode, boolean isC2CSandbox){
		// send the verification info to the server
		String url = prepareC2CUpdateUrl(identifier, referenceCode, approvalCode, isC2CSandbox);
		UpdateAsyncTask task = new UpdateAsyncTask();
		task.execute(url);
	}	
	
	/**
	 * send the changes of the end user's favorites to the server
	 * determine the number of ids that where added or deleted by comparing the
	 * favorite_ids (server's version) with the favoriteIds (our local version)
	 */
	public synchronized void update(){
		// When favoriteIds was never set or parsed, there are no local edits, so nothing is sent.
		if (null != favoriteIds){
			// decompose the favorite_ids (comma separated String) to an ArrayList
			ArrayList<String> originalFavIds = StringUtil.parseToArrayList(favorite_ids, ",");
			ArrayList<String> addedIds = new ArrayList<String>();
			ArrayList<String> removedIds = new ArrayList<String>();
	
			// compare the original favorite_ids & the new favorite_ids - 1st search the removed elements
			for (String vodId : originalFavIds){
				if (!favoriteIds.contains(vodId)){
					removedIds.add(vodId);
				}
			}
			
			// compare the original & new favorite_ids - 2nd search the added elements
			for (String vodId : favoriteIds){
				if (!originalFavIds.contains(vodId)){
					addedIds.add(vodId);
				}
			}
	
			// send the update to the server in a background mode
			if (addedIds.size() > 0){
				String ids = StringUtil.concatString(addedIds, ",");
				String url = prepareUpdateUrl(true, ids);
				UpdateAsyncTask task = new UpdateAsyncTask();
				task.execute(url);
			}
			
			if (removedIds.size() > 0){
				String ids = StringUtil.concatString(removedIds, ",");
				String url = prepareUpdateUrl(false, ids);
				UpdateAsyncTask task = new UpdateAsyncTask();
				task.execute(url);			
			}
		}
	}
	
	/**
	 * @return true if the end user profile has changed 
	 */
	public boolean isDirty(){
		boolean result = false;
		
		if (null != favoriteIds){
			// decompose the favorite_ids (comma separated String) to an ArrayList
			ArrayList<String> originalFavIds = StringUtil.parseToArrayList(favorite_ids, ",");
			// A size mismatch is enough to mark the profile dirty; at equal sizes both directions
			// are checked, because a duplicate id can hide a difference that a one-way check would
			// miss.
			if (originalFavIds.size() == this.favoriteIds.size()){
				// compare the original favorite_ids & the new favorite_ids... 1st search the removed elements
				for (String vodId : originalFavIds){
					if (!this.favoriteIds.contains(vodId)){ 
						result = true;
						break;
					}
				}
		
				// compare the original & new favorite_ids - 2nd search the added elements
				if (!result){
					for (String vodId : this.favoriteIds){
						if (!originalFavIds.contains(vodId)){ 
							result = true;
							break;
						}
					}
				}
			}
			else {
				result = true;
			}
		}		
		return result;
	}	

	/**
	 * get the locally sorted favorites list
	 * @return list of favorites sorted by priority ASC
	 */
	public ArrayList<String> getSortedFavoritesList(){
		PreferenceUtil prefUtil = PreferenceUtil.getInstance(CustomApplication.getAppContext());
		String listStr = prefUtil.getStringPref("favListSorted","");

		ArrayList<String> list = StringUtil.parseToArrayList(listStr,",");
		return list;

	}
	
	/**
	 * store the locally sorted favorites list
	 * @param favIds list of favorites sorted by priority ASC
	 */
	public void setSortedFavoritesList(ArrayList<String> favIds){
		PreferenceUtil prefUtil = PreferenceUtil.getInstance(CustomApplication.getAppContext());
		String listStr = StringUtil.concatString(favIds, ",");
		this.favoriteIds = favIds;
		prefUtil.setStringPref("favListSorted",listStr);
	}

	
	public String getDisk_size() {
		return disk_size;
	}
	
	public void setDisk_size(String diskSize) {
		this.disk_size = diskSize;
	}
	
	/**
	 * Never returns null; the list is parsed from favorite_ids on the first call.
	 */
	public ArrayList<String> getFavoriteIds() {
		initFavoriteIdsList();
		return favoriteIds;
	}

	public void setFavoriteIds(ArrayList<String> favoriteIds) {
		this.favoriteIds = favoriteIds;
	}
	
	public String getTime_balance() {
		return time_balance;
	}

	public void setTime_balance(String timeBalance) {
		this.time_balance = timeBalance;
	}
	
	/**
	 * When no sorted order is saved, this returns the stored list itself. Otherwise it builds a
	 * new list: items missing from the saved order come first, in their stored order, followed by
	 * the sorted items. Saved ids with no matching item are skipped.
	 */
	public ArrayList<APVodItem> getFavorites() {
		ArrayList<APVodItem> newFavorites = favorites;
		ArrayList<String> soredIds = getSortedFavoritesList();
		if(soredIds.size() > 0)
		{
			HashMap<String, APVodItem> id2VodItem = new HashMap<String, APVodItem>(favorites.size());
			for (APVodItem item : favorites) {
				id2VodItem.put(item.getId(), item);
			}
			
			newFavorites = new ArrayList<APVodItem>(favorites.size());
			for (String id : soredIds) {
				APVodItem item = id2VodItem.remove(id);
				if(item!=null)
				{
					newFavorites.add(item);
				}
			}
			
			ArrayList<APVodItem> favoriteWithoutSortedItem = new ArrayList<APVodItem>(favorites.size());
			for (APVodItem item : favorites) {
				// Only items that were not taken out of the map by the sorted pass are still keys.
				if(id2VodItem.containsKey(item.getId()))
					favoriteWithoutSortedItem.add(item);
			}
			newFavorites.addAll(0, favoriteWithoutSortedItem);
		}
		
		
		return newFavorites;
	}
	
	public void setFavorites(ArrayList<APVodItem> favorites) {
		this.favorites = favorites;
	}

	/**
	 * Builds a new list on every call and returns an empty list when there are no vouchers.
	 */
	public ArrayList<APVoucher> getVouchers() {
		ArrayList<APVoucher> result = new ArrayList<APVoucher>();
		
		if (null != vouchers){
			for (APVoucherLoader loader : vouchers){
				result.add(loader.voucher);
			}
		}
		
		return result;
	}

	public void setVouchers(ArrayList<APVoucherLoader> vouchers) {
		this.vouchers = vouchers;
	}

	/**
	 * Parses only once. After that, favoriteIds is changed by edits and is replaced only when a
	 * server response is synced.
	 */
	private synchronized void initFavoriteIdsList() {
		if (null == favoriteIds){
			favoriteIds = StringUtil.parseToArrayList(favorite_ids, ",");
		}		
	}

	/**
	 * Posts one URL and copies the returned profile fields into this instance. The fields are
	 * written on the background thread.
	 */
	private class UpdateAsyncTask extends AsyncTask<String, Void, Boolean>{
		Exception exception = null;

		@Override
		protected Boolean doInBackground(String... urlString) {
			boolean result = true;

			try {
				String json = ServerUtil.doPost(urlString[0]);
				
				Gson gson = new Gson();
				APEndUserProfileLoader loader = gson.fromJson(json, APEndUserProfileLoader.class);
				if (null == loader || null == loader.end_user_profile){
					throw new JsonParseException("empty end user profile");
				}
				
				APEndUserProfile profile = loader.end_user_profile;
				synchronized (APEndUserProfile.this) {
					disk_size = profile.disk_size;
					favorite_ids = profile.favorite_ids;				
					time_balance = profile.time_balance;
					
					// Reorders the received favorites to match favorite_ids and resets favoriteIds
					// from that string.
					favorites = syncFavoriteIdOrder(profile.favorites);
					
					vouchers = profile.vouchers;
				}
				
			} catch (APException.APConnectionException e) {
				// Connection and parse failures are caught; the task then reports false and keeps the
				// exception for the notification.
				exception = e;
				result = false;
			} catch (JsonParseException e) {
				exception = e;
				result = false;
			}
			
			return result;
		}

		// orders the received items by their position in favorite_ids
		private ArrayList<APVodItem> syncFavoriteIdOrder(ArrayList<APVodItem> ordersVODs) {
			ArrayList<APVodItem> favorites = null;
			
			if (null != ordersVODs){
				favoriteIds = StringUtil.parseToArrayList(favorite_ids, ",");
				favorites = new ArrayList<APVodItem>();
				// init the new list with nulls
				for(int i=0; i<favoriteIds.size(); i++){
					favorites.add(null);
				}

				ArrayList<APVodItem> unmatched = new ArrayList<APVodItem>();
				for(APVodItem item : ordersVODs){
					int index = favoriteIds.indexOf(item.getId());
					if (index >= 0){
						favorites.set(index, item);
					} else {
						unmatched.add(item);
					}
				}
				favorites.removeAll(Collections.singleton(null));
				favorites.addAll(unmatched);
			}
		
			return favorites;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Fires the notification whether or not the request succeeded; the exception is null
			// on success.
			APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.AP_BROKER_END_USER_PROFILE_UPDATE_RESULT, exception);
		}
	}
	
	/**
	 * setAccountId must have been called first, because String.replace throws NullPointerException
	 * for a null replacement. itemIds may hold one id or a comma-joined list.
	 */
	private String prepareUpdateUrl(boolean isAdd, String itemIds){
		String queryUrl = ServerUtil.getHostBaseUrl() + (isAdd? ADD_FAVORITE_URI : REMOVE_FAVORITE_URI);
		queryUrl = queryUrl.replace("{{api_version}}", "12");
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ids", itemIds);
		queryUrl = APLoader.prepareQueryURL("APEndUserProfile update ", queryUrl, params, this);
		
		return queryUrl;
		
	}

	private String prepareGoogleCheckoutUpdateUrl(String identifier, String strInappData, String strInappSignature){
		String queryUrl = ServerUtil.getHostBaseUrl() + VERIFY_C2C_TRANSACTION;
		queryUrl = queryUrl.replace("{{api_version}}", "12");
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("google_checkout_purchase[inapp_data]", strInappData);
		params.put("google_checkout_purchase[inapp_signature]", strInappSignature);
		queryUrl = APLoader.prepareQueryURL("APEndUserProfile update ", queryUrl, params, false, this);
		
		return queryUrl;
		
	}
	
	private String prepareC2CUpdateUrl(String identifier, String referenceCode, String approvalCode, boolean isC2CSandbox){
		String queryUrl = ServerUtil.getHostBaseUrl() + VERIFY_C2C_TRANSACTION;
		queryUrl = queryUrl.replace("{{api_version}}", "12");
		queryUrl = queryUrl.replace("{{account_id}}", accountId);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("c2c_purchase[identifier]", identifier);
		params.put("c2c_purchase[reference_code]", referenceCode);
		params.put("c2c_purchase[approval_code]", approvalCode);
		
		// The sandbox flag is sent only when it is true; otherwise the parameter is left out.
		if (isC2CSandbox){
			params.put("c2c_purchase[sandbox]", "1");
		}
		queryUrl = APLoader.prepareQueryURL("APEndUserProfile update ", queryUrl, params, false, this);
		
		return queryUrl;
		
	}
	
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	
}
