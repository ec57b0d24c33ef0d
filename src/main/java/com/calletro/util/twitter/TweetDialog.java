/*
 * A dialog that shows editable tweet text and passes the final text, with an optional URL, to a
 * listener. onCreate builds the content first. If a URL is given, it shortens it asynchronously
 * and wires the buttons only when the shortener finishes or fails; otherwise it wires them at
 * once. The default text is also set during that wiring, so it appears only then. The Cancel
 * button and a dialog cancel both call onCancel. The dialog size is the display size minus
 * orientation-dependent margins in dp.
 */
package com.calletro.util.twitter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.res.Configuration;

import com.calletro.util.GoogleURlShortner;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

public class TweetDialog extends Dialog {
    /**
     * Margins in dp as {width, height}, subtracted from the display size.
     */
    static final float[] DIMENSIONS_DIFF_LANDSCAPE = new float[] { 60, 60 };
    static final float[] DIMENSIONS_DIFF_PORTRAIT = new float[] { 40, 60 };
    String url;
    String defaultTweetMsg;
    View buttonTweet;
    View buttonCancel;
    TextView tweetBody;

    /**
     * Listener for this dialog
     */
    TweetDialogListener listener;

    /**
     * The TweetDialog Listener
     *
     */
    public interface TweetDialogListener {

        /**
         * Callback for tweet
         */
        void onTweet( String tweetMsg );

        /**
         * Callback for cancel
         */
        void onCancel();
    }

    /**
     * Constructor for Twitter Dialog
     *
     * @param context
     *            Application context
     * @param url
     *            URL to shorten and append to the tweet
     * @param listener
     *            Listener for dialog
     */
    public TweetDialog( Context context, String defaultTweetMsg, String url, TweetDialogListener listener ) {
        super( context );
        // A null message becomes an empty string, so setText always gets non-null text.
        this.defaultTweetMsg = ( defaultTweetMsg == null ? "" : defaultTweetMsg );
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Android requires window features before any content is added, so this precedes
        // createContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE );
        createContentView();
        
        buttonTweet = findViewById( OSUtil.getResourceId( "tweet_btn" ) );
        if ( !StringUtil.isEmpty( url ) ) {
            GoogleURlShortner urlShortner = new GoogleURlShortner( new AsyncTaskListener<String>() {
                @Override
                public void onTaskStart() {
                }
    
                @Override
                public void onTaskComplete( String result ) {
                    // The shortener's result becomes the short URL. A null result falls back to
                    // the original url.
                    setListeners( result );
                }
    
                @Override
                public void handleException( Exception e ) {
                    Log.e( "TweetDialog", "GoogleURlShortner: handleException: " + e );
                    setListeners( null );
                }
            } );
            urlShortner.execute( url );
        } else {
            setListeners( null );
        }
    }
    
    /**
     * Wires both buttons, re-finds the body view and sets its default text. Each path through
     * onCreate calls this once.
     */
    private void setListeners( final String shortUrl ) {
        buttonTweet.setOnClickListener( new View.OnClickListener() {    
            @Override
            public void onClick( View v ) {
                String content = tweetBody.getText().toString();
                // The text gets a newline, a space, then the short URL. When shortening fails or
                // is skipped, the original url is appended instead; without a url the text goes alone.
                listener.onTweet( shortUrl != null ? content + "\n " + shortUrl : StringUtil.isEmpty( url ) ? content : content + "\n " + url );
                dismiss();
            }
        } );
    
        buttonCancel = findViewById( OSUtil.getResourceId( "cancel_btn" ) );
        buttonCancel.setOnClickListener( new View.OnClickListener() {    
            @Override
            public void onClick( View v ) {
                // dismiss does not fire the OnCancelListener below, so onCancel runs once here.
                listener.onCancel();
                dismiss();
            }
        } );
        
        tweetBody = (TextView)findViewById( OSUtil.getResourceId( "tweet_body" ) );
        tweetBody.setText( defaultTweetMsg );
        
        // Covers cancels such as the back key, which do not pass through the Cancel button.
        setOnCancelListener( new DialogInterface.OnCancelListener() {
            public void onCancel( DialogInterface dialog ) {
                listener.onCancel();
            }
        } );
    }

    private View createContentView() {
        LayoutInflater inflater = OSUtil.getLayoutInflater( getContext() ); 
        View view = inflater.inflate( OSUtil.getLayoutResourceIdentifier( "tweet_dialog" ), null );
        final Display display = getWindow().getWindowManager().getDefaultDisplay();
        final float scale = getContext().getResources().getDisplayMetrics().density;
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Any orientation other than landscape uses the portrait margins.
        float[] diff = orientation == Configuration.ORIENTATION_LANDSCAPE ? DIMENSIONS_DIFF_LANDSCAPE : DIMENSIONS_DIFF_PORTRAIT;
        View tweetContainer = view.findViewById( OSUtil.getResourceId( "tweet_container" ) );
        tweetContainer.setPadding( OSUtil.convertDPToPixels( 10 ), OSUtil.convertDPToPixels( 10 ), OSUtil.convertDPToPixels( 10 ), 0 );
        tweetBody = (TextView)view.findViewById( OSUtil.getResourceId( "tweet_body" ) );
        
        // Only an explicit portrait orientation gets eight lines. Other orientations keep the
        // layout's own line count.
        if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            tweetBody.setLines( 8 );
        }
        
        // Example: at density 2.0 in portrait on a 1080x1920 display, the width loses
        // (int)(40*2+0.5)=80 px and the height loses 120 px, giving 1000x1800.
        addContentView( view, new LinearLayout.LayoutParams( display.getWidth() - (int)( diff[0] * scale + 0.5f ), display.getHeight() - (int)( diff[1] * scale + 0.5f ) ) );
        
        return view;
    }
}
