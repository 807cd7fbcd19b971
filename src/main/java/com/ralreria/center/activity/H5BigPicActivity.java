/*
 * Shows a full web address in a WebView, with a progress bar and a separate loading bar. Network
 * images are blocked at first and unblocked once loading progress passes 60, so text and layout
 * load before images. Links stay in the WebView except the wap pay scheme, which goes to the
 * system, and downloads go to any app that can view the address.
 */
package com.ralreria.center.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.views.CommonTitleView;

public class H5BigPicActivity extends BaseActivity {

    @ViewById(R.id.title_tv)
    public CommonTitleView titleView;
    @ViewById(R.id.web_view)
    public WebView webView;
    @ViewById(R.id.progress_bar)
    public ProgressBar progressBar;
    @ViewById(R.id.loading_bar)
    public ProgressBar loadingBar;
    private String url;
    public static String KEY_CONT_URL = "contUrl";

    @Override
    public int getLayoutId() {
        return R.layout.activity_h5_big_pic;
    }

    /**
     * Closes with the navigator's animation and sets no result.
     */
    private void closeActivity() {
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden and stopped before it is destroyed.
        webView.setVisibility(View.GONE);
        webView.stopLoading();
        webView.destroy();
    }

    @Override
    public void initData() {
        String contUrl = getIntent().getStringExtra(KEY_CONT_URL);
        // Only a value containing "http" sets url.
        if (contUrl.contains("http")) {
            url = contUrl;
        }
    }

    @Override
    public void initViews() {

        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultFontSize(16);
        LogUtil.logError("ReBuildTheUrl", "h5_big_url:" + url);
        webView.loadUrl(url);
        // Network images stay blocked until onProgressChanged lifts the block.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                // For example, progress 61 unblocks images, while any update at 60 or below leaves
                // them blocked.
                if (newProgress > 60) {
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Both bars hide when a page finishes. Only the progress bar reappears when a new
                // page starts, so the loading bar shows just for the first load.
                progressBar.setVisibility(View.GONE);
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.log(currentActivityName, url);
                // Pay links with this prefix go to an external app, and a missing handler is only
                // logged. Every other address is reloaded inside this WebView, and true is
                // returned in both cases.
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
        webView.setDownloadListener(new H5BigPicActivity.BigPicDownloadStarter());
        titleView.setTitleTVText("详情");
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                closeActivity();
            }
        });
    }

    /**
     * 实现文件下载监听器
     */
    class BigPicDownloadStarter implements DownloadListener {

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
