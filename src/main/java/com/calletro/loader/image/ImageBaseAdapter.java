package com.calletro.loader.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calletro.util.OSUtil;
import com.calletro.util.StringUtil;

import java.util.List;

/**
 * One row per holder, inflated from the mapper's layout. The row's tag is its holder, and the
 * mapper's image view shows the holder's image: the placeholder drawable (if named) while it loads
 * or when it fails.
 */
public class ImageBaseAdapter extends BaseAdapter
{
	protected Context mContext;
	protected LayoutInflater inflater;
	protected List<ImageLoader.ImageHolder> mImageHolders;
	protected Mapper mIdMapper;
	protected String mPlaceHolder;

	public ImageBaseAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, Mapper idMapper)
	{
		this(context, imageHolders, idMapper, null);
	}

	public ImageBaseAdapter(Context context, List<ImageLoader.ImageHolder> imageHolders, Mapper idMapper, String placeHolder)
	{
		mContext = context;
		mImageHolders = imageHolders;
		mIdMapper = idMapper;
		mPlaceHolder = placeHolder;
		inflater = OSUtil.getLayoutInflater(context);
	}

	public List<ImageLoader.ImageHolder> getImageHolders()
	{
		return mImageHolders;
	}

	public int getCount()
	{
		return mImageHolders.size();
	}

	public Object getItem(int position)
	{
		return mImageHolders.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageLoader.ImageHolder holder = mImageHolders.get(position);
		if (convertView == null)
			convertView = inflater.inflate(OSUtil.getLayoutResourceIdentifier(mIdMapper.layoutName), parent, false);
		convertView.setTag(holder);

		ImageView imageView = (ImageView) convertView.findViewById(mIdMapper.imageViewId);
		// ImageLoaderListener draws a finished load only while the view still carries this id.
		imageView.setTag(holder.getImageId());
		if (holder.getDrawable() != null)
		{
			imageView.setImageDrawable(holder.getDrawable());
		}
		else
		{
			if (!StringUtil.isEmpty(mPlaceHolder))
				imageView.setImageResource(OSUtil.getDrawableResourceIdentifier(mPlaceHolder));
			else
				imageView.setImageDrawable(null);
			new ImageLoader(holder, new ImageLoaderListener(imageView, holder.getImageId(), holder, mPlaceHolder)).loadImages();
		}
		return convertView;
	}

	public static class Mapper
	{
		public String layoutName;
		public int imageViewId;

		public Mapper(String layoutName, int imageViewId)
		{
			this.layoutName = layoutName;
			this.imageViewId = imageViewId;
		}
	}
}
