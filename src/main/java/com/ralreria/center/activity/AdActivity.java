/*
 * Shows a web page in a WebView. initData builds the URL from the intent: a path without http gets
 * the fixed host prefix, plus the current user's id when the screen was opened from a message.
 * initViews enables scripts, zoom and a wide viewport, loads that URL, and hands every navigation
 * the page starts to an outside app instead of loading it in place. Both the back key and the
 * title's back arrow go through finishPage, which reports a result to the caller when the flag for
 * the first ad is set.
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
import android.widget.ProgressBar;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

public class AdActivity extends BaseActivity {
    @ViewById(R.id.ad_webView)
    public WebView webView;

    @ViewById(R.id.ad_title_view)
    public CommonTitleView titleView;

    @ViewById(R.id.ad_progress)
    public ProgressBar progressBar;

    public static String EXTRA_TITLE = "title";

    /**
     * Extra keys shared with callers; ActHallActivity passes its content URL under EXTRA_URL.
     */
    public static String EXTRA_URL = "contUrl";

    public static String EXTRA_FIRST_AD = "isFirstAd";

    public static String EXTRA_FROM_MESSAGE = "isFromMessage";

    @Override
    public void onBackPressed() {
        finishPage();
        super.onBackPressed();
    }

    private void finishPage(){
        if(isFirstAd){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FIRST_AD, isFirstAd);
            // Result code 1 with the flag echoed back lets the caller see that the first-ad screen
            // was closed.
            setResult(1, intent);
        }
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.setVisibility(View.GONE);
        webView.destroy();
    }

    private String url;

    private boolean isFirstAd;

    private boolean isFromMessage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ad;
    }

    @Override
    public void initData() {
        isFirstAd = getIntent().getBooleanExtra(EXTRA_FIRST_AD, false);
        isFromMessage = getIntent().getBooleanExtra(EXTRA_FROM_MESSAGE, false);
        String path = getIntent().getStringExtra(EXTRA_URL);
        // The check is contains, not startsWith, so any path with http anywhere in it is used
        // unchanged.
        if(!path.contains("http")){
            if(isFromMessage){
                // For example, path /msg/5 for user id 42 becomes the host prefix + /msg/5/42.
                url = "https://game.appcenter.example/gameplat" + path + "/" + UserManager.getUserInfo(this).getUserId();
            }else {
                url = "https://game.appcenter.example/gameplat" + path;
                getIntent().getStringExtra(EXTRA_TITLE);
            }
        }else {
            url = path;
        }
    }

    @Override
    public void initViews() {
        WebSettings ws = webView.getSettings();
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setJavaScriptEnabled(true);//支持javascript
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDefaultFontSize(16);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon){
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with the weixin pay scheme are handed to whichever app handles them; if
                // none is installed, the failure is ignored.
                if(url.startsWith("weixin://wap/pay?")){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
                // Any other navigation the page starts is stopped and passed to an external
                // viewer, so this WebView keeps showing the page from loadUrl.
                view.stopLoading();
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });

        titleView.setTitleTVText("详情");
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                finishPage();
            }
        });
    }
}
