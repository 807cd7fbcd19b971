/*
 * Helps the in-app web screens. It rewrites a URL segment, loads a page only when the network is
 * up, configures WebView settings, and builds a login URL that carries the account, password and a
 * digest-based sign. buildLoginUrl prefers MzApplication.userName and pendingMessage and falls
 * back to the primary account from UserAccountDao. autoLogin clears the logged-in state: it resets
 * the MzApplication flag and refreshes the gift fragment. It also wipes the stored password unless
 * remember-password is set and writes logout markers into CacheManager and the preferences.
 */
package com.ralreria.center.utils;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.db.dao.UserAccountDao;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebViewHelper {


    private static String TAG = UserManager.class.getName();

    public static String replaceMobileParam(final String destUrl) {

        String result = destUrl;

        // The greedy .* on both sides makes matches succeed whenever newMobile appears anywhere in
        // the URL.
        String regex = ".*(newMobile).*";

        Pattern pattern = Pattern.compile(regex);

        Matcher matcher = pattern.matcher(destUrl);

        boolean found = matcher.matches();

        if (found) {
            try {
                if (matcher.groupCount() == 1) {
                    String firstParam = matcher.group(1);
                    if (firstParam.equals("newMobile")) {

                        result = destUrl.replace("newMobile", "webApp");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    public static boolean loadUrlIfOnline(String url, Context context, WebView webView) {
        // NetworkUtils decides availability. When offline, nothing is loaded, a toast is shown
        // through the shared ToastUtil instance, and false tells the caller no load was started.
        if (NetworkUtils.isNetworkAvailable(context)) {
            webView.loadUrl(url);
            return true;
        } else {
            String message = "";
            Logger.logInfo(TAG, message);
            ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
            return false;
        }
    }


    public static void autoLogin(Context context) {

        PreferenceHelper preferences = new PreferenceHelper(context);

        //仅在已登录状态下执行退出
        if (MzApplication.isLoggedIn) {
            // The flag is cleared before the fragment refresh, so anything the refresh reads from
            // MzApplication.isLoggedIn already sees false.
            MzApplication.isLoggedIn = false;

            if (null != MzApplication.giftFragment) {
                MzApplication.giftFragment.reflashForLoginAndLogout();
            }

            //判断是否选择记住密码功能
            UserAccountDao accountDao = new UserAccountDao(context);

            // Without remember-password, the primary account record is kept but saved with an
            // empty password, which buildLoginUrl would then put into the URL.
            if (preferences.getBoolean("rememberPassword", false) == false) {
                //清空密码
                UserInfoBean userInfoBean = accountDao.getPrimary();
                userInfoBean.setPsd("");
                accountDao.save(userInfoBean);

            }

            // Cache markers: islogin gets a bean with app ID 0 and out1 a bean with ID 1, and the
            // cached password is emptied. The islogin preference is written synchronously through
            // commitBoolean.
            AppGameBean loginApp = new AppGameBean();
            loginApp.setAppId(0);
            CacheManager.get(context).put("islogin", loginApp);
            preferences.commitBoolean("islogin", false);
            AppGameBean logoutApp = new AppGameBean();
            logoutApp.setAppId(1);
            CacheManager.get(context).put("out1", logoutApp);
            CacheManager.get(context).put("userInfoBeanPsw", "");

        }
    }


    public static String buildLoginUrl(String url, Context context) {

        String realUrl = null;


        // In-memory values are used only when both are non-null; otherwise the primary stored
        // account is used, and the result is null if none is found.
        if (MzApplication.userName != null && MzApplication.pendingMessage != null) {
            realUrl = buildSignedUrl(url, MzApplication.userName, MzApplication.pendingMessage);
        } else {
            if (new UserAccountDao(context) != null) {
                UserInfoBean userInfoBean = new UserAccountDao(context).getPrimary();
                if (userInfoBean != null) {
                    realUrl = buildSignedUrl(url, userInfoBean.getAccount(), userInfoBean.getPsd());
                }
            }
        }

        return realUrl;
    }

    private static String buildSignedUrl(final String url,
                                         final String userId,
                                         final String secretKey) {

        // The user ID and key are appended without URL encoding, and the URL starts a new query
        // with "?", so url should not already carry one. The sign is digestHex of the user ID
        // joined to the key.
        String realUrl = url
                +"?username="
                + userId
                +"&password="
                + secretKey
                +"&sign="
                + DigestUtil.digestHex(userId +  "" + secretKey);

        return realUrl;
    }

    /**
     * 设置WebView
     */
    public static void setupWebSettings(WebView webView) {
        // A null view is ignored.
        if (webView == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        //JS交互部分
        webSettings.setJavaScriptEnabled(true);
        //是否支持HTML的“viewport”标签或使用宽视角
        webSettings.setUseWideViewPort(true);

        //缩放至屏幕大小
        webSettings.setLoadWithOverviewMode(true);
        //启用应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    }

}
