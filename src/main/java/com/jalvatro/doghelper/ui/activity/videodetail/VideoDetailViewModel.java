/*
 * Turns ApiRepository calls into LiveData for the detail page and keeps small flags in Prefs. Each
 * fetch method creates a new MutableLiveData, registers its subscription through addDisposable and
 * sets either the result or null, so observers treat null as an error or a missing list. The two
 * check methods read or write a "yes" marker, and checkFreeAdChances counts down a stored string
 * counter.
 */
package com.jalvatro.doghelper.ui.activity.videodetail;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.data.bean.QaBean;
import com.jalvatro.doghelper.data.bean.VideoCommentBean;
import com.jalvatro.doghelper.data.bean.VideoDetailBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;
import app.data.UserCache;
import app.util.Prefs;

import java.util.List;

public class VideoDetailViewModel extends BaseViewModel {
    public VideoDetailViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<List<QaBean.ListTopicBean>> getTopicList(String userId, String cateId) {
        MutableLiveData<List<QaBean.ListTopicBean>> data = new MutableLiveData<>();

        // setValue must run on the main thread, so the repository streams are expected to deliver
        // there.
        addDisposable(ApiRepository.fetchTopicList(userId, cateId)
                .subscribe(qaBean -> {
                            if (qaBean.getListTopic() == null) {
                                data.setValue(null);
                            } else {
                                data.setValue(qaBean.getListTopic());
                            }
                        },
                        // onError
                        e -> data.setValue(null)));

        return data;
    }

    public MutableLiveData<VideoDetailBean> getVideoDetail(String userId, String workId) {
        MutableLiveData<VideoDetailBean> data = new MutableLiveData<>();

        // Any error is turned into a null value instead of being propagated.
        addDisposable(ApiRepository.fetchVideoDetail(userId, workId)
                .subscribe(videoDetailBean -> data.setValue(videoDetailBean),
                        e -> data.setValue(null)));
        return data;
    }

    public MutableLiveData<List<VideoCommentBean.ListBean>> getCommentList(String userID, String workId) {
        MutableLiveData<List<VideoCommentBean.ListBean>> data = new MutableLiveData<>();

        addDisposable(ApiRepository.fetchVideoComments(userID, workId)
                .subscribe(videoCommentBean -> {
                    if (videoCommentBean.getList() == null) {
                        data.setValue(null);
                    } else {
                        data.setValue(videoCommentBean.getList());
                    }
                },
                        e -> data.setValue(null)));

        return data;
    }

    /**
     * With setter true, stores "yes" under "nomore" only when check is true, and returns true.
     * With setter false, returns true while no non-empty value is stored, meaning the prompt may
     * still show.
     */
    public boolean checkNoMore(boolean setter, final boolean check) {
        if (setter) {
            final String key = "nomore";
            if (check) {
                Prefs.putString(MyApplication.appContext, key, "yes");
            }
            return true;
        }

        final String noPrompt = "nomore";
        String getValue = Prefs.getString(MyApplication.appContext, noPrompt);
        return getValue == null || getValue.equals("");
    }

    /**
     * Same two modes as checkNoMore, under the separate "nomoreofs" key; the detail page uses this
     * one.
     */
    public boolean checkNoMoreOfs(boolean setter, final boolean check) {
        if (setter) {
            final String key = "nomoreofs";
            if (check) {
                Prefs.putString(MyApplication.appContext, key, "yes");
            }
            return true;
        }

        final String noPrompt = "nomoreofs";
        String getValue = Prefs.getString(MyApplication.appContext, noPrompt);
        return getValue == null || getValue.equals("");
    }

    /**
     * Setter mode overwrites the counter with chances. Read mode seeds the counter with chances
     * when none is stored, returns true at "0", and otherwise decrements and returns false. For
     * example, a stored "2" returns false and leaves "1", then false and "0", then true.
     */
    public boolean checkFreeAdChances(boolean setter, int chances) {
        final String chanceKey = "freemax";
        if (setter) {
            Prefs.putString(MyApplication.appContext, chanceKey, "" + chances);
            return true;
        }

        String max = Prefs.getString(MyApplication.appContext, chanceKey);
        if (max == null || max.equals("")) {
            max = "" + chances;
            Prefs.putString(MyApplication.appContext, chanceKey, max);
        }
        if (max.equals("0")) {
            // 无机会
            return true;
        } else {
            //有机会
            Log.e(TAG, " 剩余免广告机会:" + max);
            // A stored value that is not a number makes parseInt throw here.
            int curMax = Integer.parseInt(max);
            curMax--;
            Prefs.putString(MyApplication.appContext, chanceKey, "" + curMax);

            return false;
        }

    }

    public void recordPlayEvent(String event, String workId) {
        // Sent only for a logged-in user; both the result and any error are ignored.
        if (UserCache.getCurrentUser() != null) {
            addDisposable(ApiRepository.logStat(UserCache.getCurrentUser().getUserId(),
                    event, workId)
                    .subscribe(jsonObject -> {
                            },
                            e -> {
                            }));
        }
    }
}
