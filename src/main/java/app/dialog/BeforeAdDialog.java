/*
 * Shows a non-cancelable dialog that offers a share action capped by a daily allowance, and
 * forwards every button and checkbox event to a BeforeAdListener. The allowance lives in Prefs and
 * is read and spent only through getShareTimesLeft. The share button calls it with true to spend
 * one share, and the label calls it with false to show the count. After show(), the window is
 * widened to 95% of the screen and centred. The dialog is returned, so the caller can dismiss it,
 * since the negative button does not.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;

import app.helper.RedpackHelper;
import app.helper.WxShareHelper;
import app.util.Prefs;
import app.util.ScreenUtils2;

/**
 * 广告前弹出的对话框，可分享，每天分享次数有限
 */
public class BeforeAdDialog {
    public static final String LOG_TAG = "BeforeAdAlert";
    public static AlertDialog showBeforeAdDialog(Context context, BeforeAdListener listener) {
        // Because the dialog is not cancelable, back and outside taps do nothing, and only the
        // close and positive buttons dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_beforead, null);

        View close = view.findViewById(R.id.db_close);
        View pos = view.findViewById(R.id.db_pos);
        View neg = view.findViewById(R.id.db_neg);
        View share = view.findViewById(R.id.db_share);
        TextView tvShareTimes = view.findViewById(R.id.db_share_times);
        CheckBox cbSkip = view.findViewById(R.id.db_checkbox);

        // This fires before show() is called, so the dialog is not yet on screen when the listener
        // runs.
        listener.onShown();
        //刷新分享次数
        tvShareTimes.setText("剩余次数:" + getShareTimesLeft(false));
        share.setOnClickListener(v -> {
            // The refreshing call both checks and spends, and it returns the count before the
            // decrement. A stored 1 therefore shares and leaves 0, and the next tap reports
            // onShare(false) without writing.
            if (getShareTimesLeft(true) > 0) {//今天分享次数没用完，执行分享动作,并更新剩余次数
                WxShareHelper.shareWebpage(1);
                listener.onShare(true);
            } else {
                listener.onShare(false);
            }
            //从本地读取当前剩余分享次数
            tvShareTimes.setText("剩余次数:" + getShareTimesLeft(false));
        });
        pos.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPositive();
        });
        // Unlike the other buttons, this one leaves the dialog open, so closing it is up to the
        // listener through the returned dialog.
        neg.setOnClickListener(v -> {
            listener.onNegative();
        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        cbSkip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onCheckedChange(isChecked);
        });
        dialog.setView(view);
        dialog.show();
        // Window size is set after show(). For example, a 1080 px screen gives (int)(1080 * 0.95)
        // = 1026 px wide, with height wrapping the content.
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

    /**
     * Daily share allowance stored under "stad" as "left-day", where day is the date as yyyyMMdd.
     * Returns the count before any decrement; 0 if the stored value can't be parsed.
     */
    public static int getShareTimesLeft(boolean needRefresh) {
        try {
            // Today's value from RedpackHelper must be all digits. Anything else throws into the
            // catch, which reports 0 shares left.
            int today = Integer.parseInt(RedpackHelper.getToday());
            int restTime = 3;
            int lastDay = today;
            String cachedData;
            String stad = Prefs.getString(MyApplication.appContext, "stad");
            // On first use, "3-today" is seeded, so a fresh install starts with 3 shares whether
            // or not this call spends one.
            if (stad == null || stad.equals("")) {
                cachedData = restTime + "-" + lastDay;
                Prefs.putString(MyApplication.appContext, "stad", cachedData);
            } else {
                // A value without a "-" or with non-numeric parts throws here, and the catch
                // returns 0, which disables sharing until the value is rewritten.
                restTime = Integer.parseInt(stad.split("-")[0]);
                lastDay = Integer.parseInt(stad.split("-")[1]);
            }
            if (lastDay == today) {//同一天
                // With needRefresh, "3-20240612" on 2024-06-12 becomes "2-20240612" and 3 is
                // returned. At 0 nothing is written.
                if (restTime>0&&needRefresh) {//有需求就更新数据
                    cachedData = (restTime - 1) + "-" + lastDay;
                    Prefs.putString(MyApplication.appContext, "stad", cachedData);
                }
                return restTime;
            } else {
                // Any stored day other than today counts as a new day. The call returns the full
                // 3, and a spending call stores "2-today" because it uses one share at once. A
                // read-only call leaves the old day stored.
                Log.e(LOG_TAG," 隔天分享次数已重置:");
                if (needRefresh) {
                    cachedData = "2-" + today;
                    Prefs.putString(MyApplication.appContext, "stad", cachedData);
                }
                return 3;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG," e:"+e.getMessage());
            return 0;
        }
    }


    /**
     * The dialog keeps none of these states itself. Each callback runs from a click or check
     * listener, and onCheckedChange is sent on every toggle.
     */
    public interface BeforeAdListener {
        void onShown();

        void onPositive();

        void onCheckedChange(boolean isChecked);

        void onNegative();

        void onShare(boolean shared);

        void onClose();
    }
}
