/*
 * Shows the recommended courses passed in as a Parcelable list in a two-column grid. The list has
 * a text header and a footer button. Tapping a course opens its video detail when a user is
 * cached, otherwise it opens the login sheet. The close button, the footer and the system back key
 * all log a filter-back event, start MainActivity and finish. A missing or empty list skips the
 * screen and goes straight to the main screen.
 */
package com.jalvatro.doghelper.ui.activity.filter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.FilterListBean;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.view.BackTitle;

import app.data.UserCache;
import app.helper.EventTracker;
import app.util.ScreenUtils2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.GridSpaceItemDecoration;

public class FilterActivity extends BaseActivity {

    public ImageView closeButton;
    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<FilterListBean.ListBean> adapter;

    /**
     * The extra key "data" must match the key that initData reads.
     */
    public static void start(Context context, ArrayList<FilterListBean.ListBean> listBeans) {
        Intent intent = new Intent(context, FilterActivity.class);
        intent.putParcelableArrayListExtra("data",listBeans);
        context.startActivity(intent);
    }

    public void backToMain() {
        EventTracker.trackFilterBack();
        MainActivity.start(this);
        finish();
    }



    /**
     * Does not call super, so the default back behavior is replaced by the same route to the main
     * screen that backToMain takes.
     */
    @Override
    public void onBackPressed() {
        EventTracker.trackFilterBack();
        MainActivity.start(this);
        finish();
    }

    @Override
    public void initListener() {
        closeButton.setOnClickListener(v -> backToMain());

        recyclerView.setOnItemClickListener((view, position) -> {
            EventTracker.trackFilterClick();

            // The tapped course's workId is what the detail screen receives.
            FilterListBean.ListBean listBean = adapter.getItemData(position);
            if (UserCache.getCurrentUser()!=null){
                VideoDetailActivity.start(this,listBean.getWorkId());
            }else{
                LoginFragment.newInstance().show(this);
            }
        });
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_filter);

        backTitle = view.findViewById(R.id.af_backtitle);
        closeButton = view.findViewById(R.id.af_close);
        recyclerView = view.findViewById(R.id.af_rv);

        return view;
    }

    @Override
    public void initData() {
        ArrayList<FilterListBean.ListBean> beans = getIntent().getParcelableArrayListExtra("data");
        // With nothing to show, the screen forwards to the main screen and closes before any title
        // or list is set up.
        if (beans == null || beans.size()==0){
            MainActivity.start(this);
            finish();
        }else{
            backTitle.setTitle("兴趣课程");
            setupList(beans);
        }


    }

    private void setupList(ArrayList<FilterListBean.ListBean> beans) {

        //设置布局管理器
        GridLayoutManager manager = new GridLayoutManager(this,2);
        recyclerView.setLayoutManager(manager);
        //设置Adapter
        adapter = new BaseRecyclerAdapter<FilterListBean.ListBean>(R.layout.item_homepub, beans) {
            @Override
            public void bindView(BaseByViewHolder<FilterListBean.ListBean> holder, FilterListBean.ListBean item, int position) {
                holder.setText(R.id.ihp_title,item.getTitle());
                Glide.with(FilterActivity.this).load(item.getImgUrl()).into((ImageView) holder.getView(R.id.ihp_pic));
            }
        };
        recyclerView.setAdapter(adapter);
        //设置item动画
        LayoutAnimationController controller = new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.recycler_in));
        // The delay is a fraction of the animation's duration, so each item starts half an
        // animation length after the previous one.
        controller.setDelay(0.5f);
        recyclerView.setLayoutAnimation(controller);
        //设置装饰
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration(ScreenUtils2.dpToPx(this,12),true);
        decoration.setNoShowSpace(0,0);
        recyclerView.addItemDecoration(decoration);

        TextView header = new TextView(this);
        header.setText("为您筛选以下内容~");
        header.setTextSize(16);
        header.setTextColor(getResources().getColor(R.color.text_color_sub));
        recyclerView.addHeaderView(header);

        TextView footer = new TextView(this);
        footer.setText("跳过推荐，并进入首页");
        footer.setTextSize(15);
        footer.setTextColor(getResources().getColor(R.color.white));
        footer.setGravity(Gravity.CENTER);
        footer.setBackgroundResource(R.drawable.round_pri_bg);
        recyclerView.addFooterView(footer);
        // The cast relies on addFooterView having given the footer LinearLayout params. They are
        // then set to 200x36dp, with a 10dp top margin, centered horizontally.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footer.getLayoutParams();
        layoutParams.width = ScreenUtils2.dpToPx(this,200);
        layoutParams.height= ScreenUtils2.dpToPx(this,36);
        layoutParams.topMargin = ScreenUtils2.dpToPx(this,10);
        layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
        footer.setOnClickListener(v -> backToMain());

    }
}
