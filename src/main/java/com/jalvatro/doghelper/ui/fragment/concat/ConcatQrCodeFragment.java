/*
 * Bottom sheet that shows the WeChat id stored under config key "0". Its button hands that id to
 * WxMiniProgramHelper.copyTextAndOpenWeChat and closes the sheet. The id is read in initData,
 * after createView has bound the text views, and the click handler reuses that stored value
 * instead of reading the config again.
 */
package com.jalvatro.doghelper.ui.fragment.concat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.fragment.commen.SheetFragment;

import app.helper.WxMiniProgramHelper;
import app.util.ConfigKeyHelper;

/**
 * Bottom sheet with the teacher's QR code and WeChat id; its button copies the id and opens
 * WeChat.
 */
public class ConcatQrCodeFragment extends SheetFragment {

    public TextView wechatText;
    public TextView copyButton;

    public String wechatId;

    public static ConcatQrCodeFragment newInstance() {
        return new ConcatQrCodeFragment();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_concat_qr, container, false);
        wechatText = view.findViewById(R.id.fcq_wechat);
        copyButton = view.findViewById(R.id.fcq_copy);
        return view;
    }

    @Override
    public void initData() {
        // Key "0" is the teacher's WeChat id.
        wechatId = ConfigKeyHelper.getConfigValue("0");
        wechatText.setText("微信号: " + wechatId);
    }

    @Override
    public void initListener() {
        copyButton.setOnClickListener(v -> {
            WxMiniProgramHelper.copyTextAndOpenWeChat(getActivity(), wechatId);
            // The sheet is dismissed right after the hand-off, whatever the helper did.
            dismiss();
        });
    }
}
