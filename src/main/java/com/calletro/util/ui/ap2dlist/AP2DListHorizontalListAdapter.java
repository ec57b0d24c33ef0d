/*
 * Adapts one row of the two-dimensional adapter to a horizontal list. The count, the items and the
 * cell views all come from the row-level adapter, which is held weakly. rowNumber picks the row
 * that each call asks about.
 */
package com.calletro.util.ui.ap2dlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.ref.WeakReference;

public class AP2DListHorizontalListAdapter extends BaseAdapter {
	
	private WeakReference<AP2DListViewAdapter> _weakAP2DListViewAdapter;		
	/**
	 * Row index used by every delegated call. It starts at 0, so set it before the list asks for
	 * data.
	 */
	private int rowNumber;
	
	public AP2DListHorizontalListAdapter(WeakReference<AP2DListViewAdapter> weakAP2DListViewAdapter) {
		super();		
		_weakAP2DListViewAdapter = weakAP2DListViewAdapter;
	}

	@Override
	public int getCount() {		
		return _weakAP2DListViewAdapter.get().getNumOfItemsInRow(rowNumber);
	}

	@Override
	public Object getItem(int position) {
		return _weakAP2DListViewAdapter.get().getCellItem(rowNumber,position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		return _weakAP2DListViewAdapter.get().getCell(rowNumber, position, convertView, parent);
	}	
	
	public void setRowNumber(int rowNumber){
		this.rowNumber = rowNumber;
	}
	
	public int getRowNumber(){
		return rowNumber;
	}
	
}
