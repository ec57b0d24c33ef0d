/*
 * Loads the end-user profile for one account. The constructor builds the signed profile URL, the
 * base fromJson fills end_user_profile on a new loader, and handleLoadResult copies the profile
 * here and stamps it with this loader's account id.
 */
package com.calletro.loader.json;

import com.calletro.model.APEndUserProfile;
import com.calletro.model.APModel;
import com.calletro.util.APLogger;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.server.ServerUtil;

public class APEndUserProfileLoader extends APLoader {
    public APEndUserProfile end_user_profile;
    public String accountId;
    public static final String PROFILE_URI = "v{{api_version}}/accounts/{{account_id}}/end_user_profiles/0.json";

    /**
     * Lets Gson create the parsed instance; that instance has no URL, TAG or listener.
     */
    public APEndUserProfileLoader() {
    }

    public APEndUserProfileLoader(AsyncTaskListener asyncTaskListener, String accountId) {
        super(asyncTaskListener);
        this.accountId = accountId;
        queryUrl = ServerUtil.getHostBaseUrl() + PROFILE_URI;
        queryUrl = queryUrl.replace("{{api_version}}",APIMajorVersion + APIMinorVersion);
        queryUrl = queryUrl.replace("{{account_id}}", accountId);
        APLogger.debug(TAG, "Url " + queryUrl);
        queryUrl = super.prepareQueryURL(queryUrl, null);
    }

    @Override
    public APModel getBean() {
        return  end_user_profile;
    }

    @Override
    protected void handleLoadResult(APLoader loader) {
        end_user_profile = (APEndUserProfile)loader.getBean();
        // set account id of end user to simplify further requests
        end_user_profile.setAccountId(accountId);
    }

}
