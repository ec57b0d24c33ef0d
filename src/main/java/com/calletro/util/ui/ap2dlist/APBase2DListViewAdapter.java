/*
 * Feeds a two-dimensional list from a list of categories: each category is a row, and its vod
 * items are that row's horizontal cells. Rows and cells are inflated from the layout ids in
 * RowData and CellData. Each view holder is stored under a resource-id tag, so a recycled view
 * skips its lookups. When loading is required, binding an unloaded row starts a category or
 * item-list request. ModelLoadingListener then swaps the result into the category list, marks the
 * id as loaded and refreshes only that row's cells. Cell images load asynchronously, and each
 * callback compares the holder's current URL so that a recycled cell is not overwritten by a late
 * response.
 */
package com.calletro.util.ui.ap2dlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calletro.loader.image.APNetworkImageView;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.json.APCategoryLoader;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APModel;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.List;

public class APBase2DListViewAdapter extends AP2DListViewAdapter {
		
	/**
	 * Sets how a cell's title and image are read, either from a category or from a vod item. It
	 * must match the real item type, or getCell throws IllegalArgumentException.
	 */
	public enum CellType{
		CELL_TYPE_CATEGORY,
		CELL_TYPE_VOD
	}
	
	/**
	 * Picks which loader fetches a row's contents, and is only consulted when loading is required.
	 */
	public enum RowType{
		ROW_TYPE_CATEGORY,
		ROW_TYPE_ITEMLIST
	}
	
	/**
	 * Loaded results replace entries here by index, so the list must allow set.
	 */
	private List<APCategory> _categories;
	private LayoutInflater _inflater;
	/**
	 * When false, every row counts as loaded from the start and no request is ever made.
	 */
	private boolean _isLoadingRequired;
	private String _accountId;
	private String _broadcasterId;
	private CellData _cellData;
	private CellType _cellType;
	private RowType _rowType;
	private RowData _rowData;
	/**
	 * Maps a category id to whether its row contents are loaded. getRow unboxes the entry, so
	 * every row's id needs one; the constructor seeds them.
	 */
	HashMap<String, Boolean> _childrenLoaded;
	/**
	 * Key under which both row and cell holders are stored, which leaves the plain tag free for
	 * the cell's item.
	 */
	private int _customTag1ResId;
	
	/**
	 * Ids for a cell layout. Any id other than the layout may be 0, meaning that view is absent
	 * and skipped; a null imageJsonExtension turns off image loading.
	 */
	public static class CellData {
		public int cellLayoutResId;
		public int newtworkImageViewResId;
		public String imageJsonExtension;
		public int cellTitleResId;
		public int progressBarResId;
	}
	
	/**
	 * Ids for a row layout. progressBarResId and rowTitleResId may be 0 to skip those views.
	 */
	public static class RowData {
		public int rowLayoutResId;		
		public int progressBarResId;	
		public int rowTitleResId;		
	}
	
	/**
	 * imageURL keeps the last image requested through this holder, so image callbacks can tell
	 * whether the view was rebound to another cell.
	 */
	private class CellViewHolder {		
		private TextView cellTitle;		
		private APNetworkImageView imageView;		
		private String imageURL;		
		private ProgressBar progressBar;
	}
	
	private class RowViewHolder {	
		private TextView rowTitle;		
		private ProgressBar progressBar;
	}
	
	/**
	 * Handles the load for one row. A successful load marks the id as loaded, so getRow does not start
	 * another request for it. A failed load leaves it unloaded, so it is requested again when shown.
	 */
	private class ModelLoadingListener implements AsyncTaskListener<APCategory> {
	
		private String _modelId;
		private RowViewHolder _rowViewHolder;
		private int _row;
		
		public ModelLoadingListener(final String modelId, final RowViewHolder rowViewHolder, final int row){
			_modelId = modelId;
			_rowViewHolder = rowViewHolder;
			_row = row;
		}
		
		@Override
		public void handleException(final Exception e) {
			if (_rowViewHolder.progressBar != null) _rowViewHolder.progressBar.setVisibility(View.GONE);
			APBase2DListViewAdapter.this._childrenLoaded.put(_modelId, false);
		}
		
		@Override
		public void onTaskComplete(final APCategory result) {
			if (_rowViewHolder.progressBar != null) _rowViewHolder.progressBar.setVisibility(View.GONE);
			// A null result keeps the original category but still marks the row as loaded.
			if (result != null){
				manipulateRowCategory(result);
				// Subclasses adjust the result first, and then it replaces the row's category, so
				// getNumOfItemsInRow and getCellItem read the loaded vod items.
				APBase2DListViewAdapter.this._categories.set(_row, result);
			}
			APBase2DListViewAdapter.this._childrenLoaded.put(_modelId, true);
			// Refreshes only that row's horizontal adapter, and only while the row is on screen,
			// instead of rebinding every row.
			APBase2DListViewAdapter.this.notifyDataSetChangedForCellsInRow(_row);
		}

		@Override
		public void onTaskStart() {
			// Placeholder method.
		}		
	}
	
	/**
	 * @param context
	 * @param categories the top level categories for the row.
	 * @param isLoadingRequired if true, it means that every row together with its cells must be loaded ("category" that turns into "itemlist",
	 * because all are vod items by the same category id). when the row is loaded with its item, the rows themselves can be loaded from regular categories.
	 * @param rowType defines whether the top row is a category or an item list.
	 * @param cellType defines whether the horizontal cells are categories or an vod items.
	 * @param rowData A {@link RowData} object.
	 * @param cellData A {@link CellData} object.
	 */
	public APBase2DListViewAdapter(final Context context, final List<APCategory> categories, final boolean isLoadingRequired, 
			final RowType rowType, final CellType cellType, final RowData rowData, final CellData cellData) {
		super();
		
		// cellType is checked for null, while rowData and cellData must be non-null and carry
		// nonzero layout ids.
		if (cellType == null) throw new IllegalArgumentException("The 'type' argument can't be null");		
		if (cellData.cellLayoutResId == 0) throw new IllegalArgumentException("You must supply 'cellLayoutResId'");
		if (rowData.rowLayoutResId == 0) throw new IllegalArgumentException("You must supply 'rowLayoutResId'");
		
		// The tag key is resolved by name at runtime through OSUtil.
		_customTag1ResId = OSUtil.getStringResourceIdentifier("custom_tag_1");
		
		_inflater = LayoutInflater.from(context);
		_categories = categories;
		_isLoadingRequired = isLoadingRequired;
		_rowType = rowType;
		_cellType = cellType;
		_rowData = rowData;
		_cellData = cellData;
		// Account and broadcaster ids are read once here and passed to every loader request.
		AppData.recoverAppDataIfNeeded(context);
		_accountId = AppData.getProperty("accountId");
		_broadcasterId = AppData.getProperty("broadcasterId");
		_childrenLoaded = new HashMap<String, Boolean>();
		// With loading required every id starts false; otherwise every id starts true.
		for (APCategory category : _categories){
			_childrenLoaded.put(category.getId(), !_isLoadingRequired);
		}
	}

	//
	//	======================= Data & View Handling methods =======================
	//
	
	public int getNumOfRows() {
		return _categories.size();
	}

	public View getRow(final int row, View convertView, final ViewGroup parent) {
		
		final APCategory currentCategory = (APCategory) getRowItem(row);
		
		RowViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater inflater = null;
			// Row views inflate with the parent's context, while getCell uses the inflater built
			// from the constructor's context.
			inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(_rowData.rowLayoutResId, parent, false);	
			viewHolder = new RowViewHolder();			
			if (_rowData.progressBarResId != 0) viewHolder.progressBar = (ProgressBar) convertView.findViewById(_rowData.progressBarResId);
			if (_rowData.rowTitleResId != 0) viewHolder.rowTitle = (TextView) convertView.findViewById(_rowData.rowTitleResId);			
			// Stored under the tag key, so the else branch gets the holder back when this view is
			// recycled.
			convertView.setTag(_customTag1ResId, viewHolder);
		} else {
			viewHolder = (RowViewHolder)convertView.getTag(_customTag1ResId);
		}
		if (viewHolder.rowTitle != null) viewHolder.rowTitle.setText(currentCategory.getName());
		// A recycled view may still show the spinner of the row it held before, so it is reset
		// first.
		if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);
		
		if (_isLoadingRequired){
			
			final String currentCategoryId = currentCategory.getId();
			final RowViewHolder finalViewHolder = viewHolder;
			boolean wasCurrentCategoryLoaded = _childrenLoaded.get(currentCategory.getId());
			// The loaded flag is only set when a request finishes, so binding the same unloaded
			// row again before then starts another request.
			if (!wasCurrentCategoryLoaded){				
				if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.VISIBLE);						
				switch(_rowType){
					case ROW_TYPE_CATEGORY:
						// Both loaders report to the same listener type, which receives the id,
						// the holder and the row index it must update.
						APCategoryLoader categoryLoader = new APCategoryLoader(new ModelLoadingListener(currentCategoryId, finalViewHolder, row), currentCategoryId, _accountId, _broadcasterId);
						categoryLoader.loadBean();
						break;
					case ROW_TYPE_ITEMLIST:
						APItemListLoader itemListLoader = new APItemListLoader(new ModelLoadingListener(currentCategoryId, finalViewHolder, row), currentCategoryId, _accountId, _broadcasterId);
						itemListLoader.loadBean();
						break;
				}
			} else {
				if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);
			} 
		} else {
			// Without loading, the cells are refreshed on each bind through the weak list-view
			// reference that AP2DListView.setAdapter sets, so that must happen first.
			notifyDataSetChangedForCellsInRow(row);
		}
		
		return convertView;
	}

	public Object getRowItem(int row) {
		return _categories.get(row);
	}

	/**
	 * A null category or a null vod item list gives zero cells.
	 */
	public int getNumOfItemsInRow(int row) {
		int ans = 0;
		final APCategory currentCategory = _categories.get(row);
		if (currentCategory != null){
			if (currentCategory.getVod_items() != null) {
				ans = currentCategory.getVod_items().size();
			}
		}
		return ans;
	}

	public View getCell(final int rowNumber, final int cellNumber, View convertView, final ViewGroup parent) {
		
		final APModel currentItem = (APModel) getCellItem(rowNumber, cellNumber);
			
		CellViewHolder viewHolder;
		if (convertView == null) {			
			convertView = _inflater.inflate(_cellData.cellLayoutResId, parent, false);	
			viewHolder = new CellViewHolder();			
			if (_cellData.newtworkImageViewResId != 0) viewHolder.imageView = (APNetworkImageView) convertView.findViewById(_cellData.newtworkImageViewResId);
			if (_cellData.progressBarResId != 0) viewHolder.progressBar = (ProgressBar) convertView.findViewById(_cellData.progressBarResId);
			if (_cellData.cellTitleResId != 0) viewHolder.cellTitle = (TextView) convertView.findViewById(_cellData.cellTitleResId);			
			convertView.setTag(_customTag1ResId, viewHolder);
		} else {
			viewHolder = (CellViewHolder)convertView.getTag(_customTag1ResId);
		}
		// Clears what the view showed for its previous cell: the spinner, the image and any
		// fade-in still running on the image or the spinner.
		if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.GONE);		
		if (viewHolder.imageView != null){
            viewHolder.imageView.setImageDrawable(null);
            if (viewHolder.imageView.getAnimation() != null){
                viewHolder.imageView.getAnimation().cancel();
                viewHolder.imageView.setAnimation(null);
            }
            if (viewHolder.progressBar != null) {
                if (viewHolder.progressBar.getAnimation() != null) {
                    viewHolder.progressBar.getAnimation().cancel();
                    viewHolder.progressBar.setAnimation(null);
                }
            }
		}
            // The title getter depends on _cellType, and a mismatched item type turns the
            // ClassCastException into IllegalArgumentException.
            if (viewHolder.cellTitle != null) {				
				String title = "";
				try{
					switch(_cellType){
						case CELL_TYPE_CATEGORY:
							title = ((APCategory)currentItem).getName();
							break;
						case CELL_TYPE_VOD:
							title = ((APVodItem)currentItem).getTitle();
							break;
					}
				} catch (ClassCastException ce){
					throw new IllegalArgumentException("The 'type' paramerter given is not matching the actual data from the server.");
				}				
				viewHolder.cellTitle.setText(title);
			}
		if (viewHolder.imageView != null){
			// The extension is passed to getImage_json to pick the item's image URL, so images
			// load only when one is configured.
			if (_cellData.imageJsonExtension != null){
			    String imageURL = null; 	
				try{
					 switch(_cellType){
						case CELL_TYPE_CATEGORY:
							imageURL = ((APCategory)currentItem).getImage_json(_cellData.imageJsonExtension);
							break;
						case CELL_TYPE_VOD:
							imageURL = ((APVodItem)currentItem).getImage_json(_cellData.imageJsonExtension);
							break;
					}
				} catch (ClassCastException ce){
					throw new IllegalArgumentException("The 'type' paramerter given is not matching the actual data from the server.");
				}				
				final String finalImageURL = imageURL;
				
				// The URL is trimmed before the emptiness check, so a blank value requests nothing
				// and leaves the image cleared.
				if (!StringUtil.isEmpty(finalImageURL.trim())){
					if (viewHolder.progressBar != null) viewHolder.progressBar.setVisibility(View.VISIBLE);
					// The URL is recorded before the request, so a later rebind changes it and the
					// late response from this request is ignored.
					viewHolder.imageURL = finalImageURL;
					final CellViewHolder finalViewHolder = viewHolder;
					ImageLoader.APImageListener imageListener = new ImageLoader.APImageListener(){											
						// Starts true and turns false only when a network request is sent, so only
						// images fetched over the network fade in.
						private boolean _fromCache = true;
						@Override
						public void onRequestSent(ImageLoader.ImageHolder imageHolder) {
							_fromCache = false;
						}
						
						// True once the holder has been bound to a different image URL since this
						// request began.
						private boolean wasViewHolderChanged(){
							return !finalImageURL.equals(finalViewHolder.imageURL);
						}
						

                        @Override
                        public void handleException(Exception e) {
                            if (!wasViewHolderChanged() && finalViewHolder.progressBar != null) finalViewHolder.progressBar.setVisibility(View.GONE);

                        }					
						
						@Override
						public void onTaskComplete(ImageLoader.ImageHolder[] result) {
							// An empty result or a rebound holder is ignored, so the spinner is
							// left as the newer binding set it.
							if (result.length > 0 && !wasViewHolderChanged()) {
								ImageLoader.ImageHolder imageHolder = result[0];	
								if (!_fromCache){
									// Fades from transparent to opaque over 1000 ms, slowing
									// toward the end.
									Animation fadeIn = new AlphaAnimation(0, 1);  
							        fadeIn.setInterpolator(new DecelerateInterpolator());
							        fadeIn.setDuration(1000);
							        finalViewHolder.imageView.setImageDrawable(imageHolder.getDrawable()); 
							        finalViewHolder.imageView.setAnimation(fadeIn);							
								} else {
									finalViewHolder.imageView.setImageDrawable(imageHolder.getDrawable());	
								}		
								if (finalViewHolder.progressBar != null) finalViewHolder.progressBar.setVisibility(View.GONE);
							}
						}					
						@Override		
						public void onTaskStart() {
							// Placeholder method.			
						}
					};					
					viewHolder.imageView.setImageUrl(new ImageLoader.ImageHolder(finalImageURL), imageListener);
				}
			}
		}
		// The plain tag holds the bound item, kept apart from the holder stored under the tag key.
		convertView.setTag(currentItem);
		return convertView;
	}

	/**
	 * Returns null when the row's category or its vod items are null; otherwise cellNumber must be
	 * a valid index into the vod items.
	 */
	public Object getCellItem(int rowNumber, int cellNumber) {
		Object ans = null;
		final APCategory category = (APCategory) getRowItem(rowNumber);
		if (category != null){
			if (category.getVod_items() != null){
				ans = category.getVod_items().get(cellNumber);
			}
		}
		return ans;
	}

	/**
	 * A Placeholder method used to manipulate the category loaded for the row before inserting it to the {@code _categories} list.
	 */
	protected void manipulateRowCategory(final APCategory category){
		
	}

	
	
}
