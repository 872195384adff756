/*
 * Title bar that inflates view_back_title into itself and exposes the title text. It leaves the
 * back button's action to the screen through OnBackListener.
 */
package com.jalvatro.doghelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvatro.doghelper.R;

/**
 * Title bar with a back button; the screen decides what back does.
 */
public class BackTitle extends RelativeLayout {

    public TextView titleText;

    public interface OnBackListener {
        void onBack();
    }

    public BackTitle(Context context) {
        this(context, null);
    }

    public BackTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_back_title, this, true);
        titleText = findViewById(R.id.bt_title);
        // A background given in XML is kept; title_color is used only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.title_color));
        }
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setOnBackListener(OnBackListener listener) {
        // Each call replaces the previous back handler. Until one is set, the back button has no
        // click listener at all.
        findViewById(R.id.bt_back).setOnClickListener(v -> listener.onBack());
    }
}
