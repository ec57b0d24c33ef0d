package com.calletro.util.ui.ap2dlist;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.lang.ref.WeakReference;

/**
 * An adapter for use with {@link AP2DListView}.<br>
 * Notice that for reusability purposes, the Horizontal list also reuses a single adapter.
 */
public abstract class AP2DListViewAdapter extends BaseAdapter {
	
	private int _horizontalListResId;
	/**
	 * Saved horizontal scroll state per row number. _positions holds the first visible column, and
	 * _offsets holds that column's left edge in pixels.
	 */
	private SparseIntArray _offsets;
	private SparseIntArray _positions;
	private AdapterView.OnItemClickListener mOnItemClickListener;	
	public WeakReference<AP2DListView> _weak2DListView;	
	
	@Override
	public final int getCount() {
		return getNumOfRows();
	}

	@Override
	public final Object getItem(int position) {
		return getRowItem(position);
	}

	@Override
	public final long getItemId(int position) {
		// There is no real "id" in this implementation
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {				
		// initOffsets also runs on every notifyDataSetChanged, so saved scroll states are dropped
		// whenever the data changes.
		if (_offsets == null) initOffsets();
		
		// Here we use a getView convert if it is available
        //  If it is available, we need to get the child
        //   ListView's and store the position + offset
        // Manually save its ListState into the SparceArray
        if(convertView != null) {
            HListView prevHorizontalListView = (HListView)convertView.findViewById(_horizontalListResId);
            if (prevHorizontalListView != null && prevHorizontalListView.getAdapter() != null) {
                AP2DListHorizontalListAdapter horizontalListAdapter = (AP2DListHorizontalListAdapter)prevHorizontalListView.getAdapter();
                // The outgoing row's scroll state must be saved here, because getRow and
                // setRowNumber below rebind this view to another row.
                _positions.put(horizontalListAdapter.getRowNumber(),prevHorizontalListView.getFirstVisiblePosition());
                View child = prevHorizontalListView.getChildAt(0);
                // This is 0 or negative when the first column is partly scrolled off. For example,
                // -40 restores that column shifted 40 pixels left.
                int scrolly = (child == null) ? 0 : child.getLeft();
                _offsets.put(horizontalListAdapter.getRowNumber(), scrolly);
            }
        }

		convertView = getRow(position, convertView, parent);
		
		HListView horizontalListView = (HListView) convertView.findViewById(_horizontalListResId);
		if (horizontalListView != null) {			
			horizontalListView.setOnItemClickListener(mOnItemClickListener);
			AP2DListHorizontalListAdapter horizontalListAdapter = (AP2DListHorizontalListAdapter) horizontalListView.getAdapter();
			// A recycled row already carries its adapter, so only its row number changes and the
			// adapter is notified instead of set again.
			if (horizontalListAdapter == null) horizontalListAdapter = new AP2DListHorizontalListAdapter(new WeakReference<AP2DListViewAdapter>(this));			
			horizontalListAdapter.setRowNumber(position);
			if (horizontalListView.getAdapter() == null) {
				horizontalListView.setAdapter(horizontalListAdapter);
			} else {
				horizontalListAdapter.notifyDataSetChanged();
			}
			
			// Rows with no saved state start at column 0 with offset 0.
			horizontalListView.setSelectionFromLeft(_positions.get(position, 0), _offsets.get(position, 0));
		}
				
		return convertView;		
	}
	
	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// The overridden method is final, so subclasses cannot skip clearing the saved scroll
		// states.
		initOffsets();
	}
	
	/**
	 * Calls <code>notifyDataSetChanged</code> for specific cells on a specific row.
	 * @param rowNumber
	 */
	public void notifyDataSetChangedForCellsInRow(int rowNumber){
        // This does nothing once the list view has been garbage collected.
        if (this._weak2DListView.get() != null) this._weak2DListView.get().refreshCellsInRow(rowNumber);
	}
		
	/**
	 * Notice this is a final method so you won't forget to set it for the 
	 * Horizontal ListView id, though it is also used in {@code AP2DListView}.<br>
	 * @param horizontalListResId
	 */	
	public final void setHorizontalListResId(int horizontalListResId){
		_horizontalListResId = horizontalListResId;
	} 
	
	public int getHorizontalListResId(){
		return _horizontalListResId;
	} 
	
	public abstract int getNumOfRows();
	
	/**
	 * Returns a single row. The created row must always have an {@code HListView} inside.
	 * @param convertView
	 * @param parent
	 */
	public abstract View getRow(int position, View convertView, ViewGroup parent);
	public abstract Object getRowItem(int position);
	

	public abstract int getNumOfItemsInRow(int row);
	public abstract View getCell(int row, int column, View convertView, ViewGroup parent);	
	public abstract Object getCellItem(int row, int column);
	
	
	public void setAP2DListView(WeakReference<AP2DListView> ap2dListView) {
		_weak2DListView = ap2dListView;
	}
	
	public void setHorizontalItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}
	
	private void initOffsets(){
		// getCount is only a capacity hint. The arrays grow as rows are saved.
		_offsets = new SparseIntArray(getCount());
		_positions = new SparseIntArray(getCount());
	}
	
}
