/*
 * Fixes the setup order for every subclass screen. The inflated view is set as the content first,
 * so initData and initListener can already use the views found in initView.
 */
package com.jalvatro.doghelper.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base screen: the content view comes from initView, then initData runs, then initListener.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();

    public abstract View initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initView());
        initData();
        initListener();
    }

    public View inflateLayout(int layoutId) {
        // Inflated with a null parent, so the root view's layout parameters from the XML are not
        // applied.
        return getLayoutInflater().inflate(layoutId, null);
    }
}
