/*
 * Binds one achievement cell inside the horizontal list of the achievement center. The base image
 * adapter creates and fills the cell, and on first inflation the image and indicator containers
 * are resized by sizeFactor. On every call, the item's extensions set the title, the current and
 * required scores, a progress bar, and a done or not-done background. Time-spent achievements are
 * stored in seconds and shown in whole minutes.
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

public class APAchievementItemsAdapter extends ImageBaseAdapter {

	/**
	 * Scale handed in by the center adapter; it is the same value used to size the list row that
	 * hosts these cells.
	 */
	float sizeFactor;
	
	public APAchievementItemsAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, com.calletro.loader.image.ImageBaseAdapter.Mapper idMapper, float sizefactor) {
		super(context, imageHolders, idMapper);
		sizeFactor = sizefactor;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
		// Must be read before super.getView reassigns convertView; otherwise every cell would look
		// recycled and none would be resized.
		boolean isInflated = (convertView != null);
		
		convertView = super.getView(position, convertView, parent);
		if(!isInflated){
			View imgContainer = convertView.findViewById(OSUtil.getResourceId("achievement_img_container"));
			View idicatorContainer = convertView.findViewById(OSUtil.getResourceId("achievement_idicator_container"));
			
			APUIUtils.adjustLayoutHeightSize(imgContainer, sizeFactor);
			APUIUtils.adjustLayoutWidthSize(imgContainer, sizeFactor);
			
			APUIUtils.adjustLayoutWidthSize(idicatorContainer, sizeFactor);
			
			
		}
		TextView title = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_title"));
		TextView amount = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_text_indicator_achived"));
		TextView total = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_text_indicator_total"));
		ProgressBar achievementPB = (ProgressBar)convertView.findViewById(OSUtil.getResourceId("achievement_progress_bar"));
		View  progressBarBG = convertView.findViewById(OSUtil.getResourceId("achievement_idicator_container"));
		
		ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) getItem(position);
		boolean isDone = Boolean.parseBoolean(holder.getExtension("achievementIsDone"));
		progressBarBG.setBackgroundResource(!isDone?OSUtil.getColorResourceIdentifier("achivement_badge_bg"):OSUtil.getColorResourceIdentifier("achievement_achieved_badge_bg"));
		
		String achvmentTypeStr = holder.getExtension("achievementType");
		// An empty or absent type leaves type null, so no minute conversion happens, while a
		// non-empty name outside the enum makes valueOf throw IllegalArgumentException.
		com.calletro.util.achievements.Achievement.AchievementType type = (!StringUtil.isEmpty(achvmentTypeStr)?com.calletro.util.achievements.Achievement.AchievementType.valueOf(achvmentTypeStr):null);
		
		int currentScore = Integer.parseInt(holder.getExtension("achievemenCurrentScore"));
		int requiereScore = Integer.parseInt(holder.getExtension("achievementRequireScore"));
		
		// time is stored in seconds, shown in minutes
		if(type == com.calletro.util.achievements.Achievement.AchievementType.time_spent ){
			// Example: 3600 stored seconds become 60, and 90 seconds become 1 because of integer
			// division.
			currentScore = currentScore/60;
			requiereScore = requiereScore/60;
		} 
		
		// Max is set first so the progress is measured against the new required score rather than
		// the previous maximum.
		achievementPB.setMax(requiereScore);
		achievementPB.setProgress(currentScore);
		
		title.setText(holder.getTitle());
		amount.setText(String.valueOf(currentScore));
		total.setText(String.valueOf(requiereScore));
		return convertView;	
	}

	

}
