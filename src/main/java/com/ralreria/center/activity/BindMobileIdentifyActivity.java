/*
 * Asks the user to confirm the account password before a phone number can be bound or changed. If
 * the password passes InputUtil.validatePasswordChars, it is sent with the account through
 * ApiClient.loginNew, and the reply reaches the handler. A true "ret" opens BindMobileActivity1
 * with request code 1. When that screen returns RESULT_OK, this one passes RESULT_OK up to
 * BindMobileActivity and closes.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobileIdentifyActivity extends BaseActivity {

	@ViewById(R.id.views_phone_binding_identity_titleview)
	public CommonTitleView titleView;

	@ViewById(R.id.views_phone_binding_identify_title)
	public TextView titleText;

	@ViewById(R.id.views_phone_binding_identify_action)
	public TextView actionText;

	@ViewById(R.id.views_phone_binding_identity_done)
	public TextView submitButton;

	@ViewById(R.id.views_phone_binding_identity_psw)
	public EditText codeInput;

	private UserInfo userInfo;

	/**
	 * Created along with the activity, so it runs on the main thread and may update views. Message
	 * 1 carries the raw reply text in msg.obj; message 2 means the request failed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(BindMobileIdentifyActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
					break;
				}

				// optBoolean returns false when "ret" is missing or not a boolean, so such replies
				// also show the wrong-password toast.
				boolean ret = json.optBoolean("ret");
				if (ret) {
					//验证密码
					ActivityNavigator.startActivityForResult(activity, BindMobileActivity1.class, 1);
				} else {
					ToastUtil.showToast(activity, "密码不正确", Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				ToastUtil.showToast(BindMobileIdentifyActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			}
		};

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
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
		return R.layout.activity_bindmobile_identify_psw;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		userInfo = UserManager.getUserInfo(activity);
		String bindStatus = userInfo.getBindStatus();
		String pwd = "";
		Object object = CacheManager.get(this).getAsObject("userInfoBeanPsw");
        if (object != null){
            pwd = (String) object;
        }
		// Uses the same string check as BindMobileActivity: only "true" selects the change-number
		// texts.
		if (bindStatus.equals("true")) {
			titleText.setText("验证新号码");
			actionText.setText("更换完成");
		}
		else {
			titleText.setText("手机号码验证");
			actionText.setText("验证完成");
		}
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is sent when validation fails.
				if (InputUtil.validatePasswordChars(codeInput)) {
					ApiClient.loginNew(userInfo.getAccount(), codeInput.getText().toString().trim(), handler);
				}
			}
		});

	}
}
