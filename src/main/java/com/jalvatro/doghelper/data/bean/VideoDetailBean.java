/*
 * Groups the answer for one video: the video itself with its teacher, bought cards, add-ons and
 * VIP offers, related videos and pop-up entries. The card, add-on and VIP lists reuse
 * BuyCardInfoBean's inner types. Every flag and time in VideoinfoBean is a string, so callers
 * compare text rather than numbers or booleans. None of the lists is assigned here, so each may be
 * null when the answer lacks it.
 */
package com.jalvatro.doghelper.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A video with what the detail screen shows around it (fetchVideoDetail): the user's offers,
 * related videos (typeinfo) and pop-up suggestions.
 */
public class VideoDetailBean {

    private VideoinfoBean videoinfo;
    private List<BuyCardInfoBean.BuyinfoBean> buyinfo;
    private List<TypeinfoBean> typeinfo;
    private List<BuyCardInfoBean.AddinfoBean> addinfo;
    private List<BuyCardInfoBean.VipinfoBean> vipinfo;
    private List<PopinfoBean> popinfo;

    public VideoinfoBean getVideoinfo() {
        return videoinfo;
    }

    public List<BuyCardInfoBean.BuyinfoBean> getBuyinfo() {
        return buyinfo;
    }

    public List<TypeinfoBean> getTypeinfo() {
        return typeinfo;
    }

    public List<BuyCardInfoBean.AddinfoBean> getAddinfo() {
        return addinfo;
    }

    public List<BuyCardInfoBean.VipinfoBean> getVipinfo() {
        return vipinfo;
    }

    public List<PopinfoBean> getPopinfo() {
        return popinfo;
    }

    public static class VideoinfoBean {
        private String workId;
        private String title;
        private String type1;
        /**
         * The free and bought flags are kept as text exactly as sent; this class does not
         * interpret their values.
         */
        private String isFree;
        private String isBuy;
        private String update_time;
        private String info;
        private String imgUrl;
        private String videoUrl;
        /**
         * Gson fills teacherBean from the JSON key "teacher", because the Java field name differs
         * from the key.
         */
        @SerializedName("teacher")
        private TeacherBean teacherBean;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getType1() {
            return type1;
        }

        public String getIsFree() {
            return isFree;
        }

        public String getIsBuy() {
            return isBuy;
        }

        /**
         * Returns the update time as the raw string; no date parsing is done here.
         */
        public String getUpdate_time() {
            return update_time;
        }

        public String getInfo() {
            return info;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public TeacherBean getTeacherBean() {
            return teacherBean;
        }
    }

    public static class TeacherBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    /**
     * Has the same three fields as FilterListBean.ListBean, but it is a separate type, so the two
     * are not interchangeable.
     */
    public static class TypeinfoBean {
        private String workId;
        private String title;
        private String imgUrl;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }

    public static class PopinfoBean {
        private String workId;
        private String title;
        private String imgUrl;
        /**
         * The duration is a string as received; it is not converted to a number here.
         */
        private String duration;

        public String getWorkId() {
            return workId;
        }

        public String getTitle() {
            return title;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDuration() {
            return duration;
        }
    }
}
