package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * The recommend tab (getHomeRecommend): interest videos and free videos.
 */
public class HomeRecommendBean {

    private List<HomeBean> datas;
    private List<HomeBean> interest;

    public List<HomeBean> getDatas() {
        return datas;
    }

    public List<HomeBean> getInterest() {
        return interest;
    }
}
