/*
 * Builds a contact page that shows the installed app's version name and a text taken from
 * ConfigKeyHelper. initView binds the three views; initListener and initData then use them, so
 * initView must run before either of them.
 */
package com.jalvatro.doghelper.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

import app.util.ConfigKeyHelper;

public class StaffActivity extends BaseActivity {

    public BackTitle backTitle;
    public TextView versionText;
    public TextView wechatText;

    public static void start(Context context) {
        Intent intent = new Intent(context, StaffActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_staff);

        backTitle = view.findViewById(R.id.as_backtitle);
        versionText = view.findViewById(R.id.as_version);
        wechatText = view.findViewById(R.id.as_wx);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("联系客服");

        // The version comes from the installed package, so a version name of 1.2.0 shows as "版本号:
        // v1.2.0".
        versionText.setText("版本号: v" + AppUtils.getAppVersionName());
        // Filled once in initData; if the configured value changes while the screen is open, the
        // text does not update.
        wechatText.setText(ConfigKeyHelper.getConfigValue(null));
    }

}
