/* Stand-in for HListView (it.sephiroth.android.library.widget, not served): a small horizontal list. It lays
 * out every view of its ListAdapter in one scrolling row, fills it again when the adapter's data change,
 * and reports a tap on an item to its OnItemClickListener. */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends AdapterView<ListAdapter> {

	private final LinearLayout row;
	private ListAdapter adapter;
	private OnItemClickListener onItemClickListener;
	private int pendingPosition = -1;
	private int pendingLeft;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}

		@Override
		public void onInvalidated() {
			fill();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		addView(row);
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	/** The first item whose right edge is past the scrolled-off part. */
	public int getFirstVisiblePosition() {
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).getRight() > getScrollX()) {
				return i;
			}
		}
		return 0;
	}

	/** Scrolls, at the next layout, so that the item at position starts x pixels from the left edge. */
	public void setSelectionFromLeft(int position, int x) {
		pendingPosition = position;
		pendingLeft = x;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (pendingPosition >= 0 && pendingPosition < row.getChildCount()) {
			scrollTo(row.getChildAt(pendingPosition).getLeft() - pendingLeft, 0);
		}
		pendingPosition = -1;
	}

	private void fill() {
		row.removeAllViews();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			final int position = i;
			View view = adapter.getView(i, null, row);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(HListView.this, v, position, adapter.getItemId(position));
					}
				}
			});
			row.addView(view);
		}
	}
}
