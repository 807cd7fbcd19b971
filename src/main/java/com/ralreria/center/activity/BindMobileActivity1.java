/*
 * Lets the user enter a phone number, request an SMS code for it, and submit the 6-digit code to
 * bind that number. Replies arrive as Messages on the handler: 700 and 701 answer the code
 * request, 800 and 801 the verification, and 0 carries countdown ticks from a background thread.
 * The IdentifyCode from a successful request is kept in response and reused for verification. On
 * success the account is saved as bound and BindMobileActivity2 opens with request code 1; its
 * RESULT_OK is then passed up.
 */
package com.ralreria.center.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.model.IdentifyCode;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;

public class BindMobileActivity1 extends BaseActivity {

	@ViewById(R.id.views_phone_binding_identify_titleview)
	public CommonTitleView titleView;

	@ViewById(R.id.views_common_title)
	public TextView titleText;

	@ViewById(R.id.views_phone_binding_identify_tip)
	public TextView tipText;

	@ViewById(R.id.views_phone_binding_identify_title)
	public TextView hintText;

	@ViewById(R.id.views_phone_binding_identify_action)
	public TextView resultText;

	@ViewById(R.id.views_phone_binding_identify_mobilenumber)
	public EditText phoneInput;

	@ViewById(R.id.views_phone_binding_identify_getcode)
	public TextView getCodeButton;

	@ViewById(R.id.views_phone_binding_identify_code)
	public EditText codeInput;

	@ViewById(R.id.views_phone_binding_identify_finish)
	public TextView submitButton;

	private UserInfo userInfo;
	private String phone, code;
	/**
	 * Set from the successful code reply and sent back later with the typed code. Handler cases
	 * 800 and 801 read their result from this field, not from msg.obj.
	 */
	private IdentifyCode response;

	private CancelableDialog loadingDialog;
	/**
	 * Becomes true only in startCountdown, that is, after a code request returned "000".
	 * verifyCode refuses to submit before then, which also guarantees that response is set.
	 */
	private boolean codeSent = false;

	private Handler handler = new MessageHandler();

	/**
	 * True when the account was already bound, so this run replaces the number. It is passed to
	 * BindMobileActivity2 to choose that screen's texts.
	 */
	private boolean bindSuccess = false;

	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Negative ticks are ignored. A tick of 0 re-enables the button, and any other
				// tick shows the seconds left.
				if (msg.arg1 < 0) break;
				if (msg.arg1 == 0) {
					getCodeButton.setClickable(true);
					getCodeButton.setText("重新获取验证码");
				} else {
					getCodeButton.setText(msg.arg1 + "秒后重新获取验证码...");
				}
				break;
			case 700: // get num code
				response = (IdentifyCode) msg.obj;
				// A result of "000" means success. Anything else shows the reply's own message
				// through onCodeError(null).
				if (response.getResult().equals("000")) { // success
					startCountdown();
				} else {
					onCodeError(null);
				}
				break;

			case 701: // get num code exception
				String errmsg;
				errmsg = (String) msg.obj;
				onCodeError(errmsg);
				break;

			case 800: // 验证码验证结果
				if (response.getResult().equals("000")) {
					onBindSuccess(response);
				} else {
					onVerifyFailed(response);
				}
				break;
			case 801:
				onVerifyFailed(response);
				break;
			default:
				break;
			}
		}

	};

	private void showIdentityState(UserInfo userInfo) {
		String bindStatus = userInfo.getBindStatus();
		titleText.setText("身份验证");
		if (bindStatus.equals("true")) { // change num
			tipText.setText("您现在可以绑定新的手机号码以替换旧的手机号码：");
			hintText.setText("验证新号码");
			resultText.setText("更换完成");
			bindSuccess = true;
		} else { // bind num
			tipText.setText("请输入您要绑定的手机号码：");
			hintText.setText("手机号码验证");
			resultText.setText("验证完成");
		}

	}

	public void onCodeError(String msg) {
		getCodeButton.setClickable(true);
		getCodeButton.setText("重新获取验证码");
		// A null msg falls back to the message in response. The only null caller, case 700,
		// assigns response first.
		if (msg != null) ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
		else ToastUtil.showToast(activity, response.getMessage(), Toast.LENGTH_SHORT);
	}

	public void startCountdown() {
		codeSent = true;
		Thread thread = new Thread(new Runnable() {

			// Counts from 60 down to 0 with a one-second sleep before each send. That gives 61
			// ticks over about 61 seconds, and the last tick, 0, re-enables the button.
			int countdown = 60;

			@Override
			public void run() {

				while (countdown >= 0) {
					try {
						Thread.sleep(1000);
						Message message = Message.obtain();
						message.what = 0; // to start count down
						message.arg1 = countdown;
						handler.sendMessage(message);
					} catch (InterruptedException e) {
						// An interrupt only skips that tick's message; the count still decreases
						// and the loop goes on.
						e.printStackTrace();
					}
					countdown--;
				}
			}
		});

		thread.start();

		ToastUtil.showToast(activity, "验证码获取成功，将以短信形式发送到您的手机，请注意查收", Toast.LENGTH_LONG);

	}

	protected void onVerifyFailed(IdentifyCode codeResponse) {

		Dialog dialog = loadingDialog;
		if (dialog != null) dialog.cancel();

		ToastUtil.showToast(activity, codeResponse.getMessage(), Toast.LENGTH_SHORT);
	}

	protected void onBindSuccess(IdentifyCode codeResponse) {
		// bind success
		Dialog dialog = loadingDialog;
		if (dialog != null) dialog.cancel();
		// Marks the cached user as bound to the newly verified number and saves it through
		// UserAccountDao before the success screen opens.
		if (userInfo != null) {
			userInfo.setBindStatus("true");
			userInfo.setPhoneNumber(phone);
			new UserAccountDao(activity).saveAccount(userInfo);
		}

		ToastUtil.showToast(activity, "恭喜您，手机绑定成功", Toast.LENGTH_SHORT);
		Bundle bundle = new Bundle();
		bundle.putBoolean("bindstate", bindSuccess);
		ActivityNavigator.startActivityForResultWithBundle(activity, BindMobileActivity2.class, bundle, 1);
	}

	public void verifyCode(String verifyCode) {

		// The checks run in this order: code not yet requested, empty, wrong length. For example,
		// "12345" has length 5 and gets the 6-digit prompt, while "123456" is submitted.
		if (!codeSent) {
			ToastUtil.showToast(activity, "您还未成功获取验证码", Toast.LENGTH_SHORT);
		} else if (verifyCode.isEmpty()) {
			ToastUtil.showToast(activity, "验证码不能为空", Toast.LENGTH_SHORT);
		} else if (verifyCode.length() != 6) {
			ToastUtil.showToast(activity, "请输入6位数字验证码", Toast.LENGTH_SHORT);
		} else if (verifyCode.length() == 6) {
			response.setCode(verifyCode);
			// The typed code is stored on the same IdentifyCode from the request step and sent
			// with it. The loading dialog stays up until onBindSuccess or onVerifyFailed cancels
			// it.
			ApiClient.queryIdentifyCode(handler, response);
			loadingDialog = new CancelableDialog(activity, new ActionListener() {

				@Override
				public void onAction() {
				}
			});
			loadingDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Only request code 1, the success screen, makes this screen pass RESULT_OK up and
			// close.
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
		return R.layout.activity_bindmobile_identify;
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		userInfo = UserManager.getUserInfo(activity);
		showIdentityState(userInfo);

		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		getCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The trimmed input must pass InputUtil.isPhoneNumber. The button stays disabled
				// while the request runs and is enabled again by onCodeError or by the countdown's
				// final tick.
				phone = phoneInput.getText().toString().trim();
				if (!InputUtil.isPhoneNumber(phone)) {
					ToastUtil.showToast(activity, "手机号码有误，请检查输入", Toast.LENGTH_SHORT);
				} else {
					getCodeButton.setText("正在获取验证码..");
					getCodeButton.setClickable(false);
					ApiClient.registerUser(handler, userInfo.getAccount(),
							MzApplication.pendingPackage, phone);
				}
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code = codeInput.getText().toString().trim();
				verifyCode(code);
			}
		});

	}
}
