// Stand-in for com.tencent.connect.auth.QQToken (the QQ connect SDK, not served by any registry):
// the signed-in session handed to the API classes: app id, access token, openid, and the
// sign-in answer they read the account's details from.
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {

    private final String appId;
    private final String accessToken;
    private final String openId;
    private final JSONObject loginResponse;

    public QQToken(String appId, String accessToken, String openId, JSONObject loginResponse) {
        this.appId = appId;
        this.accessToken = accessToken;
        this.openId = openId;
        this.loginResponse = loginResponse;
    }

    public String getAppId() {
        return appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public JSONObject getLoginResponse() {
        return loginResponse;
    }
}
