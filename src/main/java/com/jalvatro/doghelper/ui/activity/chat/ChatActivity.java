/*
 * Opens the chat page in an embedded WebView and passes the caller's user id, nike, icon URL and
 * extra value as URL query parameters. Callers supply all four values through start, while the
 * page address itself comes from a string resource.
 */
package com.jalvatro.doghelper.ui.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.view.BackTitle;

/**
 * The customer service chat: a web page at the chat_page_url setting, told who the user is by
 * query parameters built from the four extras.
 */
public class ChatActivity extends BaseActivity {

    public BackTitle backTitle;
    public WebView webView;

    public static void start(Context context, String userId, String nike, String iconUrl, String extra) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("nike", nike);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("extra", extra);
        context.startActivity(intent);
    }

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_chat);
        backTitle = view.findViewById(R.id.ach_backtitle);
        webView = view.findViewById(R.id.ach_web);
        return view;
    }

    @Override
    public void initData() {
        backTitle.setTitle("在线客服");
        // Script and DOM storage are switched on before the page loads, so the page can run
        // scripts and use local storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Pages open inside this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        // Uri.Builder percent-encodes each value, so spaces, '&' or non-ASCII text in any extra
        // cannot break the query string. The parameters are appended in the order userId, nike,
        // iconUrl, extra.
        String url = Uri.parse(getString(R.string.chat_page_url)).buildUpon()
                .appendQueryParameter("userId", intent.getStringExtra("userId"))
                .appendQueryParameter("nike", intent.getStringExtra("nike"))
                .appendQueryParameter("iconUrl", intent.getStringExtra("iconUrl"))
                .appendQueryParameter("extra", intent.getStringExtra("extra"))
                .build().toString();
        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        backTitle.setOnBackListener(() -> finish());
    }
}
