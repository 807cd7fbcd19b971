/*
 * Builds login URLs that carry credentials and a signature, sets up WebViews, rewrites one URL
 * segment, loads pages only when the network is available, and performs the client side of logging
 * out. Login data comes from fields on MzApplication or from the active account stored through
 * UserAccountDao; logout writes its state to PrefsHelper and CacheManager.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.fragment.GiftFrag;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtil {
    private static String TAG = WebUtil.class.getName();

    /**
     * 拼接用户名、密码和签名参数
     */
    public static String buildLoginUrl(String url,Context context){
        // In-memory values are used when both are set; otherwise the stored active account's name
        // and password, and null when there is no such account.
        if(MzApplication.userId!=null && MzApplication.pendingPackage !=null){
            return appendCredentials(url, MzApplication.userId, MzApplication.pendingPackage);
        }else {
            UserAccountDao userAccountDao = new UserAccountDao(context);
            UserInfo user = new UserAccountDao(context).getActiveAccount();
            if(user!=null){
                return appendCredentials(url, user.getAccount(), user.getPsd());
            }
        }
        return null;
    }

    private static String appendCredentials(String url,String uid, String password) {
        // Values are appended as given; sign is the MD5 of uid, the fixed salt and password joined
        // in that order.
        return url + "?username=" + uid +
                "&password=" + password +
                "&sign=" + Md5Util2.md5(uid + "YOUR_SIGN_SALT" + password);
    }

    public static void configureWebView(WebView wv){
        if (wv == null) {
            return;
        }
        wv.getSettings().setJavaScriptEnabled(true);
        // Wide viewport with overview mode lays a page out at its declared width and starts zoomed
        // out to fit; LOAD_NO_CACHE fetches every resource from the network.
        wv.getSettings().setUseWideViewPort(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setAppCacheEnabled(true);
        wv.getSettings().setDefaultTextEncodingName("UTF-8");
        wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    }
    public static String replaceNewMobile(String url){
        // Any URL containing "newMobile" matches, and replace then changes every occurrence to
        // "webApp".
        Pattern p = Pattern.compile(".*(newMobile).*");
        Matcher m = p.matcher(url);
        if(m.matches()){
            try{
                if(m.groupCount()==1 && m.group(1).equals("newMobile")){
                    return url.replace("newMobile", "webApp");
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
        return url;
    }
    public static boolean loadUrlIfOnline(String url,Context ctx,WebView wv){
        if (!NetworkUtil.isNetworkAvailable(ctx)) {
            LogUtil.log(TAG, "没有网络");
            ToastUtil.showToast(ctx, "请检查您的网络", Toast.LENGTH_SHORT);
            return false;
        }
        wv.loadUrl(url);
        return true;
    }
    public static void handleLogout(Context ctx){
        PrefsHelper prefsHelper = new PrefsHelper(ctx);
        // Clearing the flag first makes a repeated call do nothing until the flag is set again.
        if(MzApplication.flagS){//监听是否有用户登录
            MzApplication.flagS = false;
            GiftFrag giftFrag = MzApplication.giftFrag;
            if(giftFrag!=null){
                giftFrag.reflashForLoginAndLogout();
            }

            UserAccountDao userAccountDao = new UserAccountDao(ctx);
            // Without the rememberPassword preference the saved account keeps its name but has its
            // password blanked.
            if(!prefsHelper.getBoolean("rememberPassword", false)){
                UserInfo u = userAccountDao.getActiveAccount();
                u.setPsd("");
                userAccountDao.saveAccount(u);
            }
            AppGame appGame = new AppGame();
            appGame.setAppId(0);
            // Logout is recorded both in the cache entry and in the preference under the key
            // islogin.
            CacheManager.get(ctx).put("islogin", appGame);
            prefsHelper.putBooleanAndCommit("islogin", false);
            AppGame app = new AppGame();
            app.setAppId(1);
            CacheManager.get(ctx).put("out1", app);
            CacheManager.get(ctx).put("userInfoBeanPsw", "");
        }
    }
}
