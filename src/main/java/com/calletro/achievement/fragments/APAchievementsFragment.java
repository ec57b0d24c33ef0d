/*
 * Shows the phone-sized achievements screen. It splits the achievements from AchievementCenter
 * into one VIP-type entry and a list of badges, then fills one of two layouts depending on whether
 * that VIP entry is done. When it is not done, it fills a locked-VIP container with a background
 * image, a description and a badge list. When it is done, it loads the prize category
 * asynchronously (if the prize has an id) and fills a combined list of VIP and badge cells. Either
 * branch ends by hiding progressBar. Two replaceable click listeners are shared by both branches:
 * badge clicks open a help video or dialog, and VIP item clicks start the player.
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

import com.calletro.achievement.adapter.APAchievementCenterAdapter;
import com.calletro.achievement.adapter.APAchievementItemsAdapter;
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
import com.calletro.util.ui.HorizontalScrollableListView;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APAchievementsFragment extends Fragment {
    HorizontalListView achievementsListwithoutVIP;
    HorizontalScrollableListView achievementsListwithVIP;
    View vipLockContainer;
    ProgressBar progressBar;

    /**
     * Copied from the done flag of the VIP-type achievement in onActivityCreated. It stays false
     * when no such achievement exists, which routes the screen to the locked layout.
     */
    boolean isVipUnLock=false;
    /**
     * Scale value from APUIUtils relative to WIDTH_FACTOR. It must be set before either layout
     * branch runs, because both resize views and build adapters with it.
     */
    float sizeFactor;
    /**
     * When width = @WIDTH_FACTOR
     * Adjustment is required.
     */
    public static final int WIDTH_FACTOR = 480;


    /**
     * Only resolves view references by resource name through OSUtil. No data is bound and no
     * visibility is changed until onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("AchievementFragmant","Create achievement fregmant");
        View achievementsView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("achievements_fragment"),container,false);
        achievementsListwithVIP = (HorizontalScrollableListView)achievementsView.findViewById(OSUtil.getResourceId("achievements_listview"));
        progressBar = (ProgressBar) achievementsView.findViewById(OSUtil.getResourceId("achievements_progressBar"));
        vipLockContainer = achievementsView.findViewById(OSUtil.getResourceId("achivement_vip_lock_container"));

        achievementsListwithoutVIP = (HorizontalListView) achievementsView.findViewById(OSUtil.getResourceId("achievement_list"));

        return achievementsView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.sizeFactor = APUIUtils.calculateWidthSizeFactor(getActivity(),WIDTH_FACTOR);

        List<Achievement> achievementsList = new ArrayList<Achievement>();
        Achievement vip = null;

        // Worked example: available [A (type achievements, done), B, C] gives vip = A,
        // achievementsList = [B, C] and isVipUnLock = true. If several VIP-type entries exist, the
        // last one sets both vip and the flag.
        for (Achievement achievement : AchievementCenter.getInstance((APBaseActivityI) getActivity()).getAvailableAchievements()) {
            if (achievement.getType() == Achievement.AchievementType.achievements) {
                isVipUnLock = achievement.isDone();
                vip = achievement;
            } else {
                achievementsList.add(achievement);
            }

        }

        // An empty string, rather than null, keeps the later toUpperCase calls from throwing when
        // there is no VIP achievement.
        String vipTitle = (vip != null) ? vip.getAchievementTitle() : "";
        String achievementTitle = AchievementCenter.getInstance((APBaseActivityI) getActivity()).getName();

        // Badge holders are built once here and handed to whichever branch runs.
        List<ImageLoader.ImageHolder> achievementsHolders = ImageHolderBuilder.getAchievementHolders(achievementsList);
        // isVipUnLock can only be true after vip was assigned, so createVipView receives a
        // non-null vip. The locked branch may receive null.
        if (isVipUnLock) {
            createVipView(achievementsHolders, vip, vipTitle, achievementTitle);
        } else {
            Log.d("AchievementFragmant","Vip is not done.");
            createNoneVIPView(achievementsHolders, vip, vipTitle, achievementTitle);
        }

    }

    /**
     * Fills the locked-VIP layout. It loads the configured lock background into its image view,
     * sets the VIP description, binds the badge list to an APAchievementItemsAdapter, writes both
     * section titles in upper case, then shows the container and hides the progress bar.
     */
    private void createNoneVIPView(List<ImageLoader.ImageHolder> achievementsHolders,final Achievement vip, final String vipTitle, final String achievementTitle) {
        final TextView descriptionVipLocked = (TextView) vipLockContainer.findViewById(OSUtil.getResourceId("achievement_vip_lock_description"));
        final ImageView vipLockBGImg = (ImageView) vipLockContainer.findViewById(OSUtil.getResourceId("achievement_vip_lock_img"));

        String vipLockBG = AchievementCenter.getInstance((APBaseActivityI) getActivity()).getVIPLockBG();

        com.calletro.loader.image.ImageLoader loader = new ImageLoader(new ImageLoader.ImageHolder(vipLockBG), new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(ImageLoader.ImageHolder[] result) {
                // result[0] is the single holder passed to this loader's constructor. The image is
                // resized by sizeFactor only after the drawable is set.
                vipLockBGImg.setImageDrawable(result[0].getDrawable());
                APUIUtils.adjustLayoutHeightSize(vipLockBGImg,sizeFactor);
            }

            @Override
            public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

            }

            // A failed load leaves the lock image as inflated; the rest of the layout is still
            // shown.
            @Override
            public void handleException(Exception e) {

            }
        });

        APUIUtils.adjustLayoutHeightSize(achievementsListwithoutVIP,sizeFactor);

        loader.loadImages();

        // vip is null when no VIP-type achievement exists, so an empty description is used.
        descriptionVipLocked.setText(vip != null ? vip.getAchievementDescription() : "");
        ImageBaseAdapter.Mapper mapper = new ImageBaseAdapter.Mapper("achivement_item", OSUtil.getResourceId("achievement_img"));
        APAchievementItemsAdapter adapter = new APAchievementItemsAdapter(getActivity(), achievementsHolders, mapper,this.sizeFactor);
        // The current listener object is captured here, so setOnAchivementClickListener only
        // affects this list if it was called before this point.
        achievementsListwithoutVIP.setOnItemClickListener(achivementClickListener);
        achievementsListwithoutVIP.setAdapter(adapter);

        // Both title blocks use the same inner text id, so each is first narrowed to its own
        // container before looking up the TextView.
        TextView vipTitleText = (TextView) vipLockContainer.findViewById(OSUtil.getResourceId("acheivement_vip_title")).findViewById(OSUtil.getResourceId("achievement_titel_text"));
        TextView listTitleText = (TextView) vipLockContainer.findViewById(OSUtil.getResourceId("acheivement_list_title")).findViewById(OSUtil.getResourceId("achievement_titel_text"));

        vipTitleText.setText(vipTitle.toUpperCase());
        listTitleText.setText(achievementTitle.toUpperCase());

        // In this branch the content is shown synchronously, within onActivityCreated.
        vipLockContainer.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

    }

    /**
     * Builds the VIP-unlocked layout. With a prize id, the VIP cells come from that category's VOD
     * items, loaded through APCategoryLoader. Without one, or on a load error, an empty VIP holder
     * list is used so the badges still appear.
     */
    private void createVipView(final List<ImageLoader.ImageHolder> achievementsHolders, Achievement vip, final String vipTitle, final String achievementTitle) {

        // StringUtil.isEmpty on the prize id decides whether any network load happens at all.
        if(!StringUtil.isEmpty(vip.getPrize().getId()) ) {
            APCategoryLoader vipCategoryLoader = new APCategoryLoader(new AsyncTaskListener<APCategory>() {
                @Override
                public void onTaskStart() {

                }

                @Override
                public void handleException(Exception e) {
                    Log.d("AchievementFragmant","Vip is done and can't loaded, handleException occurred.");
                    // An empty achievement list yields no VIP holders, so only badges are shown
                    // after a failed load.
                    List<ImageLoader.ImageHolder> vipHolders = ImageHolderBuilder.getAchievementHolders(new ArrayList<Achievement>());
                    createAcievementAdapter(achievementsHolders, vipHolders, vipTitle, achievementTitle);
                }

                @Override
                public void onTaskComplete(APCategory result) {
                    Log.d("AchievementFragmant","Vip is done and loaded");
                    // Each VOD item becomes a holder, using the image named by the
                    // achievementImagePlaceHolder property until its own image loads.
                    List<ImageLoader.ImageHolder>  vipHolders = ImageHolderBuilder.getVodItemImageHolders(result.getVod_items(), AppData.getProperty("achievementImagePlaceHolder"));
                    createAcievementAdapter(achievementsHolders, vipHolders, vipTitle, achievementTitle);
                }
            }, vip.getPrize().getId(), AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));

            // The progress bar stays visible until one of the two callbacks reaches
            // createAcievementAdapter.
            vipCategoryLoader.loadBean();
        }else{
            Log.d("AchievementFragmant","Vip is done but not contain prize id.");
            List<ImageLoader.ImageHolder>  vipHolders = ImageHolderBuilder.getAchievementHolders(new ArrayList<Achievement>());
            createAcievementAdapter(achievementsHolders, vipHolders, vipTitle, achievementTitle);
        }

    }

    /**
     * Final step of the VIP-unlocked branch. A single APAchievementCenterAdapter holds both the
     * badge holders and the VIP holders, with upper-cased titles and a placeholder resource for
     * VIP cells.
     */
    private void createAcievementAdapter(List<ImageLoader.ImageHolder> achievementsHolders, List<ImageLoader.ImageHolder> vipHolders, String vipTitle, String achievementTitle) {
        ImageBaseAdapter.Mapper idMapper = new ImageBaseAdapter.Mapper("achievement_vip_unlock", OSUtil.getResourceId("achievement_vip_img"));
        APAchievementCenterAdapter adapter = new APAchievementCenterAdapter(getActivity(), achievementsHolders, vipHolders, idMapper, achievementTitle.toUpperCase(), vipTitle.toUpperCase(),sizeFactor,"achievement_place_holder_vip");
        // Badge clicks are routed through the adapter, while the list's own item clicks go to
        // vipItemClickListener.
        adapter.setOnAchivementClickListener(achivementClickListener);
        achievementsListwithVIP.setOnItemClickListener(this.vipItemClickListener);
        achievementsListwithVIP.setAdapter(adapter);
        achievementsListwithVIP.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Replaces the badge click handler. Lists already wired keep the previous listener object.
     */
    public void setOnAchivementClickListener(AdapterView.OnItemClickListener listener) {
        this.achivementClickListener = listener;
    }

    /**
     * Replaces the VIP item handler. It only affects lists wired after this call.
     */
    public void setOnVIPUnlockClickListener(AdapterView.OnItemClickListener listener) {
        this.vipItemClickListener = listener;
    }

    /**
     * Default badge click handler. An unfinished badge with a video key opens that video while the
     * fragment is attached. Otherwise it shows a dialog with the help text and logs an analytics
     * event. A finished badge shows its winning message in the dialog.
     */
    protected AdapterView.OnItemClickListener achivementClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            final String title;
            String description ="";
            ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) v.getTag();
            // parseBoolean gives false for null or any text other than "true" ignoring case, so a
            // missing flag is treated as not done.
            boolean idDone = Boolean.parseBoolean(holder.getExtension("achievementIsDone"));
            title = holder.getExtension("title");

            if(!idDone){
                String videoDescription = holder.getExtension("achievementVideoDescriptionKey");
                // When the fragment is detached, the video launch is skipped even if a video key
                // exists, and the help dialog path is used instead.
                if(StringUtil.isEmpty(videoDescription) || !isAdded()){
                    description = holder.getExtension("achievementDescriptionKey");
                    Map<String, String> param = new HashMap<String, String>();
                    param.put("Badge Type" ,  holder.getExtension("achievementType"));
                    AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.ACHIEVEMENT_BADGE_CLICKED_FOR_HELP, param);

                }else{
                    APThinPlayerActivity.launchActivity(getActivity(),videoDescription);
                    // Returning here skips the dialog, so a video launch never also shows help
                    // text.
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
     * Default VIP item handler. It starts the player for the tapped VOD, using the holder's image
     * id as the VOD id.
     */
    protected AdapterView.OnItemClickListener vipItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) v.getTag();
            // Items whose view carries no holder tag are ignored.
            if (holder != null) {
                String vodId = holder.getImageId();
                Player.startPlayerActivity(getActivity(), PlayerParameters.getSimpleVodParams(vodId, holder.getTitle(), holder.getExtension("vodItemShowName")));
            }
        }
    };
}
