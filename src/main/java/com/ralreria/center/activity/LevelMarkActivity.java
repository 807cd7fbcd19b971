/*
 * Level mark screen that fills a grid with an IconGridAdapter built from the activity alone. It
 * closes with the navigator's animation from either the title bar's back action or the system back
 * key.
 */
package com.ralreria.center.activity;

import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.IconGridAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MzGridView;

public class LevelMarkActivity extends BaseActivity{
	
	@ViewById(R.id.titleLayout)
	public CommonTitleView titleView;
	@ViewById(R.id.levelGrid)
	public MzGridView levelGrid;
	@ViewById(R.id.levelText)
	public TextView levelText;
	
	private IconGridAdapter levelAdapter;
	@Override
	public void onBackPressed() {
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
		
		levelAdapter = new IconGridAdapter(activity);
		levelGrid.setAdapter(levelAdapter);
		// Making the text focusable in touch mode and requesting focus puts the initial focus on
		// it rather than on the grid.
		levelText.setFocusable(true);
		levelText.setFocusableInTouchMode(true);
		levelText.requestFocus();
	}
	@Override
	public void initData() {
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_level_mark;
	}

}
