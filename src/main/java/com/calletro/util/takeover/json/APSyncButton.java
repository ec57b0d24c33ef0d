/*
 * Holds the URLs and call-to-action text for a takeover event's sync button, plus two Drawables.
 * The Drawables are marked transient, so Java serialization leaves them out. TakeoverManager reads
 * only the three image URLs.
 */
package com.calletro.util.takeover.json;

import android.graphics.drawable.Drawable;

public class APSyncButton {
        protected String call_for_action;
        /**
         * TakeoverManager loads this URL as the spinner image, scaled to the spinner radius.
         */
        protected String sync_button_image;
        /**
         * Used only when the large background URL is empty. If both are empty, no image is loaded
         * before the sync button screen launches.
         */
        protected String small_background_image;
        protected String large_background_image;
        protected transient Drawable backroundDrawable;
        protected transient Drawable syncButtonDrawable;

        public String getSyncButtonImage() {
                return sync_button_image;
        }

        public void setSyncButtonImage(String SyncButtonImage) {
                this.sync_button_image = SyncButtonImage;
        }

        public String getCallForAction() {
                return call_for_action;
        }

        public void setCallForAction(String callForAction) {
                this.call_for_action = callForAction;
        }

        public String getSmallBackgroundImage() {
                return small_background_image;
        }

        public void setSmallBackgroundImage(String backgroundImage) {
                this.small_background_image = backgroundImage;
        }

        public String getLargeBackgroundImage() {
                return large_background_image;
        }

        public void setLargeBackgroundImage(String backgroundImage) {
                this.large_background_image = backgroundImage;
        }

        public Drawable getBackroundDrawable() {
                return backroundDrawable;
        }

        public void setBackroundDrawable(Drawable backroundDrawable) {
                this.backroundDrawable = backroundDrawable;
        }

        public Drawable getSyncButtonDrawable() {
                return syncButtonDrawable;
        }

        public void setSyncButtonDrawable(Drawable syncButtonDrawable) {
                this.syncButtonDrawable = syncButtonDrawable;
        }


}
