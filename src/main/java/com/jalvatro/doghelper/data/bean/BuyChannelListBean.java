/*
 * Holds category entries, each a type and an image, plus bought add-ons known only by id. Nothing
 * in the class assigns a field, so each getter returns null until the fields are filled from
 * outside.
 */
package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * The user's purchased course categories and bought add-ons (getBuyList).
 */
public class BuyChannelListBean {

    private List<ListBean> list;
    private List<BuyAddListBean> buyaddlist;

    public List<ListBean> getList() {
        return list;
    }

    public List<BuyAddListBean> getBuyaddlist() {
        return buyaddlist;
    }

    public static class ListBean {
        private String type;
        private String image;

        public String getType() {
            return type;
        }

        public String getImage() {
            return image;
        }
    }

    public static class BuyAddListBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
