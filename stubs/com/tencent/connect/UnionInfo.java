// Stand-in for com.tencent.connect.UnionInfo (the QQ connect SDK, not served by any registry): the
// signed-in account's unionid, answered from the session it is handed (no QQ server here).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionInfo {

    private final QQToken token;

    public UnionInfo(Context context, QQToken token) {
        this.token = token;
    }

    /**
     * Answers {"client_id", "openid", "unionid"}: the app id, the session's openid and the
     * unionid of the sign-in answer (left out when it has none); an error when there is no
     * session.
     */
    public void getUnionId(IUiListener listener) {
        JSONObject login = token.getLoginResponse();
        if (token.getAccessToken() == null || login == null) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        try {
            JSONObject info = new JSONObject()
                    .put("client_id", token.getAppId())
                    .put("openid", token.getOpenId());
            if (login.has("unionid")) {
                info.put("unionid", login.get("unionid"));
            }
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
    }
}
