/*
 * Fetches a user's purchase data and reports user actions through ApiRepository, registering each
 * subscription with addDisposable.
 */
package com.jalvatro.doghelper.ui.fragment.person;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.UserCache;
import app.data.ApiRepository;

public class PersonViewModel extends BaseViewModel {

    public PersonViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns a new LiveData on every call. It receives the response, or null for a null response
     * or any error, so observers must handle null. Because setValue is used, the result must be
     * delivered on the main thread.
     */
    public MutableLiveData<BuyCardInfoBean> loadBuyCardInfo(String userId){
        MutableLiveData<BuyCardInfoBean> data = new MutableLiveData<>();
        addDisposable(ApiRepository.getPayInfo(userId).subscribe(
                buyCardInfoBean -> {
                    if(buyCardInfoBean != null){
                        data.setValue(buyCardInfoBean);
                    }else{
                        data.setValue(null);
                    }
                },
                throwable -> {
                    data.setValue(null);
                }
        ));

        return data;
    }

    /**
     * Sends nothing without a logged-in user. Success and failure are both ignored, and null is
     * passed as the third argument.
     */
    public void reportAction(String action){
        if(UserCache.getCurrentUser() != null){
            addDisposable(ApiRepository.logStat(UserCache.getCurrentUser().getUserId(),action,null).subscribe(
                    result -> {

                    },
                    throwable -> {

                    }
            ));
        }
    }

}
