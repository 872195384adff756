package com.jalvatro.doghelper.data.bean;

/**
 * One video of the home lists and the watch history; a section header carries only its title.
 */
public class HomeBean {

    private String workId;
    private String title;
    private String imgUrl;

    public HomeBean() {
    }

    public HomeBean(String title) {
        this.title = title;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getTitle() {
        return title;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
