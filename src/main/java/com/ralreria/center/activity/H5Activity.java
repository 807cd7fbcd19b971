/*
 * Shows a web page in a WebView with a title bar and a progress bar. initData builds the address
 * from the intent: a value containing "http" is used as it is. Otherwise the value is appended to
 * the game platform's base address, and the user id is added too when the screen was opened from a
 * message. Link clicks stay in the WebView except the wap pay scheme, which is handed to the
 * system, as are downloads. When the screen is opened as the first ad, closing it reports that
 * flag to the caller with result code 1.
 */
package com.ralreria.center.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

public class H5Activity extends BaseActivity {

    @ViewById(R.id.title_tv)
    public CommonTitleView titleView;

    @ViewById(R.id.web_view)
    public WebView webView;

    @ViewById(R.id.progress_bar)
    public ProgressBar progressBar;
    private String url;
    private boolean isFirstAd;
    private boolean isFromMessage;

    public static String KEY_TITLE = "title";
    public static String KEY_CONT_URL = "contUrl";
    public static String KEY_IS_FIRST_AD = "isFirstAd";
    public static String KEY_IS_FROM_MESSAGE = "isFromMessage";

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5;
    }

    @Override
    public void initData() {
        isFirstAd = getIntent().getBooleanExtra(KEY_IS_FIRST_AD, false);
        isFromMessage = getIntent().getBooleanExtra(KEY_IS_FROM_MESSAGE, false);
        String contUrl = getIntent().getStringExtra(KEY_CONT_URL);
        // A value containing "http" anywhere counts as a full address. From a message, a path "/x"
        // becomes base + "/x/" + user id; otherwise it becomes base + "/x".
        if (contUrl.contains("http")) {
            url = contUrl;
        } else if (isFromMessage) {
            String gameMsgWindow = "https://game.platform.example/gameplat";
            url = gameMsgWindow + contUrl + "/" + UserManager.getUserInfo(this).getUserId();
        } else {
            String gameWindow = "https://game.platform.example/gameplat";
            url = gameWindow + contUrl;
            getIntent().getStringExtra(KEY_TITLE);
        }
    }

    @Override
    public void initViews() {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        // A wide viewport with overview mode fits the page to the screen width, and the zoom
        // settings let the user enlarge it.
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultFontSize(16);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // Pay links with this prefix open in an external app when one exists; if none can
            // handle them, this is only logged. Every other address is reloaded inside this
            // WebView, and returning true in both branches stops the default handling.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log(AppConstants.appName, url);
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogUtil.logError("shouldOverrideUrlLoading", "no activity for url=" + url);
                    }
                    return true;
                } else {
                    view.stopLoading();
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setDownloadListener(new H5Activity.DownloadStarter());
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        titleView.setTitleTVText("详情");
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                closeActivity();
            }
        });
    }

    private void closeActivity() {
        // Only the first ad sets a result: code 1 with the isFirstAd extra. Otherwise no result is
        // set.
        if (isFirstAd) {
            Intent intent = new Intent();
            intent.putExtra(KEY_IS_FIRST_AD, isFirstAd);
            setResult(1, intent);
        }
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void onBackPressed() {
        // closeActivity runs first so the result is set before super finishes the activity.
        closeActivity();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * 实现文件下载监听器
     */
    class DownloadStarter implements DownloadListener {

        /**
         * Hands the download address to any app that can view it, so nothing is saved by this
         * screen itself.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                    long contentLength) {
            LogUtil.logError("onDownloadStart", "url=" + url);
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.logError("onDownloadStart", "no activity for url=" + url);
            }
        }
    }
}
