// Stand-in for com.tencent.connect.UserInfo (the QQ connect SDK, not served by any registry): the
// signed-in account's profile, answered from the session it is handed (no QQ server here).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers {"ret":0, "nickname", "figureurl_qq_2"} with the fields the sign-in answer holds;
     * an error when there is no session.
     */
    public void getUserInfo(IUiListener listener) {
        JSONObject login = token.getLoginResponse();
        if (token.getAccessToken() == null || login == null) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        try {
            JSONObject info = new JSONObject().put("ret", 0);
            for (String key : new String[]{"nickname", "figureurl_qq_2"}) {
                if (login.has(key)) {
                    info.put(key, login.get(key));
                }
            }
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
    }
}
