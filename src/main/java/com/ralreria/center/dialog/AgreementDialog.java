/*
 * Shows an agreement page in a web view and keeps the agree button gray and disabled until the
 * user scrolls near the page bottom. When MzApplication.flagS is set and a stored user exists,
 * tapping agree sends that user's account to the agreement endpoint through HandlerStringCallback,
 * and the reply is delivered to the handler field. A reply with what 1 is parsed as JSON and its
 * msg is toasted. A true ret records the account in preferences and closes the dialog. A reply
 * with what 2 shows a network-error toast.
 */
package com.ralreria.center.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.WebUtil;
import com.ralreria.center.views.MyCacheWebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AgreementDialog extends BaseDialog {

    private MyCacheWebView webView;
    private Button agreeButton;
    /**
     * Radius in pixels, set from 5 dp in initViews. createRoundDrawable reads it, so it must be
     * assigned before either button style is applied.
     */
    private int cornerRadius;
    private String account;
    /**
     * Records whether the view is currently within the bottom threshold, so the button is restyled
     * only when that state flips rather than on every scroll event.
     */
    private boolean bottomReached = false;
    private Context context3;

    public AgreementDialog(Context context) {
        super(context);
        this.context3 = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mzyw_dialog_agreement;
    }

    private void enableAgreeButton() {
        agreeButton.setBackground(createRoundDrawable(R.color.mzyw_base_color));
        agreeButton.setEnabled(true);
    }

    private void disableAgreeButton() {
        agreeButton.setBackground(createRoundDrawable(R.color.mzyw_gray));
        agreeButton.setEnabled(false);
    }

    /**
     * The eight radii are x and y pairs for each of the four corners, so every corner gets the
     * same rounding, filled with the given colour resource.
     */
    private GradientDrawable createRoundDrawable(int colorResId) {
        GradientDrawable drawable = new GradientDrawable();
        int backgroundColor = ContextCompat.getColor(context3, colorResId);
        drawable.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        drawable.setColor(backgroundColor);
        return drawable;
    }

    @Override
    public void initViews(View view) {
        Button closeButton = view.findViewById(R.id.bt_close);
        agreeButton = view.findViewById(R.id.bt_agree);
        MyCacheWebView myWebView = view.findViewById(R.id.webView);
        WebUtil.configureWebView(myWebView);
        // Links clicked in the page load inside this same web view instead of being handed
        // elsewhere.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String str) {
                webView.loadUrl(str);
                return true;
            }
        });
        webView = myWebView;
        webView.loadUrl("https://game2.gamecenter.example/api2/info/988");
        // Converted just before disableAgreeButton, which draws the initial gray button using this
        // radius.
        cornerRadius = DensityUtil.dip2px(context3, 5);
        disableAgreeButton();
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        webView.setmOnScrollChangeListener(new MyCacheWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The agree button is only enabled while the page is scrolled close to its bottom
                if (webView.getContentHeight() * webView.getScale() - (webView.getHeight() + webView.getScrollY()) < 60) {
                    // Example: content height 2000 at scale 1, view height 800 and scrollY 1150
                    // leave 2000 - 1950 = 50 px unseen, which is under 60, so the button turns on
                    // once. Scrolling back up past the threshold turns it off again.
                    if (!bottomReached) {
                        enableAgreeButton();
                        bottomReached = true;
                    }
                } else if (bottomReached) {
                    disableAgreeButton();
                    bottomReached = false;
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo;
                // The assignment inside the condition fetches the stored user only when flagS is
                // true. If either check fails, the tap does nothing.
                if (MzApplication.flagS && (userInfo = UserManager.getUserInfo(context3)) != null) {
                    account = userInfo.getAccount();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("login_account", account);
                    HttpUtils.getForm("https://game2.gamecenter.example/api2/gamecircle/addAgreement?", params,
                            new HandlerStringCallback(handler));
                }
            }
        });
    }

    /**
     * Receives the agreement reply. For what 1, obj is cast to String and must hold the JSON body.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSONObject jSONObject = null;
                    try {
                        jSONObject = new JSONObject((String) msg.obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A reply that cannot be parsed is dropped after its stack trace is printed,
                    // and the dialog stays open.
                    if (jSONObject == null) {
                        return;
                    }
                    boolean ret = jSONObject.optBoolean("ret");
                    String message = jSONObject.optString("msg");
                    ToastUtil.showToast(context3, message, Toast.LENGTH_SHORT);
                    if (ret) {
                        PrefsHelper mPrefs = new PrefsHelper(context3);
                        // The account string itself is the preference key, so acceptance is
                        // recorded per account. The value is read back here only for the log line.
                        mPrefs.putBooleanAndCommit(account, true);
                        LogUtil.log("PreferencesWrapper", account + "   " + mPrefs.getBoolean(account, false));
                        dismiss();
                        return;
                    }
                    return;
                case 2:
                    ToastUtil.showToast(context3, "网络请求异常", Toast.LENGTH_SHORT);
                    return;
                default:
                    return;
            }
        }
    };
}
