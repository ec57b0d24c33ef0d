/*
 * A thin layer over the favorites kept by the user profile from AppData, which stores them as vod
 * item ids. Toggling adds or removes an id and fires the achievement broker notification only on
 * add. getFavoriteCategoriesByShow regroups the favorite items into one category per show.
 */
package com.calletro.util;

import android.util.Log;

import com.calletro.model.APCategory;
import com.calletro.model.APVodItem;
import com.calletro.msgbroker.APMessageBroker;
import com.calletro.msgbroker.APBrokerNotificationTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;

@Keep
@KeepPublicClassMemberNames
public class FavoritesUtil  {

    /**
     * Returns true after adding and false after removing; removal fires no notification.
     */
    public static boolean toggleFavoriteState(String vodItemId){
        boolean isInFavorites = true;
        if(!isInFavorites(vodItemId)){
            AppData.getUserProfile().addToFavorites(vodItemId);
            APMessageBroker.getInstance().fireNotificationsByType(APBrokerNotificationTypes.ACHIEVEMENT_CENTER_TRIGGER_ITEM_ADDED_TO_FAVORITES,vodItemId);
            Log.d("FavoritesUtil","item added to favorites and notification fired");
            isInFavorites = true;
        }
        else{
            AppData.getUserProfile().removeFromFavorites(vodItemId);
            Log.d("FavoritesUtil","item removed from favorites");
            isInFavorites = false;
        }
        return isInFavorites;
    }


    public static ArrayList<APVodItem> getFavorites(){
        return AppData.getUserProfile().getFavorites();
    }

    public static boolean isInFavorites(String vodItemId){
        ArrayList<String> favIds=AppData.getUserProfile().getFavoriteIds();
        return favIds.contains(vodItemId);
    }

    /**
     * Builds new categories on each call, keyed by show name and ordered by each show's first
     * appearance, with ids numbered from 1. Example: items from shows A, B, A give category A with
     * id 1 holding two items, and category B with id 2 holding one.
     */
    public static List<APCategory> getFavoriteCategoriesByShow(){
        List<APCategory> retVal=new ArrayList<APCategory>();
        HashMap<String,APCategory> id2Category=new HashMap<String,APCategory>();
        int id=1;
        for(APVodItem item: AppData.getUserProfile().getFavorites()){
            String catName=item.getShow_name();
            APCategory category;
            if(id2Category.containsKey(catName)){
                category=id2Category.get(catName);
            }else{
                category=new APCategory();
                category.setName(catName);
                category.setId(Integer.toString(id++));
                category.setVod_items(new ArrayList<APVodItem>());
                id2Category.put(catName,category);
                retVal.add(category);
            }
            category.getVod_items().add(item);
        }

        return retVal;
    }

}
