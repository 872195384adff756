/*
 * Fetches a user's purchase options via ApiRepository.getPayInfo and exposes them as LiveData.
 * Each call returns a fresh LiveData and registers its subscription through addDisposable. Both a
 * null result and an error are delivered as null, which BuyCardActivity's observer skips.
 */
package com.jalvatro.doghelper.ui.activity.buycard;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;

public class BuyCardViewModel extends BaseViewModel {
    public BuyCardViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<BuyCardInfoBean> loadBuyCardInfo(String userId) {
        MutableLiveData<BuyCardInfoBean> mutableLiveData = new MutableLiveData<>();
        addDisposable(ApiRepository.getPayInfo(userId).subscribe(buyCardInfoBean -> {
            if (buyCardInfoBean != null) {
                mutableLiveData.setValue(buyCardInfoBean);
            } else {
                mutableLiveData.setValue(null);
            }
        }, throwable -> {
            mutableLiveData.setValue(null);
        }));
        return mutableLiveData;
    }
}
