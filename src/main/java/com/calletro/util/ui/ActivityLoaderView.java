/*
 * Inflates a preloader layout into itself and drives the frame animation on its image, so start
 * shows and runs it while hide and stop halt it.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calletro.util.OSUtil;

public class ActivityLoaderView  extends LinearLayout {
    AnimationDrawable animation;
    public ActivityLoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        int preloaderAnimationid = OSUtil.getLayoutResourceIdentifier("preloader_anim");
        LayoutInflater li = LayoutInflater.from(context);
        li.inflate(preloaderAnimationid, this, true);

        int id = OSUtil.getResourceId("preloader_image");
        
        ImageView image = (ImageView) findViewById(id);
        // The image's drawable must be an AnimationDrawable or this cast throws during
        // construction.
        animation = (AnimationDrawable) image.getDrawable();

    }

    public void start(){
    	setVisibility( View.VISIBLE);
    	animation.start();
    } 

    /**
     * INVISIBLE keeps the loader's space in the layout, unlike stop.
     */
    public void hide(){
    	setVisibility( View.INVISIBLE);
    	animation.stop();
    }
    
    /**
     * GONE drops the loader from layout entirely, so neighbouring views can move into its space.
     */
    public void stop(){
    	setVisibility( View.GONE);
    	animation.stop();
    } 
}
