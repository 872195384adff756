package com.jalvatro.doghelper.data.bean;

import java.util.List;

/**
 * The question topics of a course category (fetchTopicList).
 */
public class QaBean {

    private List<ListTopicBean> listTopic;

    public List<ListTopicBean> getListTopic() {
        return listTopic;
    }

    public static class ListTopicBean {
        private String title;
        private String content;
    }
}
