/*
 * Header showing one of two layouts, chosen by UserCache.getCurrentUser: a signed-in row with
 * avatar and nickname, or a sign-in row for a guest. refresh runs once from the constructor.
 * Nothing here watches the cache, so refresh must be called again after the cached user changes.
 * Taps on the option button and on the guest row go to OnClickListener callbacks supplied by the
 * caller.
 */
package com.jalvatro.doghelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.User;

import app.data.UserCache;

/**
 * Header of the person tab: the cached user's avatar and nickname with an edit option, or a
 * "点击登录" row for a guest. refresh() redraws it from the cache.
 */
public class UserTitleView extends FrameLayout {

    public View loginLayout;
    public View unloginLayout;
    public CircleImageView iconView;
    public TextView nikeText;

    public interface OnClickListener {
        void onClick();
    }

    public UserTitleView(Context context) {
        this(context, null);
    }

    public UserTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_user_title, this, true);
        loginLayout = findViewById(R.id.utv_login_ll);
        unloginLayout = findViewById(R.id.utv_unlogin_ll);
        iconView = findViewById(R.id.utv_icon);
        nikeText = findViewById(R.id.utv_nike);
        // refresh uses all four views, so it has to run after they are bound.
        refresh();
    }

    public void refresh() {
        User user = UserCache.getCurrentUser();
        if (user == null) {
            loginLayout.setVisibility(GONE);
            unloginLayout.setVisibility(VISIBLE);
            // For a guest, only visibility changes; the avatar and nickname keep whatever they
            // last showed.
            return;
        }
        unloginLayout.setVisibility(GONE);
        loginLayout.setVisibility(VISIBLE);
        nikeText.setText(user.getNike());
        // The literal string "null" is treated as having no avatar, as in EditInfoActivity.
        if (user.getIconUrl() == null || user.getIconUrl().equals("null")) {
            iconView.setImageResource(R.mipmap.default_icon);
        } else {
            // Any other value, including an empty string, is handed to Glide unchanged, which
            // loads it into the view.
            Glide.with(getContext()).load(user.getIconUrl()).into(iconView);
        }
    }

    public void setOptionClickListener(OnClickListener listener) {
        findViewById(R.id.utv_option).setOnClickListener(v -> listener.onClick());
    }

    public void setUnloginLlClickListener(OnClickListener listener) {
        // The listener sits on the guest row only. That row is GONE while a user is cached, so the
        // callback fires only for guests.
        unloginLayout.setOnClickListener(v -> listener.onClick());
    }
}
