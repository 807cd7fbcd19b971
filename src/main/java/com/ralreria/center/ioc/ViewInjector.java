/*
 * Binds views and click handlers by reflection. Fields marked @ViewById receive the view found for
 * their id, and methods marked @OnClick become click listeners on the view with their id. Both
 * passes look ids up through one ViewFinder built from the Activity or root View, fields first and
 * then clicks. When a listener fires, a method also marked @CheckNetWork runs only if the active
 * network reports itself available; otherwise a toast is shown and the method is skipped.
 */
package com.ralreria.center.ioc;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/*
 * 控件注解的初始化类：处理@ViewById字段注入和@OnClick点击事件注册，
 * 被@CheckNetWork注解的点击方法在执行前会先检查网络。
 */
public class ViewInjector {

	/**
	 * 初始化组件,findViewById  setOnclickListener(new ....)等等
	 */
	public static void injectActivity(Activity activity) {
		// 调用注入器
		injectAll(new ViewFinder(activity), activity);
	}

	/**
	 * Use this for fragments or custom views: ids are looked up under view, while annotations are
	 * read from target's class.
	 */
	public static void injectView(View view, Object target) {
		injectAll(new ViewFinder(view), target);
	}


	private static void injectAll(ViewFinder viewFinder, Object target) {
		injectViews(viewFinder, target);
		registerClickListeners(viewFinder, target);

	}


	/**
	 * 点击事件注册
	 */
	private static void registerClickListeners(ViewFinder viewFinder, Object target) {
		// getDeclaredMethods returns only methods declared on target's own class, so annotated
		// methods inherited from a superclass are not wired.
		Method[] methods = target.getClass().getDeclaredMethods();
		for (Method method : methods) {

			// 只有被@OnClick注解的方法才项后面走
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				// 拿到方法引用,之后和view一起调用ClickMethodListener对象的构造方法
				// ，对相应的view就添加了点击事件
				int viewId = onClick.value();
				View view = viewFinder.findViewById(viewId);
				// An id that is not in the layout is skipped silently rather than failing.
				if (view != null) {
					view.setOnClickListener(new ClickMethodListener(target,
							method));
				}
			}
		}

	}


	private static class ClickMethodListener implements View.OnClickListener {
		private Object target; // 方法的调用者
		private Method method; //点击事件的方法

		public ClickMethodListener(Object target, Method method) {
			this.target = target;
			this.method = method;
		}

		@Override
		public void onClick(View v) {
			boolean flag = true;
			//在view的点击事件中加入网络监测
			CheckNetWork checkNetWork = method.getAnnotation(CheckNetWork.class);
			if (checkNetWork != null) {
				// target不是Context时取被点击View的Context
				Context context = null;
				if (target instanceof Context) {
					context = (Context) target;
				} else {
					context = v.getContext();
				}

				// 网络监测
				flag = isNetworkAvailable(context);
				
				if (!flag) {	//网络未连接
					Toast.makeText(context, "请检查您的网络!", Toast.LENGTH_LONG).show();
					return;
				}
			}

			try {
				// The method is called with the clicked View as its one argument, so an @OnClick
				// method must take exactly one View parameter or invoke throws.
				method.setAccessible(true);
				// 通过target调用被注解的点击事件方法
				method.invoke(target, v);
				
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}

	}



	private static void injectViews(ViewFinder viewFinder, Object target) {
		// 获取类中的所有字段包括私有，公有，保护，默认
		// getFields 只能访问到public的字段
		Class<?> targetClass = target.getClass();
		// Only fields declared on target's own class are scanned, and an id that is not found sets
		// the field to null.
		Field[] fields = targetClass.getDeclaredFields();
		if (fields != null && fields.length > 0) {
			for (Field field : fields) {
				// 拿到注解
				ViewById viewById = field.getAnnotation(ViewById.class);
				if (viewById != null) {
					// 拿到注解的值
					int viewId = viewById.value();
					// 通过注解拿到控件
					View view = viewFinder.findViewById(viewId);
					field.setAccessible(true);
					try {
						// 设置field的值
						field.set(target, view);
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}


	/**
	 * Returns false for a null context or when there is no active network.
	 */
	private static boolean isNetworkAvailable(Context context) {
		if (context != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}
		return false;
	}

}
