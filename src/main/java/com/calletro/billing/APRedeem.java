/*
 * Shows a redeem-code page in a JavaScript-enabled WebView with a close button. When the activity
 * is destroyed, by any route, it fires broker event 268435460 with an item built from the intent
 * extras. StorefrontEvent handles that event by starting the player and does nothing when the item
 * is null.
 */
package com.calletro.billing;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.app.CustomApplication;
import com.calletro.model.APChannel;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

public class APRedeem extends APBaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("ap_redeem_layout"));

        Button closeBtn = (Button) findViewById(OSUtil.getResourceId("redeemCloseBtn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The extra must already hold a query string, because the locale is appended with '&'
        // rather than '?'.
        String strUrl = getIntent().getStringExtra("redeemCodeUrl") + "&locale=" + CustomApplication.getApplicationLocaleString();
        WebView redeemWeb = (WebView) findViewById(OSUtil.getResourceId("redeemWindow"));
        redeemWeb.getSettings().setJavaScriptEnabled(true);
        redeemWeb.loadUrl(strUrl);
    }

    private void fireEvent() {
        // 268435460: the broker event that opens the player for the redeemed item
        APMessageBroker.getInstance().fireNotificationsByType(268435460, getEventParam());
    }

    @Override
    public void onDestroy() {
        // Runs on every destroy, whether from the close button or otherwise, so the event fires
        // even when no item id was passed.
        fireEvent();
        super.onDestroy();
    }

    /**
     * Gives an APChannel when ITEM_IS_CHANNEL is true and a plain APVodItem otherwise, with only
     * the id set. An empty vodItemId gives null.
     */
    private APVodItem getEventParam() {
        String strVodItemId = getIntent().getExtras().getString("vodItemId");
        if (!StringUtil.isEmpty(strVodItemId)) {
            boolean isChannel = getIntent().getBooleanExtra("ITEM_IS_CHANNEL", false);
            APVodItem eventParam = null;
            if (isChannel) {
                eventParam = new APChannel();
            } else {
                eventParam = new APVodItem();
            }
            eventParam.setId(strVodItemId);
            return eventParam;
        }
        return null;
    }
}
