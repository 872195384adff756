/*
 * Shows a static page from the activity_show_qr layout, titled in initData, with a back bar that
 * finishes the activity. backTitle is bound in initView, and initListener and initData rely on
 * that binding already being in place.
 */
package com.jalvatro.doghelper.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

public class ShowQrActivity extends BaseActivity {

    public BackTitle backTitle;

    /**
     * Starts the screen with a plain intent; nothing is passed to it.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ShowQrActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_show_qr);

        backTitle = view.findViewById(R.id.asq_backtitle);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("企业微信");
    }
}
