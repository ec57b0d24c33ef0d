/*
 * Checks, by name and through OSUtil, the resources the app looks up at run time. Each listed
 * layout must exist and, once inflated in a plain Activity, must contain every id listed with it.
 * Each listed string name must resolve. Both tables are plain space-separated names kept in the
 * test. The first test reads LAYOUTS line by line; the second splits STRINGS. A zero identifier
 * from OSUtil counts as missing. Adding a name lookup to the app code means adding the name to
 * these tables so the test keeps covering it.
 */
package com.calletro;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calletro.util.OSUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The layouts, ids and strings that the code names (OSUtil lookups by name), as it looks them up. */
@RunWith(CalletroTestRunner.class)
public class LayoutsTest {

	/** Each line: a layout, then the ids the code finds in it (with those of the custom views it hosts). */
	static final String[] LAYOUTS = {
		"achievement_item_list achievement_list",
		"achievement_vip_item_tablet achievement_vip_img achievement_title achievement_vip_play_img",
		"achievement_vip_unlock achievement_vip_img achievement_vip_description achievement_vip_play_img",
		"achievements_fragment achievements_listview achievements_progressBar achivement_vip_lock_container achievement_list"
				+ " achievement_vip_lock_description achievement_vip_lock_img acheivement_vip_title acheivement_list_title achievement_titel_text",
		"achievements_fragment_tablet achievement_vip_unlock_container achievement_vip_lock_container achievement_vip_title"
				+ " achievement_badge_title achievement_vip_unlock_list achievement_list progressbar achivement_container vip_lock_bg vip_lock_description",
		"achievements_title_item achievement_titel_text",
		"achivement_item achievement_img achievement_img_container achievement_idicator_container achievement_title"
				+ " achievement_text_indicator_achived achievement_text_indicator_total achievement_progress_bar",
		"achivement_item_tablet achievement_img achievement_img_container achievement_idicator_container achievement_title"
				+ " achievement_text_indicator_achived achievement_text_indicator_total achievement_progress_bar",
		"activity_podcast podcast_image podcast_media_controller podcast_progress_bar",
		"ap_redeem_layout redeemCloseBtn redeemWindow",
		"ap_storefront_appvoucher_item app_voucher_btn app_voucher_title",
		"ap_storefront_layout purchaseProgressBar progress_loading btnCancel storefrontItemGroup storefrontItemTitle btnItem"
				+ " storefrontShowGroup storefrontShowTitle btnShow storefrontSeasonGroup storefrontSeasonTitle btnSeason storefrontAppGroup"
				+ " storefrontRedeemGroup storefrontRedeemTitle btnRedeem storefrontTitleGroup storefrontTitle storefrontSubTitle"
				+ " storefrontDescription storefrontMenu",
		"ap_subscription_expiration subscription_exp",
		"app_preloader btn_close_left btn_close_right preloading_indicator preloader_video preloader_web preloader_image",
		"app_storefront_title storefront_title storefront_subtitle",
		"epg_list epg_list",
		"epg_main_fragment_layout epg_pager epg_tabs",
		"epg_program_list_item program_image program_title program_description program_start_at program_end_at"
				+ " program_ahora_container program_remainder_img epg_live_in_app program_time_container",
		"event_sequence_view seekbar eventMarkersContainer displayContainer showNextEventBtn eventTitle eventDescription"
				+ " eventPreviewContainer playBtn eventPreview eventWebView closeButton facebookBtn twitterBtn",
		"fb_comment item_id post_id message like_count creation_time name thumbnail_url is_last thumbnail progressBar lastChildSeparator",
		"fb_list_item",
		"fb_post item_id message comment_count like_count user_likes creation_time name thumbnail_url thumbnail progressBar"
				+ " do_like do_comment submit_comment comment_content comment_text",
		"fb_post_empty",
		"fb_posts_box post_list do_post post_text listProgressBar fb_filter_checkbox fb_filter_alert fb_close_button filters"
				+ " fb_filter_choice fb_filter_list pageName emptyPost close_posts",
		"feed_tooltip forward_container copy_container facebook_container twitter_container",
		"freewheel_ads_player video_preloader progress_indicator freewheel_frameLayout freewheel_surfaceView",
		"full_screen_image_activity image progressBar",
		"ima_player video_preloader progress_indicator ima_player_container",
		"interstitial_layout interstitial_progressbar bannerstitial_id bannerstitial_x_button",
		"intro preloader_view splash_container loading_animation",
		"light_video_view lightVideoView lightVideoView_ProgressBar",
		"oriented_webview web_view progressbar",
		"player video_view web_overlay screen_off_layout video_preloader splash player_container customMediaController"
				+ " program_image program_image_progress_bar first_title second_title progress_indicator facebox fb_post_box",
		"player_resume_dialog resume_btn restart_btn",
		"player_snippest_resume_dialog share_btn restart_btn continue_btn",
		"preloader_anim preloader_image",
		"promoted_items_scroll_view_cell promotedVodTitle promotedVodSubTitle promotedVodProgressBar promotedVodPlayBtn promotedVodImage",
		"rater_dialog appirater_message_area appirater_rate_button appirater_rate_later_button appirater_cancel_button",
		"sequenced_event_preview eventTypeIcon benchmark",
		"share_dialog shareTitle mail_btn tweet_btn facebook_btn cancel_btn",
		"simple_video_view video_view splash_preroll media_controller progressBar",
		"sync_button sync_btn_spinner sync_btn_text sync_btn_conainer sync_btn_bg sync_btn_img",
		"tweet_dialog tweet_btn cancel_btn tweet_body tweet_container",
		"twitter_search_view twitter_search_view_tweet_button_image twitter_search_view_title",
		"vod_finished_layout gallery promotedVodFinishedTitle",
	};

	/** The strings the code names (getStringResourceIdentifier with a whole name). */
	static final String STRINGS = "app_name chrome_cast_connected chrome_cast_start_connection close_btn"
			+ " combined_feed_active_episode_later_this_week combined_feed_active_episode_later_today combined_feed_close_dialog"
			+ " combined_feed_no_active_episode converted_view_custom_tag crossmates_notification_data cry_action_message"
			+ " cry_action_url custom_tag_1 deprecation_error_btn deprecation_error_message deprecation_error_title"
			+ " epg_added_remainder epg_friday epg_monday epg_reminder_dialog_close_text epg_reminder_dialog_content_text"
			+ " epg_reminder_dialog_title_text epg_reminder_dialog_watch_text epg_removed_remainder epg_saturday epg_sunday"
			+ " epg_thursday epg_tuesday epg_wednesday excited_action_message excited_action_url fb_app_id friday"
			+ " image_loader_custom_tag install_btn_title laugh_action_message laugh_action_url licenseValue love_action_message"
			+ " love_action_url mail_attach_picture mail_attach_video mail_create mail_select mail_send market_not_init_message"
			+ " market_not_init_title monday notification_dismiss_button notification_snooze_button ok_btn plugin_install_title"
			+ " posted_story rate_btn rater_message rater_title saturday scheme_url_prefix share_action_failure share_cancelled"
			+ " share_video_capture_title share_video_mail_body_message share_video_mail_subject_message share_video_message"
			+ " share_video_title share_video_twitter_title_message storefront_billing_not_supported_message"
			+ " storefront_billing_not_supported_title storefront_cannot_connect_message storefront_cannot_connect_title"
			+ " storefront_description storefront_fatal_error storefront_help_url storefront_learn_more storefront_prefix"
			+ " storefront_redeem_code_title subscription_purchase_title sunday support_mail_body suppurt_subject_1"
			+ " suppurt_subject_2 suppurt_subject_3 surprised_action_message surprised_action_url thursday timeline_exception"
			+ " timeline_not_live tuesday ugc_dialog_title verify_purchase view_holder_tag vitamio_install_message"
			+ " watch_action_message watch_action_url wednesday";

	/**
	 * Covers every layout in one test, so the first failing assertion stops the run and the later
	 * layouts go unchecked until it passes. It also checks that fb_list_item's root is itself a
	 * TextView, because an ArrayAdapter given no field id treats the whole item view as its
	 * TextView. That inflation passes a null parent.
	 */
	@Test
	public void everyLayoutInflatesWithTheViewsItsCodeLooksUp() {
		// setup() takes the Activity through its creation lifecycle, so its context has the theme
		// and resources that inflation needs. A bare Activity is enough here, since only the
		// layouts are under test and none of the app's screens.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Each line is checked on its own, so the order of LAYOUTS does not matter.
		for (String line : LAYOUTS) {
			// names[0] is the layout and the rest are ids. A line holding only a layout name, such
			// as fb_list_item or fb_post_empty, checks just that the layout resolves and inflates.
			// Names must be separated by single spaces.
			String[] names = line.split(" ");
			// Looks the layout up by its name string, the way the app does, rather than through a
			// generated field.
			int layout = OSUtil.getLayoutResourceIdentifier(names[0]);
			// A zero identifier fails with the layout name as the message, so the report shows
			// which layout is missing.
			assertNotEquals(names[0], 0, layout);
			// Inflates against a throwaway FrameLayout with attachToRoot false. The root's layout
			// attributes are then read as FrameLayout params, but the view is added nowhere. root
			// is the layout's top view, and a missing class or a failing custom view constructor
			// fails here.
			View root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
			// Starts at 1 because names[0] is the layout name, not an id.
			for (int i = 1; i < names.length; i++) {
				// findViewById searches the root itself and all its descendants, so an id on the
				// root passes, as epg_list does in its own layout. So does an id inside a custom
				// view that the layout hosts, once that view has built its children. The message
				// gives the layout and id, for example "epg_list: epg_list".
				assertNotNull(names[0] + ": " + names[i], root.findViewById(OSUtil.getResourceId(names[i])));
			}
		}
		// an ArrayAdapter item with no field id
		assertTrue(LayoutInflater.from(activity).inflate(OSUtil.getLayoutResourceIdentifier("fb_list_item"), null) instanceof TextView);
	}

	/**
	 * Needs no Activity; each name goes straight to OSUtil's lookup.
	 */
	@Test
	public void everyStringTheCodeNamesResolves() {
		// Checks the names in STRINGS order; the first one that does not resolve ends the test.
		for (String name : STRINGS.split(" ")) {
			// Only checks that the string exists; its text is not looked at, so a wrong or empty
			// translation still passes.
			assertNotEquals(name, 0, OSUtil.getStringResourceIdentifier(name));
		}
	}
}
