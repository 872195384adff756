/*
 * Holds one page of a category as two labelled HomeBean lists; nothing here assigns them, so
 * either may be null.
 */
package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * One page of a category tab (getHomeList): two labelled lists.
 */
public class HomeListBean {

    private LabelListBean list1;
    private LabelListBean list2;

    public LabelListBean getList1() {
        return list1;
    }

    public LabelListBean getList2() {
        return list2;
    }

    /**
     * A label with the videos listed under it.
     */
    public static class LabelListBean {
        private String label;
        private List<HomeBean> list;

        public String getLabel() {
            return label;
        }

        public List<HomeBean> getList() {
            return list;
        }
    }
}
