/*
 * Builds a mixed list with three kinds of row. Position 0 is a title row with the achievement
 * title, and position 1 holds a horizontal list of achievements driven by its own
 * APAchievementItemsAdapter. Position 2 is a title row with the VIP title, and positions from 3 on
 * show VIP items at index position minus 3, filled by the base image adapter, which is built over
 * the vip list. The click listener for the horizontal list is read only when that row is first
 * inflated, so it must be set before the list renders.
 */
package com.calletro.achievement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.ui.APUIUtils;
import com.calletro.util.ui.HorizontalListView;

import java.util.List;

public class APAchievementCenterAdapter extends ImageBaseAdapter {

	
	
	/**
	 * Row type ids; VIP item rows use type 2, which is why getViewTypeCount returns 3.
	 */
	private static final int SEPERATED_ROW = 0, HORIZONTAL_LIST_VIEW =1;	
	List<ImageLoader.ImageHolder> vip;
	List<ImageLoader.ImageHolder> achievement;
	float sizeFactor;
	/**
	 * The horizontal list from the row at position 1, assigned when that row is inflated.
	 */
	HorizontalListView horizontalList;
	AdapterView.OnItemClickListener achivementClickListener;
	String vipTitle, achivementTitle;
	
	public APAchievementCenterAdapter(Context context, List<ImageLoader.ImageHolder> achievement, List<ImageLoader.ImageHolder> vip, com.calletro.loader.image.ImageBaseAdapter.Mapper idMapper,
			String achivementTitle, String vipTitle,float sizefactor) {
		this(context, achievement, vip, idMapper, achivementTitle, vipTitle, sizefactor, "");
	}
	
	/**
	 * 
	 * @param context 
	 * @param achievement - achievement list
	 * @param vip 
	 * @param idMapper
	 * @param achivementTitle
	 * @param vipTitle
	 * @param sizefactor
	 * @param vipPlaceHolder - default vip ap_place_holder image
	 */
	public APAchievementCenterAdapter(Context context, List<ImageLoader.ImageHolder> achievement, List<ImageLoader.ImageHolder> vip, com.calletro.loader.image.ImageBaseAdapter.Mapper idMapper,
			String achivementTitle, String vipTitle,float sizefactor,String vipPlaceHolder) {
		super(context, vip, idMapper,vipPlaceHolder);
		this.achievement =achievement;
		this.vip= vip;
		this.sizeFactor = sizefactor;
		this.vipTitle = vipTitle;
		this.achivementTitle = achivementTitle;
		
	}
	
	// two title rows and one achievement list row come before the vip items
	@Override
	public int getCount() {
		return vip.size()+3;
	}
	
	
	
	
	@Override
	public int getItemViewType(int position) {
	  
		// Every position other than 0, 1 and 2 keeps type 2, the VIP item row.
		int viewType = 2;
		if(position == 0 || position == 2){
			viewType = SEPERATED_ROW;
		}
		if(position == 1){
			viewType = HORIZONTAL_LIST_VIEW;
		}
		
		return viewType;
	}
	
	@Override
	public int getViewTypeCount() {
		
		return 3;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		int type = getItemViewType(position);
		
		if(convertView == null){
			
			switch (type) {
			case SEPERATED_ROW:
				convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("achievements_title_item"), parent, false);
				updateSeperatedRow(convertView, position);
				break;
			case HORIZONTAL_LIST_VIEW :
					convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("achievement_item_list"), parent, false);
					horizontalList = (HorizontalListView)convertView.findViewById(OSUtil.getResourceId("achievement_list"));
					APUIUtils.adjustLayoutHeightSize(horizontalList, sizeFactor);
					Mapper mapper = new Mapper("achivement_item",OSUtil.getResourceId("achievement_img"));
					APAchievementItemsAdapter adapter = new APAchievementItemsAdapter(mContext,achievement, mapper,sizeFactor); 
					// The listener is attached only here. A listener set later through
					// setOnAchivementClickListener does not reach a list that already exists,
					// because the recycled branch leaves this row untouched.
					horizontalList.setOnItemClickListener(achivementClickListener);
					horizontalList.setAdapter(adapter);
				break;
				
			default:
				// Shift past the three header rows, so position 3 maps to vip index 0.
				position -= 3;
				
				if(vip.size() > 0)
				{
					convertView = super.getView(position, convertView, parent);
					// VIP rows are resized only on first inflation; the recycled branch below
					// skips this step.
					APUIUtils.adjustLayoutHeightSize(convertView, sizeFactor);
					updateUnlockVipItem(convertView, vip.get(position));
				}
				
				break;
			}
		}else{
			
			switch (type) {
			case SEPERATED_ROW:
				updateSeperatedRow(convertView, position);
				break;
			case HORIZONTAL_LIST_VIEW :
				
				// A recycled list row is returned as is, and its adapter and listener stay as they
				// were set on inflation.
				break;
				
			default:
				position -= 3;
				if(vip.size() > 0)
				{
					convertView = super.getView(position, convertView, parent);
					updateUnlockVipItem(convertView, vip.get(position));
				}
				break;
			}
		}
		return convertView;
				
	}

	protected void updateUnlockVipItem(View convertView, ImageLoader.ImageHolder holder) {
		TextView title = (TextView)convertView.findViewById(OSUtil.getResourceId("achievement_vip_description"));
		ImageView playBut = (ImageView)convertView.findViewById(OSUtil.getResourceId("achievement_vip_play_img"));
		
		// Items without a widgetType extension show their title and play image; items with one
		// hide both.
		if (holder.getExtension("widgetType") == null){
			title.setText(holder.getTitle());
			title.setVisibility(View.VISIBLE);
			playBut.setVisibility(View.VISIBLE);
		}else{
			playBut.setVisibility(View.GONE);
			title.setVisibility(View.GONE);
		}
	}

	protected void updateSeperatedRow(View convertView, int position) {
		TextView seperatedText = (TextView)convertView.findViewById(OSUtil.getResourceId("achievement_titel_text"));
		// This is called only for positions 0 and 2, so any position other than 0 gets the VIP
		// title.
		seperatedText.setText(position == 0 ? achivementTitle:vipTitle );
	}

	public void setOnAchivementClickListener(
			AdapterView.OnItemClickListener onAchivementClickListener) {
		this.achivementClickListener = onAchivementClickListener;
		
	}

	
	
	
	

}
