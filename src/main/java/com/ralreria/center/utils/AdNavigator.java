/*
 * Routes navigation between screens. openAdWithAnim packs an ad's content URL and a flag into a
 * Bundle, picks the target activity from the ad type, and hands off to the for-result helpers.
 * Every launch path ends in startActivity, startActivityForResultWithBundle or one of the two
 * fragment variants. Each of these builds an Intent, attaches any extras, starts it, and then
 * calls playOpenAnim so the transition override follows the launch immediately. playCloseAnim is
 * the matching helper for leaving a screen, and no state is kept between calls.
 */
package com.ralreria.center.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.ralreria.center.R;
import com.ralreria.center.activity.AdActivity;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.activity.GiftActivity;
import com.ralreria.center.activity.H5Activity;
import com.ralreria.center.bean.AdBean;
import com.ralreria.center.common.MzApplication;

/**
 * 界面跳转
 */
public class AdNavigator {

    //从首页进入广告界面
    public static void openAd(Context context, AdBean ad) {
        // Delegates with the flag false, so the target screen receives EXTRA_IS_FIRST_AD set to
        // false.
        openAdWithAnim(context, ad, false);
    }

    //从首页进入广告
    public static void openAdWithAnim(Context context, AdBean ad, boolean useAnim) {

        Bundle bundle = new Bundle();
        // useAnim only becomes this extra for the target screen; it does not decide whether the
        // open transition plays here, because playOpenAnim runs in every branch below.
        bundle.putBoolean(AdActivity.EXTRA_IS_FIRST_AD, useAnim);
        bundle.putString(AdActivity.EXTRA_CONT_URL, ad.getContentUrl());

        Logger.logInfo("首页广告类型为", ad.getAdType());

        //跳转不同的广告界面
        switch (ad.getAdType()) {

            /*广告为游戏类型，跳转到GameActivity*/
            case "game":
                // Every ad type goes through startActivityForResultDefault, so results come back
                // with request code 1, and nothing happens unless the context is an
                // AppCompatActivity.
                startActivityForResultDefault(context, GameActivity.class, bundle);
                break;
            /*广告为礼包类型，跳转到GiftActivity*/
            case "gift":
                startActivityForResultDefault(context, GiftActivity.class, bundle);
                break;
            /*广告为网页类型，跳转到AdActivity*/
            case "web":
                startActivityForResultDefault(context, AdActivity.class, bundle);
                break;
            // An empty type string opens H5Activity, and any other unmatched type falls to
            // default, where the call does nothing. A null type throws at the switch, because
            // switching on a String calls hashCode.
            case "":
                startActivityForResultDefault(context, H5Activity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * overridePendingTransition only takes effect when called right after startActivity or finish,
     * which is why each launcher calls this immediately after starting; null and non-Activity
     * contexts are skipped.
     */
    private static void playOpenAnim(Context context) {
        //打开新的Activity，开场动画
        if (context != null && context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            currentActivity.overridePendingTransition(R.anim.activity_open_in, R.anim.activity_open_out);
        }
    }

    public static void playCloseAnim(Context context) {
        //关闭Activity，结束动画
        if (context != null && context instanceof Activity) {
            Activity currentActivity = (Activity) context;
            // finish runs first so that the close animations replace the default exit transition
            // of this activity.
            currentActivity.finish();
            currentActivity.overridePendingTransition(R.anim.activity_close_in, R.anim.activity_close_out);
            Logger.logInfo("---------->", "closeActivityAnim");
        }
    }

    //启动界面，context为空时使用Application上下文
    public static void startActivity(Context context, Class<?> clazz, Bundle bundle) {

        if (context == null) {
            // Falls back to the application context; if that is also null, the intent is built but
            // never started.
            context = MzApplication.getAppContext();
        }

        Intent intent = new Intent(context, clazz);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context such as the application context
            // requires FLAG_ACTIVITY_NEW_TASK, otherwise the framework throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        if (context != null) {
            context.startActivity(intent);
            //打开新的Activity，开场动画
            playOpenAnim(context);
        }
    }

    public static void startActivityForResult(Context context, Class<?> clazz, int requestCode) {
        startActivityForResultWithBundle(context, clazz, null, requestCode);
    }

    //以请求码1启动带回执的界面
    public static void startActivityForResultDefault(Context context, Class<?> clazz, Bundle bundle) {
        // The request code is fixed at 1, so onActivityResult in the caller must check for 1 to
        // recognise these results.
        startActivityForResultWithBundle(context, clazz, bundle, 1);
    }

    //启动带回执的界面
    public static void startActivityForResultWithBundle(Context context, Class<?> clazz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Only an AppCompatActivity receives the result; for any other context, including null,
        // the method silently does nothing.
        if (context != null && context instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) context;
            activity.startActivityForResult(intent, requestCode);
            //打开新的Activity，开场动画
            playOpenAnim(context);

        }
    }

    /***
     * 在fragment中启动带回执的界面
     */
    public static void startFragmentActivityForResult(Fragment fragment, Class<?> clazz, int requestCode) {
        if (fragment != null) {
            // The intent is started through the fragment, so the result is delivered to the
            // fragment's onActivityResult, and the host activity from getActivity gets the open
            // animation.
            Intent intent = new Intent(fragment.getActivity(), clazz);
            fragment.startActivityForResult(intent, requestCode);

            //打开新的Activity，开场动画
            playOpenAnim(fragment.getActivity());
        }
    }

    /***
     * 在fragment中启动带回执的界面
     */
    public static void startFragmentActivityForResultWithBundle(Fragment fragment, Class<?> clazz,
                                                                Bundle bundle, int requestCode) {
        if (fragment != null) {
            // Same as startFragmentActivityForResult but copies the bundle's extras first; a null
            // bundle sends no extras.
            Intent intent = new Intent(fragment.getActivity(), clazz);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            fragment.startActivityForResult(intent, requestCode);

            //打开新的Activity，开场动画
            playOpenAnim(fragment.getActivity());

        }
    }
}
