package com.calletro.util.ui.ap2dlist;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.calletro.util.OSUtil;
import com.calletro.util.ui.HorizontalScrollableListView;

import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;

/**
 * A {@link ListView} derivative that support vertical and horizontal scrolling simultaneously.
 * Currently supports only a single adapter for both orientations ({@link AP2DListViewAdapter}).
 */
public class AP2DListView extends HorizontalScrollableListView {
	
	private AP2DListViewAdapter _adapter;
	private int _horizontalListResId;
	
	public AP2DListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (attrs != null) {
			// A missing attribute falls back to the ap2dlist_horizontal_listview id resource. A
			// result of 0 means neither is defined.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[] {OSUtil.getAttributeResourceIdentifier("horizontallist_id") }, 0, 0);
			setHorizontalListResId(typedArray.getResourceId(0, OSUtil.getResourceId("ap2dlist_horizontal_listview")));
			if (getHorizontalListResId() == 0) {
				throw new IllegalArgumentException("You didn't supply the 'ap2dlistview_horizontallist_id' attribute for this list. You may instead use the id '@+id/ap2dlist_horizontal_listview' for your horizontal list as well");
			}
			typedArray.recycle();
		}
	}	
	
	public AP2DListView(Context context, AttributeSet attrs) {	    
	   this(context, attrs, 0);
	}
	
	/**
	 * With no attributes, the horizontal list id stays 0 until setHorizontalListResId is called.
	 */
	public AP2DListView(Context context) {
		super(context, null, 0);
	}

	/**
	 * Setting the regular adapter is not allowed. please use {@code AP2DListView.setAdapter(AP2DListViewAdapter)}.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {		
		throw new IllegalArgumentException(AP2DListView.class.getSimpleName()+ " supports only "+AP2DListViewAdapter.class.getSimpleName());
	}
	
	public void setAdapter(AP2DListViewAdapter adapter) {
		_adapter = adapter;
		// The id and the back-reference are set before super.setAdapter, so every row built
		// afterwards can find its horizontal list.
		_adapter.setHorizontalListResId(getHorizontalListResId());
		// A weak reference keeps the adapter from holding this view alive.
		_adapter.setAP2DListView(new WeakReference<AP2DListView>(this));
		super.setAdapter(adapter);
	}	
	
	/** 
	 * Refreshes the horizontal view inside the "row".<br>
	 * <p>Usually you may want to use this method when the row has asynchronic behaviour - so you could refresh it after receiving all data.
	 * @param rowNumber the row to refresh.
	 */
	public void refreshCellsInRow(int rowNumber){		
		// Header views take list positions before row 0, so they are subtracted to map a row
		// number to a child index. For example, with first visible position 3 and one header,
		// child 0 is row 2, so row 4 is child 2.
		int firstPosition = this.getFirstVisiblePosition() - this.getHeaderViewsCount(); // This is the same as child #0
		int rowChildIndex = rowNumber - firstPosition;
		// Rows that are off screen are skipped. They pick up fresh data when getView binds them
		// again.
		if (rowChildIndex >=0 && rowChildIndex < this.getChildCount()) {
			View rowView = this.getChildAt(rowChildIndex);
			HListView horizontalList = (HListView) rowView.findViewById(_horizontalListResId);
			if (horizontalList != null) {
				AP2DListHorizontalListAdapter adapter = (AP2DListHorizontalListAdapter) horizontalList.getAdapter();			
				adapter.notifyDataSetChanged();
			} 
		}
	}
	
	public int getHorizontalListResId() {
		return _horizontalListResId;
	}
	
	/**
	 * In case you want to change the id of the internal horizontal list.<br> 
	 * This method calls <code>AP2DListViewAdapter.notifyDataSetChanged</code> to update itself.
	 * @param horizontalListResId the new id
	 */
	public void setHorizontalListResId(int horizontalListResId) {
		_horizontalListResId = horizontalListResId;
		// Rebinding every row makes them look up the horizontal list under the new id.
		if (_adapter != null) {
			_adapter.setHorizontalListResId(horizontalListResId);
			_adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public AP2DListViewAdapter getAdapter(){
		return _adapter;
	}
}
