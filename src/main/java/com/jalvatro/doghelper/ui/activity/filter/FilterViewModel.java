/*
 * ViewModel for the filter screen that only passes the Application to BaseViewModel.
 */
package com.jalvatro.doghelper.ui.activity.filter;

import android.app.Application;

import androidx.annotation.NonNull;

import com.jalvatro.doghelper.ui.base.BaseViewModel;

public class FilterViewModel extends BaseViewModel {
    public FilterViewModel(@NonNull Application application) {
        super(application);
    }
}
