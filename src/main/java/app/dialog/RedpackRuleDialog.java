/*
 * Shows a non-cancelable dialog of rule text taken entirely from the layout. Its positive,
 * negative and close views all just dismiss it, and no listener is involved. It is sized to 95% of
 * the screen width, and the dialog is returned.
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

import app.util.ScreenUtils2;

/**
 * 红包规则说明
 */
public class RedpackRuleDialog {
    /**
     * The return value is the only way for the caller to dismiss the dialog from outside.
     */
    public static AlertDialog showRedpackRuleDialog(Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_redpackrule, null);

        View close = view.findViewById(R.id.drr_close);
        TextView tvText = view.findViewById(R.id.drr_text);
        TextView tvPos = view.findViewById(R.id.drr_pos);
        TextView tvNeg = view.findViewById(R.id.drr_neg);

        // None of the three buttons reports back, so the caller cannot tell which one closed the
        // dialog.
        tvPos.setOnClickListener(v -> {
            dialog.dismiss();

        });
        tvNeg.setOnClickListener(v -> {
            dialog.dismiss();

        });
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setView(view);
        dialog.show();

        // After show(), the width is set to 95% of the screen, the height to wrap content, and the
        // window is centred.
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




    public interface RedpackRuleListener {

    }
}
