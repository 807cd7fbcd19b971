/*
 * Lets a logged-in user change their password using three password fields, show/hide toggles for
 * the new and confirm fields, and a submit button. Text watchers re-run validation on each edit
 * and write feedback into the label under each field. submitPassword repeats the checks before
 * anything is sent. The request goes through ServerApi.updatePassword with messageHandler as the
 * reply target. That handler parses the JSON reply; on success it stores the new password in
 * MzApplication.pendingMessage, clears MzApplication.isLoggedIn, sets RESULT_OK and plays the
 * close animation.
 */
package com.ralreria.center.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ServerApi;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.callback.OnTaskDoneListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.ToastUtil;
import com.ralreria.center.utils.UserManager;
import com.ralreria.center.utils.ValidationUtil;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 修改密码
 * 
 */
public class SafetyCenterActivity1 extends BaseActivity {

	@ViewById(R.id.modify_password_title)
	public CommonTitleView titleView;
	@ViewById(R.id.old_psd)
	public EditText oldPsdInput;
	@ViewById(R.id.new_psd)
	public EditText newPsdInput;
	@ViewById(R.id.confirm_psd)
	public EditText confirmPsdInput;
	@ViewById(R.id.submit_tv)
	public TextView submitView;


	@ViewById(R.id.tv_old_psd)
	public TextView oldPsdLabel;
	@ViewById(R.id.tv_new_psd)
	public TextView newPsdLabel;
	@ViewById(R.id.tv_confirm_psd)
	public TextView confirmPsdLabel;



	@ViewById(R.id.iv_eye1)
	public ImageView eyeNewView;
	@ViewById(R.id.iv_eye2)
	public ImageView eyeConfirmView;


	/**
	 * Track whether each eye toggle currently shows its field's text. Both start false, which
	 * matches the input type applied at the end of initView.
	 */
	private boolean newPsdVisible = false;
	private boolean confirmPsdVisible = false;

	/**
	 * Holds the trimmed confirm-field text from the latest submit. submitPassword assigns it
	 * before comparing it with the new password.
	 */
	private String confirmPassword;

	@Override
	public int getLayoutId() {
		return R.layout.activity_safety_center1;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {
		// Normal back handling runs first, then the shared close animation; no result is set on
		// this path.
		super.onBackPressed();
		AdNavigator.playCloseAnim(activity);
	}

	@Override
	public void initView() {
		// The title bar's back arrow only plays the close animation and, unlike a successful
		// change, sets no result.
		titleView.setOnBackClickedListener(new OnTaskDoneListener() {
			@Override
			public void onTaskDone() {
				AdNavigator.playCloseAnim(activity);
			}
		});

		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPassword();
			}
		});

		// 新密码是否可见
		eyeNewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips newPsdVisible and swaps both the icon and the input type, so the
				// flag, icon and field stay in step. The confirm toggle below does the same with
				// its own flag.
				if (!newPsdVisible) {
					newPsdVisible = true;
					eyeNewView.setImageResource(R.drawable.bg_eye);
					newPsdInput.setInputType(0x00000090);
				} else {
					newPsdVisible = false;
					eyeNewView.setImageResource(R.drawable.bg_eye_no);
					newPsdInput.setInputType(0x00000081);
				}
			}
		});

		// 验证密码是否可见
		eyeConfirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!confirmPsdVisible) {
					confirmPsdVisible = true;
					eyeConfirmView.setImageResource(R.drawable.bg_eye);
					confirmPsdInput.setInputType(0x00000090);
				} else {
					confirmPsdVisible = false;
					eyeConfirmView.setImageResource(R.drawable.bg_eye_no);
					confirmPsdInput.setInputType(0x00000081);
				}
			}
		});

		// Puts both toggled fields into the input type the toggles use for the hidden state, so
		// the first tap on either eye switches to the visible one. The old-password field keeps
		// the type set by the layout.
		newPsdInput.setInputType(0x00000081);
		confirmPsdInput.setInputType(0x00000081);

		newPsdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-validates on every edit and lets ValidationUtil write its verdict into the
				// label below the field.
				ValidationUtil.checkPasswordInput(newPsdInput,
						newPsdLabel);
			}
		});

		oldPsdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ValidationUtil.checkPasswordInput(oldPsdInput,
						oldPsdLabel);
			}
		});

		confirmPsdInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only edits to the confirm field refresh its label. Changing the old or new field
				// afterwards leaves this message as it was until the confirm text changes again.
				String mOldPsd = oldPsdInput.getText().toString().trim();
				String mNewPsd = newPsdInput.getText().toString().trim();
				String mConfirmPsd = confirmPsdInput.getText().toString().trim();

				//验证旧密码和新密码是否一致
				if (mNewPsd.equals(mOldPsd)) {
					// The same-as-old check wins. With old and new both "abc123", the label shows
					// this message even if the confirm field also matches.
					confirmPsdLabel.setText("新的密码不能与原密码相同");

				} else {
					//验证新密码和确认密码是否一致
					if (!mNewPsd.equals(mConfirmPsd)) {
						confirmPsdLabel.setText("两次密码输入不一致");

					} else {
						ValidationUtil.checkPasswordInput(confirmPsdInput,
								confirmPsdLabel);
					}
				}
			}
		});

	}

	/***
	 * 提交修改
	 */
	private void submitPassword() {
		// 获得原密码,新密码,密码验证
		String mOldPsd = oldPsdInput.getText().toString().trim();
		String mNewPsd = newPsdInput.getText().toString().trim();
		confirmPassword = confirmPsdInput.getText().toString().trim();

		// Both lengths are measured on trimmed text, so " abcde " counts as 5 and shows the
		// at-least-6 toast. The old password gets no length check here, only checkContentValid.
		if (mNewPsd.length() >= 6 && confirmPassword.length() >= 6) {
			//验证旧密码
			if (!ValidationUtil.checkContentValid(oldPsdInput)){
				// Checks run in a fixed order and the first failure returns. This method shows no
				// toast for these three early returns.
				return;
			}
			//验证新密码
			if(!ValidationUtil.checkPasswordInput(newPsdInput, newPsdLabel)){
				return;
			}
			//验证确认密码
			if (!ValidationUtil.checkPasswordInput(confirmPsdInput, confirmPsdLabel)) {
				return;
			}
			//验证旧密码和新密码是否一致
			if (mOldPsd.equals(mNewPsd)) {
				ToastUtil.showToast(SafetyCenterActivity1.this,
						"原密码不能与新密码相同", Toast.LENGTH_SHORT);
				return;
			}
			//验证新密码和确认密码是否一致
			if (!mNewPsd.equals(confirmPassword)) {
				ToastUtil.showToast(activity, "两次密码输入不一致",
						Toast.LENGTH_SHORT);
				return;
			}

			// The account comes from the stored user info. Both passwords are sent trimmed, so
			// spaces typed at either end never reach the server.
			UserInfoBean userInfo = UserManager.getUserInfo(activity);
			// 向服务端发出修改密码请求
			ServerApi.updatePassword(userInfo.getAccount(), mOldPsd, mNewPsd,
					messageHandler);
		} else {
			ToastUtil.showToast(SafetyCenterActivity1.this, "新密码至少是6个字符",
					Toast.LENGTH_SHORT);
		}

	}

	/**
	 * The default Handler constructor binds to the looper of the thread that creates the activity,
	 * so replies are handled there. what 2 means the request failed; what 1 carries the raw JSON
	 * reply in msg.obj.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				ToastUtil.showToast(SafetyCenterActivity1.this, "网络请求异常",
						Toast.LENGTH_SHORT);
				break;

			case 1:// 连接服务器成功后的回调

				String jsonData = (String) msg.obj;
				JSONObject jObj = null;
				try {
					jObj = new JSONObject(jsonData);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(SafetyCenterActivity1.this, "网络请求异常",
							Toast.LENGTH_SHORT);
					break;
				}
				// optBoolean yields false when "ret" is missing or not a boolean, so such a reply
				// takes the failure branch. That branch shows msg, which optString turns into an
				// empty string when absent.
				boolean ret = jObj.optBoolean("ret");
				String message = jObj.optString("msg");

				// The new password is read from the field again at reply time, not taken from the
				// value that was sent.
				if (ret) {// 修改成功
					// 将新的密码传递过去
					MzApplication.pendingMessage = newPsdInput.getText().toString()
							.trim();
					ToastUtil.showToast(SafetyCenterActivity1.this, "修改成功",
							Toast.LENGTH_SHORT);
					setResult(RESULT_OK);
					// The login flag is cleared before closing, so anything reading
					// MzApplication.isLoggedIn afterwards sees the user as logged out.
					MzApplication.isLoggedIn = false;
					AdNavigator.playCloseAnim(SafetyCenterActivity1.this.activity);
				} else {

					ToastUtil.showToast(SafetyCenterActivity1.this, message,
							Toast.LENGTH_SHORT);
				}
				break;

			}
		};
	};

}
