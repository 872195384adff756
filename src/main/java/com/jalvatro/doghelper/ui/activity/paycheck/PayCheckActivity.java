/*
 * Shows the outcome of a payment together with a grid of the user's related works. initData opens
 * a modal spinner, then asks PayHelper after 1 s to query the result through a PayCheckCallback
 * that holds this activity. The static getters hand that outside code the result views and the
 * dialog. At the same time the view model loads the list and records two stats, and the current
 * activity stack is tracked.
 */
package com.jalvatro.doghelper.ui.activity.paycheck;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.FilterListBean;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.UserCache;
import app.helper.EventTracker;
import app.helper.PayHelper;
import app.helper.WxMiniProgramHelper;
import app.core.main.ui.page.paycheck.PayCheckCallback;
import app.util.ConfigKeyHelper;
import app.util.ScreenUtils2;
import app.util.TrackState;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class PayCheckActivity extends BaseActivity {

    public BackTitle backTitle;
    public TextView emptyText;
    public TextView payButton;
    public TextView concatText;
    /**
     * Created and shown in initData; it cannot be cancelled by the user, so closing it depends on
     * code outside this class.
     */
    public ProgressDialog progressDialog;

    public ImageView resultImage;
    public ByRecyclerView recyclerView;

    public PayCheckViewModel viewModel;
    /**
     * Null until the first non-null list arrives; the item click listener reads it only after
     * items exist.
     */
    public BaseRecyclerAdapter<FilterListBean.ListBean> adapter;

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_pay_check);

        backTitle = view.findViewById(R.id.apc_backtitle);
        resultImage = view.findViewById(R.id.apc_result_img);
        concatText = view.findViewById(R.id.apc_concat);
        payButton = view.findViewById(R.id.apc_btn);
        recyclerView = view.findViewById(R.id.apc_rv);
        emptyText = view.findViewById(R.id.apc_ifnull);

        return view;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PayCheckActivity.class);
        context.startActivity(intent);
    }

    /**
     * Joins the local class names of every activity that ActivityUtils reports, each followed by
     * "-->". For example, a stack of MainActivity then PayCheckActivity gives
     * "MainActivity-->PayCheckActivity-->". The string is sent as the pay-success event. A null
     * list sends nothing.
     */
    private void logActivityStack() {
        List<Activity> activityList = ActivityUtils.getActivityList();
        if (activityList != null) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < activityList.size(); i++) {
                Activity activity = activityList.get(i);
                text.append(activity.getLocalClassName()).append("-->");
            }

            EventTracker.trackPaySuccess(text.toString());
        }
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());

        payButton.setOnClickListener((view) -> {
            EventTracker.trackConcatPaySuccess();
            // Tracks the tap first, then passes the config value for key "1" to the helper, which
            // copies it and opens WeChat.
            WxMiniProgramHelper.copyTextAndOpenWeChat(PayCheckActivity.this, ConfigKeyHelper.getConfigValue("1"));
        });

        // A guest is shown the login dialog instead of the detail page, so the work id is never
        // used without a user.
        recyclerView.setOnItemClickListener((view, position) -> {
            final FilterListBean.ListBean bean = adapter.getItemData(position);
            if (UserCache.getCurrentUser() != null) {
                VideoDetailActivity.start(PayCheckActivity.this, bean.getWorkId());
            } else {
                LoginFragment.newInstance().show(PayCheckActivity.this);
            }
        });
    }

    @Override
    public void initData() {
        // Scoped to this activity, so the view model and its subscriptions last as long as the
        // screen.
        viewModel = new ViewModelProvider(this).get(PayCheckViewModel.class);

        backTitle.setTitle("订单结果");

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("订单状态查询中..");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Query the payment result after a short delay
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posted on the main looper, so the query starts 1000 ms after initData on the UI thread.
        // The callback keeps a reference to this activity.
        handler.postDelayed(() -> {
            PayHelper.getInstance().queryPayResult(new PayCheckCallback(PayCheckActivity.this));
        }, 1000);

        // A null value means no orders, an empty list or a failed request; all three show
        // emptyText. A non-null list replaces the grid.
        viewModel.loadOrders(UserCache.getCurrentUser().getUserId()).observe(this, list -> {
            if (list == null) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                setupRecycler((ArrayList) list);
            }
        });

        // Sends the video title and the entry point recorded in TrackState as two separate stat
        // records.
        viewModel.uploadRecord("buy_videoid", TrackState.videoTitle);
        viewModel.uploadRecord("buy_entrance", TrackState.buySource);

        logActivityStack();
    }

    /**
     * Builds a two-column grid that binds each item's title and loads its image with Glide. An
     * empty View is added as a header. A 12 dp gap, converted to pixels for the current screen, is
     * added between cells and at the edges.
     */
    private void setupRecycler(ArrayList<FilterListBean.ListBean> list) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub, list) {

            @Override
            public void bindView(final BaseByViewHolder<FilterListBean.ListBean> holder,
                               FilterListBean.ListBean bean, int position) {
                holder.setText(R.id.ihp_title, bean.getTitle());
                Glide.with(PayCheckActivity.this).load(bean.getImgUrl()).into((ImageView) holder.getView(R.id.ihp_pic));
            }
        };

        recyclerView.setAdapter(adapter);
        recyclerView.addHeaderView(new View(this));

        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(
                ScreenUtils2.dpToPx(this, 12), true);
        gridSpaceItemDecoration.setNoShowSpace(0, 0);
        recyclerView.addItemDecoration(gridSpaceItemDecoration);
    }

    /**
     * These static accessors let code outside the class reach the result views and the dialog of a
     * given instance.
     */
    public static TextView getPayButton(PayCheckActivity pay) {
        return pay.payButton;
    }

    public static BackTitle getBackTitle(PayCheckActivity pay) {
        return pay.backTitle;
    }

    public static TextView getConcatText(PayCheckActivity pay) {
        return pay.concatText;
    }

    public static ImageView getResultImage(PayCheckActivity pay) {
        return pay.resultImage;
    }

    public static ProgressDialog getProgressDialog(PayCheckActivity pay) {
        return pay.progressDialog;
    }
}
