package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * The rows of a home tab: type 0 a video (HomeBean), type 2 a section header.
 */
public class HomepubListBean {

    private List<HomepubBean> datas;

    public HomepubListBean(List<HomepubBean> datas, int type) {
        this.datas = datas;
    }

    public List<HomepubBean> getDatas() {
        return datas;
    }

    public static class HomepubBean {
        private int type;
        private Object obj;

        public HomepubBean(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }

        public int getType() {
            return type;
        }

        public Object getObj() {
            return obj;
        }
    }
}
