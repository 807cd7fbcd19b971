/*
 * Level gift screen with a title bar and a gift button. The title bar's back action and the system
 * back key both close it with the navigator's animation, and the gift button's click handler does
 * nothing.
 */
package com.ralreria.center.activity;

import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;

public class LevelGiftActivity extends BaseActivity{
	
	@ViewById(R.id.titleLayout)
	public CommonTitleView titleView;
	@ViewById(R.id.giftButton)
	public TextView giftButton;
	@Override
	public void onBackPressed() {
		// Both exit paths end in closeActivityWithAnim, so the closing transition is the same
		// either way.
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	@Override
	public void initViews() {
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		giftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 无操作
			}
		});
	}

	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_level_gift;
	}

}
