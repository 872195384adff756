/*
 * Gives tab fragments the host activity, the container used for inflation and one
 * CompositeDisposable. The host must be a FragmentActivity, because onAttach casts to it.
 * loadContent and setListeners run only after the view exists, so they can use the views built in
 * createView.
 */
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
 * Base tab fragment: the view comes from createView, then loadContent runs, then setListeners.
 * Subscriptions added with addDisposable are disposed with the fragment's view.
 */
public abstract class BaseFragment extends Fragment {

    public FragmentActivity activity;
    public ViewGroup container;
    public CompositeDisposable disposables = new CompositeDisposable();

    public abstract View createView();

    public abstract void loadContent();

    public abstract void setListeners();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (FragmentActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored for inflateLayout, which uses it as the parent for layout parameters without
        // attaching the view.
        this.container = container;
        return createView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
        setListeners();
    }

    public View inflateLayout(int layoutId) {
        // Depends on onAttach and onCreateView having run first, since it uses activity and
        // container.
        return LayoutInflater.from(activity).inflate(layoutId, container, false);
    }

    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear rather than dispose keeps the composite usable, so subscriptions added after the
        // view is recreated are still tracked.
        disposables.clear();
    }
}
