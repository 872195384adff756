/*
 * Shows a non-cancelable quit confirmation whose three buttons each dismiss it and then call the
 * matching QuitConfirmListener method. A checkbox reports each change to the listener without
 * closing the dialog. After show(), the window is set to 95% of the screen width and centred.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;

import app.util.ScreenUtils2;

/**
 * 确认退出的对话框
 */
public class QuitConfirmDialog {

    public static void showQuitConfirmDialog(Context context, QuitConfirmListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_confirm_quit, null);

        View close = view.findViewById(R.id.dcq_close);
        View pos = view.findViewById(R.id.dcq_pos);
        View neg = view.findViewById(R.id.dcq_neg);
        CheckBox cbSkip = view.findViewById(R.id.dcq_checkbox);

        // Dismissing comes before the callback, so a listener that finishes the activity does not
        // leave the dialog attached.
        pos.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onPositive();
        });
        neg.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegative();
        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onClose();
        });
        // The checked state is not saved here, so any "skip next time" behaviour has to be
        // persisted by the listener.
        cbSkip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            listener.onCheckedChange(isChecked);
        });
        dialog.setView(view);
        dialog.show();
        // The width is truncated from 95% of the screen width, so 720 px gives 684 px.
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


    public interface QuitConfirmListener {
        void onPositive();

        void onCheckedChange(boolean isChecked);

        void onNegative();

        void onClose();
    }
}
