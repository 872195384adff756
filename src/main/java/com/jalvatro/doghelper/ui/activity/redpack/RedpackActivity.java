package com.jalvatro.doghelper.ui.activity.redpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

public class RedpackActivity extends BaseActivity {

    public BackTitle backTitle;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedpackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_redpack);

        backTitle = view.findViewById(R.id.ar_backtitle);

        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Needs an Activity, because the result comes back through its onActivityResult. The caller
     * must match request code 0x0a, which is 10.
     */
    public static void startForResult(Activity context, int selectIndex) {
        Intent intent = new Intent(context, RedpackActivity.class);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivityForResult(intent, 0x0a);
    }
}
