/*
 * Wraps either an Activity or a View so callers can look up a child view by id without knowing
 * which kind of container they hold; the Activity wins when it is set.
 */
package com.ralreria.center.ioc;

import android.app.Activity;
import android.view.View;

// 需要调用findViewById的组件的时候，需要判断容器性质
public class ViewFinder {
	private Activity activity;
	private View view;

	public ViewFinder(Activity activity) {
		this.activity = activity;
	}

	public ViewFinder(View view) {
		this.view = view;
	}

	public View findViewById(int viewId) {
		if (activity != null) {
			return activity.findViewById(viewId);
		} else {
			return view.findViewById(viewId);
		}
	}


}
