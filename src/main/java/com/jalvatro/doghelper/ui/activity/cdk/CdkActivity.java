/*
 * Lets the user submit an activation code for the signed-in user through ApiRepository.checkCdk.
 * The answer is read as a JSON object whose "result" string decides the outcome. On "ok" the code
 * is posted on RxBus and the screen closes; otherwise the screen shows "msg" if present, or a
 * fixed text. A network or parse error shows a try-later message and keeps the screen open.
 */
package com.jalvatro.doghelper.ui.activity.cdk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

import app.bus.RxBus;
import app.data.ApiRepository;
import app.data.UserCache;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Activation code entry. The server checks the code; only a code it accepts posts bus code 2
 * with the code, which reloads the video detail. A refusal is shown with the server's message.
 */
public class CdkActivity extends BaseActivity {

    public BackTitle backTitle;
    public EditText codeEdit;
    public View submitButton;
    public CompositeDisposable disposables = new CompositeDisposable();

    public static void start(Context context) {
        context.startActivity(new Intent(context, CdkActivity.class));
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_cdk);
        backTitle = view.findViewById(R.id.acdk_backtitle);
        codeEdit = view.findViewById(R.id.acdk_code);
        submitButton = view.findViewById(R.id.acdk_submit);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("激活课程");
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());

        submitButton.setOnClickListener(v -> {
            // Trimmed, so a code made only of spaces counts as empty and is never sent.
            String code = codeEdit.getText().toString().trim();
            if (code.isEmpty()) {
                Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
                return;
            }
            // Requires a signed-in user: the id is read from UserCache at the moment of the tap.
            disposables.add(ApiRepository.checkCdk(UserCache.getCurrentUser().getUserId(), code)
                    .subscribe(json -> {
                        JsonObject result = json.getAsJsonObject();
                        if (result.get("result").getAsString().equals("ok")) {
                            Toast.makeText(this, "激活成功", Toast.LENGTH_SHORT).show();
                            RxBus.getInstance().postCode(2, code);
                            finish();
                        } else {
                            Toast.makeText(this, result.has("msg") ? result.get("msg").getAsString() : "激活失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }, e -> Toast.makeText(this, "激活失败，请稍后再试", Toast.LENGTH_SHORT).show()));
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing cancels a pending check, so its callback does not show a toast or post to the
        // bus after the screen is gone.
        disposables.dispose();
    }
}
