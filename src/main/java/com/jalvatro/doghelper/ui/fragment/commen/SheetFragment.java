/*
 * Bottom-sheet dialog base that splits setup into three hooks. onCreateView takes its view from
 * createView. Once that view exists, onViewCreated runs initData and then initListener, so both
 * may use fields that createView bound. show(activity) shows the sheet through the activity's
 * fragment manager.
 */
package com.jalvatro.doghelper.ui.fragment.commen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet base: the view comes from createView, then initData runs, then initListener.
 */
public abstract class SheetFragment extends BottomSheetDialogFragment {

    public abstract View createView(LayoutInflater inflater, ViewGroup container);

    public abstract void initData();

    public abstract void initListener();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initListener();
    }

    public void show(FragmentActivity activity) {
        // The tag is the subclass's simple name, so findFragmentByTag with that name finds the
        // sheet.
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
