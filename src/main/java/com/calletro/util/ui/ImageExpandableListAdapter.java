/*
 * Extends the simple expandable list adapter so that every group and child row also shows an image
 * loaded asynchronously by id. The superclass binds each row, then getView reads the image id and
 * URL from text views named by the Mapper, records the row for that id, and either starts a load
 * or shows what is cached. imageId2Image also records requests: a null value means loading is in
 * progress. When a load finishes, the drawable is stored, the recorded row is updated and the list
 * is asked to rebind. A failed load removes its entry so that the next bind tries again.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.ImageListAdapter.Mapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageExpandableListAdapter extends SimpleExpandableListAdapter
		implements AsyncTaskListener<ImageHolder[]> {

	/**
	 * The context where the View associated with this adapter is running
	 */
	protected Context mContext;
	/**
	 * A key with a null value has been requested but has not arrived; a missing key has never been
	 * requested, or its load failed.
	 */
	protected HashMap<String, Drawable> imageId2Image = new HashMap<String, Drawable>();
	/**
	 * Holds the most recently bound row for each id, so a finished load knows where to draw.
	 */
	protected HashMap<String, View> imageId2Row = new HashMap<String, View>();
	protected OnClickListener itemClickListener;
	protected OnClickListener imageClickListener;
	/**
	 * Maps view ids inside a row to listeners; each matched view is tagged with the row's image
	 * id.
	 */
	protected HashMap<Integer, OnClickListener> viewId2Listener;

	/**
	 * Applied once a drawable is shown; the loading animation uses CENTER instead.
	 */
	protected ScaleType scaleType = ScaleType.FIT_XY;

	protected List<? extends Map<String, ?>> _groupData;
	protected List<? extends List<? extends Map<String, ?>>> _childData;

	protected Mapper idMapper;

	public ImageExpandableListAdapter(Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo,
			Mapper idMapper) {

		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);

		mContext = context;
		this.idMapper = idMapper;
		this._groupData = groupData;
		this._childData = childData;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The superclass fills the text views, including the id and URL fields that getView reads
		// next.
		View row = super.getChildView(groupPosition, childPosition,
				isLastChild, convertView, parent);
		return getView(row);
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View row = super.getGroupView(groupPosition, isExpanded, convertView,
				parent);
		return getView(row);
	}

	/**
	 * Used for both groups and children, so both layouts must contain the Mapper's id, URL and
	 * image views.
	 */
	public View getView(View row) {

		String id = (String) ((TextView) row.findViewById(idMapper.itemId))
				.getText();

		ImageView image = (ImageView) row.findViewById(idMapper.imageViewId);
		// The tag tells the image click listener which id was clicked.
		image.setTag(id);

		if (imageClickListener != null) {
			image.setOnClickListener(imageClickListener);
		}

		imageId2Row.put(id, row);

		if (!imageId2Image.containsKey(id)) {
			String url = (String) ((TextView) row.findViewById(idMapper.urlId))
					.getText();

			// The null placeholder goes in before the load starts, so further binds of the same id
			// don't start a second load.
			imageId2Image.put(id, null);
			
			// A progressBarId of 0 means the layout has no progress bar. The animated loading
			// drawable is shown instead, and the cast requires that resource to be an
			// AnimationDrawable.
			if (idMapper.progressBarId == 0) {
				image.setScaleType(ScaleType.CENTER);
				image.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
				((AnimationDrawable) image.getDrawable()).start();
			} else {
				image.setImageDrawable(null);
				row.findViewById(idMapper.progressBarId).setVisibility(
						View.VISIBLE);
			}
			loadImage(new ImageHolder("", id, url));

		} else {
			// The cached value may still be null while loading, which keeps the progress bar
			// visible.
			displayImageDrawable(id, imageId2Image.get(id));
		}

		if (viewId2Listener != null) {
			View v;
			for (Integer viewId : viewId2Listener.keySet()) {
				v = row.findViewById(viewId);
				if (v != null) {
					v.setTag(id);
					v.setOnClickListener(viewId2Listener.get(viewId));
				}
			}
		}

		row.setTag(id);

		return row;
	}

	/**
	 * Does nothing when no row has been recorded for the id; a null drawable shows the progress
	 * bar, and a real one hides it.
	 */
	private void displayImageDrawable(String id, Drawable imageDrawable) {

		View row = imageId2Row.get(id);
		if (row != null) {
			ImageView image = (ImageView) row.findViewById(idMapper.imageViewId);
			image.setScaleType(scaleType);
			image.setImageDrawable(imageDrawable);
			if (idMapper.progressBarId > 0)
				row.findViewById(idMapper.progressBarId).setVisibility(
						imageDrawable == null ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * Each image gets its own loader and listener wrapper, so a failure can drop just that id
	 * before delegating.
	 */
	protected void loadImage(final ImageHolder imageHolder) {
		ImageLoader imageLoader = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {
			@Override
			public void handleException(Exception ex) {
				// Drops the placeholder so that the next bind starts the load again.
				imageId2Image.remove(imageHolder.getImageId());
				ImageExpandableListAdapter.this.handleException(ex);
			}

			@Override
			public void onTaskComplete(ImageHolder[] result) {
				ImageExpandableListAdapter.this.onTaskComplete(result);
			}

			@Override
			public void onTaskStart() {
				ImageExpandableListAdapter.this.onTaskStart();
			}
		}, imageHolder);
		imageLoader.loadImages();
	}

	@Override
	public void handleException(Exception ex) {
	}

	@Override
	public void onTaskComplete(ImageHolder[] result) {
		// Each loader is given exactly one holder, so the first element is the whole result.
		String tag = result[0].getImageId();
		Drawable image = result[0].getDrawable();

		imageId2Image.put(tag, image);

		displayImageDrawable(tag, image);

		// Rebinding makes every row now showing this id pick up the drawable from the cache
		// through getView.
		notifyDataSetChanged();
	}

	@Override
	public void onTaskStart() {
	}

	public void setItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void setOnImageClickListener(OnClickListener listener) {
		imageClickListener = listener;
	}

	/**
	 * Applied on later binds only; each call replaces the whole map.
	 */
	public void setAdditionalClickListeners(
			HashMap<Integer, OnClickListener> viewId2Listener) {
		this.viewId2Listener = viewId2Listener;
	}

	public List<? extends Map<String, ?>> get_groupData() {
		return _groupData;
	}

	public void set_groupData(List<? extends Map<String, ?>> _groupData) {
		this._groupData = _groupData;
	}

	public List<? extends List<? extends Map<String, ?>>> get_childData() {
		return _childData;
	}

	public void set_childData(
			List<? extends List<? extends Map<String, ?>>> _childData) {
		this._childData = _childData;
	}
}
