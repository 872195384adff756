// Stand-in for com.tencent.tauth.IUiListener (the QQ connect SDK, not served by any registry):
// the answer to a sign-in or API request.
package com.tencent.tauth;

public interface IUiListener {

    /**
     * response: the answer as a JSONObject.
     */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
