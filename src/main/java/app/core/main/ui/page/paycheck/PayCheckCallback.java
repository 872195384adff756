package app.core.main.ui.page.paycheck;

import android.view.View;

import com.jalvatro.doghelper.ui.activity.paycheck.PayCheckActivity;

import app.bus.RxBus;
import app.helper.PayHelper;

/**
 * Shows the order query's answer on PayCheckActivity and closes its progress dialog. A paid order
 * posts bus code 2 "card", which records the purchase and refreshes the screens that show it.
 */
public class PayCheckCallback implements PayHelper.PayCallback {

    public final PayCheckActivity activity;

    public PayCheckCallback(PayCheckActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        PayCheckActivity.getProgressDialog(activity).dismiss();
        PayCheckActivity.getBackTitle(activity).setTitle("支付成功");
        PayCheckActivity.getConcatText(activity).setText("支付成功，请添加老师微信开通课程");
        RxBus.getInstance().postCode(2, "card");
    }

    @Override
    public void onFailure(int status) {
        PayCheckActivity.getProgressDialog(activity).dismiss();
        PayCheckActivity.getBackTitle(activity).setTitle("支付未完成");
        PayCheckActivity.getResultImage(activity).setVisibility(View.GONE);
        PayCheckActivity.getConcatText(activity).setText(status == PayHelper.STATUS_UNPAID
                ? "订单未支付，如已付款请联系老师" : "订单查询失败，请联系老师");
    }
}
