/*
 * Shows the tablet achievements screen. Badges and the VIP section are bound to separate
 * horizontal lists inside one container, both scaled against an 800-pixel reference height.
 * loadView splits the available achievements into one VIP-type entry and a badge list, binds the
 * badges at once, and then fills either the unlocked VIP list or the locked VIP view. Each of
 * those paths ends in displayView, which shows the content container and hides the progress bar.
 * On the unlocked path with a prize id, this happens only when the asynchronous category load
 * reports back.
 */
package com.calletro.achievement.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.achievement.adapter.APAchievementBadgeAdapterTablet;
import com.calletro.achievement.adapter.APAchievementVipAdapterTablet;
import com.calletro.activities.APThinPlayerActivity;
import com.calletro.activities.Player;
import com.calletro.activities.base.interfaces.APBaseActivityI;
import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.model.APCategory;
import com.calletro.player.PlayerParameters;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.AchievementCenter;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.HorizontalListView;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APAchievementsFragmentTablet extends  Fragment{
    /**
     * Reference height passed to APUIUtils.calculateHeightSizeFactor to derive sizeFactor.
     */
    final int HEIGHT = 800;
    float sizeFactor;
    /**
     * Set from the done flag of the VIP-type achievement in loadView. It selects between the
     * unlocked list and the lock view.
     */
    boolean _toDisplayVIP = false;

    TextView _vipTitleText;
    TextView  _badgeTitleText;
    HorizontalListView _vipList;
    HorizontalListView _badgeList;
    View _vipLockView;
    ProgressBar _progressBar;
    View _achievementContainer;
    View _achievementVipUnlockConteiner;

    /**
     * Resolves the views and attaches both click listeners right away. The listener fields are
     * initialised at construction, so they are non-null here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.d("AchievementFragmant","Create achievement fregmant");
        View achievementsView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("achievements_fragment_tablet"), container, false);
        _achievementVipUnlockConteiner = achievementsView.findViewById(OSUtil.getResourceId("achievement_vip_unlock_container"));
        _vipLockView = achievementsView.findViewById(OSUtil.getResourceId("achievement_vip_lock_container"));

        _vipTitleText = (TextView)achievementsView.findViewById(OSUtil.getResourceId("achievement_vip_title"));
        _badgeTitleText = (TextView)achievementsView.findViewById(OSUtil.getResourceId("achievement_badge_title"));

        _vipList = (HorizontalListView) achievementsView.findViewById(OSUtil.getResourceId("achievement_vip_unlock_list"));
        _badgeList = (HorizontalListView) achievementsView.findViewById(OSUtil.getResourceId("achievement_list"));

        _progressBar = (ProgressBar)achievementsView.findViewById(OSUtil.getResourceId("progressbar"));
        _achievementContainer = achievementsView.findViewById(OSUtil.getResourceId("achivement_container"));

        // Listeners are attached before any adapter exists; they apply once adapters are set in
        // loadView and createVIPAcievementAdapter.
        _vipList.setOnItemClickListener(vipItemClickListener);
        _badgeList.setOnItemClickListener(achivementClickListener);

        return achievementsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // sizeFactor must exist before loadView, which uses it for the badge list height and
        // adapter.
        this.sizeFactor = APUIUtils.calculateHeightSizeFactor(getActivity(),HEIGHT);

        loadView();
    }

    /**
     * Unlike the phone fragment, titles are set as given without upper-casing, and the badge list
     * is bound before the VIP state is resolved, in both branches.
     */
    private void loadView(){

        List<Achievement> achievementsList = new ArrayList<Achievement>();
        Achievement vip = null;

        // Worked example: [A (type achievements, not done), B] gives vip = A, badges [B] and
        // _toDisplayVIP = false, leading to the lock view. If several VIP-type entries exist, the
        // last one wins.
        for (Achievement achievement : AchievementCenter.getInstance((APBaseActivityI) getActivity()).getAvailableAchievements()) {
            if (achievement.getType() == Achievement.AchievementType.achievements) {
                this._toDisplayVIP = achievement.isDone();
                vip = achievement;
            } else {
                achievementsList.add(achievement);
            }
        }

        // An empty title when no VIP-type achievement exists; setText then clears the VIP heading.
        String vipTitle = (vip != null) ? vip.getAchievementTitle() : "";
        String achievementTitle = AchievementCenter.getInstance((APBaseActivityI) getActivity()).getName();

        _vipTitleText.setText(vipTitle);
        _badgeTitleText.setText(achievementTitle);

        // updating the list height for adjustment fit to screen.
        APUIUtils.adjustLayoutHeightSize(_badgeList, sizeFactor);

        // creating the data adapter for the achievement badges.
        List<ImageLoader.ImageHolder> achievementsHolders = ImageHolderBuilder.getAchievementHolders(achievementsList);
        ImageBaseAdapter.Mapper mapper = new ImageBaseAdapter.Mapper("achivement_item_tablet", OSUtil.getResourceId("achievement_img"));
        APAchievementBadgeAdapterTablet badgesAdapter = new APAchievementBadgeAdapterTablet(getActivity(), achievementsHolders, mapper,sizeFactor);
        _badgeList.setAdapter(badgesAdapter);

        // Sets the two VIP containers from the flag straight away. displayView repeats this and
        // also reveals the outer container.
        _achievementVipUnlockConteiner.setVisibility(_toDisplayVIP ? View.VISIBLE : View.GONE );
        _vipLockView.setVisibility(_toDisplayVIP ?  View.GONE : View.VISIBLE);

        // _toDisplayVIP is only true after vip was assigned, so updateVIPView gets a non-null vip.
        // upadteVIPLockView may get null.
        if(_toDisplayVIP){
            updateVIPView(vip);
        }
        else{
            upadteVIPLockView(vip);
        }
    }

    /**
     * Fetches the prize category when the prize id is non-empty and builds VIP cells from its VOD
     * items. An empty id or a load error falls back to an empty VIP list.
     */
    private void updateVIPView(Achievement vip) {
        if(!StringUtil.isEmpty(vip.getPrize().getId())) {

            APCategoryLoader vipCategoryLoader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {
                @Override
                public void onTaskStart() {
                }

                @Override
                public void handleException(Exception ex) {
                    Log.d("AchievementFragmant", "Vip is done and can't loaded, handleException occurred.");
                    // An empty holder list keeps the screen usable after a failed load: the VIP
                    // list is shown with no items.
                    List<ImageLoader.ImageHolder> vipHolders = ImageHolderBuilder.getAchievementHolders(new ArrayList<Achievement>());
                    createVIPAcievementAdapter(vipHolders);
                }

                @Override
                public void onTaskComplete(APCategory result) {
                    Log.d("AchievementFragmant", "Vip is done and loaded");
                    // Each VOD item becomes a holder with the image named by the
                    // achievementImagePlaceHolder property as its placeholder.
                    List<ImageLoader.ImageHolder> vipHolders = ImageHolderBuilder.getVodItemImageHolders(result.getVod_items(), AppData.getProperty("achievementImagePlaceHolder"));
                    createVIPAcievementAdapter(vipHolders);
                }
            }, vip.getPrize().getId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));

            // _progressBar stays visible until a callback reaches createVIPAcievementAdapter,
            // which calls displayView.
            vipCategoryLoader.loadBean();
        }else{
            Log.d("AchievementFragmant","Vip is done but not contain prize id.");
            List<ImageLoader.ImageHolder>  vipHolders = ImageHolderBuilder.getAchievementHolders(new ArrayList<Achievement>());
            createVIPAcievementAdapter(vipHolders);
        }
    }

    /**
     * Binds the VIP list, passing the list's current height in pixels and a placeholder resource
     * name to APAchievementVipAdapterTablet, then reveals the unlocked layout.
     */
    private void createVIPAcievementAdapter(List<ImageLoader.ImageHolder> vipHolders) {

        ImageBaseAdapter.Mapper mapper = new ImageBaseAdapter.Mapper("achievement_vip_item_tablet", OSUtil.getResourceId("achievement_vip_img"));
        APAchievementVipAdapterTablet adapter = new APAchievementVipAdapterTablet(getActivity(), vipHolders, mapper,_vipList.getHeight(),"achievement_place_holder_vip_tablet");
        _vipList.setAdapter(adapter);

        displayView(false);
    }


    /**
     * vipLock true shows the lock view and hides the unlocked container; false does the reverse.
     * Both cases reveal the content container and hide the progress bar.
     */
    private void displayView(boolean vipLock){
        _vipLockView.setVisibility(vipLock ? View.VISIBLE : View.GONE );
        _achievementVipUnlockConteiner.setVisibility(vipLock ?  View.GONE : View.VISIBLE);

        _achievementContainer.setVisibility(View.VISIBLE);
        _progressBar.setVisibility(View.GONE);
    }


    /**
     * Reveals the lock layout first, then loads the lock background from AchievementCenter and
     * sets the VIP description. vip may be null here, which leaves the description empty.
     */
    private void upadteVIPLockView(Achievement vip){
        displayView(true);
        final ImageView vipLockBGImg =  (ImageView) this._vipLockView.findViewById(OSUtil.getResourceId("vip_lock_bg"));
        final TextView description = (TextView)_vipLockView.findViewById(OSUtil.getResourceId("vip_lock_description"));

        String bg = AchievementCenter.getInstance((APBaseActivityI) getActivity()).getVIPLockBG();

        com.calletro.loader.image.ImageLoader loader = new ImageLoader(new ImageLoader.ImageHolder(bg), new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(ImageLoader.ImageHolder[] result) {
                // Height and width are scaled by sizeFactor before the drawable from result[0],
                // the single holder passed in, is applied.
                APUIUtils.adjustHeightSize(vipLockBGImg,sizeFactor);
                APUIUtils.adjustWidthSize(vipLockBGImg,sizeFactor);
                vipLockBGImg.setImageDrawable(result[0].getDrawable());
            }

            @Override
            public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

            }

            // A failed background load is ignored; the lock view stays visible without the image.
            @Override
            public void handleException(Exception e) {

            }
        });

        loader.loadImages();
        description.setText(vip != null ? vip.getAchievementDescription() : "");

    }

    /**
     * Badge click handler. An unfinished badge opens its video when a video key exists and the
     * fragment is attached. Otherwise it logs an analytics event and shows its help text in a
     * dialog. A finished badge shows its winning message.
     */
    protected AdapterView.OnItemClickListener achivementClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            final String title;
            String description ="";
            ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) v.getTag();
            // parseBoolean yields false for null or any text other than "true" ignoring case, so a
            // missing flag counts as not done.
            boolean idDone = Boolean.parseBoolean(holder.getExtension("achievementIsDone"));
            title = holder.getExtension("title");

            if(!idDone){
                String videoDescription = holder.getExtension("achievementVideoDescriptionKey");
                if(StringUtil.isEmpty(videoDescription) || !isAdded()){
                    description = holder.getExtension("achievementDescriptionKey");

                    Map<String, String> param = new HashMap<String, String>();
                    param.put("Badge Type" ,  holder.getExtension("achievementType"));
                    AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.ACHIEVEMENT_BADGE_CLICKED_FOR_HELP, param);

                }else{
                    APThinPlayerActivity.launchActivity(getActivity(),videoDescription);
                    // Returning skips the dialog after a video launch.
                    return;
                }
            }else{
                description = holder.getExtension("achievementWinningMessage");
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setNegativeButton(OSUtil.getStringResourceIdentifier("close_btn"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            builder.setTitle(title);
            builder.setMessage(description);

            builder.show();
        }
    };

    /**
     * VIP item handler. The holder's image id serves as the VOD id for the player, and taps on
     * items without a holder tag are ignored.
     */
    protected AdapterView.OnItemClickListener vipItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) v.getTag();
            if (holder != null) {
                String vodId = holder.getImageId();
                Player.startPlayerActivity(getActivity(), PlayerParameters.getSimpleVodParams(vodId,holder.getTitle(),holder.getExtension("vodItemShowName")));
            }
        }
    };

}
