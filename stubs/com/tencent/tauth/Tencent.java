// Stand-in for com.tencent.tauth.Tencent (the QQ connect SDK, not served by any registry): QQ
// sign-in. login hands the request to the QQ app's sign-in screen; its answer comes back as the
// activity result that onActivityResultData turns into the listener call. The session (access
// token, openid) is what the caller sets from that answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final int REQUEST_LOGIN = 11101;

    // The instance createInstance made, which keeps the last sign-in answer.
    private static Tencent instance;

    private final String appId;
    private String accessToken;
    private String openId;
    private long expiresAt;
    private JSONObject loginResponse;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        instance = new Tencent(appId);
        return instance;
    }

    /**
     * Starts the QQ app's sign-in for the given scope; its answer comes back to the fragment's
     * activity result with request code 11101. Without the QQ app the listener gets an error.
     */
    public void login(Fragment fragment, String scope, IUiListener listener) {
        Intent intent = new Intent()
                .setClassName("com.tencent.mobileqq", "com.tencent.open.agent.AgentActivity")
                .putExtra("key_action", "action_login")
                .putExtra("client_id", appId)
                .putExtra("scope", scope);
        try {
            fragment.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", e.getMessage()));
        }
    }

    /**
     * Turns the sign-in screen's result into the listener call: cancel when it was not OK,
     * onError with the result's "key_error_code"/"key_error_msg"/"key_error_detail" when the code
     * is not 0, else onComplete with the JSON answer in "key_response" (access_token, expires_in,
     * openid and the account's details).
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        int code = data.getIntExtra("key_error_code", 0);
        if (code != 0) {
            listener.onError(new UiError(code, data.getStringExtra("key_error_msg"),
                    data.getStringExtra("key_error_detail")));
            return;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra("key_response"));
            instance.loginResponse = response;
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
        }
    }

    /**
     * expiresIn: seconds from now, as the sign-in answer gives it.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public QQToken getQQToken() {
        return new QQToken(appId, accessToken, openId, loginResponse);
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
        loginResponse = null;
    }
}
