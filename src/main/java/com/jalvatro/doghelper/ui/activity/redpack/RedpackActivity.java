/*
 * Lists the user's reduction cards, one row per card type, and shows the rule dialog when the rule
 * link is tapped. Started with startForResult, the screen also lets the user pick a card: the
 * chosen card is returned under "userredpack" with RESULT_OK and the screen closes. Started with
 * start, rows cannot be tapped.
 */
package com.jalvatro.doghelper.ui.activity.redpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.UserRedpackBean;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

import app.dialog.RedpackRuleDialog;
import app.helper.RedpackHelper;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;

public class RedpackActivity extends BaseActivity {

    public BackTitle backTitle;
    public ByRecyclerView recyclerView;
    public BaseRecyclerAdapter<UserRedpackBean> adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedpackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_redpack);

        // Only the title bar is bound here; the list and the rule link are looked up in initData.
        backTitle = view.findViewById(R.id.ar_backtitle);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("我的减额卡");
        findViewById(R.id.ar_rule).setOnClickListener(v -> RedpackRuleDialog.showRedpackRuleDialog(this));

        recyclerView = findViewById(R.id.ar_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The user's cards, one row per card type (none for a guest).
        adapter = new BaseRecyclerAdapter<UserRedpackBean>(R.layout.item_redpack, RedpackHelper.getUserCards()) {
            @Override
            public void bindView(BaseByViewHolder<UserRedpackBean> holder, UserRedpackBean bean, int position) {
                // A pack id is the index of its type in REDPACK_TYPES.
                holder.setText(R.id.ir_title, RedpackHelper.REDPACK_TYPES[Integer.parseInt(bean.getPackid())].title);
                holder.setText(R.id.ir_num, "x" + bean.getNum());
            }
        };
        recyclerView.setAdapter(adapter);

        // Started for a result (startForResult), a tap returns the chosen card.
        if (getIntent().hasExtra("selectIndex")) {
            recyclerView.setOnItemClickListener((view, position) -> {
                setResult(RESULT_OK, new Intent().putExtra("userredpack", adapter.getItemData(position)));
                finish();
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Uses request code 0x0a (10), which the caller must match in onActivityResult to read the
     * "userredpack" extra.
     */
    public static void startForResult(Activity context, int selectIndex) {
        Intent intent = new Intent(context, RedpackActivity.class);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivityForResult(intent, 0x0a);
    }
}
