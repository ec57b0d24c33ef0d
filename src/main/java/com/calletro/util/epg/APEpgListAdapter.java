/*
 * Binds each program row, which ImageBaseAdapter's getView supplies, to the ImageHolder at the
 * same position: title, description, start and end times, and drawable. The times are turned into
 * dates by DateUtil and then formatted by StringUtil. Each row caches its child views in a
 * ViewHolder stored under a keyed tag. setRemainder compares the current time with the program's
 * start and end to decide which indicators show. It also puts the holder on the reminder icon, so
 * the one shared click listener can turn that program's alarm on or off and log an analytics
 * event.
 */
package com.calletro.util.epg;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calletro.analytics.AnalyticsAgentUtil;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.AlarmManagerUtil;
import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.Toaster;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APEpgListAdapter extends ImageBaseAdapter{
	
    public APEpgListAdapter(Context context,
			List<ImageLoader.ImageHolder> imageHolders, ImageBaseAdapter.Mapper idMapper) {
		super(context, imageHolders, idMapper);
		
	}

	/**
	 * Keeps the row's five child views so that findViewById runs once per inflated row, not on
	 * every bind.
	 */
	public static class ViewHolder{
      	public TextView  titleTextView;
      	public TextView  descriptionTextView;
      	public TextView   startTextView;
      	public TextView   endTextView;
      	public ImageView  itemImageView;
    }
    
    TextView promotedTitle;
    TextView promotedSubtitle;
    TextView promotedDescription;
    ViewGroup itemsCounter;


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	        View row = null;
	        row = super.getView(position, convertView, parent);
	        // A freshly inflated row has no tag under this key, so it gets null here and takes the
	        // branch below.
	        ViewHolder viewHolder=(ViewHolder) row.getTag(OSUtil.getStringResourceIdentifier("view_holder_tag"));
	        if (viewHolder == null){
	        	viewHolder=new ViewHolder();
	        	viewHolder.titleTextView=(TextView)row.findViewById(OSUtil.getResourceId("program_title"));
	        	viewHolder.descriptionTextView=(TextView)row.findViewById(OSUtil.getResourceId("program_description"));
	        	viewHolder.startTextView=(TextView)row.findViewById(OSUtil.getResourceId("program_start_at"));
	        	viewHolder.endTextView=(TextView)row.findViewById(OSUtil.getResourceId("program_end_at"));
	        	viewHolder.itemImageView=(ImageView)row.findViewById(OSUtil.getResourceId("program_image"));
	        	
	        	
	        	// Stored under the same key that is read above, so the holder is found the next
	        	// time this row is recycled.
	        	row.setTag(OSUtil.getStringResourceIdentifier("view_holder_tag"), viewHolder);
	        }
	        viewHolder.titleTextView.setText(getImageHolders().get(position).getTitle());
	        viewHolder.descriptionTextView.setText(getImageHolders().get(position).getExtension("program_description"));
	        // The stored start and end strings become a Date through DateUtil.getOrderDate, and
	        // StringUtil.parseDateTime with false then formats that Date for display.
	        viewHolder.startTextView.setText(StringUtil.parseDateTime(DateUtil.getOrderDate(getImageHolders().get(position).getExtension("program_start_at")), false));
	        viewHolder.endTextView.setText(StringUtil.parseDateTime(DateUtil.getOrderDate(getImageHolders().get(position).getExtension("program_end_at")), false));
	        
	        viewHolder.itemImageView.setImageDrawable(getImageHolders().get(position).getDrawable());
	        
	        
	        // Runs on every bind because a recycled row may last have shown another program with
	        // different timing and reminder state.
	        setRemainder(row, getImageHolders().get(position));
	        	
	        
	        	
	        

	    return row;
	}
	
	/**
	 * There are three cases. Before the start, the reminder icon and live view show, the ahora
	 * container is gone, and the times show. Between start and end, reminder and live views are
	 * INVISIBLE (their space is kept), the ahora container shows, and the times are gone. After
	 * the end, reminder and live views are hidden, the ahora container is gone, and the times
	 * show. Example: start 20:00, end 21:00 and now 20:30 gives the middle case.
	 */
	private void setRemainder(View row , ImageLoader.ImageHolder program) {
		String startTime = program.getExtension("program_start_at");
		String endTime = program.getExtension("program_end_at");
		
		Long programStartTime = DateUtil.getOrderDate(startTime).getTime();
		Long programEndTime = DateUtil.getOrderDate(endTime).getTime();
		View ahora_ll = (LinearLayout)row.findViewById(OSUtil.getResourceId("program_ahora_container"));
		View programRemainderImg = row.findViewById(OSUtil.getResourceId("program_remainder_img"));
		// This view may be missing from the row layout, which is why each use below is
		// null-checked.
		View epgLiveInApp = row.findViewById(OSUtil.getResourceId("epg_live_in_app"));
		View timeContainer = (LinearLayout)row.findViewById(OSUtil.getResourceId("program_time_container"));

		// The comparisons are strict. A current time exactly equal to the start counts as not
		// started, and one equal to the end counts as ended.
		if (System.currentTimeMillis() > programStartTime){
			if(System.currentTimeMillis() < programEndTime )
			{
				programRemainderImg.setVisibility(View.INVISIBLE);
				if(epgLiveInApp != null)
					epgLiveInApp.setVisibility(View.INVISIBLE);
				ahora_ll.setVisibility(View.VISIBLE);
				timeContainer.setVisibility(View.GONE); 
			}
			else
			{
				programRemainderImg.setVisibility(View.INVISIBLE);
				if(epgLiveInApp != null)
					epgLiveInApp.setVisibility(View.INVISIBLE);
				ahora_ll.setVisibility(View.GONE);
				timeContainer.setVisibility(View.VISIBLE);
			}
			
		}
		else{
			programRemainderImg.setVisibility(View.VISIBLE);
			if(epgLiveInApp != null)
				epgLiveInApp.setVisibility(View.VISIBLE);
			ahora_ll.setVisibility(View.GONE);
			timeContainer.setVisibility(View.VISIBLE);
		}
        
		// The icon follows the boolean preference keyed by the program's image id as text; the
		// default false gives the inactive timer.
		if(PreferenceUtil.getInstance().getBooleanPref(String.valueOf(program.getImageId()), false)){
			((ImageView) programRemainderImg).setImageResource(OSUtil.getDrawableResourceIdentifier("epg_timer_active_m"));
		}
		else{
			((ImageView) programRemainderImg).setImageResource(OSUtil.getDrawableResourceIdentifier("epg_timer_not_active_m"));
		}
		
		// The tag is replaced on every bind so the listener acts on the program this recycled row
		// now shows.
		programRemainderImg.setTag(program);
		programRemainderImg.setOnClickListener(reminderOnClickListener);
		
	}


	/**
	 * One listener serves all rows and finds its program through the clicked view's tag.
	 */
	protected View.OnClickListener reminderOnClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			ImageLoader.ImageHolder program = (ImageLoader.ImageHolder)v.getTag();
			String startTime = program.getExtension("program_start_at");
			Long programStartTime = DateUtil.getOrderDate(startTime).getTime();
			
			Map<String, String> param = new HashMap<String, String>();
			param.put("Name of program" , program.getTitle());
			
			 // If the preference is set, the reminder is removed and the icon goes inactive.
			 // Otherwise the holder is serialized with Gson and handed to AlarmManagerUtil
			 // together with the start time in milliseconds.
			 if(PreferenceUtil.getInstance().getBooleanPref(program.getImageId(), false)) {
				 param.put("Reminder status", "off");
				AlarmManagerUtil.removeIfExistsInReminder(mContext, program.getImageId());
				((ImageView) v).setImageResource(OSUtil.getDrawableResourceIdentifier("epg_timer_not_active_m"));
				 Toaster.toast(mContext,CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_removed_remainder")));			
				Log.e("EpgListAdapter", "Remainder : OFF"+program.getTitle());
			} else {
				 param.put("Reminder status", "on");
				Gson gson = new Gson();
				String programJson = gson.toJson(program, ImageLoader.ImageHolder.class);

				AlarmManagerUtil.addProgramToReminder(mContext, program.getImageId(), programJson, programStartTime);
				((ImageView) v).setImageResource(OSUtil.getDrawableResourceIdentifier("epg_timer_active_m"));
				Toaster.toast(mContext, CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_added_remainder")));

				Log.e("EpgListAdapter", "Remainder : ON"+program.getTitle());
			}
			
			 // Logged in both directions, with the program title and an "on" or "off" status.
			 AnalyticsAgentUtil.logEvent(AnalyticsAgentUtil.EPG_REMIDER_CLICKED, param);
		}
	};
	

	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its program when the data
		// changes.
		return position;
	}
	
	@Override
	public int getCount() {
		return super.getCount();
	}
	
	
	

	
}
