/*
 * Shows a feed of posts for one identifier as an expandable list, with each post as a group row
 * and its comments as child rows, and lets the user refresh, switch between public and
 * friends-only filters, like, comment and post. loadView stores the identifier and filter in
 * fields and starts an APFeedRequest with this view as its listener. onTaskComplete turns the
 * returned FBFeed into row maps through createDataMaps, builds an FBPostELAdapter and attaches
 * per-row click listeners. Like and comment actions call updatePost, which fetches one post again
 * and swaps its group and child rows in place. Views and layouts are looked up by resource name
 * through OSUtil rather than by generated ids.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calletro.util.DateUtil;
import com.calletro.util.OSUtil;
import com.calletro.util.PreferenceUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.facebook.graphapi.model.FBFeed;
import com.calletro.util.facebook.graphapi.model.FBModel;
import com.calletro.util.facebook.graphapi.model.FBPost;
import com.calletro.util.facebooksdk.loader.APCommentsRequest;
import com.calletro.util.facebooksdk.loader.APFeedRequest;
import com.calletro.util.facebooksdk.loader.APLikeRequest;
import com.calletro.util.facebooksdk.loader.APPostCommentRequest;
import com.calletro.util.facebooksdk.loader.APPostToFeedRequest;
import com.calletro.util.ui.ptr.PullToRefreshExpandableListView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APFacebookPostBox extends LinearLayout implements AsyncTaskListener<FBModel> {

	/**
	 * Resource names passed to OSUtil to find layouts, views and drawables at run time, so each
	 * must match a resource of that exact name.
	 */
	private static final String FB_POSTS_BOX_RESOURCE_NAME = "fb_posts_box";

	private static final String POST_LIST_RESOURCE_NAME = "post_list";

	private static final String DO_POST_RESOURCE_NAME = "do_post";

	private static final String POST_TEXT_RESOURCE_NAME = "post_text";

	private static final String LIST_PROGRESS_BAR_RESOURCE_NAME = "listProgressBar";

	private static final String FB_FILTER_CHECKBOX_SELECTED_RESOURCE_NAME = "fb_filter_checkbox_selected";

	private static final String FB_FILTER_CHECKBOX_RESOURCE_NAME = "fb_filter_checkbox";

	private static final String FB_FILTER_ALERT_RESOURCE_NAME = "fb_filter_alert";

	private static final String FB_CLOSE_BUTTON_RESOURCE_NAME = "fb_close_button";

	private static final String FILTERS_RESOURCE_NAME = "filters";

	private static final String FB_FILTER_CHOICE_RESOURCE_NAME = "fb_filter_choice";

	private static final String FB_FILTER_LIST_RESOURCE_NAME = "fb_filter_list";

	private static final String FB_LIST_ITEM_RESOURCE_NAME = "fb_list_item";

	/**
	 * Labels of the filter list; their order in the values array decides the meaning of each
	 * position in onItemClick.
	 */
	private static final String FRIENDS_ONLY = "Friends only";

	private static final String PUBLIC = "Public";

	private static final String FB_FILTER_FRIENDS_RESOURCE_NAME = "fb_filter_friends";

	private static final String FB_FILTER_PUBLIC_RESOURCE_NAME = "fb_filter_public";

	private static final String IS_LAST_RESOURCE_NAME = "is_last";

	private static final String POST_ID_RESOURCE_NAME = "post_id";

	private static final String ITEM_ID_RESOURCE_NAME = "item_id";

	private static final String NAME_RESOURCE_NAME = "name";

	private static final String CREATION_TIME_RESOURCE_NAME = "creation_time";

	private static final String USER_LIKES_RESOURCE_NAME = "user_likes";

	private static final String LIKE_COUNT_RESOURCE_NAME = "like_count";

	private static final String COMMENT_COUNT_RESOURCE_NAME = "comment_count";

	private static final String MESSAGE_RESOURCE_NAME = "message";

	private static final String PAGE_NAME_RESOURCE_NAME = "pageName";

	private static final String EMPTY_POST_RESOURCE_NAME = "emptyPost";

	private static final String THUMBNAIL_RESOURCE_NAME = "thumbnail";

	private static final String THUMBNAIL_URL_RESOURCE_NAME = "thumbnail_url";

	private static final String PROGRESS_BAR_RESOURCE_NAME = "progressBar";

	private static final String FB_POST_RESOURCE_NAME = "fb_post";

	private static final String FB_COMMENT_RESOURCE_NAME = "fb_comment";

	private static final String COMMENT_CONTENT_RESOURCE_NAME = "comment_content";

	private static final String COMMENT_TEXT_RESOURCE_NAME = "comment_text";

	private static final String DO_LIKE_RESOURCE_NAME = "do_like";

	private static final String DO_COMMENT_RESOURCE_NAME = "do_comment";

	private static final String SUBMIT_COMMENT_RESOURCE_NAME = "submit_comment";

	/**
	 * Keys of the per-row maps built in createDataMaps and getPostComments; postFrom and
	 * commentFrom bind them to views.
	 */
	private static final String COMMENT_ID = "COMMENT_ID";

	private static final String MESSAGE = "MESSAGE";

	private static final String COMMENT_COUNT = "COMMENT_COUNT";

	private static final String LIKE_COUNT = "LIKE_COUNT";

	private static final String ZERO = "0";

	private static final String EMPTY_STRING = "";

	private static final String USER_LIKES = "USER_LIKES";

	private static final String CREATION_TIME = "CREATION_TIME";

	private static final String ACTOR_IMAGE_URL = "ACTOR_IMAGE_URL";

	private static final String ACTOR_NAME = "ACTOR_NAME";

	private static final String TRUE = "true";

	private static final String IS_LAST = "IS_LAST";

	private static final String POST_ID = "POST_ID";

	private static final String FB_POST_EMPTY_RESOURCE_NAME = "fb_post_empty";

	private static final String UNLIKE = "Unlike";
	/**
	 * fbIdentifer and friendsOnlyFilter hold the arguments of the latest loadView call, so
	 * pull-to-refresh, posting and updatePost reuse the same feed and filter.
	 */
	Context mContext;
	protected String fbIdentifer;
	protected boolean friendsOnlyFilter = false;
	PullToRefreshExpandableListView postsList;
	View doPost;
	EditText postText;
	View listProgressBar;
	ImageView filter_checkbox;
	/**
	 * Preference key; while it holds true the friends-only alert is not shown again, and the
	 * checkbox draws its selected image.
	 */
	private static String FILTER_CHECKBOX_CANCELED = "filter_checkbox_canceled";

	final View   filter_alert;

	/**
	 * Inflates the box layout into this view and wires the refresh, filter and alert controls; no
	 * feed is requested until loadView is called.
	 */
	public APFacebookPostBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				OSUtil.getLayoutResourceIdentifier(FB_POSTS_BOX_RESOURCE_NAME),
				this, true);
		postsList = (PullToRefreshExpandableListView) findViewById(OSUtil
				.getResourceId(POST_LIST_RESOURCE_NAME));
		postsList.setEmptyView(getEmptyView());
		postsList
				.setOnRefreshListener(new PullToRefreshExpandableListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Pull-to-refresh reloads the current feed without showing
						// listProgressBar; onTaskComplete or handleException ends the refresh.
						loadView(fbIdentifer, friendsOnlyFilter, false);
					}
				});
		doPost = findViewById(OSUtil.getResourceId(DO_POST_RESOURCE_NAME));
		postText = (EditText) findViewById(OSUtil
				.getResourceId(POST_TEXT_RESOURCE_NAME));
		listProgressBar = findViewById(OSUtil.getResourceId(LIST_PROGRESS_BAR_RESOURCE_NAME));
		filter_checkbox = (ImageView) findViewById(OSUtil.getResourceId(FB_FILTER_CHECKBOX_RESOURCE_NAME));
		filter_checkbox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the stored preference and swaps the checkbox image to match,
				// e.g. stored false becomes true and shows the selected drawable.
				boolean old = PreferenceUtil.getInstance(getContext()).getBooleanPref(FILTER_CHECKBOX_CANCELED, false);
				boolean newBool = !old;
				if(newBool){
					filter_checkbox.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_CHECKBOX_SELECTED_RESOURCE_NAME));
				} else{
					filter_checkbox.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_CHECKBOX_RESOURCE_NAME));
				}
				PreferenceUtil.getInstance(getContext()).setBooleanPref(FILTER_CHECKBOX_CANCELED, newBool);
			}
		});
		filter_alert = findViewById(OSUtil.getResourceId(FB_FILTER_ALERT_RESOURCE_NAME));
		ImageView fb_close_button = (ImageView) findViewById(OSUtil.getResourceId(FB_CLOSE_BUTTON_RESOURCE_NAME));
		fb_close_button.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				filter_alert.setVisibility(GONE);
			}
		});
		ImageView filter_button = (ImageView) findViewById(OSUtil.getResourceId(FILTERS_RESOURCE_NAME));
		final View filter_list_container = findViewById(OSUtil.getResourceId(FB_FILTER_CHOICE_RESOURCE_NAME));
		ListView fb_filter_list = (ListView) findViewById(OSUtil.getResourceId(FB_FILTER_LIST_RESOURCE_NAME));
		// Position 0 is Public and position 1 is Friends only; onItemClick depends on this order.
		final String[] values = new String[] { PUBLIC, FRIENDS_ONLY };
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
				OSUtil.getLayoutResourceIdentifier(FB_LIST_ITEM_RESOURCE_NAME), values);
		fb_filter_list.setAdapter(adapter);
		fb_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The choice list closes on any pick, even one that equals the current filter.
				filter_list_container.setVisibility(GONE);
				boolean newFilterChoice = false;
				if(position == 0){
					newFilterChoice = false;
				} else { //user chose friends only
					newFilterChoice = true;
					// The alert appears only when friends-only is picked and the user has not
					// turned on the checkbox preference.
					if(!PreferenceUtil.getInstance(getContext()).getBooleanPref(FILTER_CHECKBOX_CANCELED, false)){
						filter_alert.setVisibility(VISIBLE);
					}
				}
				if(newFilterChoice){
					filter_button.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_FRIENDS_RESOURCE_NAME));
				} else {
					filter_button.setImageResource(OSUtil.getDrawableResourceIdentifier(FB_FILTER_PUBLIC_RESOURCE_NAME));
				}
				// The feed reloads only when the filter actually changes, e.g. picking Public
				// while friendsOnlyFilter is false sends no request.
				if(newFilterChoice != friendsOnlyFilter){
					loadView(fbIdentifer, newFilterChoice);
				}
			}
		});
		filter_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the choice list between shown and hidden.
				filter_list_container.setVisibility(filter_list_container.getVisibility() == View.VISIBLE?GONE:View.VISIBLE);
			}
		});

	}


	/**
	 * Loads a feed with the progress bar shown.
	 */
	public void loadView(String fbIdentifer, boolean friendsOnlyFilter) {
		loadView(fbIdentifer, friendsOnlyFilter, true);
	}


	/**
	 * The fields are set before the request starts, so callbacks and later refreshes see the new
	 * identifier and filter even if this request fails.
	 */
	public void loadView(String fbIdentifer, boolean friendsOnlyFilter, boolean showLoadingProgress) {
		this.fbIdentifer = fbIdentifer;
		this.friendsOnlyFilter = friendsOnlyFilter;
		APFeedRequest request = new APFeedRequest(fbIdentifer, friendsOnlyFilter, this);
		request.doQuery();
		if(showLoadingProgress){
			listProgressBar.setVisibility(VISIBLE);
		}
	}

	/**
	 * Listener for the feed request started in loadView.
	 */
	@Override
	public void handleException(Exception e) {
		// On failure, the refresh indicator and progress bar are hidden, and the list keeps its
		// previous rows.
		postsList.onRefreshComplete();
		listProgressBar.setVisibility(GONE);
	}

	/**
	 * postFrom and postTo are parallel arrays: the key at index i is bound to the view whose id is
	 * at index i, e.g. MESSAGE to the message view and ACTOR_IMAGE_URL to the thumbnail_url view,
	 * which idMapper pairs with the thumbnail image.
	 */
	public static final String[] postFrom = { POST_ID, MESSAGE, COMMENT_COUNT,
			LIKE_COUNT, USER_LIKES, CREATION_TIME, ACTOR_NAME, ACTOR_IMAGE_URL };
	public static final int[] postTo = {
			OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME),
			OSUtil.getResourceId(MESSAGE_RESOURCE_NAME),
			OSUtil.getResourceId(COMMENT_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(LIKE_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(USER_LIKES_RESOURCE_NAME),
			OSUtil.getResourceId(CREATION_TIME_RESOURCE_NAME),
			OSUtil.getResourceId(NAME_RESOURCE_NAME),
			OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME) };

	/**
	 * Comment rows add the parent's POST_ID and the IS_LAST flag, which getChildView reads back
	 * from the is_last view.
	 */
	public static final String[] commentFrom = { COMMENT_ID, POST_ID, MESSAGE,
			LIKE_COUNT, CREATION_TIME, ACTOR_NAME, ACTOR_IMAGE_URL, IS_LAST };
	public static final int[] commentTo = {
			OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME),
			OSUtil.getResourceId(POST_ID_RESOURCE_NAME),
			OSUtil.getResourceId(MESSAGE_RESOURCE_NAME),
			OSUtil.getResourceId(LIKE_COUNT_RESOURCE_NAME),
			OSUtil.getResourceId(CREATION_TIME_RESOURCE_NAME),
			OSUtil.getResourceId(NAME_RESOURCE_NAME),
			OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME),
			OSUtil.getResourceId(IS_LAST_RESOURCE_NAME) };

	@Override
	public void onTaskStart() {

	}

	@Override
	public void onTaskComplete(FBModel result) {
		// The result is cast to FBFeed, so only feed requests may report to this listener.
		FBFeed feed = (FBFeed) result;
		((TextView) findViewById(OSUtil
				.getResourceId(PAGE_NAME_RESOURCE_NAME))).setText(feed.getName());
		List<FBPost> posts = feed.getPosts();
		View emptyPost = findViewById(OSUtil
				.getResourceId(EMPTY_POST_RESOURCE_NAME));
		// The empty-post view starts visible and is hidden only when there is at least one post.
		emptyPost.setVisibility(VISIBLE);
		if (posts != null && posts.size() > 0) {
			emptyPost.setVisibility(GONE);
			// A new adapter is built on every load, so expanded groups and listeners from the
			// previous load are replaced.
			AdapterData adapterData = createDataMaps(posts);
			ImageListAdapter.Mapper idMapper = new ImageListAdapter.Mapper(
					OSUtil.getResourceId(ITEM_ID_RESOURCE_NAME),
					OSUtil.getResourceId(THUMBNAIL_RESOURCE_NAME),
					OSUtil.getResourceId(THUMBNAIL_URL_RESOURCE_NAME),
					OSUtil.getResourceId(PROGRESS_BAR_RESOURCE_NAME));
			final ImageExpandableListAdapter adapter = new FBPostELAdapter(
					mContext, adapterData.postsData,
					OSUtil.getLayoutResourceIdentifier(FB_POST_RESOURCE_NAME),
					postFrom, postTo, adapterData.childrenData,
					OSUtil.getLayoutResourceIdentifier(FB_COMMENT_RESOURCE_NAME),
					commentFrom, commentTo, idMapper);
			// Maps view ids inside rows to the click listeners the adapter attaches; three entries
			// follow.
			HashMap<Integer, OnClickListener> viewId2Listener = new HashMap<Integer, OnClickListener>(
					3);
			OnClickListener doLike = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item id comes from the clicked view's tag, and the like state is read
					// from its label: "Unlike", set in getGroupView when USER_LIKES is true, means
					// the user already likes it, so userLikes is passed as true.
					final String itemId = (String) v.getTag();
					final boolean userLikes = UNLIKE.equals(((TextView) v)
							.getText().toString());
					APLikeRequest likeReq = new APLikeRequest(itemId,
							new AsyncTaskListener<Boolean>() {
								@Override
								public void onTaskStart() {
									listProgressBar.setVisibility(VISIBLE);
								}

								@Override
								public void onTaskComplete(Boolean result) {
									listProgressBar.setVisibility(GONE);
									// After a like, the post is fetched again so counts and the
									// label match the server, without expanding it.
									updatePost(adapter,itemId, false);
								}

								@Override
								public void handleException(Exception e) {
									listProgressBar.setVisibility(GONE);
								}
							}, userLikes);
					likeReq.doQuery();
				}
			};
			OnClickListener toggleCommentText = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Climbs three parents from the clicked view to find the comment box, so this
					// relies on the nesting depth of the post row layout.
					View commentText = ((View)v.getParent().getParent().getParent()).findViewById(OSUtil.getResourceId(COMMENT_CONTENT_RESOURCE_NAME));
					commentText.setVisibility(commentText.getVisibility() == VISIBLE?GONE:VISIBLE);
				}
			};
			OnClickListener submitComment = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comment field is a sibling of the submit button under the same parent.
					final EditText editText = (EditText)((View)v.getParent()).findViewById(OSUtil.getResourceId(COMMENT_TEXT_RESOURCE_NAME));
					final String message = editText.getText().toString();
					// Empty text sends no request.
					if(!StringUtil.isEmpty(message)){
						final String itemId = (String) v.getTag();
						APPostCommentRequest commentRequest = new APPostCommentRequest(itemId, message, new AsyncTaskListener<FBModel>() {
							@Override
							public void onTaskStart() {
								listProgressBar.setVisibility(VISIBLE);
							}

							@Override
							public void onTaskComplete(FBModel result) {
								// On success, the post is fetched again and expanded so the new
								// comment shows, then the comment box is hidden and cleared.
								updatePost(adapter, itemId, true);
								((View)v.getParent()).setVisibility(GONE);
								listProgressBar.setVisibility(GONE);
								editText.setText("");
							}

							@Override
							public void handleException(Exception e) {
								listProgressBar.setVisibility(GONE);
							}
						});
						commentRequest.doQuery();
					}

				}
			};
			viewId2Listener.put(
					OSUtil.getResourceId(DO_LIKE_RESOURCE_NAME),doLike);
			viewId2Listener.put(OSUtil.getResourceId(DO_COMMENT_RESOURCE_NAME), toggleCommentText);
			viewId2Listener.put(OSUtil.getResourceId(SUBMIT_COMMENT_RESOURCE_NAME), submitComment);
			adapter.setAdditionalClickListeners(viewId2Listener);

			postsList.setAdapter(adapter);
		} else {
			// With no posts, the rows of any existing adapter are cleared so old posts do not
			// remain; any exception from that is ignored, and the empty view stays shown either
			// way.
			emptyPost.setVisibility(VISIBLE);
			try{
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).get_childData().clear();
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).get_groupData().clear();
				((ImageExpandableListAdapter)postsList.getExpandableListAdapter()).notifyDataSetChanged();
			} catch(Exception e){
			}
		}

		// The post button listener is set again on each completed load; it posts to fbIdentifer as
		// it stands at click time.
		doPost.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = postText.getText().toString();
				if(!StringUtil.isEmpty(message)){
					APPostToFeedRequest postToFeed = new APPostToFeedRequest(fbIdentifer, message, null, new AsyncTaskListener<FBModel>(){

						@Override
						public void onTaskStart() {

						}

						@Override
						public void onTaskComplete(FBModel result) {
							// A successful post reloads the whole feed with the progress bar shown
							// and clears the input; a failure is only logged and keeps the text.
							loadView(fbIdentifer, friendsOnlyFilter);
							postText.setText("");
							Log.d(APFacebookPostBox.class.getSimpleName(), "post SUCCESS: " + result.getId());
						}

						@Override
						public void handleException(Exception e) {
							Log.e(APFacebookPostBox.class.getSimpleName(), "FAILED to post: " + e.getMessage());
						}

					});
					postToFeed.doQuery();
				}

			}
		});

		// Ends the pull-to-refresh state and hides the progress bar on every completed load, empty
		// or not.
		postsList.onRefreshComplete();
		listProgressBar.setVisibility(GONE);

	}

	/**
	 * Builds group rows and matching child lists in the order of posts; posts must not be null,
	 * and both callers pass a non-empty list.
	 */
	private AdapterData createDataMaps(List<FBPost> posts) {
		// First pass maps each post id to its comment rows; with duplicate ids the later post's
		// comments replace the earlier ones in this map.
		HashMap<String, ArrayList<HashMap<String, String>>> postId2childrenData = new HashMap<String, ArrayList<HashMap<String, String>>>();
		if (posts != null && posts.size() > 0) {
			for (FBPost post : posts) {
				ArrayList<HashMap<String, String>> postChildrenData = getPostComments(post);
				String postId = post.getId();
				postId2childrenData.put(postId, postChildrenData);
			}
		}
		ArrayList<HashMap<String, String>> postsData = new ArrayList<HashMap<String, String>>(
				posts.size());
		ArrayList<ArrayList<HashMap<String, String>>> childrenData = new ArrayList<ArrayList<HashMap<String, String>>>();
		for (FBPost post : posts) {
			HashMap<String, String> postData = new HashMap<String, String>();
			postData.put(POST_ID, post.getId());
			postData.put(MESSAGE, post.getMessage());
			// Counts are stored as text, e.g. three comments give "3" and a liked post gives
			// USER_LIKES "true".
			String commentCount = (post.getComments().size() + EMPTY_STRING);
			postData.put(COMMENT_COUNT, commentCount);
			String likeCount = post.getLikeNumber() + EMPTY_STRING;
			postData.put(LIKE_COUNT, likeCount);
			boolean userLikes = post.isUserLike();
			postData.put(USER_LIKES, userLikes + EMPTY_STRING);
			// If the creation time does not parse, the row simply has no CREATION_TIME entry.
			try {
				postData.put(CREATION_TIME, StringUtil
						.getRelationalDateString(DateUtil.internetDF
								.parse(post.getCreatedTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			postData.put(ACTOR_NAME, post.getUserName());
			postData.put(ACTOR_IMAGE_URL, post.getUserPicture());
			postsData.add(postData);
			// A post whose id has no entry gets an empty comment list, so childrenData always has
			// one list per group row.
			ArrayList<HashMap<String, String>> postChildrenData = postId2childrenData
					.containsKey(post.getId()) ? postId2childrenData.get(post
					.getId()) : new ArrayList<HashMap<String, String>>();
					childrenData.add(postChildrenData);
		}
		// Marks only the final comment of each post with IS_LAST "true"; other comments have no
		// such key, so getChildView shows the separator after the last comment alone.
		for (ArrayList<HashMap<String, String>> postChildren : childrenData) {
			if (postChildren.size() > 0) {
				HashMap<String, String> commentData = postChildren.get(postChildren
						.size() - 1);
				commentData.put(IS_LAST, TRUE);
			}
		}
		return new AdapterData(postsData, childrenData);
	}

	/**
	 * Turns a post's comments into child rows, each carrying its parent post's id; a null post
	 * gives an empty list.
	 */
	private ArrayList<HashMap<String, String>> getPostComments(FBPost post) {
		ArrayList<HashMap<String, String>> postChildrenData = new ArrayList<HashMap<String, String>>();
		if (post == null)
			return postChildrenData;
		for (FBPost comment : post.getComments()) {
			HashMap<String, String> childData = new HashMap<String, String>();
			postChildrenData.add(childData);
			childData.put(COMMENT_ID, comment.getId());
			childData.put(POST_ID, post.getId());
			childData.put(MESSAGE, comment.getMessage());
			String likeCount = comment.getFBModelLikes() + EMPTY_STRING;
			likeCount = comment.getLikeNumber() + EMPTY_STRING;
			// LIKE_COUNT holds getLikeNumber as text.
			childData.put(LIKE_COUNT, likeCount);
			try {
				childData.put(CREATION_TIME, StringUtil
						.getRelationalDateString(DateUtil.internetDF
								.parse(comment.getCreatedTime())));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			childData.put(ACTOR_NAME, comment.getUserName());
			childData.put(ACTOR_IMAGE_URL, comment.getUserPicture());
		}
		return postChildrenData;
	}

	/**
	 * Fetches one post with its comments using the current filter and replaces that post's group
	 * row and child list in the adapter's own lists, then refreshes the list.
	 */
	private void updatePost(final ImageExpandableListAdapter adapter,
			final String itemId, final boolean shouldExpandPostAfter) {
		APCommentsRequest commentRequest = new APCommentsRequest(itemId,
				friendsOnlyFilter, new AsyncTaskListener<FBModel>() {
					@Override
					public void onTaskStart() {
					}

					@Override
					public void onTaskComplete(FBModel result) {
						ArrayList<FBPost> posts = new ArrayList<FBPost>();
						// A one-element list lets createDataMaps build the rows, so postsData and
						// childrenData each hold exactly one entry here.
						posts.add((FBPost) result);
						AdapterData adapterData = createDataMaps(posts);
						Map<String, String> post = adapterData.postsData.get(0);
						String postId = post.get(POST_ID);
						if (post != null && postId.equals(itemId)) {
							// Raw casts are needed because the adapter returns its lists with
							// wildcard element types, which cannot be set into directly.
							List<Map<String, String>> groupData = (List<Map<String, String>>) (List) adapter.get_groupData();
							int i = 0;
							// Linear search for the group whose POST_ID equals itemId; i is the
							// matching index after the break.
							for (; i < groupData.size(); i++) {
								Map<String,?> map = groupData.get(i);
								String value = (String)map.get(POST_ID);
								if(value.equals(itemId)){
									break;
								}
							}
							groupData.set(i, post);
							List<List<? extends Map<String, String>>> childrenData = (List<List<? extends Map<String, String>>>) (List) adapter.get_childData();
							List<? extends Map<String, String>> comments = adapterData.childrenData.get(0);
							childrenData.set(i, comments);
							if(shouldExpandPostAfter){
								// Expanding happens before notifyDataSetChanged, so the group
								// opens with its new comment rows.
								postsList.expandGroup(i);
							}
							adapter.notifyDataSetChanged();
						}
					}

					@Override
					public void handleException(Exception e) {

					}
				});
		commentRequest.doQuery();
	}

	/**
	 * Adds post-specific touches to the rows built by ImageExpandableListAdapter: the like label
	 * and the separator after the last comment.
	 */
	private static class FBPostELAdapter extends ImageExpandableListAdapter {
		private static final String LAST_CHILD_SEPARATOR_RESOURCE_NAME = "lastChildSeparator";
		private static final String LIKE = "Like";
		public List<? extends Map<String, ?>> theGroupData;
		public List<? extends List<? extends Map<String, ?>>> theChildData;

		public FBPostELAdapter(
				Context context,
				List<? extends Map<String, ?>> groupData,
				int groupLayout,
				String[] groupFrom,
				int[] groupTo,
				List<? extends List<? extends Map<String, ?>>> childData,
				int childLayout,
				String[] childFrom,
				int[] childTo,
				ImageListAdapter.Mapper idMapper) {
			super(context, groupData, groupLayout, groupFrom, groupTo, childData,
					childLayout, childFrom, childTo, idMapper);
			theGroupData = groupData;
			theChildData = childData;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			// The base adapter binds the row maps first, so the hidden user_likes view already
			// holds "true" or "false" when it is read here.
			View row = super.getGroupView(groupPosition, isExpanded, convertView, parent);
			TextView doLike = (TextView)row.findViewById(OSUtil.getResourceId(DO_LIKE_RESOURCE_NAME));
			TextView userLikesData = ((TextView)row.findViewById(OSUtil.getResourceId(USER_LIKES_RESOURCE_NAME)));
			boolean userLikes = Boolean.parseBoolean((String) userLikesData.getText());
			// The label set here is the same text the like listener reads to choose between like
			// and unlike.
			doLike.setText(userLikes?UNLIKE:LIKE);
			return row;

		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View row = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			final TextView isLast = (TextView) row.findViewById(OSUtil.getResourceId(IS_LAST_RESOURCE_NAME));
			View lastChildSeparator = row.findViewById(OSUtil.getResourceId(LAST_CHILD_SEPARATOR_RESOURCE_NAME));
			// Boolean.parseBoolean gives true only for "true" ignoring case, so rows without an
			// IS_LAST value hide the separator.
			lastChildSeparator.setVisibility(Boolean.parseBoolean((String) isLast.getText())?View.VISIBLE:View.GONE);
			return row;
		}
	}

	/**
	 * Holds the two lists built together by createDataMaps; entry i of childrenData belongs to
	 * entry i of postsData.
	 */
	private static class AdapterData {
		ArrayList<HashMap<String, String>> postsData;
		ArrayList<ArrayList<HashMap<String, String>>> childrenData;

		public AdapterData(ArrayList<HashMap<String, String>> postsData,
				ArrayList<ArrayList<HashMap<String, String>>> childrenData) {
			this.postsData = postsData;
			this.childrenData = childrenData;
		}

	}

	/**
	 * Inflated without a parent, so no layout params come from the XML; full width and content
	 * height are set here instead.
	 */
	private View getEmptyView() {
		View emptyView = OSUtil.getLayoutInflater(this.getContext())
				.inflate(OSUtil.getLayoutResourceIdentifier(FB_POST_EMPTY_RESOURCE_NAME), null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		emptyView.setLayoutParams(params);
		return emptyView;
	}

}
