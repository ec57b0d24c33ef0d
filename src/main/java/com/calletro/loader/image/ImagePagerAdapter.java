/*
 * Base pager adapter that shows a list of image holders, optionally as an endless cycle, and fills
 * ImageViews as images finish loading. Subclasses build pages in instantiateItem and call
 * setImage, which records the view under its image ID and starts a plain or scaled ImageLoader
 * with this adapter as listener. onTaskComplete then sets the drawable on the last view registered
 * for that ID and on every view queued for it. In cyclic mode getCount reports a large fixed
 * count, and callers map positions back with translateCyclicPosition, starting from
 * getFirstItemPosition.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.asynctask.AsyncTaskListener;
import com.calletro.util.datastructure.CyclicArrayList;

import java.util.ArrayList;
import java.util.HashMap;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicProtectedClassMemberNames;

@Keep
@KeepPublicProtectedClassMemberNames
public abstract class ImagePagerAdapter extends PagerAdapter implements ImageLoader.APImageListener
{
    /**
     * Image ID to the view most recently passed to setImage. Views that share an ID all get the
     * drawable through pendingViews.
     */
    protected HashMap<String, ImageView>                    imageId2Image;
    /**
     * Image ID to every view that asked for it since the last completed load for that ID; on
     * completion the list is emptied, not removed.
     */
    private final HashMap<String, ArrayList<ImageView>>     pendingViews = new HashMap<String, ArrayList<ImageView>>();
    // The instance of this class is used as an onClick listener to carousel view, can be null
    protected View.OnClickListener                          itemClickListener;
    protected ArrayList<ImageLoader.ImageHolder>            holders;
    protected LayoutInflater                                inflater;
    protected Context                                       context;
    private boolean                                         _isCyclic;
    /**
     * Page count reported in cyclic mode when there is more than one holder.
     */
    protected static final int                              CYCLIC_SIZE = 1000000;
    protected Drawable                                      placeHolder;

    /**
     * Target size for scaled loads; setImage scales only when both are above zero.
     */
    protected int                                           mImageWidth;
    protected int                                           mImageHeight;

    /**
     * @param context
     * @param holders
     */
    public ImagePagerAdapter(final Context context, final ArrayList<ImageLoader.ImageHolder> holders)
    {
        this(context, holders, false);
    }

    public ImagePagerAdapter(final Context context, final ArrayList<ImageLoader.ImageHolder> holders, int imageWidth, int imageHeight)
    {
        this(context, holders, false, imageWidth, imageHeight);
    }

    /**
     * @param context
     * @param holders
     * @param isCyclic
     */
    public ImagePagerAdapter(final Context context, final ArrayList<ImageLoader.ImageHolder> holders, final boolean isCyclic)
    {
        this(context, holders, isCyclic, 0, 0);
    }

    public ImagePagerAdapter(final Context context, final ArrayList<ImageLoader.ImageHolder> holders, final boolean isCyclic, int imageWidth, int imageHeight)
    {
        // In cyclic mode the list is wrapped in a CyclicArrayList; otherwise the caller's list
        // reference is kept, so later changes to it show in this adapter.
        _isCyclic = isCyclic;
        if (_isCyclic)
            this.holders = new CyclicArrayList<ImageLoader.ImageHolder>(holders);
        else
            this.holders = holders;
        this.context = context;
        this.inflater = OSUtil.getLayoutInflater(context);

        this.imageId2Image = new HashMap<String, ImageView>(holders.size());

        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    /**
     * @param holder
     */
    protected void loadImage(ImageLoader.ImageHolder holder)
    {
        // This adapter is the listener, so the result arrives in onTaskComplete.
        ImageLoader loader = new ImageLoader(this, holder);
        loader.loadImages();
    }

    /**
     * @param holder
     */
    protected void loadImage(ImageLoader.ImageHolder holder, AsyncTaskListener<ImageLoader.ImageHolder[]> taskListener)
    {
        // Here the given listener receives the result instead of this adapter, so imageId2Image
        // and pendingViews are not updated.
        ImageLoader loader = new ImageLoader(taskListener, holder);
        loader.loadImages();
    }
    
    protected void loadScaledImage(ImageLoader.ImageHolder holder, int imageWidth, int imageHeight)
    {
        ImageLoader loader = new ImageLoader(this, holder);
        loader.loadScaledImages(imageWidth, imageHeight);
    }
    

    /**
     * @param position
     * @return
     */
    public ImageLoader.ImageHolder getItem(final int position)
    {
        return holders.get(position);

    }

    public int getCount()
    {
        // A single holder in cyclic mode reports its real count of one.
        if (_isCyclic && holders.size() > 1)
            return 1 * CYCLIC_SIZE;
        else
            return holders.size();
    }

    /**
     * @return
     */
    public int getFirstItemPosition()
    {
        // Picks a multiple of the list size near the middle, so the first page maps to item 0 with
        // room to scroll both ways: with 3 holders, 1000000 / 2 = 500000, / 3 = 166666, * 3 =
        // 499998, and 499998 % 3 = 0.
        if (_isCyclic && holders.size() > 1)
            return 1 * CYCLIC_SIZE / 2 / holders.size() * holders.size();
        else
            return 0;
    }

    public void handleException(Exception e)
    {
        System.out.println(e.toString());
    }

    public void onTaskStart()
    {

    }

    public void onTaskComplete(final ImageLoader.ImageHolder[] result)
    {

        // Only the first result is read; its image ID picks the views to update.
        final String tag = result[0].getImageId();
        final Drawable drawable = result[0].getDrawable();
        imageId2Image.get(tag).setImageDrawable(drawable);
        final ArrayList<ImageView> views = pendingViews.get(tag);
        if (views != null) {
            for (ImageView view : views)
                view.setImageDrawable(drawable);
            // Clearing the queue means a later load of the same ID updates only the mapped view
            // and views registered after this point.
            views.clear();
        }

    }

    public void onRequestSent(ImageLoader.ImageHolder imageHolder) {}

    /**
     * @param holder
     * @param imageView
     */
    public void setImage(final ImageLoader.ImageHolder holder, final ImageView imageView)
    {
        final String id = holder.getImageId();
        // A later call with the same ID replaces the mapped view, but the earlier view stays in
        // the pending list and still gets the drawable.
        imageId2Image.put(id, imageView);
        ArrayList<ImageView> views = pendingViews.get(id);
        if (views == null) {
            views = new ArrayList<ImageView>();
            pendingViews.put(id, views);
        }
        views.add(imageView);
        
        // Each call starts its own load, even when one for the same ID is already running.
        if(mImageWidth > 0 && mImageHeight > 0) {
            loadScaledImage(holder, mImageWidth, mImageHeight);
        }else {
            loadImage(holder);
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#getItemPosition(java.lang.Object)
     */
    public int getItemPosition(Object object)
    {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so pages are rebuilt.
        return POSITION_NONE;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
     */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.View, int, java.lang.Object)
     */
    public void destroyItem(View collection, int position, Object view)
    {
        ((ViewPager) collection).removeView((View) view);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#finishUpdate(android.view.View)
     */
    public void finishUpdate(View container)
    {

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
     */
    public boolean isViewFromObject(View view, Object object)
    {
        // A page's key object is the page view itself.
        return view.equals(object);
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#restoreState(android.os.Parcelable, java.lang.ClassLoader)
     */
    public void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#saveState()
     */
    public Parcelable saveState()
    {
        return null;
    }

    /* (non-Javadoc)
     * @see android.support.v4.view.PagerAdapter#startUpdate(android.view.View)
     */
    public void startUpdate(View container)
    {

    }

    /**
     * @param position
     * @return
     */
    public int translateCyclicPosition(final int position)
    {
       // Maps a cyclic page to a holder index: with 3 holders, page 499999 gives index 1.
       return position % holders.size();
    }

    /**
     * @return if this pager adatper is cyclic, return the true number before cyclic translation
     * in getCount(). Otherwise, return the list's size (a.k.a cyclic translation is not
     * needed).
     */
    public int getCyclicCount()
    {
        return holders.size();
    }

    /**
     * @param listener
     */
    public void setOnItemClickListener(View.OnClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public Drawable getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Drawable placeHolder) {
        this.placeHolder = placeHolder;
    }

    public void setOnImageClickListener(View.OnClickListener listener)
    {
        imageClickListener = listener;
    }

    protected View.OnClickListener imageClickListener;
    protected HashMap<Integer, View.OnClickListener> viewId2Listener;
}
