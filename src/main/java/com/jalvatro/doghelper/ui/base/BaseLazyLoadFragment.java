package com.jalvatro.doghelper.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base pager page that loads on first show: initData and initListener run on the first
 * onResume, so in a pager that resumes only the current page a tab loads when it is first shown.
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    public final String TAG = getClass().getSimpleName();

    public FragmentActivity context;
    public ViewGroup container;
    public boolean loaded = false;
    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract View createView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        return createView();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!loaded) {
            loaded = true;
            initData();
            initListener();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view loads again on its next first show.
        loaded = false;
    }

    public View inflateView(int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, container, false);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
