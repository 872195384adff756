/*
 * Shows a contact dialog for the given WeChat id. Its wording changes when the id equals the
 * config value under key "0". The positive button dismisses, copies the id and opens WeChat, then
 * logs a "consult_" stat for a logged-in user, except for that config id. Close only dismisses.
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

import app.data.ApiRepository;
import app.data.UserCache;
import app.helper.WxMiniProgramHelper;
import app.util.ConfigKeyHelper;
import app.util.ScreenUtils2;

public class ConcatDialog {
    public static final String LOG_TAG = "ConcatAlert";

    /**
     * concatWxCode must be non-null, because equals is called on it directly.
     */
    public static void showConcatDialog(Context context, String concatWxCode) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_concat, null);

        View close = view.findViewById(R.id.dc_close);
        TextView tvText = view.findViewById(R.id.dc_text);
        View pos = view.findViewById(R.id.dc_pos);


        if (concatWxCode.equals(ConfigKeyHelper.getConfigValue("0"))) {
            tvText.setText("已成功报名，请在24小时内添加老师微信：" + concatWxCode);
        } else {
            tvText.setText("请点击下方按钮，添加老师微信进行咨询：" + concatWxCode);
        }

        pos.setOnClickListener(v -> {
            dialog.dismiss();
            WxMiniProgramHelper.copyTextAndOpenWeChat(context, concatWxCode);
            // The user is read twice, so it is assumed to stay non-null between the check and the
            // call.
            if (UserCache.getCurrentUser() != null&&!concatWxCode.equals(ConfigKeyHelper.getConfigValue("0")) ) {
                // Both handlers are empty, so the stat result and any failure are ignored. Passing
                // an error consumer keeps a failed request away from RxJava's global error
                // handler.
                ApiRepository.logStat(UserCache.getCurrentUser().getUserId(), "consult_" + concatWxCode, null)
                        .subscribe(response -> {

                        }, throwable -> {

                        });
            }

        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog.setView(view);
        dialog.show();
        // Same sizing as the other dialogs: 95% of the screen width, wrap-content height, centred.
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
    }


}
