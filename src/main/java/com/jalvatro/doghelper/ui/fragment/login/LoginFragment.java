/*
 * Runs the sign-in sheet: both login buttons do nothing until the protocol checkbox is ticked, and
 * the two clickable titles in the agreement text open AarPdActivity. The QQ path goes from login
 * to token store, user info, union id, and then a register call on the app server. A successful
 * register saves the user and posts the code-0 RxBus event, which this fragment's own subscriber
 * turns into a pay-info lookup. That lookup ends in onLoginSuccess whatever its outcome, and
 * onLoginSuccess dismisses the sheet, opening InfoActivity first for a new user.
 */
package com.jalvatro.doghelper.ui.fragment.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ClickUtils;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.ui.activity.userinfo.InfoActivity;
import com.jalvatro.doghelper.ui.fragment.commen.SheetFragment;
import com.fm.gq.permissioncheck.AarPdActivity;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import app.data.ApiRepository;
import app.data.UserCache;
import app.bus.RxBus;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.json.JSONObject;

public class LoginFragment extends SheetFragment {

    /**
     * Holds the RxBus subscription and every server request started here; onDestroy disposes them
     * all together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public static final String TAG = "LoginFragment";
    /**
     * Shared by the login call and by onActivityResult, which hands the login result back to it.
     */
    public IUiListener qqListener;

    public LinearLayout wxLoginButton;
    public LinearLayout qqLoginButton;

    public CheckBox protocolCheckBox;
    public TextView protocolText;

    /**
     * Mirrors the checkbox and stays false until the user ticks it; while it is false, both button
     * handlers show a toast and return early.
     */
    public boolean protocolAccepted;

    public Handler handler = new Handler(MyApplication.appContext.getMainLooper());

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_layout,
                container, false);
        wxLoginButton = view.findViewById(R.id.login_btn_of_wx);
        qqLoginButton = view.findViewById(R.id.login_btn_of_qq);

        protocolCheckBox = view.findViewById(R.id.ll_cb);
        protocolText = view.findViewById(R.id.ll_protocol);
        return view;
    }

    @Override
    public void initData() {
        // The spans cover ranges 7 to 13 and 14 to 20, end exclusive: 《隐私政策》 sits at 7..12 and
        // 《用户协议》 at 14..19, so changing the text needs new offsets.
        SpannableString spannableString = new SpannableString("我已阅读并同意《隐私政策》和《用户协议》");
        spannableString.setSpan(new ProtocolSpan(0), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ProtocolSpan(1), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolText.setText(spannableString);
        // LinkMovementMethod lets the spans receive taps, and the transparent highlight keeps a
        // tapped title from being tinted.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void initListener() {

        // Debounced, so quick repeated taps send one request.
        wxLoginButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {

                if (!protocolAccepted) {
                    Toast.makeText(getActivity(), "请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MyApplication.wxApi.sendReq(req);
            }
        });

        qqListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {

                // The token is stored before the user info request, because that request reads it
                // back through getQQToken.
                JSONObject jsonObject = (JSONObject) response;

                saveQqToken(jsonObject);
                requestQqUserInfo();
            }

            @Override
            public void onError(UiError uiError) {
                Log.e(TAG, " uiError:" + uiError.errorMessage);
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                Log.e(TAG, " onCancel:");
            }
        };

        qqLoginButton.setOnClickListener(new ClickUtils.OnDebouncingClickListener() {
            @Override
            public void onDebouncingClick(View v) {

                if (!protocolAccepted) {
                    Toast.makeText(getActivity(), "请先阅读并同意相关协议", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Login starts only when there is no valid session. With a valid session (a login
                // whose later steps failed), the tap goes on from the user info request.
                if (!MyApplication.tencent.isSessionValid())
                    MyApplication.tencent.login(LoginFragment.this, "all", qqListener);
                else
                    requestQqUserInfo();
            }
        });

        // submitLogin posts code 0 with true after a successful register, and this subscriber
        // continues that login by loading the card info; a false value is ignored.
        disposables.add(RxBus.getInstance()
                .observeCode(0, Boolean.class)
                .subscribe((loggedIn) -> {
                    if (loggedIn) {
                        loadCardInfo();
                    }
                }, (e) -> {
                }));

        protocolCheckBox.setOnCheckedChangeListener((v, isChecked) -> {
            protocolAccepted = isChecked;
        });
    }

    /**
     * Chooses which purchase to keep on the cached user. If the first vip entry has isBuy "1" it
     * is used; otherwise the last bought entry of list is used, found by walking from the end.
     * Example: isBuy values 1, 0, 1 in list pick index 2. If nothing is bought, the user is left
     * unchanged. A null bean and an error both still reach onLoginSuccess, so a failed lookup
     * never blocks the login.
     */
    private void loadCardInfo() {
        User user = UserCache.getCurrentUser();
        Disposable disposable =
                ApiRepository.getPayInfo(user.getUserId())
                        .subscribe((bean) -> {

                            if (bean != null) {

                                List<BuyCardInfoBean.BuyinfoBean> list = bean.getList();
                                List<BuyCardInfoBean.VipinfoBean> vipList = bean.getVipList();

                                if (!vipList.get(0).getIsBuy().equals("1")) {
                                    for (int i = list.size() - 1; i >= 0; i--) {
                                        if (list.get(i).getIsBuy().equals("1")) {
                                            user.setCardBean(list.get(i));
                                            UserCache.setCurrentUser(user);
                                            break;
                                        }
                                    }
                                } else {
                                    user.setCardBean(vipList.get(0).converToCardBean());
                                    UserCache.setCurrentUser(user);
                                }

                                onLoginSuccess();

                            } else {
                                onLoginSuccess();
                            }
                        }, (e) -> {
                            onLoginSuccess();
                        });
        disposables.add(disposable);
    }

    private void onLoginSuccess() {
        Toast.makeText(MyApplication.appContext, "登录成功", Toast.LENGTH_SHORT).show();

        // isNewUser comes from the register response stored in submitLogin; a new user is sent to
        // InfoActivity, and the sheet closes in both cases.
        if (UserCache.getCurrentUser().isNewUser()) {
            InfoActivity.start(getActivity());
            dismiss();
        } else {
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only these two request codes are forwarded, so that the SDK delivers the login result to
        // qqListener.
        if (requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }


    @Override
    public void onDestroy() {
        // Disposing here ends the RxBus subscription, so a later login event no longer triggers
        // loadCardInfo on this fragment.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Stores the token and openid on the shared Tencent instance only when all three fields are
     * non-empty. A missing key throws inside the try and is ignored, which leaves the SDK session
     * as it was, so requestQqUserInfo then runs with whatever token the SDK already holds.
     */
    private void saveQqToken(JSONObject jsonObject) {

        try {
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");

            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                MyApplication.tencent.setAccessToken(accessToken, expires);
                MyApplication.tencent.setOpenId(openId);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Reads the nickname and avatar into a new User, then asks for the union id, which becomes the
     * userId passed with the openid to submitLogin. Missing nickname or avatar keys leave those
     * fields unset, and a parse failure at either step shows the failure toast.
     */
    private void requestQqUserInfo() {

        UserInfo userInfo = new UserInfo(getActivity(), MyApplication.tencent.getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {

                try {
                    JSONObject json = (JSONObject) response;
                    User user = new User();

                    if (json.has("nickname"))// 昵称
                    {
                        user.setNike(json.getString("nickname"));
                    }

                    if (json.has("figureurl_qq_2"))// 头像
                    {
                        user.setIconUrl(json.getString("figureurl_qq_2"));
                    }

                    UnionInfo unionInfo = new UnionInfo(getActivity(), MyApplication.tencent.getQQToken());
                    unionInfo.getUnionId(new IUiListener() {
                        @Override
                        public void onComplete(Object response) {

                            try {
                                JSONObject jsonObject = (JSONObject) response;
                                user.setUserId(jsonObject.getString("unionid"));
                                String openid = jsonObject.getString("openid");

                                submitLogin(user, openid);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }

                        // An error here ends the login with a failure message, a cancel quietly.
                        @Override
                        public void onError(UiError uiError) {
                            Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(UiError uiError) {
                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Registers with the union id, avatar, openid and nickname. Only a result of "ok" saves the
     * user, together with the isNewUser string from the response, and posts code 0, which starts
     * loadCardInfo. Any other result, or an error, shows the failure toast and leaves the cached
     * user as it was.
     */
    private void submitLogin(User user, String openId) {

        disposables.add(
                ApiRepository.register(user.getUserId(), user.getIconUrl(), openId, user.getNike())
                        .subscribe((jsonObject) -> {
                            if (jsonObject.getAsJsonObject().get("result")
                                    .getAsString().equals("ok")) {
                                UserCache.setCurrentUser(new User(user.getUserId(), user.getNike(), user.getIconUrl(),
                                        jsonObject.getAsJsonObject().get("isNewUser").getAsString()));
                                RxBus.getInstance().postCode(0, true);
                            } else {
                                Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        }, (e) -> Toast.makeText(getActivity(), "登录失败", Toast.LENGTH_SHORT).show()));
    }

    /**
     * index 0 marks the first title and 1 the second; onClick passes it to AarPdActivity as the
     * "witch" extra along with screenType 1, and updateDrawState draws the title in spec_color
     * without an underline.
     */
    public class ProtocolSpan extends ClickableSpan {
        public int index;
        public ProtocolSpan(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(getActivity(), AarPdActivity.class);
            intent.putExtra("witch", index);
            intent.putExtra("screenType", 1);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.spec_color));
            ds.setUnderlineText(false);
        }
    }
}
