/*
 * Loads a page of task videos for a given type and exposes them as LiveData for a redpack screen.
 */
package com.jalvatro.doghelper.ui.activity.redpack;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.FilterListBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;

import java.util.List;

public class RedpackViewModel extends BaseViewModel {

    public RedpackViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns a new LiveData on each call, holding the list from getTaskVideos. A null bean, a
     * null or empty list and an error all become null, so the observer cannot tell a failure from
     * an empty page. The subscription goes through addDisposable.
     */
    public MutableLiveData<List<FilterListBean.ListBean>> loadRedpacks(String type, String page) {
        final MutableLiveData<List<FilterListBean.ListBean>> videosLiveData = new MutableLiveData<>();
        addDisposable(ApiRepository.getTaskVideos(type, page)
                .subscribe(bean -> {
                    if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
                        videosLiveData.setValue(null);
                    } else {
                        videosLiveData.setValue(bean.getList());
                    }
                }, throwable -> {
                    videosLiveData.setValue(null);
                }));

        return videosLiveData;
    }

}
