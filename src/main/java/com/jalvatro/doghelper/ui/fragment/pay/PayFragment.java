/*
 * Lets the user pay for an order with WeChat or Alipay, using the buy, work, add-on, discount and
 * red-packet values. createWithArgs stores the values in the fragment's argument Bundle, and
 * initData copies them back into fields. createView binds the two buttons, and initListener starts
 * the PayHelper payment from the stored fields plus the current user's id. Because initListener
 * uses the button fields, createView must have run before it. startPayCheck opens the pay-check
 * screen and closes the sheet.
 */
package com.jalvatro.doghelper.ui.fragment.pay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.activity.paycheck.PayCheckActivity;
import com.jalvatro.doghelper.ui.fragment.commen.SheetFragment;

import app.data.UserCache;
import app.helper.PayHelper;
import app.shared.core.ui.fragment.pay.WxPayCallback;
import app.shared.core.ui.fragment.pay.AliPayCallback;

public class PayFragment extends SheetFragment {

    public static final String TAG = "PayFragment";

    /**
     * Payment parameters, set only in initData and passed unchanged to both pay calls. A string
     * key missing from the Bundle leaves its field null, and without arguments every field keeps
     * its default.
     */
    public String buyId;
    public String workId;
    public String addBuyId;
    public String discount;
    public int redpackNum;

    public View wechatButton;
    public View alipayButton;

    /**
     * The keys here must match the ones read in initData.
     */
    public static PayFragment createWithArgs(String buyId, String workId, String addBuyId, String discount, int redpackNum){
        PayFragment f = new PayFragment();
        Bundle b = new Bundle();
        b.putInt("redpackNum", redpackNum);
        b.putString("buyId", buyId);
        b.putString("workId", workId);
        b.putString("addBuyId", addBuyId);
        b.putString("discount", discount);
        f.setArguments(b);
        return f;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.pay_layout,container,false);

        wechatButton = view.findViewById(R.id.pal_wx);
        alipayButton = view.findViewById(R.id.pal_ali);

        return view;
    }

    @Override
    public void initData() {
        if(getArguments() != null){
            // A missing redpackNum key reads as 0. getString returns null for a missing key, so
            // absent strings become null rather than empty.
            redpackNum = getArguments().getInt("redpackNum",0);
            buyId = getArguments().getString("buyId");
            workId = getArguments().getString("workId");
            addBuyId = getArguments().getString("addBuyId");
            discount = getArguments().getString("discount");
        }
    }

    @Override
    public void initListener() {
        // The user is read at click time, not when the sheet opens, so a user must be logged in
        // when a button is tapped. Both callbacks are handed this fragment.
        wechatButton.setOnClickListener(v -> PayHelper.getInstance().payWx(UserCache.getCurrentUser().getUserId(),buyId,workId,addBuyId,discount,redpackNum,new WxPayCallback(this)));
        // Unlike WeChat, the Alipay call also needs the host activity.
        alipayButton.setOnClickListener(v -> PayHelper.getInstance().payAli (getActivity(),UserCache.getCurrentUser().getUserId(),buyId,workId,addBuyId,discount,redpackNum,new AliPayCallback(this)));
    }

    @Override
    public void show(FragmentActivity activity) {
        super.show(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static entry point for callers outside the class, since openPayCheck is private.
     */
    public static void startPayCheck(PayFragment fragment) {
        fragment.openPayCheck();
    }

    private void openPayCheck() {
        // The check screen is started while the sheet is still attached, and only then is the
        // sheet dismissed. WeChat's reply comes while this screen is stopped (state saved).
        PayCheckActivity.start(getActivity());
        dismissAllowingStateLoss();
    }
}
