/*
 * List adapter that groups image holders into rows of fixed width and loads every image of a row
 * with one ImageLoader. ViewsMapper gives the row layout name and the view IDs per ViewType, and
 * the number of IMAGE IDs sets how many holders make a row. getView inflates or recycles a row,
 * cancels the loader left on a recycled row, tags each image view with its holder and starts a new
 * loader. That loader's listener fills the views and caches each drawable in the row's holders.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.util.OSUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class ImagesArrayBaseAdapter extends BaseAdapter
{

    public static enum ViewType
    {
        IMAGE,
        TITLE,
        SHARE_BUTTON,
        DESCRIPTION,
        DATE
    }

    protected List<ImageLoader.ImageHolder[]> mHolders;

    protected Context mContext;
    protected LayoutInflater inflater;
    protected ViewsMapper mIdMapper;

    /**
     * @param context
     * @param imageHolders
     */
    public ImagesArrayBaseAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, ViewsMapper idMapper)
    {
        mContext = context;
        mHolders = new ArrayList<ImageLoader.ImageHolder[]>();

        // Integer division drops holders that do not fill a last row: 7 holders with 3 image views
        // give 2 rows, and the seventh holder is not shown.
        int N = imageHolders.size() / idMapper.getImageViewCount();

        for (int i = 0; i < N; i++)
        {
            ImageLoader.ImageHolder[] rowImagesHolder = new ImageLoader.ImageHolder[idMapper.getImageViewCount()];

            for (int j = 0; j < idMapper.getImageViewCount(); j++)
            {
                // Row i takes holders i*width through i*width+width-1, so with width 3 row 1 holds
                // holders 3, 4 and 5.
                rowImagesHolder[j] = imageHolders.get(i * idMapper.getImageViewCount() + j);
            }

            mHolders.add(i, rowImagesHolder);
        }

        mIdMapper = idMapper;

        this.inflater = OSUtil.getLayoutInflater(context);

    }

    private class ImageLoaderListener implements ImageLoader.APImageListener
    {
        private ImageView[] mImageViews;
        private String[] mImageIds;
        /**
         * Row index whose holders get the loaded drawables.
         */
        private int mPosition;

        public ImageLoaderListener(ImageView[] imageViews, String[] imageIds, int position)
        {
            mImageViews = imageViews;
            mImageIds = imageIds;
            mPosition = position;
        }

        public void handleException(Exception e)
        {

        }

        public void onTaskStart()
        {

        }

        public void onTaskComplete(ImageLoader.ImageHolder[] results)
        {

            for (int i = 0; i < mImageViews.length; i++)
            {
                // Null results are skipped, leaving that view empty as getView set it.
                if (results[i] != null)
                {
                    mImageViews[i].setImageDrawable(results[i].getDrawable());
                    // Caching the drawable in the row's holder keeps it with the data the adapter
                    // returns from getItem.
                    mHolders.get(mPosition)[i].setDrawable(results[i].getDrawable());

                }
            }
        }

        @Override
        public void onRequestSent(ImageLoader.ImageHolder imageHolder)
        {

        }

    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    public int getCount()
    {
        return mHolders.size();
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    public Object getItem(int position)
    {
        return mHolders.get(position);
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    public long getItemId(int position)
    {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ImageLoader.ImageHolder[] holders = mHolders.get(position);

        if (convertView == null)
            convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier(mIdMapper.itemLayoutName), parent, false);
        else
        {
            // The loader stored on a recycled row belongs to its previous position and is
            // cancelled before a new one starts.
            ImageLoader convertedLoader = (ImageLoader) convertView.getTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"));
            if (convertedLoader != null)
                convertedLoader.cancel();
            // Marks the row as recycled under a separate tag key.
            convertView.setTag(OSUtil.getStringResourceIdentifier("converted_view_custom_tag"), "converted");
        }

        String[] imageIds = new String[holders.length];
        ImageView[] imageViews = new ImageView[holders.length];

        for (int i = 0; i < holders.length; i++)
        {
            ImageView imageView = (ImageView) convertView.findViewById(mIdMapper.mViewsId.get(ViewType.IMAGE.toString())[i]);
            // Views are cleared first so a recycled row does not show old images while loading.
            imageView.setImageDrawable(null);

            ImageLoader.ImageHolder holder = holders[i];

            imageIds[i] = holder.getImageId();

            imageViews[i] = ((ImageView) convertView.findViewById(mIdMapper.mViewsId.get(ViewType.IMAGE.toString())[i]));
            // Each image view is tagged with its holder, replacing any earlier tag.
            imageViews[i].setTag(holder);

        }
        
        // Pass the imageView so Async will know which imageview to notify when done
        ImageLoader imageLoader = new ImageLoader(new ImageLoaderListener(imageViews, imageIds, position), holders);
        imageLoader.loadImages();
        // The loader is stored on the row so the next getView for this row can cancel it.
        convertView.setTag(OSUtil.getStringResourceIdentifier("image_loader_custom_tag"), imageLoader);

        return convertView;
    }

    @Keep
    @KeepPublicClassMemberNames
    public static class ViewsMapper
    {

        private int mCount;

        public Map<String, int[]> mViewsId;

        public String itemLayoutName;

        public ViewsMapper(String currentItemLayout, Map<String, int[]> imageViewIds)
        {
            itemLayoutName = currentItemLayout;
            mViewsId = imageViewIds;
            // Row width is the length of the IMAGE entry, keyed by the enum name, so the map must
            // contain that key.
            mCount = imageViewIds.get(ViewType.IMAGE.toString()).length;

        }

        /**
         * @return
         */
        public int getImageViewCount()
        {
            return mCount;
        }

    }

}
