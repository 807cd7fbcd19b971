/*
 * Final screen of the bind flow. It shows the now-bound number, partly hidden, with texts chosen
 * by the "bindstate" extra. The title's back button and the done button both set RESULT_OK before
 * closing, which makes BindMobileActivity1 close in turn. The system back key closes this screen
 * without setting a result.
 */
package com.ralreria.center.activity;

import android.view.View;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

public class BindMobileActivity2 extends BaseActivity {

	@ViewById(R.id.views_phone_binding_bindsuccess_titleview)
	public CommonTitleView titleView;

	@ViewById(R.id.views_phone_binding_bindsuccess_title)
	public TextView titleText;

	@ViewById(R.id.views_phone_binding_bindsuccess_action)
	public TextView actionText;

	@ViewById(R.id.views_phone_binding_bindsuccess_mobilenumber)
	public TextView mobileText;

	@ViewById(R.id.views_phone_bindind_bindsuccess_done)
	public TextView doneButton;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_bindmobile_succeed;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		UserInfo info = UserManager.getUserInfo(activity);

		// Defaults to false when the extra is missing, which gives the first-bind texts; true
		// means an existing number was replaced.
		boolean bindSuccess = getIntent().getBooleanExtra("bindstate", false);
		if (bindSuccess) {
			titleText.setText("验证新号码");
			actionText.setText("更换完成");
		} else {
			titleText.setText("手机号码验证");
			actionText.setText("验证完成");
		}
		// The number comes from UserManager's user info and is masked with the bounds 4 and 7, as
		// in BindMobileActivity.
		String mobileNum = info.getPhoneNumber();
		mobileNum = InputUtil.maskRange(mobileNum, 4, 7);
		mobileText.setText(mobileNum);

		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				setResult(RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
	}
}
