/*
 * Lists the courses a user has bought, fetched through BuyViewModel and sorted into four fixed
 * categories. initData sets up the list and always appends a footer that opens the mini program.
 * It then either shows the login dialog or loads data. RxBus events on codes 0 and 2 reload or
 * clear the list, and tapping a row opens BuyChannelDetailActivity for that row's type. A
 * consultation header is added once, when the data names it.
 */
package com.jalvatro.doghelper.ui.activity.buy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyChannelListBean;
import com.jalvatro.doghelper.ui.activity.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.UserCache;
import app.bus.RxBus;
import app.helper.EventTracker;
import app.helper.WxMiniProgramHelper;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class BuyActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<BuyChannelListBean.ListBean> adapter;
    public BuyViewModel viewModel;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, BuyActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_buy);

        backTitle = view.findViewById(R.id.ab_backtitle);
        recyclerView = view.findViewById(R.id.ab_rv);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("已购买的课程");
        viewModel = new ViewModelProvider(this).get(BuyViewModel.class);

        initRecyclerView();
        // The footer is added before any data, so it also shows while the list is empty or the
        // user is logged out.
        addFooter();

        if (UserCache.getCurrentUser() == null) {
            // A logged-out user gets the login dialog instead of a request. Data loads later only
            // when a true code 0 event arrives with a user cached.
            LoginFragment.newInstance().show(BuyActivity.this);

        } else {
            loadChannels();

        }

    }

    private void loadChannels() {
        // Each call makes a new LiveData from the view model and attaches a new observer tied to
        // this activity's lifecycle. A null value, sent for an empty list or a failed request,
        // changes nothing, so rows from an earlier load stay on screen.
        viewModel.loadBuyChannels(UserCache.getCurrentUser().getUserId()).observe(this, new Observer<BuyChannelListBean>() {
            @Override
            public void onChanged(BuyChannelListBean buyChannelListBean) {

                if (buyChannelListBean != null) {
                    List<BuyChannelListBean.ListBean> list = buyChannelListBean.getList();
                    if (list != null) {

                        // Rebuilds the list in a fixed category order, one pass per type, and
                        // entries with any other type are dropped. For types [才艺训练, 养宠指南, X] the
                        // result is [养宠指南, 才艺训练].
                        List<BuyChannelListBean.ListBean> sortTempList = new ArrayList<>();

                        for (BuyChannelListBean.ListBean bean : list) {
                            if (bean.getType().equals("养宠指南")) {
                                sortTempList.add(bean);
                            }

                        }
                        for (BuyChannelListBean.ListBean bean : list) {
                            if (bean.getType().equals("不良行为")) {
                                sortTempList.add(bean);
                            }

                        }
                        for (BuyChannelListBean.ListBean bean : list) {
                            if (bean.getType().equals("行为管理")) {
                                sortTempList.add(bean);
                            }

                        }
                        for (BuyChannelListBean.ListBean bean : list) {
                            if (bean.getType().equals("才艺训练")) {
                                sortTempList.add(bean);
                            }

                        }

                        adapter.setNewData(sortTempList);

                        // The header-count check keeps repeated loads from stacking headers.
                        // Within one load, each buyaddlist entry with id shopid2 adds one header.
                        if (recyclerView.getHeaderViewCount() == 0) {

                            List<BuyChannelListBean.BuyAddListBean> buyaddlist = buyChannelListBean.getBuyaddlist();
                            if (buyaddlist != null) {
                                for (BuyChannelListBean.BuyAddListBean bean : buyaddlist) {
                                    if (bean.getId().equals("shopid2")) {
                                        addHeader(bean);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());

        disposables.add(RxBus.getInstance().observeCode(0, Boolean.class).subscribe(loggedIn -> {

            // true reloads only if a user is cached; false empties the adapter's rows.
            if (loggedIn) {
                if (UserCache.getCurrentUser() != null)
                    loadChannels();
            } else {
                adapter.setNewData(null);

            }

        }, throwable -> {

        }));

        disposables.add(RxBus.getInstance().observeCode(2, String.class).subscribe(s -> {
            // On code 2 only the string card triggers a reload, and other strings are ignored.
            if ("card".equals(s)) {
                loadChannels();
            }

        }, throwable -> {

        }));


        recyclerView.setOnItemClickListener((view, position) -> {

            Log.e(TAG, " " + ":" + position);
            // The row's type string is what the detail screen receives.
            BuyChannelDetailActivity.start(this, adapter.getItemData(position).getType());

        });


    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no data until loadChannels fills it with setNewData. Each row shows the type
        // text and its image loaded by Glide.
        adapter = new BaseRecyclerAdapter<BuyChannelListBean.ListBean>(R.layout.item_buy, null) {
            @Override
            public void bindView(final BaseByViewHolder<BuyChannelListBean.ListBean> holder, BuyChannelListBean.ListBean model, int position) {
                holder.setText(R.id.ib_tv, model.getType());
                Glide.with(BuyActivity.this).load(model.getImage()).into((ImageView) holder.getView(R.id.ib_img));
            }


        };
        recyclerView.setAdapter(adapter);
    }

    private void addHeader(BuyChannelListBean.BuyAddListBean bean) {
        // Reuses the row layout with fixed text, a tag label and a local drawable, so the header
        // looks like the course rows.
        View header = LayoutInflater.from(this).inflate(R.layout.item_buy, recyclerView, false);
        TextView tv = header.findViewById(R.id.ib_tv);
        TextView tag = header.findViewById(R.id.ib_tag);

        tv.setText("尊敬的会员，已为您分配专属宠物健康老师");
        tag.setText("去咨询");

        Glide.with(MyApplication.appContext).load(R.drawable.buy_header_img).into((ImageView) header.findViewById(R.id.ib_img));

        recyclerView.addHeaderView(header);

        // Tapping the header opens the QR code dialog and records a tracking event.
        header.setOnClickListener(view -> {
            ConcatQrCodeFragment.newInstance().show(BuyActivity.this);
            EventTracker.trackConcatBuyHeader();
        });

    }

    private void addFooter() {
        // Inflating against recyclerView without attaching gives the footer the list's layout
        // params; addFooterView then attaches it.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_buy_footer, recyclerView, false);
        ImageView img = footer.findViewById(R.id.ibf_img);
        Glide.with(this).load(R.drawable.concat_footer).into(img);
        recyclerView.addFooterView(footer);
        footer.setOnClickListener(view -> {
            WxMiniProgramHelper.openMiniProgramHome();
            EventTracker.trackConcatBuyFooter();
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing ends the RxBus subscriptions, so no event reaches this destroyed activity.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.clear();
        }
    }
}
