/*
 * Starts app screens with a shared open animation and finishes them with a close animation,
 * picking the target screen for an ad from its type. Every start path builds an Intent, copies any
 * Bundle into its extras, launches it and then calls overridePendingTransitionAnim on the host
 * Activity. The result-based paths launch only from an AppCompatActivity or a Fragment, while
 * startActivity accepts any Context and falls back to the application context.
 */
package com.ralreria.center.util;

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
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AdBean;

 public class ActivityNavigator {

	public static void openAd(Context context,AdBean ad){
		openAdWithClose(context,ad,false);
	}
	/**
	 * The flag and the ad's content URL go as extras to whichever screen is chosen; a type
	 * matching none of the four cases starts nothing, and a null type throws from the String
	 * switch.
	 */
	public static void openAdWithClose(Context context,AdBean ad,boolean closeFirstAd){
		Bundle bundl = new Bundle();
		bundl.putBoolean(AdActivity.EXTRA_FIRST_AD,closeFirstAd);
		bundl.putString(AdActivity.EXTRA_URL,ad.getContentUrl());
		LogUtil.log("首页广告类型为",ad.getAdType());
		switch (ad.getAdType()) {
			case "game":
				// Goes through startActivityWithBundle, so the launch only happens from an
				// AppCompatActivity, with request code 1.
				startActivityWithBundle(context, GameActivity.class, bundl);
				break;
			case "h5":
				startActivityWithBundle(context, H5Activity.class, bundl);
				break;
			case "web":
				startActivityWithBundle(context, AdActivity.class, bundl);
				break;
			case "gift":
				startActivityWithBundle(context, GiftActivity.class, bundl);
				break;
		}
	}
	public static void closeActivityWithAnim(Context context){
		if(null!=context && context instanceof Activity){
			Activity activity = (Activity) context;
			// overridePendingTransition must come right after finish so the close animation
			// replaces the default exit transition.
			activity.finish();
			activity.overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);//进出场动画效果

			LogUtil.log("---------->", "closeActivityAnim");
		}
	}
	public static void startActivity(Context context ,Class<?> cls,Bundle bundl){
		if (context==null) {
			// The application context is not an Activity, so it also gets the new-task flag below.
			context=MzApplication.getAppContext();
		}
		// 直接打开界面
		final Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			// Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (bundl != null) {
			intent.putExtras(bundl);
		}
		if(null!=context){
			context.startActivity(intent);
			overridePendingTransitionAnim(context);
		}
	}
	public static void startActivityForResult(Context context,Class<?> cls,int requestCode){
		ActivityNavigator.startActivityForResultWithBundle(context,cls,null,requestCode);
	}
	public static void startActivityWithBundle(Context context,Class<?> cls,Bundle bundle){
		ActivityNavigator.startActivityForResultWithBundle(context,cls,bundle,1);
	}
	public static void startActivityForResultWithBundle(Context context,Class<?> cls,Bundle bundle,int requestCode){
		// 直接打开界面
		final Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Any other context starts nothing.
		if(null!=context && context instanceof AppCompatActivity){
			((AppCompatActivity) context).startActivityForResult(intent, requestCode);
			overridePendingTransitionAnim(context);
		}
	}

	public static void startFragmentActivityForResult(Fragment fragment,Class<?> cls,int requestCode){
		if(fragment!=null){
			Intent intent = new Intent(fragment.getActivity(), cls);
			// Launching through the Fragment delivers the result to that Fragment; the animation
			// is applied to its host Activity.
			fragment.startActivityForResult(intent, requestCode);
			overridePendingTransitionAnim(fragment.getActivity());
		}
	}
	public static void startFragmentActivityWithBundle(Fragment fragment,Class<?> cls,Bundle bundle,int requestCode){
		if(fragment!=null){
			final Intent intent = new Intent(fragment.getActivity(), cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			fragment.startActivityForResult(intent, requestCode);
			overridePendingTransitionAnim(fragment.getActivity());
		}
	}
	private static void overridePendingTransitionAnim(Context context){
		if(null!=context && context instanceof Activity){
			Activity activity = (Activity) context;
			activity.overridePendingTransition(com.ralreria.center.R.anim.activity_open_enter, com.ralreria.center.R.anim.activity_open_exit);//最后页面效果
		}
	}
}
