/*
 * Loads the home feed one page at a time for each tab type and turns each response into a flat
 * list of header and entry items for HomepubFragment. Every loadList call advances a per-type page
 * counter, and resetPage sets it back to 0, so the caller resets before a load that should start
 * over. Each load returns its own LiveData, which is set once: with the built list, or with null
 * when the page is empty or the request fails.
 */
package com.jalvatro.doghelper.ui.fragment.home.homepub;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.HomepubListBean;
import com.jalvatro.doghelper.ui.base.BaseViewModel;

import app.data.ApiRepository;
import app.data.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomepubViewModel extends BaseViewModel {

    // current page per list type
    public HashMap<Integer, Integer> typePages = new HashMap<>();

    /**
     * Seeds types 0 to 4 with page 0; loadList and getPage unbox the stored value, so any other
     * type needs resetPage before them.
     */
    public HomepubViewModel(@NonNull Application application) {
        super(application);
        typePages.put(0, 0);
        typePages.put(1, 0);
        typePages.put(2, 0);
        typePages.put(3, 0);
        typePages.put(4, 0);
    }


    public MutableLiveData<HomepubListBean> loadList(int type) {

        MutableLiveData<HomepubListBean> data =
                new MutableLiveData<>();

        // The counter moves before the request, so the first call after a reset asks for page 1
        // and later calls ask for 2, 3 and so on, even when the previous request failed.
        Integer next = (typePages.get(type)) + 1;
        typePages.put(type, next);

        List<HomepubListBean.HomepubBean> items =
                new ArrayList<>();
        // Type 0 calls the recommend endpoint without a page number, and the other types call the
        // paged list endpoint; both callbacks use setValue, which LiveData allows only on the main
        // thread.
        addDisposable(
                type == 0 ? ApiRepository.getHomeRecommend("none")

                        .subscribe((bean) -> {

                            List<HomeBean> datas = bean.getDatas();
                            List<HomeBean> interest = bean.getInterest();

                            // An empty data list gives null, which the fragment reads as an error
                            // on the first page and as the end during load-more.
                            if (datas == null || datas.size() == 0) {
                                data.setValue(null);
                                return;
                            }

                            // Page 1 of the recommend list starts with an optional interest
                            // section and then a second header before the entries; later pages
                            // hold entries only. Example: page 1 with 2 interest items and 3 data
                            // items gives header, 2, header, 3 and the self_ad item, 8 items in
                            // all; page 2 with 3 data items gives 4.
                            if (interest != null && next == 1 && interest.size() > 0) {

                                items.add(new HomepubListBean.HomepubBean(2,
                                        new HomeBean("兴趣推荐")));
                                for (int i = 0; i < interest.size(); i++) {
                                    items.add(new HomepubListBean.HomepubBean(0,
                                            interest.get(i)));
                                }
                            }

                            if (next == 1) {
                                items.add(new HomepubListBean.HomepubBean(2,
                                        new HomeBean("免费视频")));
                            }

                            for (int i = 0; i < datas.size(); i++) {
                                items.add(new HomepubListBean.HomepubBean(0,
                                        datas.get(i)));
                            }

                            // Every recommend page ends with this self_ad entry, which the
                            // fragment's click handler opens as ConcatQrCodeFragment instead of a
                            // video.
                            HomeBean adBean = new HomeBean();
                            adBean.setWorkId("self_ad");
                            items.add(new HomepubListBean.HomepubBean(0,
                                    adBean));

                            data.setValue(new HomepubListBean(items, 0));
                        }, (e) -> {

                            data.setValue(null);
                        })

                        : ApiRepository.getHomeList(type == 1 ? "不良行为" :
                        (type == 2 ? "行为管理" : (type == 3 ? "才艺训练" : "养宠指南")), next)

                        .subscribe((bean) -> {

                            // Types 1, 2 and 3 map to their own category labels, while 4 or any
                            // other value maps to the last one; a missing or empty first list ends
                            // paging with null.
                            if (bean.getList1() == null || bean.getList1().getList().size() == 0) {
                                data.setValue(null);
                                return;
                            }

                            List<HomeBean> list1Datas = bean.getList1().getList();
                            List<HomeBean> list2Datas = bean.getList2().getList();

                            items.add(new HomepubListBean.HomepubBean(2,
                                    new HomeBean(bean.getList1().getLabel())));
                            for (int i = 0; i < list1Datas.size(); i++) {
                                items.add(new HomepubListBean.HomepubBean(0,
                                        list1Datas.get(i)));
                            }

                            // The second list gets its header only when it has entries.
                            if (list2Datas.size() > 0) {
                                items.add(new HomepubListBean.HomepubBean(2,
                                        new HomeBean(bean.getList2().getLabel())));
                                for (int i = 0; i < list2Datas.size(); i++) {
                                    items.add(new HomepubListBean.HomepubBean(0,
                                            list2Datas.get(i)));
                                }
                            }

                            data.setValue(new HomepubListBean(items, 0));
                        }, (e) -> {
                            data.setValue(null);
                        })
        );

        return data;
    }

    public int getPage(int type) {
        return typePages.get(type);
    }

    public void resetPage(int type) {
        typePages.put(type, 0);
    }

    /**
     * Sends the stat only when a user is logged in; the result and any error are ignored.
     */
    public void recordWatch(String channel) {
        if (UserCache.getCurrentUser() != null) {
            addDisposable(ApiRepository.logStat(UserCache.getCurrentUser().getUserId(), channel, null)
                    .subscribe((result) -> {
                    }, e -> {
                    }));
        }
    }
}
