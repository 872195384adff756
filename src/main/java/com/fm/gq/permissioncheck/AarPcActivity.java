/*
 * Shows a consent screen for the privacy policy and user agreement, started by PCM.lunchPC with
 * pageType and screenType extras. screenType picks the portrait or horizontal layout and its
 * orientation. pageType picks the button text and margin, whether the close link shows, and
 * whether a second paragraph is added. The two bracketed titles in the text are clickable spans
 * that open AarPdActivity with a witch extra of 0 or 1. Pass or close reports through PCM.doPass
 * or PCM.doClose, which call and then clear the stored PCM.Result, and the screen then finishes.
 */
package com.fm.gq.permissioncheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AarPcActivity extends Activity {

    /**
     * 1 means the portrait layout locked to portrait; any other value means the horizontal layout.
     * It defaults to 1 when the extra is absent and is forwarded to AarPdActivity.
     */
    public int screenType;

    /**
     * 1 shows only the pass button and the first paragraph; any other value adds the close link,
     * the agree-and-enter label and the second paragraph.
     */
    public int pageType;

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        if (intent != null) {
            screenType = intent.getIntExtra("screenType", 1);
            pageType = intent.getIntExtra("pageType", 1);
            if (screenType == 1) {
                setContentView(R.layout.activity_aar_pc);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setContentView(R.layout.activity_aar_pc_h);
                // Landscape is requested only while the device is in portrait, so a device already
                // in landscape keeps its current orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        }

        ImageView icon = findViewById(R.id.icon);
        TextView protocol = findViewById(R.id.protocol);
        Button pass = findViewById(R.id.pass);
        TextView close = findViewById(R.id.close);

        if (screenType == 1) {
            // The app icon is filled in only for the portrait layout; the horizontal layout's icon
            // view is left untouched.
            icon.setImageBitmap(getBitmap(AarPcActivity.this));
        }

        if (pageType == 1) {
            // The button's existing layout params are edited in place. With the close link hidden
            // the gap is larger: 34dp portrait or 20dp horizontal, against 10dp or 8dp below.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pass.getLayoutParams();
            if (screenType == 1) {
                lp.bottomMargin = dp2px(AarPcActivity.this, 34);
            } else {
                lp.bottomMargin = dp2px(AarPcActivity.this, 20);
            }
            close.setVisibility(View.GONE);

        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pass.getLayoutParams();

            if (screenType == 1) {
                lp.bottomMargin = dp2px(AarPcActivity.this, 10);
            } else {
                lp.bottomMargin = dp2px(AarPcActivity.this, 8);
            }

            pass.setText("同意并进入");
            close.setVisibility(View.VISIBLE);
        }

        // The span offsets below index into this string, so any edit to CONTENT, including its
        // eight leading spaces, moves the clickable ranges; CONTENT2 comes after it and does not
        // shift them.
        String CONTENT = "        感谢您使用本应用和服务。我们非常重视您的个人信息和隐私保护，为了更好的保障您的权益，请您认真阅读并理解《隐私政策》和《用户协议》的全部内容。\n\n";

        String CONTENT2 = pageType == 1 ? "" :
                "        点击【同意并进入】，表示您已阅读并同意相关协议条款。我们会全力保障您的合法权益并为您提供优质的产品和服务。";

        String contentFinal = CONTENT + CONTENT2;

        // 59-65 is 《隐私政策》, 66-72 is 《用户协议》 in CONTENT
        SpannableString builder = new SpannableString(contentFinal);
        // The privacy span sends witch 0 and the agreement span witch 1, each with screenType so
        // the detail page keeps the same orientation.
        builder.setSpan(new MyClickText(new DealClick() {
            @Override
            public void click() {
                Intent intentp = new Intent(AarPcActivity.this, AarPdActivity.class);
                intentp.putExtra("witch", 0);
                intentp.putExtra("screenType", screenType);
                startActivity(intentp);
            }
        }), 59, 65, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(new MyClickText(new DealClick() {
            @Override
            public void click() {
                Intent intentu = new Intent(AarPcActivity.this, AarPdActivity.class);
                intentu.putExtra("witch", 1);
                intentu.putExtra("screenType", screenType);
                startActivity(intentu);
            }
        }), 66, 72, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocol.setText(builder);
        // Without LinkMovementMethod the spans are drawn but receive no taps; the transparent
        // highlight keeps a tap from leaving a background on the title.
        protocol.setMovementMethod(LinkMovementMethod.getInstance());
        protocol.setHighlightColor(Color.TRANSPARENT);


        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCM.doPass();
                finish();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PCM.doClose();
                finish();
            }
        });
    }


    /**
     * Forwards taps to its DealClick and draws the text in the spec_color resource without an
     * underline.
     */
    public class MyClickText extends ClickableSpan {

        public DealClick dealClick;
        public MyClickText(DealClick dealClick) {
            this.dealClick = dealClick;
        }

        @Override
        public void onClick(View widget) {
            dealClick.click();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.spec_color));
            ds.setUnderlineText(false);
        }
    }

    public interface DealClick {
        void click();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 34dp gives
     * 93.5 + 0.5 = 94; at 1.5, 10dp gives 15.5, truncated to 15.
     */
    public static int dp2px(Context context, float dpVal) {
        return (int)(dpVal * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    // Back is ignored; the user has to pass or close.
    @Override
    public void onBackPressed() {
    }

    /**
     * Looks up the app's own ApplicationInfo and returns the bitmap of its icon drawable;
     * synchronized on the class.
     */
    public static synchronized Bitmap getBitmap(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
        }
        return ((BitmapDrawable) packageManager.getApplicationIcon(applicationInfo)).getBitmap();
    }
}
