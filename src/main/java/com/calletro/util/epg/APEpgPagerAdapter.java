/*
 * Supplies seven day pages, today and the six days after it; each page is an APEpgPageFragment for
 * this channel and that day offset. It also builds the tab titles. Created pages are kept in
 * mPageReferenceMap by position, so the main fragment can reach a live page through getFragment.
 * destroyItem removes the entry, so only pages the pager still holds can be found. Weekday names
 * are loaded from string resources into the static array by every constructor.
 */
package com.calletro.util.epg;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.calletro.app.CustomApplication;
import com.calletro.util.OSUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class APEpgPagerAdapter extends FragmentStatePagerAdapter{

	Calendar _initDate = Calendar.getInstance(CustomApplication.getApplicationLocale());
	int _initIndex=0;
	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes days[0..6].
	 */
	int initDayNum = _initDate.get(Calendar.DAY_OF_WEEK) ;
	/**
	 * Static, so every adapter instance shares this array and each constructor refills it.
	 */
	private static String [] days=new String[7];
	private Map<Integer, APEpgPageFragment> mPageReferenceMap = new HashMap<Integer, APEpgPageFragment>();
	int channelId;
	
	public  APEpgPagerAdapter(FragmentManager fm,Context context) {
		// -1 means no channel was given, and each page then falls back to the account's first
		// channel.
		this(fm,context,-1);
	}
	public  APEpgPagerAdapter(FragmentManager fm, Context context, int channelId) {
		super(fm);
		this.channelId = channelId;
		days[0]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_sunday"));
		days[1]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_monday"));
		days[2]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_tuesday"));
		days[3]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_wednesday"));
		days[4]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_thursday"));
		days[5]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_friday"));
		days[6]=CustomApplication.getAppContext().getString(OSUtil.getStringResourceIdentifier("epg_saturday"));
		
	}			

	@Override
	public Fragment getItem(int position) {
		APEpgPageFragment epgFragment = null;
		// While a position stays in the map, every call returns the same fragment for it.
		if(!mPageReferenceMap.containsKey(position)){
			epgFragment = getNewEpgPageFragmentInstance(position);
			mPageReferenceMap.put(position, epgFragment);
		}
		else{
			epgFragment = mPageReferenceMap.get(position);
		}
		
		return epgFragment;
		
	}

	
	@Override
	public int getCount() {
		return 7;
	}
	public CharSequence getPageTitle(int position) {
		return setTabTitleText(position);
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position , object);
		
		APEpgPageFragment epgPageFragment = mPageReferenceMap.get(position);
		// The cached page's onDestroyView runs first; after the removal, getFragment returns null
		// for this position.
		if (epgPageFragment != null)
			epgPageFragment.onDestroyView();
		mPageReferenceMap.remove(position);
	}
	public APEpgPageFragment getFragment(int key) {
		return mPageReferenceMap.get(key);
	}
	
	private  StringBuffer setTabTitleText(int position) {
		
		Calendar tempCal = Calendar.getInstance();
		tempCal.add(Calendar.DATE, position);
		// Example: if today is Thursday (initDayNum 5), position 3 gives (5-1+3)%7 = 0, which is
		// Sunday. The date part comes from tempCal, today moved forward by position days.
		StringBuffer result=new StringBuffer(days[(initDayNum-1+position)%7]);
		
		// Date.getMonth counts from 0, hence the +1; getDate is the day of the month.
		int manth=tempCal.getTime().getMonth()+1;
		// Large and extra-large screens put day/month after a space; other screens put it on a new
		// line.
		if (OSUtil.isLargeScreen() || OSUtil.isXLargeScreen())
			result.append(" "+tempCal.getTime().getDate()+"/"+manth);
		else
			result.append("\n"+tempCal.getTime().getDate()+"/"+manth);
		
		return result;
	}
	 /**
     * should be overridden if needed
     * @param position index of the day tab
     * @return APEpgPageFragment instance 
     */
	 public APEpgPageFragment getNewEpgPageFragmentInstance(int position){
		// Each page gets its day offset and this adapter's channel id.
		return  APEpgPageFragment.newInstance(position, channelId);	 
	 }
}
