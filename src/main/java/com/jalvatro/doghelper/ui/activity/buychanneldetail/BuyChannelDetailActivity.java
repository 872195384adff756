/*
 * Shows a category's videos in a two-column grid, loaded through ApiRepository.getHomeList. Each
 * page merges list1 and list2 into one batch, appends it, and at once requests the next page, so
 * pages load one after another without any scrolling. Every subscription goes into one
 * CompositeDisposable that is disposed in onDestroy, which also ends a chain that is still
 * running.
 */
package com.jalvatro.doghelper.ui.activity.buychanneldetail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.ApiRepository;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

/**
 * The videos of one purchased category, read page by page from the category's home list until
 * an empty page. A tap opens the video.
 */
public class BuyChannelDetailActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<HomeBean> adapter;
    public String type;
    /**
     * Starts at zero; loadNextPage increments before requesting, so the first request asks for
     * page 1.
     */
    public int page = 0;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * type is the category name, e.g. "不良行为".
     */
    public static void start(Context context, String type) {
        Intent intent = new Intent(context, BuyChannelDetailActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_buy_channel_detail);
        backTitle = view.findViewById(R.id.abcd_backtitle);
        recyclerView = view.findViewById(R.id.abcd_rv);
        return view;
    }

    @Override
    public void initData() {
        type = getIntent().getStringExtra("type");
        backTitle.setTitle(type);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Starts with null data; each page is appended through addData as it arrives.
        adapter = new BaseRecyclerAdapter<HomeBean>(R.layout.item_homepub, null) {
            @Override
            public void bindView(BaseByViewHolder<HomeBean> holder, HomeBean bean, int position) {
                holder.setText(R.id.ihp_title, bean.getTitle());
                Glide.with(BuyChannelDetailActivity.this).load(bean.getImgUrl()).into((ImageView) holder.getView(R.id.ihp_pic));
            }
        };
        recyclerView.setAdapter(adapter);

        loadNextPage();
    }

    /**
     * Recursive: each non-empty result calls this method again from the subscriber. Example: pages
     * 1 and 2 with videos and an empty page 3 make three requests and show the videos of pages 1
     * and 2. A failed request ends the chain and shows nothing for that page.
     */
    private void loadNextPage() {
        page++;
        disposables.add(ApiRepository.getHomeList(type, page).subscribe(bean -> {
            // In the merged batch, list1's videos come before list2's.
            List<HomeBean> videos = new ArrayList<>(bean.getList1().getList());
            videos.addAll(bean.getList2().getList());
            if (videos.size() > 0) {
                adapter.addData(videos);
                loadNextPage();
            }
        }, e -> {
        }));
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());

        // Opens the tapped video by its work id; position indexes the adapter's appended data.
        recyclerView.setOnItemClickListener((view, position) ->
                VideoDetailActivity.start(this, adapter.getItemData(position).getWorkId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.dispose();
    }
}
