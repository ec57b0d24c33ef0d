/* Stand-in for the support-v7 mediarouter (not served). Only the default route (this device, with no control
 * category) exists: no other route or cast device is found unless a test adds one with addRoute (and takes
 * it away with removeRoute). As the real router does, a callback hears of added, removed, selected and
 * unselected routes only when they match the selector it was added with, at once, on the caller's thread. */
package android.support.v7.media;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {

	public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

	private static MediaRouter sInstance;

	private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<Callback, MediaRouteSelector>();
	private final RouteInfo defaultRoute = new RouteInfo(this, "Phone", null, null);
	private final List<RouteInfo> routes = new ArrayList<RouteInfo>();
	private RouteInfo selectedRoute = defaultRoute;

	private MediaRouter() {
		routes.add(defaultRoute);
	}

	public static synchronized MediaRouter getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaRouter();
		}
		return sInstance;
	}

	public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
		callbacks.put(callback, selector);
	}

	public void removeCallback(Callback callback) {
		callbacks.remove(callback);
	}

	/** The callbacks whose selector the route matches. */
	private List<Callback> callbacksFor(RouteInfo route) {
		List<Callback> result = new ArrayList<Callback>();
		for (Map.Entry<Callback, MediaRouteSelector> entry : callbacks.entrySet()) {
			if (route.matchesSelector(entry.getValue())) {
				result.add(entry.getKey());
			}
		}
		return result;
	}

	public List<RouteInfo> getRoutes() {
		return new ArrayList<RouteInfo>(routes);
	}

	public RouteInfo getDefaultRoute() {
		return defaultRoute;
	}

	public RouteInfo getSelectedRoute() {
		return selectedRoute;
	}

	/**
	 * For tests: a route appears. A cast device's route has the category of
	 * CastMediaControlIntent.categoryForCast(appId) and carries the device in its extras (CastDevice.putInBundle).
	 */
	public static RouteInfo addRoute(String name, String description, Bundle extras, String... controlCategories) {
		MediaRouter router = getInstance(null);
		RouteInfo route = new RouteInfo(router, name, description, extras, controlCategories);
		router.routes.add(route);
		for (Callback callback : router.callbacksFor(route)) {
			callback.onRouteAdded(router, route);
		}
		return route;
	}

	/** For tests: the route goes away; if it was selected, the default route is selected first. */
	public static void removeRoute(RouteInfo route) {
		MediaRouter router = getInstance(null);
		if (route.isSelected()) {
			router.defaultRoute.select();
		}
		router.routes.remove(route);
		for (Callback callback : router.callbacksFor(route)) {
			callback.onRouteRemoved(router, route);
		}
	}

	private void selectRoute(RouteInfo route) {
		if (route == selectedRoute) {
			return;
		}
		RouteInfo unselected = selectedRoute;
		selectedRoute = route;
		for (Callback callback : callbacksFor(unselected)) {
			callback.onRouteUnselected(this, unselected);
		}
		for (Callback callback : callbacksFor(route)) {
			callback.onRouteSelected(this, route);
		}
	}

	public static final class RouteInfo {

		private final MediaRouter router;
		private final String name;
		private final String description;
		private final Bundle extras;
		private final List<String> controlCategories;

		private RouteInfo(MediaRouter router, String name, String description, Bundle extras, String... controlCategories) {
			this.router = router;
			this.name = name;
			this.description = description;
			this.extras = extras;
			this.controlCategories = Arrays.asList(controlCategories);
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public Bundle getExtras() {
			return extras;
		}

		/** True when the route has one of the selector's control categories. */
		public boolean matchesSelector(MediaRouteSelector selector) {
			for (String category : selector.controlCategories) {
				if (controlCategories.contains(category)) {
					return true;
				}
			}
			return false;
		}

		public boolean isSelected() {
			return router.selectedRoute == this;
		}

		public void select() {
			router.selectRoute(this);
		}
	}

	/** No route provider is ever added here. */
	public static final class ProviderInfo {

		private ProviderInfo() {
		}
	}

	public static abstract class Callback {

		public void onProviderAdded(MediaRouter router, ProviderInfo provider) {
		}

		public void onRouteAdded(MediaRouter router, RouteInfo route) {
		}

		public void onRouteRemoved(MediaRouter router, RouteInfo route) {
		}

		public void onRouteChanged(MediaRouter router, RouteInfo route) {
		}

		public void onRouteSelected(MediaRouter router, RouteInfo route) {
		}

		public void onRouteUnselected(MediaRouter router, RouteInfo route) {
		}
	}
}
