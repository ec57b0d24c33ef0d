/*
 * Binds rows through SimpleAdapter, then loads each row's image asynchronously, reading the item
 * id and image url back from row text views named by a Mapper. imageId2Image caches drawables by
 * item id, with a null entry marking a load still running, and imageId2Row remembers the last row
 * bound for each id. getView starts a load through loadImage only for ids not yet cached; the
 * loader reports back through onTaskComplete, which caches the drawable and paints it with
 * displayImageDrawable if the row still shows that id.
 */
package com.calletro.util.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.calletro.loader.image.ImageLoader;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;
import com.calletro.util.asynctask.AsyncTaskListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageListAdapter extends SimpleAdapter implements AsyncTaskListener<ImageHolder[]> {

    protected Context mContext;
    /**
     * A null value means a load has started but no drawable has arrived; an absent key means no
     * load was started.
     */
    protected HashMap<String,Drawable> imageId2Image = new HashMap<String,Drawable>();
    /**
     * Several ids can map to one recycled row view; the image view's tag decides which id that row
     * currently shows.
     */
    protected HashMap<String,View> imageId2Row = new HashMap<String,View>();
    protected OnClickListener itemClickListener;
    protected OnClickListener imageClickListener;
    protected HashMap<Integer,OnClickListener> viewId2Listener;
    /**
     * Applied when a loaded image is shown, replacing the CENTER scale used for the loading
     * animation.
     */
    protected ScaleType scaleType = ScaleType.FIT_XY;
    protected Typeface mTypeface;
    protected Mapper idMapper;
    
    public ImageListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to, Mapper idMapper) {
        super(context, data, resource, from, to);
        mContext = context;
        this.idMapper = idMapper;
    }
    
    public void setItemClickListener(OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    
    public void setOnImageClickListener(OnClickListener listener) {
        this.imageClickListener = listener;
    }
    
    public void setAdditionalClickListeners(HashMap<Integer,OnClickListener> viewId2Listener) {
        this.viewId2Listener = viewId2Listener;
    }
    
    public void setTypeface(Typeface typeface){
        mTypeface = typeface;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        
        row.setOnClickListener(this.itemClickListener); 
        
        // Reads the id from the text view SimpleAdapter has just bound, so the from/to mapping
        // must fill the views named by idMapper.itemId and idMapper.urlId.
        String id = (String) ((TextView) row.findViewById(idMapper.itemId)).getText();
        
        ImageView image = (ImageView) row.findViewById(idMapper.imageViewId);
        image.setTag(id);
        
        if(imageClickListener!=null)
            image.setOnClickListener(this.imageClickListener);
        
        imageId2Row.put(id, row);
        if (!imageId2Image.containsKey(id)) {
          String url = (String) ((TextView) row.findViewById(idMapper.urlId)).getText();
            // The null entry goes in before the load starts, so rebinding this id while it loads
            // does not start a second load.
            imageId2Image.put(id, null);
            // progressBarId -1 shows no indicator, 0 shows the image_loading animation inside the
            // image view, and any other value is the id of a progress view shown until the image
            // arrives.
            switch (idMapper.progressBarId) {
                case -1:
                    break;
                case 0:
                    image.setScaleType(ScaleType.CENTER);
                    // The image_loading drawable must be an AnimationDrawable, because the next
                    // step casts it and starts it.
                    image.setImageResource(OSUtil.getDrawableResourceIdentifier("image_loading"));
                    ((AnimationDrawable)image.getDrawable()).start();
                    break;
                default:
                    image.setImageDrawable(null);    
                    row.findViewById(idMapper.progressBarId).setVisibility(View.VISIBLE);
                    break;
            }
            loadImage(new ImageHolder("", id, url));
        } else {
            displayImageDrawable(id, imageId2Image.get(id));
        }
        
        // set additional click listeners
        if (viewId2Listener != null) {
            for (Integer id2 : viewId2Listener.keySet()) {
                View whichView = row.findViewById(id2);
                if (whichView != null) {
                    // Each extra clickable view gets the item id as tag, so its listener can tell
                    // which item was clicked.
                    whichView.setTag(id);
                    whichView.setOnClickListener(viewId2Listener.get(id2));
                }
            }
        }
        
        if (mTypeface != null){
            // The row's root view must be a ViewGroup for this cast.
            StringUtil.recursiveSetTextviewsTypeface((ViewGroup) row, mTypeface);
        }
        
        row.setTag(id);
        return row;
    }

    protected void loadImage(final ImageHolder imageHolder) {
        ImageLoader imageLoader = new ImageLoader(new AsyncTaskListener<ImageHolder[]>() {
            @Override
            public void handleException(Exception e) {
                // Drops the placeholder so that the next bind starts the load again.
                imageId2Image.remove(imageHolder.getImageId());
                ImageListAdapter.this.handleException(e);
            }

            @Override
            public void onTaskStart() {
                ImageListAdapter.this.onTaskStart();
            }

            @Override
            public void onTaskComplete(ImageHolder[] result) {
                ImageListAdapter.this.onTaskComplete(result);
            }
        }, imageHolder);
        imageLoader.loadImages();
    }

    /**
     * Empty hooks that subclasses may override; the listener built in loadImage forwards the
     * loader's callbacks here.
     */
    @Override
    public void handleException(Exception e) {
        
    }

    @Override
    public void onTaskStart() {
        
    }

    @Override
    public void onTaskComplete(ImageHolder[] result) {
        // Only the first holder is read, since loadImage gives each loader a single holder.
        String tag = result[0].getImageId();
        Drawable image = result[0].getDrawable();
        imageId2Image.put(tag, image);
        displayImageDrawable(tag, image);
        
    }
    
    private void displayImageDrawable(String id, Drawable imageDrawable) {
        View row = imageId2Row.get(id);
        if (row != null) {
            ImageView image = (ImageView) row.findViewById(idMapper.imageViewId);
            // A row can still be mapped from an old id: if row R showed id a and was rebound to b,
            // a's late image finds R's tag is b and is only cached, then shown once a is bound
            // again.
            if (!id.equals(image.getTag())) {
                return;
            }
            image.setScaleType(scaleType);
            image.setImageDrawable(imageDrawable);
            // The progress view is hidden only once a non-null drawable is shown; modes -1 and 0
            // have no separate view to toggle.
            if (idMapper.progressBarId > 0) {
                row.findViewById(idMapper.progressBarId).setVisibility((imageDrawable != null) ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static class Mapper {
        public int itemId;
        public int imageViewId;
        public int urlId;
        public int progressBarId;
        
        public Mapper(int itemId, int imageViewId, int urlId) {
            // Defaults progressBarId to 0, the built-in loading animation.
            this(itemId, imageViewId, urlId, 0);
        }

        /**
         * Use this constructor when you wish that the display of the progress bar be tied to the loading of the image
         */
        public Mapper(int itemId, int imageViewId, int urlId, int progressBarId) {
            this.itemId = itemId;
            this.imageViewId = imageViewId;
            this.urlId = urlId;
            this.progressBarId = progressBarId;
        }
    }

}
