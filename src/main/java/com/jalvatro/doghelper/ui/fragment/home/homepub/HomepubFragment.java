/*
 * Shows one home-feed tab as a paged list, with the tab type from the arguments choosing what
 * HomepubViewModel loads. Every loadList call returns a fresh LiveData for the next page of that
 * type. initData resets the page and runs the first load through observeData, which either builds
 * the adapter or shows a tap-to-retry error view. initListener then wires load-more and
 * pull-to-refresh, which reuse that adapter, along with item and buy-button taps. The page counter
 * lives in the view model, so it must be reset before any load that should start over.
 */
package com.jalvatro.doghelper.ui.fragment.home.homepub;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.HomepubListBean;
import com.jalvatro.doghelper.ui.activity.course.CourseActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.adapter.HomepubFragmentAdapter;
import com.jalvatro.doghelper.ui.base.BaseLazyLoadFragment;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;

import app.data.UserCache;
import app.bus.RxBus;
import app.helper.EventTracker;
import app.util.ScreenUtils2;
import app.util.TrackState;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class HomepubFragment extends BaseLazyLoadFragment {

    public static final String ARG_TYPE = "type";

    /**
     * Stores the tab type in the arguments so initData can read it back when the fragment is
     * recreated; types 0 to 4 are the ones HomepubViewModel seeds page counters for.
     */
    public static HomepubFragment newInstance(int type) {
        HomepubFragment fragment = new HomepubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }


    public ByRecyclerView recyclerView;
    public ImageView buyButton;
    public TextView errorView;
    /**
     * Built by the first successful load in observeData, or by a refresh after a failed one;
     * load-more and item clicks add to it and read from it.
     */
    public HomepubFragmentAdapter adapter;

    public int type;


    public HomepubViewModel viewModel;


    @Override
    public View createView() {
        View view = inflateView(R.layout.fragment_homepub);
        recyclerView = view.findViewById(R.id.fhp_rv);
        buyButton = view.findViewById(R.id.fhp_buy);
        errorView = view.findViewById(R.id.fhp_load_error);
        return view;
    }

    @Override
    public void initData() {

        if (getArguments() != null) {
            // Without arguments the type stays 0, which HomepubViewModel loads from the recommend
            // endpoint.
            type = getArguments().getInt(ARG_TYPE, 0);
        }

        // One span per row, so the grid lays items out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);

        // Scoped to this fragment, so the page counters last as long as the fragment instance, not
        // just its view.
        viewModel = new ViewModelProvider(this).get(HomepubViewModel.class);
        // A recreated view (page left far behind in the pager) starts again from page 1.
        viewModel.resetPage(type);

        observeData();
    }

    private void observeData() {
        // Each loadList call advances the page counter, so this first call after resetPage fetches
        // page 1.
        viewModel.loadList(type).observe(getViewLifecycleOwner(), (bean) -> {
            if (bean != null) {
                adapter = new HomepubFragmentAdapter(context, bean.getDatas());
                recyclerView.setAdapter(adapter);
                // 边缘添加间距
                GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(
                        ScreenUtils2.dpToPx(context, 12), true)
                        .setNoShowSpace(1, 1);
                recyclerView.addItemDecoration(decoration);
            } else {
                // A null result stands for both an empty first page and a failed request, so
                // either case shows the retry view.
                errorView.setVisibility(View.VISIBLE);
                errorView.setOnClickListener(view -> {
                    errorView.setVisibility(View.GONE);
                    // The page is reset to 0 so the retry loads page 1 again rather than the page
                    // that failed. The reload runs 1000 ms after the tap, if the page still has its
                    // view then.
                    viewModel.resetPage(type);
                    new Handler(context.getMainLooper())
                            .postDelayed(() -> {
                                // getView() is null once the view is gone, and observeData needs
                                // the view lifecycle owner, so in that case the delayed reload is
                                // dropped.
                                if (getView() != null) {
                                    observeData();
                                }
                            }, 1000L);
                });
            }
        });
    }

    @Override
    public void initListener() {

        recyclerView.setLoadMoreEnabled(true);
        // Each load-more asks for the page after the current one; an empty or null page calls
        // loadMoreEnd, so a failed request also stops loading more.
        recyclerView.setOnLoadMoreListener(() -> {
            viewModel.loadList(type).observe(getViewLifecycleOwner(), (bean) -> {
                if (bean != null && bean.getDatas().size() > 0) {
                    adapter.addData(bean.getDatas());
                    recyclerView.loadMoreComplete();
                } else {
                    recyclerView.loadMoreEnd();
                }
            });
        });
        recyclerView.setOnRefreshListener(() -> {
            Log.e(TAG, " :触发下拉");
            // The reset must come before loadList so the refresh fetches page 1. A null result
            // keeps the items already shown; after a failed first load there is no adapter yet.
            viewModel.resetPage(type);
            viewModel.loadList(type).observe(getViewLifecycleOwner(), (bean) -> {
                if (bean != null && adapter == null) {
                    adapter = new HomepubFragmentAdapter(context, bean.getDatas());
                    recyclerView.setAdapter(adapter);
                } else if (bean != null) {
                    adapter.setNewData(bean.getDatas());
                }
            });
        }, 300);

        // position indexes the adapter's items, which are headers (type 2) and entries (type 0).
        // Every item loadList builds carries a HomeBean, headers included, so the cast can come
        // before the type check, and header taps do nothing.
        recyclerView.setOnItemClickListener((view, position) -> {

            HomepubListBean.HomepubBean bean = adapter.getItemData(position);
            HomeBean video = (HomeBean) bean.getObj();
            if (bean.getType() == 0) {

                // "self_ad" marks the self-promotion entry appended to the list
                if (video.getWorkId().equals("self_ad")) {
                    ConcatQrCodeFragment.newInstance()
                            .show(context);
                } else {
                    // The tap is recorded in the watch history before the detail screen opens.
                    UserCache.addHistory(video);
                    openVideo(video.getWorkId());
                }

            }
        });

        // Listens for the code-0 event that LoginFragment posts after a successful register; a
        // true value reads the current user from UserCache.
        addDisposable(RxBus.getInstance()
                .observeCode(0, Boolean.class)
                .subscribe((loggedIn) -> {
                    if (loggedIn) {
                        UserCache.getCurrentUser();
                    }
                }, (e) -> {
                }));

        // A tap tracks the event, sets the buy source and logs the same channel on the server when
        // a user is logged in, then opens the course screen; any exception from starting it is
        // swallowed.
        buyButton.setOnClickListener(v -> {

            EventTracker.trackWannaBuyAd();

            TrackState.buySource = "wanna_buy_ad";
            viewModel.recordWatch("wanna_buy_ad");
            try {
                CourseActivity.start(context);
            } catch (Exception e) {
            }
        });
    }

    private void openVideo(String workId) {
        VideoDetailActivity.start(context, workId);
    }
}
