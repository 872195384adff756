/*
 * Gives the pay-result screen its data. loadOrders turns a request for the user's interest list
 * into LiveData, and uploadRecord sends stat records without waiting for their result. Both
 * register their subscriptions through addDisposable from the base class.
 */
package com.jalvatro.doghelper.ui.activity.paycheck;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.FilterListBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;
import app.data.UserCache;

import java.util.List;

public class PayCheckViewModel extends BaseViewModel {

    public PayCheckViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns a new LiveData on each call, so each caller observes only its own request. A null
     * bean, a null list, an empty list and an error all become null. LiveData.setValue must run on
     * the main thread, so the stream must deliver there.
     */
    public MutableLiveData<List<FilterListBean.ListBean>> loadOrders(String userId) {
        final MutableLiveData<List<FilterListBean.ListBean>> orderLiveData = new MutableLiveData<>();
        addDisposable(ApiRepository.getInterest(userId)
                .subscribe(bean -> {
                    if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
                        orderLiveData.setValue(null);
                    } else {
                        orderLiveData.setValue(bean.getList());
                    }
                }, throwable -> orderLiveData.setValue(null)));

        return orderLiveData;
    }

    /**
     * Does nothing for a guest. The result and any error are ignored, so a failed upload is
     * silent.
     */
    public void uploadRecord(String type, String id) {
        if (UserCache.getCurrentUser() != null) {
            addDisposable(ApiRepository.logStat(UserCache.getCurrentUser().getUserId(), type, id)
                    .subscribe(result -> {

                    }, throwable -> {

                    }));
        }
    }

}
