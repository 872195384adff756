/*
 * Shows a non-cancelable card for a recommended video, with a Glide-loaded image, a title and a
 * minutes:seconds duration. Tapping the image, title or positive text dismisses the card and calls
 * onVideoClick. Close only dismisses.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.VideoDetailBean;

import com.bumptech.glide.Glide;
import app.util.ScreenUtils2;

public class RecomVideoDialog {

    public static final String LOG_TAG = "RecomVideoAlert";

    /**
     * detailBean must be non-null, and its duration must be an integer string of seconds.
     * Otherwise parseInt throws before show(), and no dialog appears.
     */
    public static void showRecomVideoDialog(Context context, VideoDetailBean.PopinfoBean detailBean, RecomVideoListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setCancelable(false).create();
        View view = View.inflate(context, R.layout.dialog_recom_video, null);

        ImageView img = view.findViewById(R.id.drv_img);
        TextView tvTitle = view.findViewById(R.id.drv_title);
        TextView tvPos = view.findViewById(R.id.drv_pos);
        TextView tvDuration = view.findViewById(R.id.drv_dur);
        ImageView close = view.findViewById(R.id.drv_close);

        // The image load goes through Glide.
        Glide.with(context).load(detailBean.getImgUrl()).into(img);
        tvTitle.setText(detailBean.getTitle());

        // Shown as whole minutes and seconds: 125 gives "02:05", and 3725 gives "62:05".
        tvDuration.setText("时长: " + String.format("%02d:%02d", Integer.parseInt(detailBean.getDuration())/60, Integer.parseInt(detailBean.getDuration())%60));

        // Three views share one action, so any change to the click behaviour has to be made in all
        // three.
        tvPos.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onVideoClick();
        });
        img.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onVideoClick();
        });
        tvTitle.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onVideoClick();
        });
        // Closing sends no callback, so the listener cannot tell a close from the dialog never
        // being opened.
        close.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.setView(view);
        dialog.show();
        Window alertWindow = dialog.getWindow();
        // Here the width is a fixed 340 dp converted by ScreenUtils2, not a screen fraction, and
        // the height keeps its existing value.
        if (alertWindow != null) {
            WindowManager.LayoutParams params = alertWindow.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ScreenUtils2.dpToPx(context, 340);
            alertWindow.setAttributes(params);
        }
    }

    /**
     * The only callback, fired after dismissal by any of the three clickable views.
     */
    public interface RecomVideoListener {
        void onVideoClick();
    }

}
