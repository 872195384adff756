/*
 * Collects free-text feedback and reports it through EventTracker; nothing is sent to a server by
 * this screen itself. initView binds the views, and initListener wires the back bar and the submit
 * button. A submit first checks the text, then disables the button, waits 600 ms, shows a success
 * toast, tracks the text and closes the screen.
 */
package com.jalvatro.doghelper.ui.activity.other;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

import app.helper.EventTracker;

public class SuggestActivity extends BaseActivity {

    public BackTitle backTitle;
    public TextView submitButton;
    public EditText contentEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, SuggestActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());

        // The empty check runs on the text as read at tap time.
        submitButton.setOnClickListener((view) -> {
            String content = contentEdit.getText().toString();
            // Only an exact empty string is refused; whitespace such as "  " passes and is
            // submitted.
            if (content.equals("")) {
                Toast.makeText(SuggestActivity.this, "提交内容不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The text is read again when the delayed callback fires, so any edits made during
                // the 600 ms are what gets tracked. Further taps meanwhile submit nothing more.
                submitButton.setEnabled(false);
                // The success toast is shown from the delayed callback, not from the tap, so it
                // appears only once the wait ends. finish() runs in the same callback, so the
                // screen stays open for those 600 ms.
                submitButton.postDelayed(() -> {
                    Toast.makeText(SuggestActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    EventTracker.trackSubmitSuggest(contentEdit.getText().toString());
                    finish();
                }, 600);
            }
        });
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_suggest);

        backTitle = view.findViewById(R.id.as_backtitle);
        submitButton = view.findViewById(R.id.as_btn);
        contentEdit = view.findViewById(R.id.as_edit);

        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("意见反馈");
    }

}
