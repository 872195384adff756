/*
 * Shows a non-cancelable coupon prompt whose text depends on the user's cards from RedpackHelper.
 * With no cards, or a first card whose count is 0, it shows the remaining total still to obtain.
 * Otherwise it shows the first card's count as unused. Each button dismisses, then calls the
 * RedpackListener, and the dialog is returned after being sized to 95% of the screen width.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.UserRedpackBean;

import app.helper.RedpackHelper;
import app.util.ScreenUtils2;

import java.util.List;

/**
 * 获取红包
 */
public class RedpackDialog {

    public static AlertDialog showRedpackDialog(Context context, RedpackListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_getredpack, null);

        View close = view.findViewById(R.id.dg_close);
        TextView tvText = view.findViewById(R.id.dg_text);
        TextView tvPos = view.findViewById(R.id.dg_pos);
        TextView tvNeg = view.findViewById(R.id.dg_neg);
        //获取用户当前优惠券的情况
        List<UserRedpackBean> rows = RedpackHelper.getUserCards();
        // A null or empty list gets the same text as a first row with count 0. In both,
        // getTotalRemaining fills both the count and the amount, for example 5 gives "5 cards, 5
        // yuan off".
        if (rows==null||rows.size() == 0) {//获取所有优惠券
            tvText.setText("您还有" + RedpackHelper.getTotalRemaining() + "张减额卡未获得，可立减" + RedpackHelper.getTotalRemaining() + "元");
            tvPos.setText("去获得");
            tvNeg.setText("暂不使用");
        } else {
            if (rows.get(0).getNum()==0) {//获取所有优惠券
                tvText.setText("您还有" + RedpackHelper.getTotalRemaining() + "张减额卡未获得，可立减" + RedpackHelper.getTotalRemaining() + "元");
                tvPos.setText("去获得");
                tvNeg.setText("暂不使用");
            } else {
                // With a first-row count of 3, the text reads 3 unused cards worth 3 yuan, and the
                // positive label becomes "use now".
                tvText.setText("您还有" + rows.get(0).getNum() + "张减额卡未使用，可立减" + rows.get(0).getNum() + "元");
                tvPos.setText("立即使用");
                tvNeg.setText("暂不使用");
            }
        }

        // The listener is not told which branch set the labels, so onPositive has to check the
        // card state again to decide between obtaining and using.
        tvPos.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPositive();
        });
        tvNeg.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegative();

        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        dialog.setView(view);
        dialog.show();

        // The width is 95% of the screen width, truncated to int, with wrap-content height and
        // centred.
        Window alertWindow = dialog.getWindow();
        if (alertWindow != null) {
            WindowManager.LayoutParams params = alertWindow.getAttributes();
            if (params != null) {
                params.width = (int) (ScreenUtils2.getScreenWidth(MyApplication.appContext) * 0.95);
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            }
            alertWindow.setAttributes(params);
        }
        return dialog;
    }


    public interface RedpackListener {
        void onPositive();

        void onNegative();

        void onClose();
    }
}
