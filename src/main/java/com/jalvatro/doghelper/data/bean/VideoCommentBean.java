/*
 * Holds a video's comments, each with a name, icon URL, content and time, all kept as received
 * strings. Time is not parsed here, so any formatting is left to whatever displays it.
 */
package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * The comments of a video (fetchVideoComments).
 */
public class VideoCommentBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String iconUrl;
        private String content;
        private String time;

        public String getName() {
            return name;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
