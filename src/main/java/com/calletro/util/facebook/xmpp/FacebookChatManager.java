/*
 * Runs one Facebook chat session over XMPP with Smack, through a single instance built on first
 * use. connect() builds a fresh XMPPConnection, registers this manager as chat, message and roster
 * listener, and starts a background connect task. Its result comes back through onTaskComplete,
 * which watches reconnection events and starts the login task. A successful login starts a
 * repeating presence resend on the instance's Handler. Chats are tracked by participant, their
 * messages in a per-Chat log, and friends' online flags by cleaned user id, and each event is
 * passed on to the registered FacebookChatListeners. Failed tasks and sends go to handleException,
 * which tells those listeners.
 */
package com.calletro.util.facebook.xmpp;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateListener;

public class FacebookChatManager implements AsyncTaskListener<XMPPResponse>, RosterListener, ChatManagerListener, MessageListener, ChatStateListener
{
	/**
	 * COMPOSING_STRING - To be used to indicate the given user is in a composing state.
	 */
	public static String COMPOSING_STRING = "~~~";
	
	/**
	 * Created by the first getInstance() call and shared afterwards.
	 */
	private static FacebookChatManager chatManager;
    private XMPPConnection connection;
    private ConnectionConfiguration connectionConfiguration;

    /**
     * Used as host and as service name, so the connection's XMPP domain is the host itself; 5222
     * is the standard XMPP client port.
     */
    private final String SERVER = "chat.facebook.com";
    private final int PORT = 5222;
    
    private static String FBCHAT_LOG_TAG = "FBChat";

    /**
     * The presence that login and the notifier keep sending. setPresenceState stores it even while
     * disconnected, so the choice takes effect once connected.
     */
    private Presence.Type desiredPresence = Presence.Type.available;

	/**
	 * Each list is created on its first add. The loops over facebookChatListeners do not check for
	 * null, so at least one FacebookChatListener must be added before events or task results
	 * arrive.
	 */
	private ArrayList<MessageListener> messageListeners;
	private ArrayList<RosterListener> rosterListeners;
    private ArrayList<FacebookChatListener> facebookChatListeners;
    
	private String apiKey;
	private String accessToken;
	private String userId;
	
	/**
	 * Maps a cleaned user id (see cleanUserId) to whether that friend was last seen available.
	 */
	private HashMap<String, Boolean> friendsOnlineStatus;
	/**
	 * Keyed by the participant JID exactly as chatCreated reports it.
	 */
	private HashMap<String, Chat> openChats;
	/**
	 * Keyed by the Chat instance itself, so chats from an earlier connection keep their own
	 * entries. Created lazily by the methods that use it.
	 */
	private HashMap<Chat, ArrayList<FacebookMessage>> openChatsMessages;
	
	/**
	 * Only exposed through its getter and setter; nothing in this class reads it.
	 */
	ArrayList <String> friendsWatchingIds = new ArrayList<String>(); 
	
	public enum ChatStatus{
		Offline,
		Online,
		Typing
		
	}
	
    private FacebookChatManager()
    {
		// Service name equals host, so the server is addressed as chat.facebook.com on both
		// counts.
		connectionConfiguration = new ConnectionConfiguration(SERVER, PORT, SERVER);
		connectionConfiguration.setSASLAuthenticationEnabled(true);
		// API levels above 8 can name the system CA store by type, so path and password are
		// cleared. Older ones need a BKS file on disk.
		if (Build.VERSION.SDK_INT > 8)
		{
			connectionConfiguration.setTruststoreType("AndroidCAStore");  // android requires AndroidCAStore
			connectionConfiguration.setTruststorePassword(null);
			connectionConfiguration.setTruststorePath(null);
		}
		else
		{
			connectionConfiguration.setTruststoreType("BKS");
			// Uses the javax.net.ssl.trustStore property when set, otherwise
			// <java.home>/etc/security/cacerts.bks.
			String path = System.getProperty("javax.net.ssl.trustStore");
			if (path == null) path = System.getProperty("java.home") + File.separator + "etc"
				+ File.separator + "security" + File.separator + "cacerts.bks";
			
			connectionConfiguration.setTruststorePath(path);
		}
		connectionConfiguration.setReconnectionAllowed(true);

		// Registers the X-FACEBOOK-PLATFORM mechanism and places it at preference index 0, so SASL
		// tries it first.
		SASLAuthentication.registerSASLMechanism("X-FACEBOOK-PLATFORM", SASLXFacebookPlatformMechanism.class);
		SASLAuthentication.supportSASLMechanism("X-FACEBOOK-PLATFORM", 0);
		
		// openChatsMessages is not created here; both methods that use it create it on demand.
		openChats = new HashMap<String, Chat>();
		friendsOnlineStatus = new HashMap<String, Boolean>();
    }
    
    /**
     * Needs a non-null connection, so it runs only from connect(). Each new connection gets this
     * manager as its chat listener; the message and roster lists hold it once across connects, so
     * a roster that login fills reports each presence change once.
     */
    private void initListeners(){
    	registerNewIncomingChatListner(this);
    	if (messageListeners == null || !messageListeners.contains(this)) {
    		addRosterListener(this);
    		addMessageListener(this);
    	}
	}

	/**
	 * Stores the credentials that onTaskComplete passes to logIn after a successful CONNECT, so
	 * call this before connect().
	 */
	public void setAuthentication(String apiKey, String accessToken) {
		this.apiKey = apiKey;
		this.accessToken = accessToken;
    }
    
    public void addRosterListener(RosterListener rosterListener){
    	if(rosterListeners==null)
    		rosterListeners = new ArrayList<RosterListener>();
    	rosterListeners.add(rosterListener);
    }
    
    public void addMessageListener(MessageListener messageListener){
    	if(messageListeners==null)
    		messageListeners = new ArrayList<MessageListener>();
    	messageListeners.add(messageListener);
    }
    
    public void addFacebookChatListener(FacebookChatListener chatListener){
    	if(facebookChatListeners==null)
    		facebookChatListeners = new ArrayList<FacebookChatListener>();
    	
    	facebookChatListeners.add(chatListener);
    }

    /**
     * The first call also builds the Handler field, which needs a thread with a Looper.
     */
    public static FacebookChatManager getInstance() {
		if (chatManager == null) {
		    chatManager = new FacebookChatManager();
		}
		return chatManager;
    }
    
    /**
     * openChats is cleared because its Chat objects belong to the previous connection's
     * ChatManager, while the message log is kept. connection must be assigned before
     * initListeners, which registers on its ChatManager.
     */
    public void connect(){
    	openChats.clear();
    	connection = new XMPPConnection(connectionConfiguration);
    	initListeners();    	
    	new FBChatConnect(connection,this).execute();
    	
    }

	/**
	 * Nulling connection makes isConnected return false and stops the notifier at its next run.
	 * The pending Handler callback itself is not removed here.
	 */
	public void disconnect() {
		if (connection != null)
		{
		    connection.disconnect();
		    connection = null;
		}
    }

    public boolean isConnected() {
    	if (connection != null)
    		return connection.isConnected();
    	else return false;
    }
    
    public void stopPresenceNotifier()
    {
    	handler.removeCallbacks(chatPresenceNotifier);
    }
    
    /**
     * Each call posts its own chain of runs. Two calls resend twice per interval until
     * stopPresenceNotifier removes all pending posts.
     */
    public void startPresenceNotifier ()
    {
    	handler.postDelayed(chatPresenceNotifier, 1500); // ms
    }

    /**
     * The login runs on a worker thread. Its LOGIN result returns through onTaskComplete or
     * handleException.
     */
    public void logIn(String apiKey, String accesToken) {
    	new FBChatLogin(connection,this,apiKey,accesToken).execute();
    }
     
    public Roster getRoster(){
    	return connection.getRoster();
    }
    
    /**
     * openChats is filled by chatCreated, which the ChatManager calls when createNewChat builds a
     * chat.
     */
    public Chat getChatWithFriend(String userId, boolean createIfNone){
    	Chat chat = openChats.get(userId);
    	if (createIfNone && chat==null) {
    		chat = createNewChat(userId, null);
    	}
    	return chat;
    }
    
    /**
     * Returns a new list in HashMap order. For example {"1":true, "2":false} gives ["1"].
     */
    public synchronized ArrayList<String> getOnlineFriends()
    {
    	ArrayList<String> online = new ArrayList<String>();
    	for (String uid : friendsOnlineStatus.keySet()) 
    		if (friendsOnlineStatus.get(uid))
    			online.add(uid);
    	return online;
    }
     
    /**
     * Creates the chat when it is missing, yet still returns null if that chat has no logged
     * messages. The list is a copy, but the FacebookMessage objects in it are shared with the log.
     */
    public synchronized ArrayList<FacebookMessage> getMessagesFromFriend(String userId){
    	if (openChatsMessages == null) {
    		openChatsMessages = new HashMap<Chat, ArrayList<FacebookMessage>>();
    	}
    	ArrayList<FacebookMessage> list = null;
    	Chat chat = getChatWithFriend(userId, true);
    	list = openChatsMessages.get(chat);
    	if (list != null) list = new ArrayList<FacebookMessage>(list);
    	return list;
    }
     
    /**
     * message must be non-null. Empty text is neither sent nor logged. Send failures are
     * passed to handleException, and text is logged only after sendMessage returns.
     */
    public void sendMessage(String userId, String message, ChatState chatState) { 
    	
    	Chat chat =  openChats.get(userId);
    	if (chat == null) { // create new chat
            chat = createNewChat(userId, null);
    	}
    	if (!message.equals("")) {
    		try{
    			Log.d(FBCHAT_LOG_TAG,"sending active to " + chat.getParticipant());
    			chat.sendMessage(message);
                addMessageToLog(chat, message);
            } catch(XMPPException e){
            	handleException(e);
            }
			catch(IllegalStateException e)
            {
            	handleException(e);
            }
    	}
    }
    
    /**
     * With a null listener the chat gets only the listeners that chatCreated attaches.
     */
    public Chat createNewChat(String userJID,MessageListener listener){
    	return connection.getChatManager().createChat(userJID, listener);
    }
    
    public void registerNewIncomingChatListner(ChatManagerListener chatManagerListener){
    	connection.getChatManager().addChatListener(chatManagerListener);
    }
    
    /**
     * Sends the presence only when connected. desiredPresence is stored either way, so the
     * notifier or the next login sends it.
     */
    public void setPresenceState(Presence.Type type, String description){
    	Presence presence = null;
    	presence = new Presence(type);
		presence.setStatus(description);
		
		if (isConnected())
			connection.sendPacket(presence);
		
		desiredPresence = type;
    }
    
    public Presence getUserPresence(String userId){
    	return connection.getRoster().getPresence(userId);
    }
    
//	=============================================================================================================================================================================================================================================================	
// ChatManagerListener
	@Override
	public void chatCreated(Chat newChat, boolean locallyCreated) {
		// Attaches every registered message listener, this manager included, to each chat, whether
		// locally or remotely created. A later chat with the same participant replaces the earlier
		// one in openChats.
		for (MessageListener listener : messageListeners) {
			newChat.addMessageListener(listener);
		}
		openChats.put(newChat.getParticipant(), newChat);
	}
	
// MessageListener
	@Override
	public void processMessage(Chat chat, Message message) {
		Log.d(FBCHAT_LOG_TAG,"processMessage");
		// A message without text is reported with the chat state it carries, or as
		// ChatState.composing when it carries none.
		if (message != null && message.getBody() != null && !message.getBody().equals("")){
			
			//make sure we have the user online
	        synchronized (this) {
	        // A message with text implies its sender is online, even before any presence arrives.
	        if(!Boolean.TRUE.equals(friendsOnlineStatus.get(cleanUserId(chat.getParticipant()))))
	        	friendsOnlineStatus.put(cleanUserId(chat.getParticipant()), true);
	        }
	        
			Log.d(FBCHAT_LOG_TAG, "Received message from: " + chat.getParticipant() + "with body: " + message.getBody());
			// Logged before listeners run, so getMessagesFromFriend already includes it when
			// didReceiveMessageFromFriend fires.
			addMessageToLog(chat, message);
			
			for (FacebookChatListener facebookChatListener : facebookChatListeners)
				facebookChatListener.didReceiveMessageFromFriend(chat.getParticipant(), message.getBody());
			
		} else {
			if (chat!= null) { //listener compose event
				ChatState state = ChatState.composing;
				// The chat state extension's element name, such as "paused", is used as the
				// ChatState constant name. A name ChatState lacks makes valueOf throw
				// IllegalArgumentException.
				PacketExtension stateExtension = (message != null) ? message.getExtension("http://jabber.org/protocol/chatstates") : null;
				if (stateExtension != null)
					state = ChatState.valueOf(stateExtension.getElementName());
				for (FacebookChatListener facebookChatListener : facebookChatListeners){
		        	facebookChatListener.chatStatusDidChange(chat, state);
				}
			}
		}
	}
	
	/**
	 * Records an outgoing message addressed to the participant and sent from this connection's
	 * user, so readers of the log can tell direction by getFrom.
	 */
	private void addMessageToLog(Chat chat, String message){
		Message msg = new Message(chat.getParticipant(),Message.Type.chat);
		msg.setBody(message);
		msg.setFrom(connection.getUser());
		addMessageToLog(chat, msg);
	}
	
	/**
	 * The log is keyed by the Chat object, and messages start unread. Calendar.HOUR_OF_DAY is
	 * 0-23: 14:05 gives "14:05 " and 12:05 gives "12:05 ", each with a trailing space.
	 */
	private synchronized void addMessageToLog(Chat chat, Message message){
		Log.d(FBCHAT_LOG_TAG, "LOGGING MESSAGE" + message.toString());
		if (openChatsMessages == null) {
			openChatsMessages = new HashMap<Chat, ArrayList<FacebookMessage>>();
		}
		if (! openChatsMessages.containsKey(chat))
		{
			openChatsMessages.put(chat, new ArrayList<FacebookMessage>());
		}
		// add msg to the message map
		FacebookMessage fbMessage = new FacebookMessage(message);
    	Calendar cal = Calendar.getInstance();
		String time = String.format("%02d:%02d ",
			    cal.get(Calendar.HOUR_OF_DAY),
			    cal.get(Calendar.MINUTE));
		fbMessage.setTimeReceived(time);
		fbMessage.setRead(false);
    	
		openChatsMessages.get(chat).add(fbMessage);
	}
	
	/**
	 * Built with the instance, so its posts run on the Looper of the thread that first called
	 * getInstance().
	 */
	private Handler handler = new Handler();
	/**
	 * Resends desiredPresence every 1500 ms while connected. Once disconnected it stops reposting,
	 * and only startPresenceNotifier starts it again.
	 */
	private Runnable chatPresenceNotifier = new Runnable() {
		public void run() {
			if (connection != null && connection.isConnected())
			{
				setPresenceState(desiredPresence, "");
				handler.postDelayed(this, 1500);
			}
		}
	};
	
	public XMPPConnection getConnection()
	{
		return connection;
	}
	
	public String cleanUserId (String remoteUserJid)
	{
		String userId = remoteUserJid.substring(remoteUserJid.indexOf("-") + 1, remoteUserJid.indexOf("@"));
		return userId;
	}
	
	// Async tasks
	abstract public class FBChatAsyncTask extends AsyncTask<Void, Void, XMPPResponse>
	{
		/**
		 * Subclass constructors create response and set its requestType, and run() fills in the
		 * outcome.
		 */
		XMPPResponse response;
		XMPPConnection connection;
		AsyncTaskListener<XMPPResponse> listener;
		Exception exception = null;
		
		public FBChatAsyncTask (XMPPConnection connection, AsyncTaskListener<XMPPResponse> listener)
		{
			this.connection = connection;
			this.listener = listener;
		}
		 
		/**
		 * Runs on the AsyncTask worker thread. It must return a non-null response and record
		 * failures in it rather than throw.
		 */
		abstract XMPPResponse run();
		
		@Override
		protected XMPPResponse doInBackground(Void... param) 
		{
			return run();
		}
		
		@Override
		protected void onPostExecute (XMPPResponse result) 
		{
			// Runs on the UI thread. A set exception goes to handleException whatever didSucceed
			// says.
			if (result.exception != null) {
				listener.handleException(result.exception);
			} else {
				listener.onTaskComplete(result);
			}
		}
	}
	
	public class FBChatConnect extends FBChatAsyncTask
	{
		public FBChatConnect (XMPPConnection connection, AsyncTaskListener<XMPPResponse> listener) 
		{
			super(connection, listener);
			// Each task carries its own response, and an AsyncTask executes only once, so
			// connect() builds a new task every time.
			response = new XMPPResponse();
			response.requestType = XMPPResponse.RequestType.CONNECT;
		}

		XMPPResponse run() {
			try {
				connection.connect();
				response.didSucceed = true;
			} catch (XMPPException e) {
				response.exception = e;
				response.didSucceed = false;
			} catch (Exception e) {
				response.exception = e;
				response.didSucceed = false;
			}
			return response;
		}
	}
	
	public class FBChatLogin extends FBChatAsyncTask
	{
		private String apiKey;
		private String accessToken;

		public FBChatLogin (XMPPConnection connection, AsyncTaskListener<XMPPResponse> listener, String apiKey, String accessToken) 
		{
			super(connection, listener);
			this.apiKey = apiKey;
			this.accessToken = accessToken;
			response = new XMPPResponse();
			response.requestType = XMPPResponse.RequestType.LOGIN;
		}

		/**
		 * apiKey and accessToken here are the values passed to the constructor.
		 */
		XMPPResponse run() {
			try {
				connection.login(apiKey, accessToken);
				response.didSucceed = true;
			} catch (XMPPException e) {
				response.exception = e;
				response.didSucceed = false;
			} catch (IllegalStateException ex) {
				response.exception = ex;
				// An "Already logged in" state counts as success, so presence and roster listeners
				// are still set up below.
				if (ex.getLocalizedMessage().contains("Already logged in"))
				{
					Log.e(FBCHAT_LOG_TAG, "ALREADY LOGGED IN");
					response.didSucceed = true;
				}
				else
				{
					response.didSucceed = false;
				}
			} catch (Exception e) {
				response.exception = e;
				response.didSucceed = false;
			}
			if (response.didSucceed)
			{
				// Sends the stored presence only after login succeeds, then attaches each roster
				// listener to the connection's roster. A listener that fails to attach is skipped
				// silently.
				setPresenceState(desiredPresence, "");
				
				for (RosterListener rosterListener : rosterListeners) 
				{
					try {
						connection.getRoster().addRosterListener(rosterListener);
					} catch(Exception e) {}
				}
			}
			
			return response;
			
		}
	}
	
	
//	=============================================================================================================================================================================================================================================================	
// AsyncTask Listener

	@Override
	public void onTaskStart() {
		
	}

	@Override
	public void onTaskComplete(XMPPResponse result) {
		Log.d(FBCHAT_LOG_TAG, "Finished " + result.requestType + " with success " + result.didSucceed);
		
		if (result.requestType == XMPPResponse.RequestType.CONNECT)
		{
			if (result.didSucceed)
			{
				try
				{
					// On CONNECT success, reconnection events are watched and login starts. A
					// failed CONNECT arrives through handleException instead.
					// Reconnection is allowed, so after an error Smack keeps reconnecting this same
					// connection and logs it in again; no new connection is built here.
					connection.addConnectionListener(new ConnectionListener() {
						@Override
						public void reconnectionSuccessful() {
							Log.d(FBCHAT_LOG_TAG, "CONNECTION: reconnection succesful");
							// The notifier stopped while the connection was down.
							startPresenceNotifier();
						}
						
						@Override
						public void reconnectionFailed(Exception e) {
							Log.d(FBCHAT_LOG_TAG, "CONNECTION: reconnection failed" + e.getLocalizedMessage());
						}
						
						@Override
						public void reconnectingIn(int seconds) {
							Log.d(FBCHAT_LOG_TAG, "CONNECTION: reconnecting in");
						}
						
						@Override
						public void connectionClosedOnError(Exception e) {
							Log.d(FBCHAT_LOG_TAG, "CONNECTION: connection closed error " + e.getLocalizedMessage());
						}
						
						@Override
						public void connectionClosed() {
							Log.d(FBCHAT_LOG_TAG, "CONNECTION: connection closed");
						}
					});	
				}
				catch (Exception ex)
				{
					Log.e(FBCHAT_LOG_TAG, StringUtil.isEmpty(ex.getMessage()) ? "Bad exception" : ex.getMessage());
				}
				
				// Uses the credentials from setAuthentication, not the ones from any earlier logIn
				// call.
				logIn(apiKey, accessToken);
			}
		}
		else if (result.requestType == XMPPResponse.RequestType.LOGIN)
		{
			if (result.didSucceed)
			{
				try
				{
					String userId = connection.getUser();
					// If the connection reports no user after an "Already logged in" result, the
					// id from the previous login is kept.
					if ((connection.getUser() == null) && (result.exception != null))
					{
						if (result.exception.getLocalizedMessage().contains("Already logged in"))
						{
							userId = this.userId;
						}
					}
					
					this.userId = userId;
					// Each listener gets either didLogin or failedRequest; a null id is reported
					// as failedRequest.
					for (FacebookChatListener facebookChatListener : facebookChatListeners)
					{
						if (this.userId != null)
							facebookChatListener.didLogin(this.userId);
						else
							facebookChatListener.failedRequest(new Exception("Failed getting user ID"));
					}
		
				} catch (Exception ex) {
					Log.e(FBCHAT_LOG_TAG, "Login callback failed", ex);
				} finally {
					// In finally, so the notifier starts even if a listener throws.
					startPresenceNotifier();
				}
			}
		}
	}

	@Override
	public void handleException(Exception e) {
		Log.d(FBCHAT_LOG_TAG, "FAILED " + e.getCause() + " " + e.getClass() );
		e.printStackTrace();
		for (FacebookChatListener facebookChatListener : facebookChatListeners)
			facebookChatListener.failedRequest(e);
	}
	
//	=============================================================================================================================================================================================================================================================	
// Roster Listener

	public void entriesAdded (Collection<String> addresses) { 
		for (String address : addresses) {
			Log.d ("FBChat-Roster", "Entry Added " + address);
		}
	}
	
	public void entriesDeleted (Collection<String> addresses){
		for (String address : addresses) {
			Log.d ("FBChat-Roster", "Entry Deleted" + address);
		}
	} 
	
	public void entriesUpdated (Collection<String> addresses){
		for (String address : addresses) {
			Log.d ("FBChat-Roster", "Entry updated " + address);
		}
	}
	
	public void presenceChanged (Presence presence){
		Log.d(FBCHAT_LOG_TAG, "Notifying of presence change of " + presence.getFrom());
		synchronized (this) {
			// isAvailable() is true only for type available, so an unavailable presence marks the
			// friend offline.
			friendsOnlineStatus.put(cleanUserId(presence.getFrom()), presence.isAvailable());
		}
		// The chat is looked up by the full From JID, while the online map uses the cleaned id.
		Chat chat = getChatWithFriend(presence.getFrom(), false);
		
		for(FacebookChatListener facebookChatListener : facebookChatListeners){
			facebookChatListener.presenceDidChange(presence);
			if (chat!= null) {
				Log.d(FBCHAT_LOG_TAG, "presence change - chat!= null");
				// Any type other than available, such as unavailable, is reported as gone.
				ChatState cs = (presence.getType() == Presence.Type.available) ? ChatState.active : ChatState.gone;
				facebookChatListener.chatStatusDidChange(chat,cs);
			}
		}
	}


//	=============================================================================================================================================================================================================================================================	
// interfaces
	
	public interface FacebookChatListener{
    	public void presenceDidChange(Presence presence);
    	public void didReceiveMessageFromFriend(String friendId, String message);
    	public void didLogin(String userId);
    	/**
    	 * Called from processMessage, presenceChanged and stateChanged.
    	 */
    	public void chatStatusDidChange(Chat chat, ChatState newState);
    	public void failedRequest(Exception error);

    }

	/**
	 * Returns the stored list itself, so a caller's changes are visible here.
	 */
	public ArrayList<String> getFriendsWatchingIds() {
		return friendsWatchingIds;
	}

	public void setFriendsWatchingIds(ArrayList<String> friendsWatchingIds) {
		this.friendsWatchingIds = friendsWatchingIds;
	}
//	=============================================================================================================================================================================================================================================================	
// ChatStateListener

	@Override
	public void stateChanged(Chat chat, ChatState state){
		// Passes the state straight to every FacebookChatListener. Unlike processMessage, it does
		// not touch online status.
		Log.v("FBChat", "stateChanges- new State of " + chat.getParticipant() + " is " + state );
		
		if(chat !=null){
			for (FacebookChatListener facebookChatListener : facebookChatListeners){
				facebookChatListener.chatStatusDidChange(chat,state);
			}
			
		}


	}

    
}
