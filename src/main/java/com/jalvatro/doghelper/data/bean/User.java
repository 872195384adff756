/*
 * Carries the signed-in user's id, nike, icon URL and new-user flag, plus the bought card and
 * add-on records. Those two records are not taken by either constructor and are attached later
 * through their setters.
 */
package com.jalvatro.doghelper.data.bean;

/**
 * The signed-in user, with the card and add-on they bought (kept by UserCache).
 */
public class User {

    private String userId;
    private String nike;
    private String iconUrl;
    /**
     * Kept as the raw string from the server; any value other than "1", including null, reads as
     * not new.
     */
    private String isNewUser;
    private BuyCardInfoBean.BuyinfoBean cardBean;
    private BuyCardInfoBean.AddinfoBean addBean;

    public User() {
    }

    /**
     * Leaves cardBean and addBean null; they are filled only through their setters.
     */
    public User(String userId, String nike, String iconUrl, String isNewUser) {
        this.userId = userId;
        this.nike = nike;
        this.iconUrl = iconUrl;
        this.isNewUser = isNewUser;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNike() {
        return nike;
    }

    public void setNike(String nike) {
        this.nike = nike;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * True when the server answered isNewUser "1" at register.
     */
    public boolean isNewUser() {
        return "1".equals(isNewUser);
    }

    public BuyCardInfoBean.BuyinfoBean getCardBean() {
        return cardBean;
    }

    public void setCardBean(BuyCardInfoBean.BuyinfoBean cardBean) {
        this.cardBean = cardBean;
    }

    public BuyCardInfoBean.AddinfoBean getAddBean() {
        return addBean;
    }

    public void setAddBean(BuyCardInfoBean.AddinfoBean addBean) {
        this.addBean = addBean;
    }
}
