/*
 * Shows a static agreement page from the activity_protocol layout, whose only behaviour is a back
 * bar that closes the screen. backTitle is bound in initView and used by initListener and
 * initData, so both need initView to have run first.
 */
package com.jalvatro.doghelper.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

public class ProtocolActivity extends BaseActivity {

    public BackTitle backTitle;

    /**
     * Starts the screen with a bare intent; no extras are passed or read.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ProtocolActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_protocol);

        backTitle = view.findViewById(R.id.ap_backtitle);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("购买服务协议");
    }
}
