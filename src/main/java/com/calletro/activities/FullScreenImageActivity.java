/*
 * Shows one image full screen: showImage launches the screen only for a non-empty URL, and
 * onCreate gives that URL to an image loader whose completion callback puts the loaded drawable
 * into the zoomable image view and hides the progress bar.
 */
package com.calletro.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.calletro.activities.base.APBaseActivity;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.ui.TouchImageView;

public class FullScreenImageActivity extends APBaseActivity {

    /**
     * Intent key for the image URL, written by showImage and read in onCreate.
     */
    private static final String IMAGE_URL = "videoUrl";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(OSUtil.getLayoutResourceIdentifier("full_screen_image_activity"));

        String imageUrl = getIntent().getStringExtra(IMAGE_URL);

        // init ImageLoader, load image and connect listener for handling On Complete
        ImageLoader imageLoader = new ImageLoader(new ImageLoader.ImageHolder(imageUrl), new ImageLoader.APImageListener() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public void onTaskComplete(ImageLoader.ImageHolder[] imageHolder) {
                TouchImageView imageview = (TouchImageView) findViewById(OSUtil.getResourceId("image"));
                // Only the first holder is read, matching the single holder passed to the loader.
                imageview.setImageDrawable(imageHolder[0].getDrawable());

                View progressBar = findViewById(OSUtil.getResourceId("progressBar"));
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void handleException(Exception e) {

            }

            @Override
            public void onRequestSent(ImageLoader.ImageHolder imageHolder) {

            }
        });
        imageLoader.loadImages();

    }

    public static void showImage(Context context, String imageUrl) {
        if (!StringUtil.isEmpty(imageUrl)) {
            Intent intent = new Intent(context, FullScreenImageActivity.class);
            intent.putExtra(IMAGE_URL, imageUrl);
            context.startActivity(intent);
        }
    }
}
