/*
 * Describes one takeover event: whether it may interrupt video playback, its start and end times
 * as server date strings, the link to open, and an optional sync button. The date getters parse
 * their string on every call through DateUtil.parseServerDate. They log and return null when that
 * throws ParseException. TakeoverManager shows the sync button when one is set and otherwise opens
 * the link.
 */
package com.calletro.util.takeover.json;

import android.util.Log;

import com.calletro.model.APLink;
import com.calletro.util.DateUtil;

import java.text.ParseException;
import java.util.Date;

public class TakeoverEvent {
        private final String TAG = TakeoverEvent.class.getSimpleName();

        // interrupt_video : true | false - if true the event may be shown while a video is playing
        protected boolean interrupt_video;
        /**
         * Kept as the raw string and not cached, so each getStartsAt call parses it again.
         */
        protected String starts_at;
        protected String ends_at;
        protected APLink link;
        protected APSyncButton sync_button;

        public boolean isInterruptVideo() {
                return interrupt_video;
        }

        public void setInterruptVideo(boolean interruptVideo) {
                this.interrupt_video = interruptVideo;
        }

        public APLink getLink() {
                return link;
        }

        public void setLink(APLink link) {
                this.link = link;
        }

        public APSyncButton getSyncButton(){
                return sync_button;
        }

        public void setSyncButton(APSyncButton syncButton){
                this.sync_button = syncButton;
        }

        /**
         * Returns null when starts_at is missing or parsing fails. TakeoverManager treats a null
         * start as already started.
         */
        public Date getStartsAt(){
                Date startsAt = null;
                try {
                        // A missing starts_at skips the parser and yields null directly.
                        startsAt = starts_at == null ? null : DateUtil.parseServerDate(starts_at);
                } catch (ParseException e) {
                        Log.e(TAG, "Failed to parse starts_at " + e);
                }
                return startsAt;
        }

        /**
         * Unlike getStartsAt, ends_at reaches the parser without a null check, and a
         * ParseException yields null.
         */
        public Date getEndsAt(){
                Date endsAt = null;
                try {
                        endsAt = DateUtil.parseServerDate(ends_at);
                } catch (ParseException e) {
                        Log.e(TAG, "Failed to parse ends_at " + e);
                }
                return endsAt;
        }
}
