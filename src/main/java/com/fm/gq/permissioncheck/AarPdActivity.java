/*
 * Shows the privacy policy or the user agreement in a WebView built in code, chosen by the witch
 * extra: 0 for privacy, any other value for the agreement. onCreate locks orientation from
 * screenType as AarPcActivity does. It then runs initView, initData and initListener in that
 * order: the views are looked up and the WebView is added to root, the title is set and the page
 * loaded, then the client and the click handlers are attached. The isError flag links the client
 * callbacks to the error view, which shows after a failed main-frame load and reloads on tap.
 */
package com.fm.gq.permissioncheck;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AarPdActivity extends Activity {

    public static final String TAG = "AarPdActivity";

    public ImageView back;
    public TextView title;
    public LinearLayout root;
    public View loadError;
    public WebView webView;
    /**
     * Set only by a main-frame load error and cleared only by tapping the error view;
     * onPageFinished reads it to show or hide that view.
     */
    public boolean isError;


    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getIntent() != null) {
            // A missing extra counts as 1, so the page opens in portrait.
            if (getIntent().getIntExtra("screenType", 1) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            setContentView(R.layout.activity_aar_pd);
        }

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Visibility is decided when loading ends, not in the error callback, so a retry
                // that succeeds hides the view again.
                if (isError) {
                    loadError.setVisibility(View.VISIBLE);
                } else {
                    loadError.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload is reported for every failed resource; only a failed main page
                // marks the page as failed.
                super.onReceivedError(view, request, error);
                if (!request.isForMainFrame()) return;
                // The toast and the flag come only from main-frame failures, since sub-resource
                // errors return above.
                Toast.makeText(AarPdActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
                isError = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.e(TAG, "url :" + url);
                // Every link opens in this same WebView and is not handed to another app;
                // returning true tells WebView the navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before reload; otherwise the retried page's onPageFinished
                // would show the error view even on success.
                isError = false;
                webView.reload();
            }
        });
    }

    private void initData() {
        if (getIntent() != null) {
            // Any value other than 0 is treated as the user agreement.
            int which = getIntent().getIntExtra("witch", 0);
            if (which == 0) {
                title.setText("隐私政策");
            } else {
                title.setText("用户协议");
            }
            loadPage();
        }
    }

    private void initView() {
        root = findViewById(R.id.root);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        loadError = findViewById(R.id.load_error);
        // The WebView has JavaScript enabled and is added to root with MATCH_PARENT in both
        // directions.
        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        root.addView(webView, layoutParams);
    }

    private void loadPage() {
        // The host package name picks one of several privacy and agreement URL pairs, and each
        // branch then chooses by witch. Any package not listed falls through to the last branch,
        // so a new app needs its package name added to a group here to get a different pair.
        if (getPackageName().equals("com.lhyy.childrentaciturnly") || getPackageName().equals("com.lhyy.childrentravel2")
                || getPackageName().equals("com.lhyy.childrenracingpro") || getPackageName().equals("com.jalvatro.childrenracing")
                || getPackageName().equals("com.lhyy.childrenfishingone")) {
            if (getIntent().getIntExtra("witch", 0) == 0) {
                webView.loadUrl("https://h5.partner-one.example/app/privacy_mf.html");
            }else {
                webView.loadUrl("https://h5.partner-one.example/app/user_mf.html");
            }
        } else if (getPackageName().equals("com.yuyoogame.ameng.dinosaur.revive3") || getPackageName().equals("com.yuyoogame.ameng.dinosaur.revive2")
                || getPackageName().equals("com.yuyoogame.ameng.puzzle3.sub1") || getPackageName().equals("com.yuyoogame.ameng.dinosaur3")
                || getPackageName().equals("com.lhyy.wl.probabyqichepintu") || getPackageName().equals("com.lhyy.wl.babyqichepintu")
                || getPackageName().equals("com.lhyy.wl.babycarpuzzle")) {
            if (getIntent().getIntExtra("witch", 0) == 0) {
                webView.loadUrl("https://h5.partner-one.example/app/privacy_fm2.html");
            }else {
                webView.loadUrl("https://h5.partner-one.example/app/user_fm.html");
            }
        } else if (getPackageName().equals("com.jalvatro.dogtraining") || getPackageName().equals("com.jalvatro.dogthree")){
            if (getIntent().getIntExtra("witch", 0) == 0) {
                webView.loadUrl("https://h5.partner-one.example/app/privacy_dog.html");
            }else {
                webView.loadUrl("https://h5.partner-one.example/app/user.html");
            }
        }else if (getPackageName().equals("com.jalvatro.doghelper") || getPackageName().equals("com.jalvatro.dogfour")){
            if (getIntent().getIntExtra("witch", 0) == 0) {
                webView.loadUrl("https://h5.partner-two.example/app/privacy_dog.html");
            }else {
                webView.loadUrl("https://h5.partner-two.example/app/user.html");
            }
        } else {
            if (getIntent().getIntExtra("witch", 0) == 0) {
                webView.loadUrl("https://h5.partner-one.example/app/privacy_fm1.html");
            }else {
                webView.loadUrl("https://h5.partner-one.example/app/user_fm.html");
            }
        }
    }
}
