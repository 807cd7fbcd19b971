/*
 * Shows whether the user's account has a mobile number bound, and starts the bind or change flow.
 * The button opens BindMobileIdentifyActivity with request code 0. When that chain of screens
 * returns RESULT_OK, this screen passes RESULT_OK on to its own caller and closes.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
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

public class BindMobileActivity extends BaseActivity {

	@ViewById(R.id.views_phone_binding_bindstatetip)
	public TextView tipText;

	@ViewById(R.id.views_phone_binding_phonenumber)
	public TextView mobileText;

	@ViewById(R.id.views_phone_binding_bindorchange)
	public TextView changeButton;

	@ViewById(R.id.views_phone_binding_titleview)
	public CommonTitleView titleView;

	private UserInfo userInfo;

	private void refreshBindState(UserInfo userInfo) {
		// Bind status is kept as a string, so only exactly "true" counts as bound. Any other value
		// shows the unbound prompt and hides the number view.
		if (userInfo.getBindStatus().equals("true")) {
			String phoneNumber = userInfo.getPhoneNumber();
			tipText.setText("当前绑定手机号码");
			tipText.setTextColor(ContextCompat.getColor(this, (int) R.color.gray_medium_hint));
			mobileText.setVisibility(View.VISIBLE);
			// The number is shown only after InputUtil.maskRange has hidden part of it, using the
			// bounds 4 and 7.
			phoneNumber = InputUtil.maskRange(phoneNumber, 4, 7);
			mobileText.setText(phoneNumber);
			changeButton.setText("更换绑定手机号码");
		} else {
			tipText.setText("您还未绑定手机，请尽快绑定手机保护账号安全");
			tipText.setTextColor(ContextCompat.getColor(this, (int) R.color.bind_mobile_tip_color));
			mobileText.setVisibility(View.GONE);
			changeButton.setText("绑定手机");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only request code 0, the password screen, closes this one. Other codes, or a
			// cancelled result, leave it open.
			if (requestCode == 0) {
				setResult(RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_bindmobilephone;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		// User info is read when the views are set up, and refreshBindState needs it to be
		// non-null.
		userInfo = UserManager.getUserInfo(activity);
		refreshBindState(userInfo);

		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivityForResult(activity, BindMobileIdentifyActivity.class, 0);
			}
		});
	}

}
