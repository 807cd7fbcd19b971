package com.ralreria.center.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;

/**
 * The FAQ categories; a tap opens CommonQuestionDetailActivity with the category's "title" (1 to 6).
 */
public class CommonQuestionActivity extends BaseActivity {

	@ViewById(R.id.title_tv)
	public CommonTitleView titleView;

	@ViewById(R.id.listView)
	public ListView listView;

	private static final String[] TYPES = { "账号问题", "充值问题", "游戏问题", "活动问题", "礼包问题", "其它问题" };

	@Override
	public void initViews() {
		titleView.setOnBackClickedListener(new ActionListener() {

			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, TYPES));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("title", position + 1);
				ActivityNavigator.startActivity(activity, CommonQuestionDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_common_question;
	}
}
