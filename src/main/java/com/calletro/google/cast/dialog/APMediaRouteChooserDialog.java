/*
 * Lists the routes the MediaRouter knows that match a selector, as rows of route names, and
 * selects a route when its row is tapped. mRoutes and mAdapter are always rebuilt together, so a
 * row's position is also the index of its route. onStart registers a callback with active scanning
 * and fills the list, and every route added, removed or changed rebuilds it; onStop unregisters.
 * setRouteSelector must be called before the dialog starts, because the selector is used both for
 * the scan and for matching routes.
 */
package com.calletro.google.cast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the routes the MediaRouter knows that match the selector, and selects the one tapped.
 * While none is known a spinner shows; the list follows routes added, changed or removed.
 */
public class APMediaRouteChooserDialog extends Dialog {

	private MediaRouter mRouter;
	private MediaRouteSelector mSelector;
	/**
	 * Kept in step with mAdapter: index i here is the route whose name is shown in row i, which
	 * onItemClick relies on.
	 */
	private List<MediaRouter.RouteInfo> mRoutes = new ArrayList<MediaRouter.RouteInfo>();
	private ArrayAdapter<String> mAdapter;

	public APMediaRouteChooserDialog(Context context) {
		super(context);
		mRouter = MediaRouter.getInstance(context);
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
	}

	public void setRouteSelector(MediaRouteSelector selector) {
		mSelector = selector;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		ListView list = new ListView(getContext());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position indexes mRoutes directly because refreshRoutes adds to both
				// lists in the same order.
				mRoutes.get(position).select();
				dismiss();
			}
		});
		ProgressBar searching = new ProgressBar(getContext());
		// The ProgressBar shows only while the adapter is empty; once a route is listed, the list
		// takes its place.
		list.setEmptyView(searching);
		layout.addView(list);
		layout.addView(searching);
		setContentView(layout);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Active scanning asks route providers to discover devices while the dialog is showing;
		// the callback is removed again in onStop.
		mRouter.addCallback(mSelector, mCallback, MediaRouter.CALLBACK_FLAG_PERFORM_ACTIVE_SCAN);
		refreshRoutes();
	}

	@Override
	protected void onStop() {
		mRouter.removeCallback(mCallback);
		super.onStop();
	}

	private void refreshRoutes() {
		// Both lists are emptied and refilled from the router each time, so removed routes drop
		// out and entries never pile up as duplicates.
		mRoutes.clear();
		mAdapter.clear();
		for (MediaRouter.RouteInfo route : mRouter.getRoutes()) {
			if (route.matchesSelector(mSelector)) {
				mRoutes.add(route);
				mAdapter.add(route.getName());
			}
		}
	}

	private MediaRouter.Callback mCallback = new MediaRouter.Callback() {
		@Override
		public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {
			refreshRoutes();
		}

		@Override
		public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {
			refreshRoutes();
		}

		@Override
		public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {
			refreshRoutes();
		}
	};
}
