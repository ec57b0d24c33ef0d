package com.calletro.util.ui.ap2dlist;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calletro.CalletroTestRunner;
import com.calletro.Idle;
import com.calletro.StandIn;
import com.calletro.loader.image.APNetworkImageView;
import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AccountLoad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import it.sephiroth.android.library.widget.HListView;

@RunWith(CalletroTestRunner.class)
public class AP2DListViewTest {

	@Before
	public void connect() throws Exception {
		StandIn.connect();
	}

	@Test
	public void rowsLoadTheirItemListsAndACellTapReachesTheListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AccountLoad.load(activity);
		// The tree has no row or cell layout for this list (an app brings them): two of its layouts
		// stand in, with an HListView for their list and APNetworkImageViews for their images.
		LayoutInflater.from(activity).setFactory2(new LayoutInflater.Factory2() {
			// Both entry points swap the same tags.
			public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
				return onCreateView(name, context, attrs);
			}

			public View onCreateView(String name, Context context, AttributeSet attrs) {
				// Returning null leaves every other tag to the inflater's default creation. An
				// inflater takes only one such factory, and a second setFactory2 call on it
				// throws.
				return name.equals("ListView") ? new HListView(context, attrs) : name.equals("ImageView") ? new APNetworkImageView(context, attrs) : null;
			}
		});
		APBase2DListViewAdapter.RowData rowData = new APBase2DListViewAdapter.RowData();
		// Each row inflates this layout. The list found in it, built as an HListView by the
		// factory, holds the row's cells.
		rowData.rowLayoutResId = OSUtil.getLayoutResourceIdentifier("epg_list");
		APBase2DListViewAdapter.CellData cellData = new APBase2DListViewAdapter.CellData();
		cellData.cellLayoutResId = OSUtil.getLayoutResourceIdentifier("promoted_items_scroll_view_cell");
		// The id of the image inside each cell. It is set to 0 for the second list.
		cellData.newtworkImageViewResId = OSUtil.getResourceId("promotedVodImage");
		cellData.cellTitleResId = OSUtil.getResourceId("promotedVodTitle");
		cellData.progressBarResId = OSUtil.getResourceId("promotedVodProgressBar");
		cellData.imageJsonExtension = "small_thumbnail";
		List<APCategory> rows = new ArrayList<APCategory>();
		// Two categories. Once loaded, the first holds two items and the second holds one, as the
		// checks below expect.
		for (String id : new String[] {"3101", "3102"}) {
			rows.add(new APCategory());
			rows.get(rows.size() - 1).setId(id);
		}

		AP2DListView list = new AP2DListView(activity);
		// Set here before the adapter. The second list sets it after, so both orders are covered.
		list.setHorizontalListResId(OSUtil.getResourceId("epg_list"));
		APBase2DListViewAdapter adapter = new APBase2DListViewAdapter(activity, rows, true,
				APBase2DListViewAdapter.RowType.ROW_TYPE_ITEMLIST, APBase2DListViewAdapter.CellType.CELL_TYPE_VOD, rowData, cellData);
		List<Object> tapped = new ArrayList<Object>();
		// position is the cell's place within its row, and the cell's tag is its APVodItem, so a
		// tap on row 0's second cell records "1 4003".
		adapter.setHorizontalItemClickListener((parent, view, position, id) -> tapped.add(position + " " + ((APVodItem) view.getTag()).getId()));
		list.setAdapter(adapter);
		activity.setContentView(list);

		// The rows' item lists load asynchronously. This waits for 2 rows holding 2 and 1 cells.
		Idle.until("rows filled", () -> list.getChildCount() == 2 && cells(list, 0).getChildCount() == 2 && cells(list, 1).getChildCount() == 1);
		assertEquals(Arrays.asList("Episode 1", "The Stand-in Movie", "Episode 2"),
				Arrays.asList(title(cells(list, 0), 0), title(cells(list, 0), 1), title(cells(list, 1), 0)));
		// The second cell of the first row, the same cell that is tapped below.
		ImageView image = (ImageView) cells(list, 0).getChildAt(1).findViewById(cellData.newtworkImageViewResId);
		// The image loads after the title, so this waits until a bitmap drawable is set.
		Idle.until("image shown", () -> image.getDrawable() instanceof BitmapDrawable);
		// Once the image is in, the cell's progress bar is gone.
		assertEquals(View.GONE, cells(list, 0).getChildAt(1).findViewById(cellData.progressBarResId).getVisibility());

		cells(list, 0).getChildAt(1).performClick();
		assertEquals(Arrays.asList("1 4003"), tapped);

		// the loaded rows again, in cells with a title and no image, the list id set after the adapter
		cellData.newtworkImageViewResId = 0;
		AP2DListView titled = new AP2DListView(activity);
		titled.setAdapter(new APBase2DListViewAdapter(activity, rows, false,
				APBase2DListViewAdapter.RowType.ROW_TYPE_ITEMLIST, APBase2DListViewAdapter.CellType.CELL_TYPE_VOD, rowData, cellData));
		titled.setHorizontalListResId(OSUtil.getResourceId("epg_list"));
		activity.setContentView(titled);
		// Same counts and titles as the first list, with the list id set after the adapter.
		Idle.until("titled rows filled", () -> titled.getChildCount() == 2 && cells(titled, 0).getChildCount() == 2 && cells(titled, 1).getChildCount() == 1);
		assertEquals(Arrays.asList("Episode 1", "The Stand-in Movie", "Episode 2"),
				Arrays.asList(title(cells(titled, 0), 0), title(cells(titled, 0), 1), title(cells(titled, 1), 0)));
	}

	/** The cells of a row: the views its HListView holds. */
	private static ViewGroup cells(AP2DListView list, int row) {
		// The row's first child is taken as its horizontal list, so the row layout must keep the
		// list first.
		return (ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(0);
	}

	/**
	 * Reads the promotedVodTitle text of one cell.
	 */
	private static String title(ViewGroup cells, int column) {
		return ((TextView) cells.getChildAt(column).findViewById(OSUtil.getResourceId("promotedVodTitle"))).getText().toString();
	}
}
