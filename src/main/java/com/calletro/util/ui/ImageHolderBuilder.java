/*
 * Turns lists of model objects (categories, VOD items, programs, feeds, achievements) into
 * ImageHolder objects or plain string maps for list display, copying each item's fields into
 * string extensions keyed by the constants below. Each builder walks its list in order and returns
 * a new ArrayList, which is empty rather than null when the input list is null. The static readers
 * such as getLinkUrl and isUrlCategory read back the keys that getCategoryImageHolders wrote, so a
 * writer and its reader must use the same constant. Nothing is shared between calls except the
 * account data that getAchievementHolders reads from AppData.
 */
package com.calletro.util.ui;

import com.calletro.activities.OrientedWebView.Orientation;
import com.calletro.loader.image.ImageLoader.ImageHolder;
import com.calletro.model.APCategory;
import com.calletro.model.APProgram;
import com.calletro.model.APVodItem;
import com.calletro.stars.commons.model.APFeed;
import com.calletro.util.AppData;
import com.calletro.util.StringUtil;
import com.calletro.util.achievements.Achievement;
import com.calletro.util.achievements.Achievement.AchievementType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import proguard.annotation.Keep;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The ProGuard keep annotations preserve this class, its public members and their names through
 * shrinking and renaming.
 */
@Keep
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class ImageHolderBuilder {

    /**
     * Keys of the per-item maps returned by getCategoryDataMap and getVodItemDataMap; TITLE and
     * DESCRIPTION are also reused as holder extension keys for achievements and feeds.
     */
    public static final String ID = "id";
    public static final String TITLE = "title";
    public static final String DESCRIPTION = "description";
    public static final String IMAGE_URL = "imageUrl";
    public static final String DURATION = "duration";
    
    /**
     * Extension keys written by getFeedsHolders for each feed holder.
     */
    public static final String NAME = "name";
    public static final String IS_PUBLIC = "is_public";
    public static final String WELCOME_TEXT = "welcome_text";
    public static final String FEED_TAG = "feed_tag";
    public static final String FEED_IMAGE = "feed_image";
    public static final String LAST_MESSAGE_RECIEVED_TIMESTAMP = "last_message_recieved";
    public static final String UNREAD_MSGS = "unread_msgs";

    /**
     * Extension keys for category and VOD item holders; TYPE_KEY holds the category's widget type,
     * or URL_TYPE for link categories, and is the value isUgcCategory and isUrlCategory test.
     */
    public static final String CATEGORY_DESCRIPTION_KEY = "categeryDescription";
    public static final String VOD_ITEM_ORDER_DATE_KEY = "vodOrderDate";
    public static final String VOD_ITEM_DESCRIPTION_KEY = "vodItemDescription";
    public static final String VOD_ITEM_SHOW_ID_KEY = "vodItemShowIDKey";
    /**
     * Same string as VOD_ITEM_SHOW_NAME_KEY, so both constants address one extension slot.
     */
    public static final String VOD_ITEM_SHOW_KEY = "vodItemShowName";
    public static final String VOD_ITEM_SHOW_NAME_KEY = "vodItemShowName";
    public static final String VOD_ITEM_CATEGORY_ID_KEY = "vodItemSeasonIDKey";
    public static final String VOD_ITEM_IS_FREE_KEY = "isFree";
    public static final String URL_TYPE = "url";
    public static final String LINK_ZOOM_ENABLED_KEY = "is_zoom_enabled";
    public static final String TYPE_KEY = "widgetType";
    public static final String LINK_URL_KEY = "linkUrl";
    public static final String UGC_HTML_KEY = "ugcHtml";
    public static final String LINK_ORIENTATION = "orientation";
    public static final String UI_TAG_KEY = "uiTag";
    
    /**
     * Extension keys written by getProgramItemImageHolder; PROGRAM_ITEM_SHOULD_PLAY is set only
     * when the reminder type is LIVE_ONLY or ALL.
     */
    public static final String PROGRAM_ITEM_DESCRIPTION_KEY = "program_description";
    public static final String PROGRAM_ITEM_START_TIME_KEY = "program_start_at";
    public static final String PROGRAM_ITEM_END_TIME_KEY = "program_end_at";
    public static final String PROGRAM_ITEM_IS_LIVE_KEY = "program_is_live";
    public static final String PROGRAM_ITEM_CHANNEL_ID = "program_item_channel_id";
    public static final String PROGRAM_ITEM_SHOULD_PLAY = "program_item_should_play";
    
    /**
     * Show id and name for a program holder, taken from the nested show category when present,
     * otherwise from the program's own flat fields.
     */
    public static final String CELL_SHOW_ID_EXTENSION_KEY = "cell_show_id_extension_key";
    public static final String CELL_SHOW_NAME_EXTENSION_KEY = "cell_show_name_extension_key";
    
    /**
     * Extension keys written by getAchievementHolders; numbers and flags are stored as
     * String.valueOf text, so a required score of 10 is stored as "10" and a finished achievement
     * as "true".
     */
    public static final String ACHIEVEMENT_DESCRIPTION_KEY = "achievementDescriptionKey";
    public static final String ACHIEVEMENT_VIDEO_DESCRIPTION_KEY = "achievementVideoDescriptionKey";
    public static final String ACHIEVEMENT_CURRENT_SCORE = "achievemenCurrentScore";
    public static final String ACHIEVEMENT_REQUIERE_SCORE = "achievementRequireScore";
    public static final String ACHIEVEMENT_WINNING_MESSAGE = "achievementWinningMessage";
    public static final String ACHIEVEMENT_IS_DONE = "achievementIsDone";
    public static final String ACHIEVEMENT_TYPE = "achievementType";
    public static final String ACHIEVEMENT_PRIZE = "achievementPrize";


    /**
     * Selects how getProgramItemImageHolder fills PROGRAM_ITEM_SHOULD_PLAY: NONE leaves it unset,
     * LIVE_ONLY copies the program's is-live value, ALL writes "true".
     */
    public static enum ReminderHandlerType {NONE, LIVE_ONLY, ALL }
    
    /**
     * Builds one holder per category from its name, its id and the image for the given orientation
     * in its image json, with the other fields attached as extensions.
     */
    public static ArrayList<ImageHolder> getCategoryImageHolders(List<APCategory> children, String orientation) {
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        
        if (children != null) {
            for (APCategory category : children) {
                ImageHolder holder = new ImageHolder(category.getName(), category.getId(), category.getImage_json(orientation));
                holder.setExtension(CATEGORY_DESCRIPTION_KEY, category.getDescription());
                // The widget type is written before the link branch so that branch can overwrite
                // it; a category that is both a link and UGC therefore matches isUrlCategory and
                // not isUgcCategory.
                holder.setExtension(TYPE_KEY, category.getWidget_type());
                holder.setExtension(UI_TAG_KEY, category.getUi_tag());
                
                if (category.isLink()) {
                    holder.setExtension(TYPE_KEY, URL_TYPE);
                    holder.setExtension(LINK_URL_KEY, category.getLink_url());
                    // Stored as text to fit the string extension map; getLinkOrientation turns it
                    // back into an enum with Orientation.valueOf.
                    holder.setExtension(LINK_ORIENTATION, category.getLinkOrientation().toString());
                    holder.setExtension(LINK_ZOOM_ENABLED_KEY, Boolean.toString(category.getLink().isZoomEnabled()));
                }
                
                // The UGC html is stored only when non-empty, so an empty value leaves the
                // extension unset.
                if (category.isUgc()) {
                    String ugcHtml= category.getUgc_html();
                    if (!StringUtil.isEmpty(ugcHtml)) {
                        holder.setExtension(UGC_HTML_KEY, ugcHtml);
                    }
                }
                
                imageHolders.add(holder);
            }
        }
        
        return imageHolders;
    }
    
    /**
     * Builds one map per category with id, title, description and image url, presized to the input
     * size; a null list yields an empty list, never null.
     */
    public static ArrayList<HashMap<String, String>> getCategoryDataMap(List<APCategory> children, String imageType) {
        ArrayList<HashMap<String, String>> data;
        
        if (children != null) {
            data = new ArrayList<HashMap<String, String>>(children.size());
            for (APCategory item : children) {
                HashMap<String,String> itemData = new HashMap<String,String>();
                itemData.put(ID, item.getId());
                itemData.put(TITLE, item.getName());
                itemData.put(DESCRIPTION, item.getDescription());
                itemData.put(IMAGE_URL, item.getImage_json(imageType));
                data.add(itemData);
            }
        } else {
            data = new ArrayList<HashMap<String, String>>(0);
        }
        
        return data;
    }

    public static String getLinkUrl(ImageHolder holder) {
        return holder.getExtension(LINK_URL_KEY);
    }
    
    public static String getUGCHtml(ImageHolder holder) {
        return holder.getExtension(UGC_HTML_KEY);
    }
    
    /**
     * Orientation.valueOf throws unless the stored text equals one of the enum's constant names
     * exactly; only link categories get this extension from getCategoryImageHolders.
     */
    public static Orientation getLinkOrientation(ImageHolder holder) {
        return Orientation.valueOf(holder.getExtension(LINK_ORIENTATION));
    } 
    
    public static String getUiTag(ImageHolder holder) {
        return holder.getExtension(UI_TAG_KEY);
    }
    
    /**
     * Matches the literal widget type "UGC", case-sensitive.
     */
    public static boolean isUgcCategory(ImageHolder holder) {
        return "UGC".equals(holder.getExtension(TYPE_KEY));
    }
    
    public static boolean isUrlCategory(ImageHolder holder) {
        return URL_TYPE.equals(holder.getExtension(TYPE_KEY));
    }
    
    /**
     * Builds one holder per VOD item from its title, id and image for the given type, copying
     * summary, show, free flag, order date, category id and UI tag as extensions; the free flag
     * becomes "true" or "false".
     */
    public static ArrayList<ImageHolder> getVodItemImageHolders(List<APVodItem> vod_items, String imageType) {
        
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        if (vod_items != null) {
            for (APVodItem vodItem : vod_items) {
                ImageHolder holder = new ImageHolder(vodItem.getTitle(), vodItem.getId(), vodItem.getImage_json(imageType));
                holder.setExtension(VOD_ITEM_DESCRIPTION_KEY, vodItem.getSummary());
                holder.setExtension(VOD_ITEM_SHOW_NAME_KEY, vodItem.getShow_name());
                holder.setExtension(VOD_ITEM_SHOW_ID_KEY, vodItem.getShow_category_id());
                holder.setExtension(VOD_ITEM_IS_FREE_KEY, String.valueOf(vodItem.isFree()));
                holder.setExtension(VOD_ITEM_ORDER_DATE_KEY, vodItem.getOrder_date());
                holder.setExtension(VOD_ITEM_CATEGORY_ID_KEY, vodItem.getCategory_id());
                holder.setExtension(UI_TAG_KEY, vodItem.getUi_tag());
                
                imageHolders.add(holder);
            }
        }
        
        return imageHolders;
    }
    
    /**
     * Same map shape as getCategoryDataMap plus a DURATION entry, whose raw value is first
     * formatted by StringUtil.parseDuration.
     */
    public static ArrayList<HashMap<String, String>> getVodItemDataMap(List<APVodItem> vod_items, String imageType) {
        ArrayList<HashMap<String, String>> data;
        
        if (vod_items != null) {
            data = new ArrayList<HashMap<String, String>>(vod_items.size());
            for (APVodItem item : vod_items) {
                HashMap<String,String> itemData = new HashMap<String,String>();
                itemData.put(ID, item.getId());
                itemData.put(TITLE, item.getTitle());
                itemData.put(DESCRIPTION, item.getSummary());
                itemData.put(IMAGE_URL, item.getImage_json(imageType));
                itemData.put(DURATION, StringUtil.parseDuration(item.getDuration()));
                data.add(itemData);
            }
        } else {
            data = new ArrayList<HashMap<String, String>>(0);
        }
        
        return data;
    }
    
    /**
     * Overload that passes null as the format, so each holder takes the program's original url as
     * its image.
     */
    public static ArrayList<ImageHolder> 
            getProgramItemImageHolders(List<APProgram> program_items, ReminderHandlerType reminderHandlerType) {
        return getProgramItemImageHolders(program_items, reminderHandlerType, null);
    }
    
    /**
     * An empty format chooses the two-argument single-item builder, which itself passes null as
     * the format, so every holder comes from the three-argument builder either way.
     */
    public static ArrayList<ImageHolder> 
        getProgramItemImageHolders(List<APProgram> program_items, ReminderHandlerType reminderHandlerType, String format) {
       
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        if (program_items != null) {
            for (APProgram programItem : program_items) {
                if(StringUtil.isEmpty(format)){
                    imageHolders.add(getProgramItemImageHolder(programItem, reminderHandlerType));
                } else {
                    imageHolders.add(getProgramItemImageHolder(programItem, reminderHandlerType, format));
                }
             }
        }
        
        return imageHolders;
    }
    
    public static ImageHolder 
            getProgramItemImageHolder(APProgram programItem, ReminderHandlerType reminderHandlerType) {
        return getProgramItemImageHolder(programItem, reminderHandlerType, null);
    }
    
    /**
     * reminderHandlerType must not be null, since a switch on a null enum throws
     * NullPointerException. With no format the image is the program's original url; a non-empty
     * format selects that entry of its image json instead.
     */
    public static ImageHolder 
        getProgramItemImageHolder(APProgram programItem, ReminderHandlerType reminderHandlerType, String format) {
        
        String imageUrl = programItem.getOriginal_url();
        if(!StringUtil.isEmpty(format)){
            imageUrl = programItem.getImage_json(format);
        }
        
        ImageHolder holder = new ImageHolder(programItem.getName(), programItem.getId(), imageUrl);
        
        holder.setExtension(PROGRAM_ITEM_DESCRIPTION_KEY, programItem.getDescription());
        holder.setExtension(PROGRAM_ITEM_START_TIME_KEY, programItem.getStarts_at());
        holder.setExtension(PROGRAM_ITEM_END_TIME_KEY, programItem.getEnds_at());
        holder.setExtension(PROGRAM_ITEM_IS_LIVE_KEY, programItem.getIs_live());
        holder.setExtension(PROGRAM_ITEM_CHANNEL_ID, programItem.getChannel_id());
        
        switch(reminderHandlerType){
            case LIVE_ONLY:
                holder.setExtension(PROGRAM_ITEM_SHOULD_PLAY, programItem.getIs_live());
                break;
            case ALL:
                holder.setExtension(PROGRAM_ITEM_SHOULD_PLAY, "true");
                break;
            default:
                break;
        }
        
        if (programItem.getShowCategory() != null) {
            holder.setExtension(CELL_SHOW_ID_EXTENSION_KEY, programItem.getShowCategory().getId());
            holder.setExtension(CELL_SHOW_NAME_EXTENSION_KEY, programItem.getShowCategory().getName());
        } else{
            holder.setExtension(CELL_SHOW_ID_EXTENSION_KEY, programItem.getShow_Category_Id());
            holder.setExtension(CELL_SHOW_NAME_EXTENSION_KEY, programItem.getShow_name());
        }
        
        return holder;
    }
    
    /**
     * Shortcut for ReminderHandlerType.NONE, so no holder gets PROGRAM_ITEM_SHOULD_PLAY.
     */
    public static ArrayList<ImageHolder> getProgramItemImageHolders(List<APProgram> program_items) {
        return getProgramItemImageHolders(program_items, ReminderHandlerType.NONE);
    }
    
    public static ArrayList<ImageHolder> 
        getProgramItemImageHolders(List<APProgram> program_items, String format) {
        return getProgramItemImageHolders(program_items, ReminderHandlerType.NONE, format);
    }

    /**
     * Builds one holder per feed with its thumbnail as image, so feed.getImage() must be non-null.
     * The whole image object is also kept as Gson JSON under FEED_IMAGE, and the public flag and
     * last-message timestamp as their String.valueOf text.
     */
    public static ArrayList<ImageHolder> getFeedsHolders(List<APFeed> feeds) {
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        
        if (feeds != null) {
            for (APFeed feed : feeds) {
                ImageHolder holder = new ImageHolder(feed.getName(), feed.getId(), feed.getImage().getThumb());
                holder.setExtension(NAME, feed.getName());
                holder.setExtension(IS_PUBLIC, String.valueOf(feed.isPublic()));
                holder.setExtension(WELCOME_TEXT, feed.getWelcome_text());
                holder.setExtension(FEED_TAG, feed.getTag());
                holder.setExtension(DESCRIPTION, feed.getDescription());
                holder.setExtension(FEED_IMAGE, new Gson().toJson(feed.getImage()));
                holder.setExtension(LAST_MESSAGE_RECIEVED_TIMESTAMP, String.valueOf(feed.getLastMessageRecievedTimeStamp()));
                imageHolders.add(holder);
            }
        }
        
        return imageHolders;
    }

    /**
     * Builds one holder per achievement, picking the earned image when it is done and the unearned
     * image otherwise.
     */
    public static ArrayList<ImageHolder> getAchievementHolders(List<Achievement> achievements) {
        ArrayList<ImageHolder> imageHolders = new ArrayList<ImageHolder>();
        
        if (achievements != null) {
            for (Achievement achievemnt : achievements) {
                ImageHolder holder = new ImageHolder(achievemnt.getName(), achievemnt.getId(), achievemnt.isDone()
                            ? achievemnt.getEarnedImageUrl()
                            : achievemnt.getUnearnedImageUrl());
                holder.setExtension(TITLE, achievemnt.getAchievementTitle());
                holder.setExtension(ACHIEVEMENT_DESCRIPTION_KEY, achievemnt.getAchievementDescription());
                holder.setExtension(ACHIEVEMENT_VIDEO_DESCRIPTION_KEY, achievemnt.getDescription_video());
                holder.setExtension(ACHIEVEMENT_CURRENT_SCORE, String.valueOf(achievemnt.getCurrentScore()));
                holder.setExtension(ACHIEVEMENT_REQUIERE_SCORE, String.valueOf(achievemnt.getScoreRequired()));
                holder.setExtension(ACHIEVEMENT_WINNING_MESSAGE, achievemnt.getOnAchiveMessage());
                holder.setExtension(ACHIEVEMENT_IS_DONE, String.valueOf(achievemnt.isDone()));
                holder.setExtension(ACHIEVEMENT_TYPE, String.valueOf(achievemnt.getType()));
                // For the achievements type the prize is stored as Gson JSON and the holder image
                // is replaced by the account's vip_image extension, overriding the earned or
                // unearned choice above.
                if(achievemnt.getType() == AchievementType.achievements){
                    holder.setExtension(ACHIEVEMENT_PRIZE, new Gson().toJson(achievemnt.getPrize()));
                    holder.setUrl((String) AppData.getAPAccount().getExtension("vip_image"));
                }
                imageHolders.add(holder);
            }
        }
        
        return imageHolders;
    }

}
