/* Stand-in for the support-v7 mediarouter (not served): which routes a MediaRouter callback is after, by
 * control category. */
package android.support.v7.media;

import java.util.ArrayList;
import java.util.List;

public final class MediaRouteSelector {

	final List<String> controlCategories;

	private MediaRouteSelector(List<String> controlCategories) {
		this.controlCategories = controlCategories;
	}

	public static final class Builder {

		private final List<String> controlCategories = new ArrayList<String>();

		public Builder addControlCategory(String category) {
			if (!controlCategories.contains(category)) {
				controlCategories.add(category);
			}
			return this;
		}

		public MediaRouteSelector build() {
			return new MediaRouteSelector(new ArrayList<String>(controlCategories));
		}
	}
}
