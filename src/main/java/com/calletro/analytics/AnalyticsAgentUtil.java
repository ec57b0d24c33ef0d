/*
 * Builds the list of analytics agents at startup and then forwards each tracking call to every
 * agent in a shared list, so callers reach all backends through one static method. initAgentList
 * picks agents from the account object, AppData properties and an omniture.properties asset, and
 * initialises each one. Every dispatcher reads its agents from AppData.getAnalyticsAgentList(), so
 * the list from initAgentList takes effect only once that call returns it. Each dispatcher loops
 * inside a try that catches Throwable and hands it to handleException, so exceptions thrown by
 * agents never reach the caller. The string constants are the event names and parameter keys
 * shared by callers and agents.
 */
package com.calletro.analytics;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.calletro.app.CustomApplication;
import com.calletro.identityservice.AISUtil;
import com.calletro.model.APAccount;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;
import com.calletro.util.AppData;
import com.calletro.util.FacebookUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.TwitterUtil;
import com.calletro.util.facebook.permissions.BasicFBPermissions;
import com.calletro.util.server.ServerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;

public class AnalyticsAgentUtil {
	// ====================================================================================================
	// Events
	// ====================================================================================================
	public static final String APPLICATION_STARTED = "Application Started";
	/**
	 * Event names are passed as the eventName argument of logEvent or logTimedEvent and reach
	 * every agent unchanged, so editing a value changes what each backend records.
	 */
	public static final String APPLICATION_PRELOAD_VIEW = "Application Preload Viewed";

	// ====================================================================================================
	// Event parameter names
	// ====================================================================================================
	public static final String NAME	= "Name";
	/**
	 * Parameter names are map keys, not events; two keys with the same text address one map entry,
	 * so a later put replaces an earlier one, as NAME and SQ_SESSION_NAME_PARAM both equal "Name".
	 */
	public static final String TITLE = "Title";
	/**
	 * Same text as CAPTURE_VOD_ID_PARAM, so both refer to the same entry in a parameter map.
	 */
	public static final String ID = "ID";
	public static final String URL = "URL";
    public static final String SHOW_ID = "Show ID";

	// ====================================================================================================
	// Events
	// ====================================================================================================
	
	// Menu
	public static final String CHANNEL_TAPPED = "Channel tapped";
	public static final String CHANNEL_NAME = "Channel name";
	public static final String CONTACT_US_BUTTON_PRESSED = "Contact us button pressed";
	
	// User
	public static final String LOGIN_FAILURE					= "Login failure";
	public static final String LOGIN_SUCCESS					= "Login success";
	public static final String LOGOUT							= "Logout";
	
	// Player
	public static final String PLAY_BUTTON_PRESSED				= "Play button pressed";
	public static final String WATCHED_PROMO_VIDEO				= "Watched promo video";	
	public static final String CATEGORY_VIEW					= "Category Viewed";
	public static final String CATEGORY_NAME				    = "Category Name";
    public static final String CATEGORY_ID				        = "Category ID";
	public static final String VIDEO_SPLASH_IMAGE_DISPLAYED 	= "Player displayed splash image";
	public static final String SPLASH_IMAGE_URL				    = "Splash Image URL";
	public static final String VIDEO_PREROLL_PLAYED 		    = "Video Preroll Played";
	public static final String PREROLL_URL				  	    = "PreRoll Video URL";
	public static final String PLAY_VOD_ITEM				    = "Play VOD Item";
    public static final String PLAY_CHANNEL                     = "Play Channel";
	public static final String VOD_ITEM_ID				  	    = "VOD Item ID";
	public static final String VOD_ITEM_SHOW_NAME		  	    = "Show Name";
	public static final String IS_FREE           			    = "Free/Paid";

	
	// My List
	public static final String FAVORITE_ITEM_ADDED				= "Favorite Item Added";
	public static final String FAVORITE_ITEM_REMOVED			= "Favorite Item Removed";
	
	// Overlay
	public static final String OVERLAY_FAVORITE_ITEM_ADDED			= "Overlay Favorite Item Added";
	public static final String OVERLAY_FAVORITE_ITEM_REMOVED		= "Overlay Favorite Item Removed";
	public static final String OVERLAY_EMAIL_OPENED					= "Overlay Email Opened";
	public static final String OVERLAY_TWITTER_OPENED				= "Overlay Twitter Opened";
	public static final String OVERLAY_TWITTER_SENT					= "Overlay Twitter Sent";
	public static final String OVERLAY_SMS_OPENED					= "Overlay SMS Opened";
	public static final String SHARE_ON_FACEBOOK				 	= "Facebook Share Posted";
	public static final String OVERLAY_AD_PRESSED 				 	= "Overlay Ad Pressed";
		
	
	// WebView
	public static final String URL_PATH 				= "URL Path";
	public static final String EXTERNAL_URL_OPENED 		= "External URL Opened";
	public static final String WEBVIEW_OPENED 			= "WebView Opened";
	public static final String OPENED_WEB_PAGE 			= "Opened Web Page";
	public static final String FACEBOOK_DIALOG_OPENED	= "Facebook Dialog Opened";
	
	// Actions
	public static final String NEW_ITEMS_PAGE_OPENED		= "New Items Viewed";
	public static final String MOST_VIEWED_PAGE_OPENED		= "Most Viewed Items Page Opened";
	public static final String ABOUT_PAGE_OPENED 			= "About Page Opened";
	public static final String SUPPORT_EMAIL_OPENED			= "Support Email View Opened";
		
	// Purchase
	public static final String PURCHASE_PROCESS_SUCCEEDED					=	"Purchase Process Succeeded";
	public static final String PRODUCT_ID 									= "Product ID";
	public static final String ORDER_ID 									= "Order ID";
	public static final String VOUCHER_TEMPLATE_ID 							= "Voucher Template ID";
	public static final String PURCHASE_PROCESS_VOUCHER_CREATED				= "Purchase Process Voucher Created";
	public static final String VOUCHER_CREATION_FAILURE					= "Purchase Process Voucher Creation Failed";
	public static final String VOUCHER_CREATION_FALLBACK					= "Purchase Process Voucher Creation Fallback";
		
	// Exception
	public static final String EXCEPTION_CLASS	="Type";
	public static final String EXCEPTION_MESSAGE	="Message";
	public static final String PURCHASE_STARTED = "purchase started";

    
	// Social
    public static final String FB_LOGIN_STARTED          = "Facebook Login Started";
    public static final String FB_LOGIN_SUCCEEDED         = "Facebook Login Succeeded";
    public static final String FB_LOGIN_FAILED             = "Facebook Login Failed";
    public static final String FB_OPENGRAPH_ACTION             = "Social Player - Post Action";
    public static final String FB_OPENGRAPH_WATCH             = "Social Player - Watch Action Sent";
    public static final String FB_OPENGRAPH_OPTIN             = "Social Player - Opt In";
    public static final String FB_OPENGRAPH_OPTOUT             = "Social Player - Opt Out";

    public static final String FB_SP_SHARE          = "Social Player - Share Button Clicked";
    public static final String FB_ACTION_NAME         = "Facebook Action Name";
    public static final String ACTION_NAME         = "Action Name";
    public static final String FB_URL             = "Public Page URL";
    public static final String MODEL_TYPE         = "Model Type";

    // ==== Banner Ads ==== //
    public static final String AD_BANNER_PRESSED    = "Ad Banner Pressed";
    public static final String BANNER_TYPE          = "Banner Type";

    //Errors
    public static final String EXCEPTION = "Exception";

    public static final String FREE_VOD_ITEM ="Play VOD Item - Free";
    public static final String PAYED_VOD_ITEM ="Play VOD Item - Paid";
    
    public static final String SYNC_BTN_EXPOSURE = "Sync button exposure";
    public static final String SYNC_BTN_CLICKED = "Sync button clicked";
    public static final String SYNC_BTN_CLOSED = "Sync button closed";

    public static final String TAKEOVER_EVENT = "Takeover event";
    
    //FB Chat    
    public static final String FB_CHAT_LOGIN_SUCCEEDED			= "Facebook chat - fb login succeeded";
    public static final String FB_CHAT_CHAT_BUTTON_CLICKED 		= "Facebook chat - chat button clicks";
    public static final String FB_CHAT_INTRO_SCREEN_NEXT 		= "Facebook chat - intro screen next";
    public static final String FB_CHAT_CHANNEL_EVENT 			= "Facebook Chat - Chat in Live";
    public static final String FB_CHAT_VOD_EVENT 				= "Facebook Chat - Chat in VOD";
    public static final String FB_CHAT_ID_PARAM 				= "Video ID";
    public static final String FB_CHAT_CHAT_BUTTON_CLICKS_PARAM = "chat button clicks params";
    public static final String FB_CHAT_CHAT_CHANGED_TO_ON 		= "change to on";
    public static final String FB_CHAT_CHAT_CHANGED_TO_OFF 		= "change to off";
    public static final String FB_CHAT_CHAT_FIRST_TIME 			= "first time";
    public static final String FB_CHAT_HOUR_PARAM 				= "Hour of Day";
    
    public static final String FB_CHAT_OPEN_INVITE_DIALOG_EVENT = "Facebook Chat - Invite dialog";
    public static final String FB_CHAT_INVITE_SENT_EVENT = "Facebook Chat - Invite sent";
    public static final String FB_CHAT_INVITE_NUM_PARAM = "Num of friends invited";
    
    
    
    //UGC
    public static final String UGC_FORM_SUBMITTED = "UGC From Submitted";
    
    //Sequence
    	public static final String SQ_NEXT_EVENT_BTN = "Events sequence - New button";
    	public static final String SQ_CLOSE_BTN = "Events sequence - Close button";
    	public static final String SQ_SESSION_DURATION = "Events sequence - Timeline session duration";
    	// param
    	public static final String SQ_SESSION_NAME_PARAM = "Name";
    	public static final String SQ_SESSION_SEQUENCE_ID_PARAM = "Event sequence";
    	public static final String SQ_SESSION_NUM_OF_EVENTS_PARAM = "Number of events";
    	
    //VOD moment share
    public static final String CAPTURE_NUM_OF_CLICKS_BTN = "VOD moment share: Record button clicks";
    public static final String CAPTURE_NUM_OF_FB_SHARES = "VOD moment share: facebook shares";
    public static final String CAPTURE_NUM_OF_TWITTER_SHARES = "VOD moment share: tweets";
    public static final String CAPTURE_NUM_OF_MAILS_SHARES = "VOD moment share: mail share";
    public static final String CAPTURE_NUM_OF_ITEMS_PLAYED = "Capture a moment played";
    public static final String CAPTURE_SHOW_NAME_PARAM = "Show name";
    public static final String CAPTURE_VOD_NAME_PARAM = "Vod title";
    /**
     * Same text as ID; a map filled with both holds a single "ID" entry.
     */
    public static final String CAPTURE_VOD_ID_PARAM = "ID";
    
    // Tweeter general
    public static final String TWITTER_BUTTON_CLICKED = "Twitter button clicks";
    public static final String TWEET_SENT = "Tweets sent"; 
    
    //CrossMates
    public static final String CROSSMATES_PICK_FEED = "Crossmates - Pick Character"; 
    public static final String CROSSMATES_CHARACTER_NAME = "Character Name";
    
    public static final String CROSSMATES_INBOX_ENTER = "Crossmates - Inbox Enter";
    
    public static final String CROSSMATES_SHARE_EVENT = "Crossmates - Share Event"; 
    public static final String CROSSMATES_DETAILED_VIEW_OPENED = "Crossmates - Detailed View Opened"; 

    //CrossMates params
    public static final String CROSSMATES_MESSAGE_ID = "Message id";
    public static final String CROSSMATES_MESSAGE_TYPE = "Message type";
    public static final String CROSSMATES_SHARE_EVENT_TYPE = "Share Type";
    
    public static final String CROSSMATES_CHARACTER_CHANGE = "Crossmates - Character change";
    public static final String CROSSMATES_CHARACTER_NAME_CHANGE_FROM = "Character Name from";
    public static final String CROSSMATES_CHARACTER_NAME_CHANGE_TO = "Character Name to";
    
    public static final String CROSSMATES_QUESTION_ANSWERED = "Crossmates - Question Answered";
    public static final String CROSSMATES_ANSWER_ID = "Answer id";
    
    public static final String CROSSMATES_RECOMMEND_A_FRIEND = "Crossmates - Recommend a friend";
    
    public static final String CROSSMATES_RECOMMENDED_CHARACTER_NAME = "Recommended Character Name";
    public static final String CROSSMATES_RECOMMENDED_FROM_SENDERS_LIST = "Recommended from Sender's List";
    public static final String CROSSMATES_OWN_CHARACTER_NAME = "Own Character Name";
    public static final String CROSSMATES_TRIGGERED_FROM_PUSH = "Crossmates - Triggerd from Push";
     
    public static final String CROSSMATES_INBOX_ENTRIES = "Crossmates - Inbox Entries";
    
    public static final String CROSSMATES_SELECT_CHARACTER_PAGE_NAME ="select character";
    public static final String CROSSMATES_SENDERS_LIST_PAGE_NAME ="sender's list";
    public static final String CROSSMATES_MESSAGE_LIST_PAGE_NAME ="message list";
    public static final String CROSSMATES_INBOX_PAGE_NAME ="Inbox";
    
    public static final String CROSSMATES_IMAGE_EVENT_PAGE_NAME ="event detailed view image";
    public static final String CROSSMATES_VIDEO_EVENT_PAGE_NAME ="event detailed view video";
    
    public static final String CROSSMATES_UNREAD_MESSAGES = "Unread Messages";
    
    public static final String CROSSMATES_CHARACTHER_NAME_BEFRIENDED = "Character Name Befriended";	
    
    // Omniture tracking crossmates pages
    public static final String CROSSMATES_OMNITURE_FEATURE_ENTERED 	  =  "Crossmates - Page Views";
    public static final String CROSSMATES_OMNITURE_PARAM	          =  "crossmates_param";
    public static final String CROSSMATES_OMNITURE_SELECT_CHARACTER   =  "Crossmates: Select character";
    public static final String CROSSMATES_OMNITURE_CHARACTER_INFO_PAGE=  "Crossmates: character info page";
    public static final String CROSSMATES_OMNITURE_SENDERS_LIST    	  =  "Crossmates: sender's list";
    public static final String CROSSMATES_OMNITURE_INBOX			  =  "Crossmates: inbox";
    public static final String CROSSMATES_OMNITURE_DETAILED_VIEW_IMAGE =  "Crossmates: event detailed view - image";
    public static final String CROSSMATES_OMNITURE_DETAILED_VIEW_VIDEO =  "Crossmates: event detailed view - video";
	public static final String CROSSMATES_OMNITURE_PAGE_VIEWS = "crossmates_page_views";
    
    // ====================================================================================================
	// Server parameters
	// ====================================================================================================
	private static final String ACCOUNT_ID = "account_id";
	private static final String ACCOUNT_NAME = "account_name";
	private static final String IS_FB_LOGIN = "Is user logged in to Facebook\u201d";
	private static final String IS_TWITTER_LOGIN = "Is user logged in to Twitter";
	private static final String APP_VERSION = "app_version";
	private static final String SDK_VERSION = "sdk_version";
	/**
	 * addBasicParams writes IS_FB_LOGIN, IS_TWITTER_LOGIN and SERVER_ENVIRONMENT; these keys are
	 * private, so other classes get them only through that method.
	 */
	private static final String SERVER_ENVIRONMENT = "Server URL";
	
	
	//EPG
	public static String EPG_REMIDER_CLICKED = "EPG Screen: Personal Reminder Was Turned On/Off";
	
	//ACH
	public static String ACHIEVEMENT_BADGE_CLICKED_FOR_HELP = "Achievement Center: Badge Was Clicked To Get Help";
	public static String ACHIEVEMENT_VIP_ITEM_CLICKED = "Achievement Center: VOD Item Was Opened From VIP Center";
	
	/** 
	 * Create and initialize the configured analytics agents and return them as a LinkedList.
	 */
	public static LinkedList<AnalyticsAgentI> initAgentList(APAccount analyticsAccount) {
		// Flurry, Google Analytics, ComScore and Omniture agents are appended in that order when
		// configured, and each dispatcher later calls them in list order; with nothing configured
		// the list is returned empty.
		LinkedList<AnalyticsAgentI> analyticsAgentList = new LinkedList<AnalyticsAgentI>();
		
		// One try covers every agent setup, so a Throwable anywhere skips all later agents and the
		// method returns only the agents added so far. For example, a null analyticsAccount throws
		// a NullPointerException on the first line, giving an empty list.
		try {
			//init flurry analytics agent
			String flurryId = analyticsAccount.getFlurry_account();
	
			// The Flurry agent is built only when the account carries a non-empty Flurry id.
			if (!StringUtil.isEmpty(flurryId)) {
				AnalyticsAgentI agent = new FlurryAnalyticsAgent(flurryId);
				analyticsAgentList.add(agent);
				// The agent is added before it is initialised, so if initializeAnalyticsAgent
				// throws it stays in the returned list while every later agent is skipped. After
				// initialisation it gets the device UUID from AISUtil as its user id.
				agent.initializeAnalyticsAgent();
				//set uuid as unique user id
                agent.setUserID(AISUtil.getUUID(CustomApplication.getAppContext()));
			}
			
			//init GoogleAnalytics analytics agent
			String googleAnalyticsId = AppData.getProperty("googleAnalyticsKey");
			// The googleAnalyticsKey app property wins. Only when StringUtil.isEmpty reports it
			// empty is the account's system analytics id used instead. If both are set, the
			// property value is used.
			googleAnalyticsId = StringUtil.isEmpty(googleAnalyticsId)?analyticsAccount.getSystem_analytics_account():googleAnalyticsId;
			boolean isDisableGoogleAnalytics = AppData.getBooleanProperty("disableGoogleAnalytics");
			
				// disableGoogleAnalytics turns this agent off even when an id was found by either
				// route.
				if (!StringUtil.isEmpty(googleAnalyticsId) && !isDisableGoogleAnalytics) {
					// Built with the application context and, like the Flurry agent, added to the
					// list before it is initialised.
					AnalyticsAgentI agent = new GoogleAnalyticsAgent(googleAnalyticsId, CustomApplication.getAppContext());
					analyticsAgentList.add(agent);
					agent.initializeAnalyticsAgent();
				}
			
                //init ComScore analytics agent
                String comScoreC2=AppData.getProperty("Comscore_CustomerC2");
                String comScoreSecret=AppData.getProperty("Comscore_PublisherSecret");
                // ComScoreAgent is built without arguments; these two properties only decide
                // whether it is created, and both must be non-empty.
                if(!StringUtil.isEmpty(comScoreC2) && !StringUtil.isEmpty(comScoreSecret)){
                    AnalyticsAgentI agent = new ComScoreAgent();
                    // Initialised before being added, so an initialisation failure leaves this
                    // agent out of the returned list and skips the agents after it.
                    agent.initializeAnalyticsAgent();
                    analyticsAgentList.add(agent);
                }
                
            //init omniture agent
			Properties omnitureProperties = new Properties();
		    InputStream omnitureStream = null;
		    try{
		    	omnitureStream = CustomApplication.getAppContext().getAssets().open("omniture.properties");
		    	omnitureProperties.load(omnitureStream);
		    }catch (IOException e) {
		    	Log.e(OmnitureAgent.class.getSimpleName(),"Failed to load omniture.properties");
		    } finally {
		    	// The stream is closed in finally whether loading worked or not; a failure while
		    	// closing is only logged through handleException.
		    	if (omnitureStream != null) {
		    		try {
		    			omnitureStream.close();
		    		} catch (IOException e) {
		    			handleException(e);
		    		}
		    	}
		    }	       
		    String omnitur_rsid = omnitureProperties.getProperty("omniture_tracking_rsid");
		    String omnitur_server = omnitureProperties.getProperty("omniture_tracking_server");
		    // OmnitureAgent is created only when both omniture_tracking_rsid and
		    // omniture_tracking_server are non-empty. It is initialised before it is added, as
		    // with ComScore.
		    if(!StringUtil.isEmpty(omnitur_rsid) && !StringUtil.isEmpty(omnitur_server)){
		    	AnalyticsAgentI agent = new OmnitureAgent();
				agent.initializeAnalyticsAgent();
			    analyticsAgentList.add(agent);
		    }
		    
		    	//init MixPanel agent
				String mixPanelToken = "";
				if (!StringUtil.isEmpty(mixPanelToken)) {
					AnalyticsAgentI agent = new MixPanelAgent(mixPanelToken);
					agent.initializeAnalyticsAgent();
				    analyticsAgentList.add(agent);
				}

			} catch (Throwable e) {
				handleException(e);
			}

		// Reached on every path because all Throwables are caught above, so callers always get a
		// list, never null.
		return analyticsAgentList;
	}
	
	/**
	 * Add customized Agent which app developer write
	 * 
	 * 
	 * @param customAnalyticAgent
	 */
	public static void addCustomAgent(AnalyticsAgentI customAnalyticAgent){
		// Appends to the list AppData returns, so the agent receives every later dispatched call
		// after the agents already there. It is not initialised here, so calling
		// initializeAnalyticsAgent is up to the caller.
		AppData.getAnalyticsAgentList().add(customAnalyticAgent);
	}
	
	/**
	 * Like each dispatcher below, this fetches the shared list on every call and forwards to each
	 * agent in order. A Throwable from one agent ends the loop, so later agents miss this call,
	 * and the error is logged rather than rethrown.
	 */
	public static void createTracking(Context context) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.createTracking(context);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Forwards the same Context to each agent's pauseTracking; resumeTracking below is its
	 * counterpart.
	 */
	public static void pauseTracking(Context context) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.pauseTracking(context);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Counterpart of pauseTracking, passing the Context unchanged to each agent.
	 */
	public static void resumeTracking(Context context) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.resumeTracking(context);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Uses the Context overload of startTrackingSession; the interface's no-argument overload is
	 * not reached from this method.
	 */
	public static void startActivityTrackingSessions(Context context) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.startTrackingSession(context);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Mirrors startActivityTrackingSessions through the Context overload of stopTrackingSession.
	 */
	public static void stopActivityTrackingSessions(Context context) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.stopTrackingSession(context);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
	 * Unlike the two-argument form below, this overload does not notify the message broker.
	 */
	public static void logEvent(String eventName) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.logEvent(eventName);
			}
		} catch (Throwable e){
			handleException(e);
		}
	}
    
    /**
     * Agents are called first, inside the try. The broker notification runs after it, outside the
     * try, so it fires even when an agent failed, but an exception from the broker itself reaches
     * the caller. The Pair holds the caller's map itself, so agents and broker listeners see the
     * same map instance.
     */
    public static void logEvent(String eventName, Map<String, String> eventParams) {
        try {
            LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
            
            for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
                analyticsAgent.logEvent(eventName, eventParams);
            }
        } catch (Throwable e) {
            handleException(e);
        }
        
        // Pass the event on to the message broker.
        APMessageBroker.getInstance().fireNotificationsByType(
                                                              APBrokerNotificationTypes.LOG_EVENT,
                                                              new Pair<String, Map<String, String>>(eventName, eventParams)
                                                              );
        
    }
	/**
	 * Log the start of a timed event on all analytics providers.
	 * 
	 * @param eventName Programmer defined name of the timed event.
	 */
	public static void logTimedEvent(String eventName) {
		// endTimedEvent takes only the name, so the name passed here is what links this start to
		// its end.
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.startTimedEvent(eventName);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
    /**
     * Same as the one-argument form but forwards the parameter map. No broker notification is
     * sent, unlike logEvent with parameters.
     */
    public static void logTimedEvent(String eventName,Map<String,String> eventParams) {
        try {
            LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
            
            for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
                analyticsAgent.startTimedEvent(eventName,eventParams);
            }
        } catch (Throwable e) {
            handleException(e);
        }
    }
    
	/**
	 * Forwards only the event name; any parameters were supplied when the timed event started.
	 */
	public static void endTimedEvent(String eventName) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.endTimedEvent(eventName);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}

	/**
	 * Arguments keep their order, matching the interface's logError(massage, exceptionMessage,
	 * exceptionClass). A failing agent stops the loop like any other dispatch.
	 */
	public static void logError(String errorName, String message, String errorClass) {
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();

			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.logError(errorName, message, errorClass);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}

    /**
     * Forwards the two-argument identify overload. This class has no dispatcher for the overload
     * that also takes options.
     */
    public static void identify(String sessionIdentifier, Map<String, String> variables) {
        try {
            LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();

            for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
                analyticsAgent.identify(sessionIdentifier, variables);
            }
        } catch (Throwable e) {
            handleException(e);
        }
    }

    /**
     * screenEvent is passed as the agents' analyticsId argument and variables as their screenless
     * event data.
     */
    public static void pageView(String screenEvent, Map<String, String> variables) {
        try {
            LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();

            for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
                analyticsAgent.pageView(screenEvent, variables);
            }
        } catch (Throwable e) {
            handleException(e);
        }
    }
	
	/**
	 * Logs at debug level, tagged with this class's simple name, and never rethrows, which is why
	 * every dispatcher swallows errors. A Throwable without a message is logged with the text
	 * "null" after its class name.
	 */
	private static void handleException(Throwable e) {
		String tag = AnalyticsAgentUtil.class.getSimpleName();
		String excClass = e.getClass().getSimpleName();
		String message = e.getMessage();
		Log.d(tag, "Exception " + excClass + " " + message);
	}

    /**
     * Initialize a player session on all providers.
     * @param vodItem Video to be played.
     * @param duration Duration passed on to the providers.
     */
	public static void initPlayerSesssion(APVodItem vodItem, int duration) {
		// vodItem and duration are passed to each agent as they are; a null vodItem is not checked
		// here, and any exception it causes in an agent ends the loop for the agents after it.
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.initPlayerSesssion(vodItem, duration);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}

    /**
     * Inform all providers that playback started.
     * @param position Position at which playback started.
     */
	public static void logPlayEvent(long position) {
		// The position is forwarded untouched; this method neither converts its unit nor checks
		// its range.
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.logPlayEvent(position);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}

    /**
     * Inform all providers that playback paused.
     *
     * @param mediaTimeInSecs Position at which playback paused.
     */
	public static void logPauseEvent(long mediaTimeInSecs) {
		// The parameter name suggests seconds, but the value is forwarded untouched, so agents get
		// whatever unit the caller supplies.
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.logPauseEvent(mediaTimeInSecs);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}
	
	/**
     * Inform all providers that playback stopped.
     *
     * @param mediaTimeInSecs Position at which playback stopped.
     */
	public static void logStopEvent(long mediaTimeInSecs) {
		// Forwarded like the pause position, with no conversion or checking of the value.
		try {
			LinkedList<AnalyticsAgentI> analyticsAgentList = AppData.getAnalyticsAgentList();
			
			for (AnalyticsAgentI analyticsAgent : analyticsAgentList) {
				analyticsAgent.logStopEvent(mediaTimeInSecs);
			}
		} catch (Throwable e) {
			handleException(e);
		}
	}

	public static void logSeekEvent(long position) {

	}

    /**
     * Writes three keys into the caller's map, replacing any values already stored under them.
     * There is no try here, so a null map or a failing helper throws to the caller.
     */
    public static void addBasicParams(Map<String, String> params) {
        // String.valueOf turns the boolean from each check into "true" or "false".
        params.put(IS_FB_LOGIN, String.valueOf(FacebookUtil.isTokenValid(BasicFBPermissions.getInstance())));
        params.put(IS_TWITTER_LOGIN, String.valueOf(TwitterUtil.isAuthenticated()));
        // The host base URL is stored exactly as ServerUtil returns it.
        params.put(SERVER_ENVIRONMENT, ServerUtil.getHostBaseUrl());
    }
}
