/*
 * Hosts the daily lottery page in a WebView. initViews wires the title back button and turns on
 * JavaScript, zoom and a wide viewport. It then installs a client that keeps http and https links
 * inside the view and passes every other link to the system as a view intent.
 */
package com.ralreria.center.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralreria.center.R;

/**
 * <p>
 * Description:每日抽奖
 */
public class VipDayLotteryActivity extends com.ralreria.center.activity.BaseActivity {


    @com.ralreria.center.ioc.ViewById(R.id.activity_title)
    public com.ralreria.center.views.CommonTitleView titleView;

    @com.ralreria.center.ioc.ViewById(R.id.wv_lottery_web_view)
    public WebView webView;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        com.ralreria.center.util.ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_day_lottery;
    }


    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is hidden after the base teardown has run.
        webView.setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new com.ralreria.center.callback.ActionListener() {
            @Override
            public void onAction() {
                com.ralreria.center.util.ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        WebSettings settings = webView.getSettings();
        // Wide viewport together with overview mode makes the page start zoomed out to fit the
        // screen width. Single-column layout reflows text to that width.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDefaultFontSize(16);


        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                // The current navigation is stopped before the link leaves the WebView.
                view.stopLoading();
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link
                }
                // Returning true tells the WebView the URL was handled here, even when no app
                // accepted the intent, so that link is dropped.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });
    }
}
