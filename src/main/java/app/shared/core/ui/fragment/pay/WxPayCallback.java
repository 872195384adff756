package app.shared.core.ui.fragment.pay;

import android.widget.Toast;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.ui.fragment.pay.PayFragment;

import app.helper.PayHelper;

/**
 * WeChat pay result: on success the pay check screen opens to query the order; a failure is shown
 * and the pay sheet stays open.
 */
public class WxPayCallback implements PayHelper.PayCallback {

    public final PayFragment fragment;

    public WxPayCallback(PayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        PayFragment.startPayCheck(fragment);
    }

    @Override
    public void onFailure(int status) {
        Toast.makeText(MyApplication.appContext, status == PayHelper.STATUS_PREPARE_FAILED
                ? "订单创建失败，请稍后再试" : "微信支付失败", Toast.LENGTH_SHORT).show();
    }
}
