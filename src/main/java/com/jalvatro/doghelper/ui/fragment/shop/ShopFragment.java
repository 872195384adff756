/*
 * Shows a shop page inside a WebView. configureWebView loads the page, applies wide-viewport,
 * zoom, no-cache and JavaScript settings, and installs three handlers. A WebViewClient keeps
 * ordinary web URLs inside the WebView and hands other schemes to other apps as intents. A
 * DownloadListener passes downloads to an external viewer. A key listener makes Back walk through
 * the page history.
 */
package com.jalvatro.doghelper.ui.fragment.shop;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseFragment;

import java.util.regex.Pattern;

public class ShopFragment extends BaseFragment {
    public WebView webView;

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.fragment_shop);
        webView = view.findViewById(R.id.fs_webview);
        return view;
    }

    @Override
    public void loadContent() {
        // This is the only page loaded; every later page is reached by navigation inside the
        // WebView.
        String url = "https://shop.example/v2/showcase/homepage?alias=SHOP_ALIAS";
        configureWebView(url);
    }

    @Override
    public void setListeners() {

    }

    private void configureWebView(String url){
        webView.loadUrl(url);
        // Wide viewport together with overview mode makes pages lay out at their meta-viewport
        // width and then zoom out to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(true);                                 //设置可以支持缩放
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);             //不使用缓存
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setDomStorageEnabled(true);
        // Every navigation the page triggers passes through this client, which decides between
        // loading in place and launching another app.
        webView.setWebViewClient(new WebViewClient(){
            public final Pattern urlPattern = Pattern.compile(
                    "(?i)" +                // switch on case insensitive matching
                            "(" +                   // begin group for scheme
                            "(?:http|https|ftp|file)" +
                            "://" +
                            "|(?:inline|data|about|javascript):" +
                            "|(?:.*:.*@)" +
                            ")" +
                            "(.*)");

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load. Because def is true, a
                // non-standard URL that cannot be parsed or opened is also dropped rather than
                // loaded in the page.
                if (shouldOpenExternally(view, url, true))
                    return true;
                else
                    return false;
            }

            // Returns true when the url was handed to another app or the market
            @SuppressLint("NewApi")
            private boolean shouldOpenExternally(WebView wv, String newUrl, boolean def) {
                // Standard URLs return false here, so the WebView loads them normally.
                if (isStandardUrl(newUrl)) {
                    return false;
                }
                Intent intent;
                try {
                    // URI_INTENT_SCHEME lets "intent:" URLs carry an action, package and extras.
                    // Other schemes become a VIEW intent with that URI as data.
                    intent = Intent.parseUri(newUrl, Intent.URI_INTENT_SCHEME);
                } catch (Exception e) {
                    // We couldn't parse it so we are oblivious to what the url is
                    return def;
                }
                // sanitize the Intent so web pages can not target a specific component, nor an
                // activity that is not meant to be opened from a browser
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.setSelector(null);
                }
                // No installed activity matches the intent. If the URL named a package, the user
                // is sent to that package's store page instead; otherwise the link is just
                // swallowed.
                if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                        try {
                            startActivity(marketIntent);
                            return true;
                        } catch (ActivityNotFoundException e) {
                            // no market app is installed or able to handle the intent
                        }
                    }
                    return def;
                }
                try {
                    startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return def;
                }
            }
            @SuppressLint("DefaultLocale")
            private boolean isStandardUrl(String url) {
                String lcUrl = url.toLowerCase();
                return urlPattern.matcher(lcUrl).matches();
            }
        });

        // From Lollipop on, compatibility mode allows an HTTPS page to load some HTTP
        // subresources, such as images, instead of blocking all mixed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        //下载监听
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                // The WebView never downloads files itself. The download URL is opened with
                // ACTION_VIEW by whichever app handles it, such as a browser.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

//监听返回事件
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back first steps through the WebView history, one page per press (on key down).
                // Only when there is none is the key left to the host.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        webView.goBack();
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
    }
}
