package com.jalvatro.doghelper.ui.activity.userinfo;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.activity.filter.FilterActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;

import app.data.ApiRepository;
import app.data.UserCache;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Shown to a new user after login: loads the courses recommended to the user and hands them to
 * FilterActivity. A failed request hands on no list, and FilterActivity then opens the main
 * screen.
 */
public class InfoActivity extends BaseActivity {

    public Disposable disposable;

    public static void start(Context context) {
        context.startActivity(new Intent(context, InfoActivity.class));
    }

    @Override
    public View initView() {
        return inflateLayout(R.layout.activity_info);
    }

    @Override
    public void initData() {
        disposable = ApiRepository.getInterest(UserCache.getCurrentUser().getUserId())
                .subscribe(bean -> {
                    FilterActivity.start(this, bean.getList() == null ? null : new ArrayList<>(bean.getList()));
                    finish();
                }, e -> {
                    FilterActivity.start(this, null);
                    finish();
                });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposable.dispose();
    }
}
