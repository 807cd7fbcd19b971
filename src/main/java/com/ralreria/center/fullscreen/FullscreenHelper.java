/*
 * Handles a WebView request to show content full screen. It hides the WebView, puts the supplied
 * view in a black FrameLayout added to the activity's decor view, and forces landscape.
 * onShowCustomView also turns on keep-screen-on and hardware acceleration if they were off,
 * recording each change in windowFlags. onHideCustomView undoes those flags, returns to portrait,
 * removes the view, notifies the WebChromeClient callback and shows the WebView again. The
 * container is created once and reused, and a non-null customView marks an active session.
 */
package com.ralreria.center.fullscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import com.ralreria.center.webchrome.FullscreenListener;

public class FullscreenHelper implements FullscreenListener {
	private Activity activity;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Each pair holds a flag mask and the value to restore. The value is always 0, because a pair
	 * is added only when that flag was off.
	 */
	private Set<Pair<Integer, Integer>> windowFlags=null;
	private View customView = null;
	private ViewGroup customViewContainer = null;
	private WebView webView;
	
	
	public FullscreenHelper(Activity activity, WebView webView) {
		super();
		this.activity = activity;
		this.webView = webView;
		windowFlags = new HashSet<Pair<Integer, Integer>>();
	}
	
	@Override
	public void onHideCustomView() {
		// There is nothing to undo when no custom view is showing, so a repeated hide call returns
		// here.
		if (customView == null) return;

		// Recover the window flags.
		if(activity != null && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// setFlags(value, mask) with the stored 0 clears only the flags this helper turned on;
		// flags that were already on before showing stay set.
		if(!windowFlags.isEmpty()) {
			for(Pair<Integer, Integer> pair : windowFlags) {
				activity.getWindow().setFlags(pair.second, pair.first);
			}
			windowFlags.clear();
		}

		customView.setVisibility(View.GONE);
		if(customViewContainer != null && customView != null)
			customViewContainer.removeView(customView);

		if(customViewContainer != null)
			customViewContainer.setVisibility(View.GONE);

		if (customViewCallback != null)
			customViewCallback.onCustomViewHidden();

		// Clearing customView lets the next onShowCustomView start a new session.
		customView = null;
		if(webView != null)
			webView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onShowCustomView(final View view, WebChromeClient.CustomViewCallback callback) {
		if (activity != null && !activity.isFinishing()) {
			// Landscape is forced on every show, and hiding always returns to portrait, whatever
			// orientation was requested before.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
			// Save the current window flags.
			Window window = activity.getWindow();
			if((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0) {
				Pair<Integer, Integer> keepOnFlag = new Pair<Integer, Integer>(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 0);
				window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				windowFlags.add(keepOnFlag);
			}
			
			if((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED) == 0) {
				Pair<Integer, Integer> acceleratedFlag = new Pair<Integer, Integer>(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 0);
				window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
				windowFlags.add(acceleratedFlag);
			}
			
			// A second show during an active session is refused by telling the new callback that
			// its view is hidden. The flags are already on by then, so no new pairs are recorded.
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			
			if(webView != null)
			webView.setVisibility(View.GONE);

			if (customViewContainer == null) {
				// The cast relies on the decor view of a standard activity window being a
				// FrameLayout.
				FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
				customViewContainer = new FrameLayout(activity);
				customViewContainer.setBackgroundColor(0xFF000000);
				decorView.addView(customViewContainer);
			}

			// The callback is kept so that onHideCustomView can notify the WebChromeClient when
			// full screen ends.
			customViewCallback = callback;
			customViewContainer.addView((customView = view));
			customViewContainer.setVisibility(View.VISIBLE);
		}
	}
}
