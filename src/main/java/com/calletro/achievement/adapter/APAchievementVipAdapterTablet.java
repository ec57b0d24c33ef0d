/*
 * Lays out image tiles whose size follows the height of the list that shows them. The superclass
 * getView creates or recycles each tile view; this class then sizes new tiles and sets the
 * visibility of the title and play image. A tile's width keeps a 340:190 shape for the given list
 * height. Items that carry a widgetType extension hide their title and play image.
 */
package com.calletro.achievement.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calletro.loader.image.ImageBaseAdapter;
import com.calletro.loader.image.ImageLoader;
import com.calletro.util.OSUtil;

import java.util.List;

public class APAchievementVipAdapterTablet extends ImageBaseAdapter {


    /**
     * HEIGHT and WIDTH give the tile's shape, not its real size; only their ratio is used.
     */
    final double HEIGHT = 190;
    final double WIDTH = 340;
    /**
     * RATIO is about 0.559, so dividing a height by it gives the matching width.
     */
    final double RATIO = HEIGHT/WIDTH;

    /**
     * Tile height passed to LayoutParams, so it is in pixels; it stays 0 until a constructor sets
     * it.
     */
    int _listHeight = 0;


    public APAchievementVipAdapterTablet(Context context,
                                         List<ImageLoader.ImageHolder> dataBuffer,
                                         Mapper mapper, int listHeigh) {

        super(context, dataBuffer, mapper,"");
        _listHeight = listHeigh;
    }

    public APAchievementVipAdapterTablet(Context context,
                                         List<ImageLoader.ImageHolder> dataBuffer,
                                         Mapper mapper, int listHeigh, String placeHolder) {
        super(context, dataBuffer, mapper,placeHolder);
        _listHeight = listHeigh;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // This must be read before super.getView replaces convertView, which then holds a view, so
        // new views could no longer be told from recycled ones.
        boolean isInflated = (null != convertView);

        convertView = super.getView(position, convertView, parent);

        /* adjust layout params must be first */

        if (!isInflated)
        {

            // For example, a list height of 380 gives 380 / (190 / 340) = 680 wide; the cast drops
            // any fraction. Recycled views keep the size they were first given.
            int newWidth = (int) (_listHeight / RATIO);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(newWidth, _listHeight);
            convertView.setLayoutParams(lp);
        }

        TextView title = (TextView) convertView.findViewById(OSUtil.getResourceId("achievement_title"));
        ImageView playBut = (ImageView) convertView.findViewById(OSUtil.getResourceId("achievement_vip_play_img"));


        final ImageLoader.ImageHolder holder = (ImageLoader.ImageHolder) getItem(position);

            // Both branches set visibility because a recycled view may still carry the other state
            // from an earlier item.
            if (null == holder.getExtension("widgetType"))  {
                title.setText(holder.getTitle());
                title.setVisibility(View.VISIBLE);
                playBut.setVisibility(View.VISIBLE);
            }
            else {
                playBut.setVisibility(View.GONE);
                title.setVisibility(View.GONE);

            }

        return convertView;
    }
}
