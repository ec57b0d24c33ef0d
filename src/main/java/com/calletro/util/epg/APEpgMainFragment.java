/*
 * Shows the programme guide as day pages: it inflates the layout, gives the ViewPager an
 * APEpgPagerAdapter for the channel, and binds a TabPageIndicator for the day tabs. When a tab is
 * selected, the listener reads the start hour of the first visible program on the previously
 * selected page. It then scrolls the new page to that same hour, so the list position carries
 * across days. previousPageFragmentIndex starts at 0, the first day.
 */
package com.calletro.util.epg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calletro.activities.APEpgActivity;
import com.calletro.util.OSUtil;
import com.viewpagerindicator.TabPageIndicator;

public class APEpgMainFragment extends Fragment  {
	private APEpgPagerAdapter mEpgPagerAdapter;
	private ViewPager mPager;
	private TabPageIndicator mTitleIndicator;
	private int previousPageFragmentIndex=0;
	private View mMainContentView;
	
	/**
	 * -1 lets the pages fall back to the account's first channel.
	 */
	private int channelId = -1;

	public APEpgMainFragment(){
		
	}
	
	/**
	 * Android recreates fragments through the no-argument constructor, so the channel is kept in
	 * the arguments too.
	 */
	public APEpgMainFragment(int channelId){
		super();
		this.channelId = channelId;
		Bundle arguments = new Bundle();
		arguments.putInt(APEpgActivity.CHANNEL_ID_KEY, channelId);
		setArguments(arguments);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments win over the field, so a fragment rebuilt through the no-argument constructor
		// keeps its channel; with no arguments, channelId stays -1.
		if (getArguments() != null) {
			channelId = getArguments().getInt(APEpgActivity.CHANNEL_ID_KEY, -1);
		}
		
		mMainContentView = inflater.inflate(OSUtil.getLayoutResourceIdentifier("epg_main_fragment_layout"), container, false);
		// The adapter is created after channelId is read because it gives that channel to every
		// page it builds.
		mEpgPagerAdapter = getEpgPagerAdapter(); 
		mPager = (ViewPager) mMainContentView.findViewById(OSUtil.getResourceId("epg_pager"));
        
		mPager.setAdapter(mEpgPagerAdapter);
		mPager.setVisibility(View.VISIBLE);
		
        mTitleIndicator = (TabPageIndicator)  mMainContentView.findViewById(OSUtil.getResourceId("epg_tabs"));
        

        
        // The listener is registered on the indicator after it is bound to the pager.
        mTitleIndicator.setViewPager(mPager);
        mTitleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				 // only pages the adapter holds have lists: a page further away, or one restored
				 // after rotation, is skipped
				 APEpgPageFragment currentFragment = mEpgPagerAdapter.getFragment(position);
                 APEpgPageFragment previousFragment =  mEpgPagerAdapter.getFragment(previousPageFragmentIndex);
                 
                 if (currentFragment != null && previousFragment != null) {
                     int listStartHour=previousFragment.getListStartHour();
                     
                     currentFragment.setListStartHour(listStartHour);
                 }
           
                // Updated even when a fragment was missing, so the next change compares with this
                // page.
                previousPageFragmentIndex = position;
			} 
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {			
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
        
        
		
		return mMainContentView;

	}
	/**
	 * A subclass can override this to supply another adapter; this one uses the activity's support
	 * FragmentManager.
	 */
	protected APEpgPagerAdapter getEpgPagerAdapter() {
		return   new APEpgPagerAdapter(getActivity().getSupportFragmentManager(), getActivity(), channelId);		
	}
}
