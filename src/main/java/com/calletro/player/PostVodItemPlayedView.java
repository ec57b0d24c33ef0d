/*
 * Shows a scrolling strip of VOD items after playback ends; each cell has a title, a show name, a
 * thumbnail and a play button. The constructor inflates the outer layout and adds it at full size,
 * and load then fetches the category's items in the background. When the items arrive, one cell
 * per item is inflated into the gallery, its thumbnail is fetched by a separate image request, and
 * a click listener is attached. A click finishes the hosting activity and starts the player on
 * that item. Exceptions from either loader are ignored, which leaves the strip empty or a cell
 * without its image.
 */
package com.calletro.player;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.activities.Player;
import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.loader.json.APItemListLoader;
import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.util.AppData;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.ui.ImageHolderBuilder;

import java.util.List;

public class PostVodItemPlayedView extends RelativeLayout {

	/**
	 * Field initializers run after super(context), so getContext() is already usable by the
	 * inflater.
	 */
	LayoutInflater inflater = OSUtil.getLayoutInflater(getContext());
	public List<APVodItem> vodItemsList;
	public List<ImageHolder> holders;
	ImageHolder[] holdersArray;
	String url;
	ImageLoader imageLoader;
	ViewGroup layout = (ViewGroup) inflater.inflate(OSUtil.getLayoutResourceIdentifier("vod_finished_layout"), null);
	/**
	 * Container in the inflated layout that receives one cell per item.
	 */
	ViewGroup scrollView = (ViewGroup) layout.findViewById(OSUtil.getResourceId("gallery"));
	TextView title = (TextView) findViewById(OSUtil.getResourceId("promotedVodFinishedTitle"));


	private class PostVodPlayedItemListListener implements AsyncTaskListener<APCategory> {

		@Override
		public void onTaskStart() {

		}

		@Override
		public void onTaskComplete(APCategory result) {
			// Cells are built in the order of the category's VOD items.
			vodItemsList = result.getVod_items();

			// Relies on one holder per item in the same order, because holders.get(i) is paired
			// with the i-th item below.
			holders = ImageHolderBuilder.getVodItemImageHolders(vodItemsList, "small_thumbnail");
			holdersArray = new ImageHolder[1];

			int i =0;
			for (APVodItem item : vodItemsList) {
				ViewGroup tempCell = createCell(item);

				url = holders.get(i).getUrl();
				loadImage(tempCell, url);
				scrollView.addView(tempCell);
				itemClickListener(tempCell, vodItemsList.get(i));
				i++;
			}

		}

		@Override
		public void handleException(Exception e) {


		}

		private ViewGroup createCell(APVodItem item) {

			ViewGroup cell = (ViewGroup) inflater.inflate(OSUtil.getLayoutResourceIdentifier("promoted_items_scroll_view_cell"), null);
			TextView title = (TextView) cell.findViewById(OSUtil.getResourceId("promotedVodTitle"));
			TextView subTitle = (TextView) cell.findViewById(OSUtil.getResourceId("promotedVodSubTitle"));


			title.setText(item.getTitle());
			subTitle.setText(item.getShow_name());

			cell.setTag(item.getId());

			return cell;
		}
	}

	public PostVodItemPlayedView(Context context) {
		super(context);


		layout.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.setLayoutParams(params);

		addView(layout);

	}


	/**
	 * The account and broadcaster ids come from AppData, and the results arrive at
	 * PostVodPlayedItemListListener.
	 */
	public void load(Context context, String rootCategoryId) {
		APItemListLoader itemListLoader = new APItemListLoader(new PostVodPlayedItemListListener(), rootCategoryId, AppData.getProperty("accountId"), AppData.getProperty("broadcasterId"));

		itemListLoader.loadBean();
	}



	private void loadImage(final View cell, String url){

		// Each cell gets its own one-image request, so thumbnails appear independently as each one
		// finishes.
		ImageHolder[] holders = {new ImageHolder(url)};
		imageLoader = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {

			@Override
			public void onTaskStart() {

			}

			@Override
			public void onTaskComplete(ImageHolder[] result) {

				// When the image arrives, the progress bar is hidden and the play button is shown
				// before the image is set.
				ProgressBar progressBar = (ProgressBar) cell.findViewById(OSUtil.getResourceId("promotedVodProgressBar"));
				progressBar.setVisibility(View.GONE);

				ImageView playBtn = (ImageView) cell.findViewById(OSUtil.getResourceId("promotedVodPlayBtn"));
				playBtn.setVisibility(View.VISIBLE);

				ImageView image = (ImageView) cell.findViewById(OSUtil.getResourceId("promotedVodImage"));
				image.setImageDrawable(result[0].getDrawable());

			}

			@Override
			public void handleException(Exception e) {

			}
		}, holders);
		imageLoader.loadImages();
	}


	private void itemClickListener(View cell, final APVodItem item) {
		cell.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				if (view.getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
				// Opens the player on the clicked item, using simple VOD parameters built from its
				// id, title and show name.
				Player.startPlayerActivity(getContext(), PlayerParameters.getSimpleVodParams(item.getId(), item.getTitle(), item.getShow_name()));
			}
		});
	}
}
