/*
 * Screen for the user's collection that sets its layout and closes with the navigator's animation,
 * both from the system back key and from the title view's back action.
 */
package com.ralreria.center.activity;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;

/**
 * user note collection
 * 
 */
public class UserCollectionActivity extends BaseActivity {

	@ViewById(R.id.title_result)
	public CommonTitleView titleView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_usercollection;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		// Without this listener, the title view's back button would not close the screen.
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
	}
}
