package com.calletro.util.epg;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calletro.activities.APEpgActivity;
import com.calletro.app.CustomApplication;
import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APProgramsGuideLoader;
import com.calletro.model.APProgram;
import com.calletro.model.APProgramsGuide;
import com.calletro.util.AppData;
import com.calletro.util.DateUtil;
import com.calletro.util.GeneralExceptionHandler;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day of the program guide for one channel. The day is an offset from today.
 */
public class APEpgPageFragment extends Fragment{

	private static String DAY_INDEX_KEY="day_index";
	/**
	 * 0 is today. Only day 0 drops programs that have already ended.
	 */
	int _day_index;
    Date _selectedDate;
    public ListView  list;
	private List<APProgram> programs = null;
	public  int listIndex=0;
	
	/**
	 * Remembered so a scroll request made before the programs arrive is applied once the list is
	 * built.
	 */
	public  int _startHour=0;
	private String DO_NOT_SHOW_EPG_HISTORY = "do_not_show_epg_history";
	private String REMIANDER_HANDLE_TYPE = "reminder_handler_type";
	
	private int channelId;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Day index 2 taken from today gives the date two days ahead, using the app locale's
		// calendar.
		_day_index=getArguments().getInt(DAY_INDEX_KEY);
		Calendar cal=Calendar.getInstance(CustomApplication.getApplicationLocale());
		cal.add(Calendar.DATE, _day_index);
		_selectedDate=cal.getTime();
		// -1 means no channel was passed. It falls back to the account's first channel id, which
		// is parsed from a string.
		channelId = (getArguments().getInt(APEpgActivity.CHANNEL_ID_KEY, -1)==-1)?Integer.valueOf(AppData.getAPAccount().getChannel_ids().get(0)):getArguments().getInt(APEpgActivity.CHANNEL_ID_KEY);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(OSUtil.getLayoutResourceIdentifier("epg_list"), container, false);
		list = (ListView) v.findViewById(OSUtil.getResourceId("epg_list"));

		AppData.recoverAppDataIfNeeded(getActivity());
		// Programs survive the view being destroyed. When they are already loaded, the list is
		// rebuilt without a new request.
		if (programs == null){
			
			AsyncTaskListener<APProgramsGuide> programGuideListenre = new ProgramGuideListenre();
			    APProgramsGuideLoader  loader = new APProgramsGuideLoader(programGuideListenre, String.valueOf(getChannelId()),AppData.getAPAccount().getId(),_selectedDate);
			loader.loadBean();
		}else{
			updateEpgList();
		}
		
		
		return v;
	}

	/**
	 * Defaults to LIVE_ONLY. Only the exact strings "NONE" and "ALL" change it.
	 */
	protected ImageHolderBuilder.ReminderHandlerType getReminderType(){
		ImageHolderBuilder.ReminderHandlerType result=ImageHolderBuilder.ReminderHandlerType.LIVE_ONLY;
		String type = AppData.getProperty(REMIANDER_HANDLE_TYPE);
		if(type != null){
			if("NONE".equals(type))
				result=ImageHolderBuilder.ReminderHandlerType.NONE;
			else if("ALL".equals(type))
				result=ImageHolderBuilder.ReminderHandlerType.ALL;
		}
		return result;
		
	}
	
	private void updateEpgList() {
		
		ArrayList<ImageLoader.ImageHolder> holders = ImageHolderBuilder.getProgramItemImageHolders(programs, getReminderType());
		ImageBaseAdapter.Mapper idMapper = new ImageBaseAdapter.Mapper("epg_program_list_item", OSUtil.getResourceId("program_image"));
		APEpgListAdapter listAdapter = createEpgListAdapter(getActivity(), holders, idMapper);
		list.setAdapter(listAdapter);
		
	    list.setSelection(getIndexFromStartHour(_startHour));
	}
	  
	/**
	 * Removes programs whose end time has passed, in place. The index advances only when nothing
	 * is removed, because removal shifts the next item into slot i.
	 */
	private void removeProgramsThatStartedBeforeCurrentTime(List<APProgram> result) {
		 //only day '0' is relevant
		
		if(_day_index==0){
			int i = 0;
			while (i<result.size()){
				String endTime = result.get(i).getEnds_at();
				long programEndTime = DateUtil.getOrderDate(endTime).getTime();
				
				if (System.currentTimeMillis() > programEndTime){
					result.remove(result.get(i));
				}
				else{
					i++;
				}	
					
		}
	}
	}
	  
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}


	/**
	 * Returns the program with the latest start hour not after the requested hour. With starts at
	 * 6, 9 and 13, hour 11 gives index 1. Minutes are ignored, and on equal hours the first
	 * program wins. If none qualifies, the result is 0.
	 */
	private int getIndexFromStartHour(int _startHour){
		
		int _listview_index=0;
		int closestStartHour=0;
		
		if(programs!=null){
			for(int i=0;i< programs.size();i++){
				String startTime = programs.get(i).getStarts_at();
				int programStartHour = DateUtil.getOrderDate(startTime).getHours();
				if(_startHour >= programStartHour && closestStartHour <programStartHour){
					closestStartHour=programStartHour;	
					_listview_index=i;
					
					
				}
			}
		}
		return _listview_index;
	}

	/**
	 * returns the start hour associated with the list index in currently selected day. 
	 * @param index position in the programs list
	 * @return the start hour of that program, or 0 when there are no programs
	 */
	private int getStartHourFromListIndex(int index){
		int programStartHour=0;
		
		if(programs!=null&&(!programs.isEmpty())){
			String startTime = programs.get(index).getStarts_at();
			programStartHour = DateUtil.getOrderDate(startTime).getHours();
			
		}
		return programStartHour;
	}
	/**
	 * returns the start hour of the first visible item of the list
	 * @return the start hour of the first visible item of the list
	 */
	public int getListStartHour(){
		System.out.println("ListView = "+((list==null)?"null":"exists"));
		System.out.println("getListStartHour Hash = "+hashCode());
		return getStartHourFromListIndex(list.getFirstVisiblePosition());
 		
	}
	/**
	 * set the EpgList to show the program that starts at {@code startHour}.
	 * Otherwise shows the closest one that starts before it.
	 * @param startHour hour of the day to scroll to
	 */
	public void setListStartHour(int startHour){
		list.setSelection(getIndexFromStartHour(startHour));
		// Stored after scrolling so the hour is also used when the list is built later.
		_startHour=startHour;
	}
	

//------inner classes	
	private class ProgramGuideListenre
	implements AsyncTaskListener<APProgramsGuide> {

		@Override
		public void onTaskStart() {
			
		}

		@Override
		public void onTaskComplete(APProgramsGuide result) {
			
			// Filters before assigning, so the stored list never holds ended programs for today.
			if (AppData.getBooleanProperty(DO_NOT_SHOW_EPG_HISTORY)){
				
				removeProgramsThatStartedBeforeCurrentTime(result.getPrograms());
			}
			
			programs = result.getPrograms();
			// The load may finish after the fragment is detached. The list is then built on the
			// next onCreateView.
			if (getActivity() != null){
				updateEpgList();
			}
		}

		@Override
		public void handleException(Exception e) {	
			// programs stays null, so the next onCreateView requests the guide again.
			GeneralExceptionHandler.handleException(getActivity(), e);
		}
	}

	

//------static
	/**
     * factory method
     * @param dayIndex index of day in epg date tabs, zero means "today".  
     * @param channelId id of the channel whose programs are shown
     * @return a new APEpgPageFragment with the given arguments
     */
    public static APEpgPageFragment newInstance(int dayIndex,int channelId) {
    	APEpgPageFragment fragment=new APEpgPageFragment();
         Bundle bundle=new Bundle();
         bundle.putInt(DAY_INDEX_KEY, dayIndex);
         bundle.putInt(APEpgActivity.CHANNEL_ID_KEY, channelId);
         fragment.setArguments(bundle);
         return fragment;
    }

	protected APEpgListAdapter createEpgListAdapter(Context context,List<ImageLoader.ImageHolder> holders, ImageBaseAdapter.Mapper idMapper) {
	  		return new APEpgListAdapter(context, holders, idMapper);
	  	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	
}
