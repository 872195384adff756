/*
 * Fetches a user's bought courses from ApiRepository and exposes each result as LiveData for
 * BuyActivity.
 */
package com.jalvatro.doghelper.ui.activity.buy;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.BuyChannelListBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;

public class BuyViewModel extends BaseViewModel {

    public BuyViewModel(@NonNull Application application) {
        super(application);
    }


    /**
     * Each call returns a new LiveData and hands its subscription to addDisposable. A non-empty
     * list is set as is, while an empty or null list or any error sets null, so observers treat
     * null as nothing to show.
     */
    public MutableLiveData<BuyChannelListBean> loadBuyChannels(String uid) {
        MutableLiveData<BuyChannelListBean> listMutableLiveData = new MutableLiveData<>();
        addDisposable(
                ApiRepository.getBuyList(uid).subscribe(buyChannelListBean -> {
                    if (buyChannelListBean.getList() != null && buyChannelListBean.getList().size() > 0) {
                        listMutableLiveData.setValue(buyChannelListBean);
                    } else {
                        listMutableLiveData.setValue(null);
                    }
                }, throwable -> listMutableLiveData.setValue(null))
        );
        return listMutableLiveData;
    }
}
