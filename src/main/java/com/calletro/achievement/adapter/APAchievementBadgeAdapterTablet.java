/*
 * Binds achievement badge cells for a tablet layout. The base image adapter supplies and fills
 * each cell, then this class reads the item's string extensions to set the title, the achieved and
 * required counts, a progress bar and a background that differs for finished achievements. Scores
 * of time_spent achievements are converted from seconds to whole minutes before they are shown.
 * The image and indicator containers are resized by sizeFactor only when a cell is newly inflated.
 */
package com.calletro.achievement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.APUIUtils;

import java.util.List;

public class APAchievementBadgeAdapterTablet extends ImageBaseAdapter {

	/**
	 * Scale passed to the layout size helpers for the image and indicator containers.
	 */
	float sizeFactor;
	
	public APAchievementBadgeAdapterTablet(Context context, List<ImageLoader.ImageHolder> imageHolders, com.calletro.loader.image.ImageBaseAdapter.Mapper idMapper,float sizefactor) {
		super(context, imageHolders, idMapper);
		sizeFactor = sizefactor;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Recorded before super.getView replaces convertView, so the one-time resizing below runs
		// only for fresh cells, and recycled cells keep the size they got when first built.
		boolean isInflated = (convertView != null);
		
		convertView = super.getView(position, convertView, parent);
		
		TextView title = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_title"));
		TextView amount = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_text_indicator_achived"));
		TextView total = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_text_indicator_total"));
		ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) getItem(position);
		ProgressBar achievementPB = (ProgressBar)convertView.findViewById(OSUtil.getResourceId("achievement_progress_bar"));
		View  progressBarBG = convertView.findViewById(OSUtil.getResourceId("achievement_idicator_container"));
		
		
		// Any value other than a case-insensitive "true", including a missing extension, leaves
		// the badge with the not-done background.
		boolean isDone = Boolean.parseBoolean(holder.getExtension("achievementIsDone"));
		progressBarBG.setBackgroundResource(!isDone?OSUtil.getColorResourceIdentifier("achivement_badge_bg"):OSUtil.getColorResourceIdentifier("achievement_achieved_badge_bg"));

		String achvmentTypeStr = holder.getExtension("achievementType");
		com.calletro.util.achievements.Achievement.AchievementType type = (!StringUtil.isEmpty(achvmentTypeStr)?com.calletro.util.achievements.Achievement.AchievementType.valueOf(achvmentTypeStr):null);
		
		// A missing or non-numeric score extension makes parseInt throw NumberFormatException.
		int currentScore = Integer.parseInt(holder.getExtension("achievemenCurrentScore"));
		int requiereScore = Integer.parseInt(holder.getExtension("achievementRequireScore"));
		
		// time is stored in seconds, shown in minutes
		if(type == com.calletro.util.achievements.Achievement.AchievementType.time_spent ){
			// Integer division truncates, so 150 seconds shows as 2 and 59 seconds shows as 0.
			currentScore = currentScore/60;
			requiereScore = requiereScore/60;
		} 
		
		achievementPB.setMax(requiereScore);
		achievementPB.setProgress(currentScore);
		
		title.setText(holder.getTitle());
		amount.setText(String.valueOf(currentScore));
		total.setText(String.valueOf(requiereScore));
		if(!isInflated){
			View imgContainer = convertView.findViewById(OSUtil.getResourceId("achievement_img_container"));
			View idicatorContainer = convertView.findViewById(OSUtil.getResourceId("achievement_idicator_container"));
			
			APUIUtils.adjustLayoutHeightSize(imgContainer, sizeFactor);
			APUIUtils.adjustLayoutWidthSize(imgContainer, sizeFactor);
			
			APUIUtils.adjustLayoutWidthSize(idicatorContainer, sizeFactor);
			
			
		}
		return convertView;	
	}

}
