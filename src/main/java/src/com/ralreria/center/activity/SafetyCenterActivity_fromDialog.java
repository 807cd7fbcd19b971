/*
 * Runs the same identity-verification form as SafetyCenterActivity2 and reuses its layout. It
 * reports the outcome as the raw server code in the "authenResult" extra rather than as a text
 * label. The title bar's back arrow also returns RESULT_OK, with an empty "authenResult", so the
 * caller gets a result even when the user leaves without submitting. submitAuth validates, signs
 * and posts the form; messageHandler closes the screen for each of the four known codes.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.callback.OnTaskDoneListener;
import com.ralreria.center.callback.http.HandlerResponseCallback;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.utils.Md5Util;
import com.ralreria.center.utils.ToastUtil;
import com.ralreria.center.utils.UserManager;
import com.ralreria.center.utils.ValidationUtil;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.EditItemView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCenterActivity_fromDialog extends BaseActivity {

	@ViewById(R.id.identification_title)
	public CommonTitleView titleView;

	@ViewById(R.id.name)
	public EditItemView nameItem;

	@ViewById(R.id.id_number)
	public EditItemView idNumberItem;

	@ViewById(R.id.submit_tv)
	public TextView submitView;

	private String cachedName;
	/**
	 * Set in submitAuth from the stored user info. initView declares its own local variable of the
	 * same name, which shadows this field there.
	 */
	UserInfoBean userInfo;

	@Override
	public int getLayoutId() {
		return R.layout.activity_safety_center2;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AdNavigator.playCloseAnim(activity);
	}

	@Override
	public void initView() {

		titleView.setOnBackClickedListener(new OnTaskDoneListener() {
			@Override
			public void onTaskDone() {
				// An empty "authenResult" tells the caller the user backed out. The system back
				// button goes through onBackPressed instead, which sets no result here.
				Intent intent = new Intent();
				intent.putExtra("authenResult", "");
				setResult(-1, intent);
				AdNavigator.playCloseAnim(SafetyCenterActivity_fromDialog.this.activity);
			}
		});

		submitView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAuth();
			}
		});

		// 姓名
		UserInfoBean userInfo = UserManager.getUserInfo(activity);
		cachedName = userInfo.getRealName();
		// Same name-field setup as the other verification screen: a non-empty stored real name is
		// shown and locked, otherwise the field takes focus for input.
		nameItem.b.setInputType(96);
		if (cachedName != null && cachedName.length() > 0) {
			nameItem.b.setText(cachedName);
			nameItem.b.setFocusable(false);
			nameItem.b.setFocusableInTouchMode(false);
		} else {
			nameItem.b.setFocusableInTouchMode(true);
			nameItem.b.setFocusable(true);
			nameItem.b.requestFocus();
		}
	}

	@Override
	public void initData() {

	}

	/**
	 * 提交认证
	 */
	private void submitAuth() {
		String name = nameItem.b.getText().toString().trim();
		String idNumber = idNumberItem.b.getText().toString().trim();

		// The name must be 2 to 16 trimmed characters from U+4E00–U+9FA5. One character, or any
		// Latin letter, fails.
		if (!name.matches("[\\u4E00-\\u9FA5]{2,16}")) {
			ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "姓名不符合规范",
					Toast.LENGTH_SHORT);
			return;
		}
		if (!ValidationUtil.isValidIdCard(idNumber)) {
			ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "身份证号不符合规范",
					Toast.LENGTH_SHORT);
			return;
		}

		userInfo = UserManager.getUserInfo(activity);

		Map<String, String> params = new HashMap<String, String>();
		params.put("realname", name);
		params.put("card_id", idNumber);
		params.put("username", UserManager.getUserInfo(activity).getAccount());
		// MD5 of the ID number, a fixed string and the account, joined in that order. Changing the
		// order or the fixed string changes every signature.
		params.put("sign",
				Md5Util.md5(idNumber + "SIGN_SALT_PLACEHOLDER" + userInfo.getAccount()));
		params.put("game_id", MzApplication.gameId);
		// 只记录参数名，不记录身份证号和签名
		Logger.logInfo("参数---->", params.keySet().toString());
		// 发送认证
		String url = AppConfig.beginAuthUrl;
		// The reply arrives on messageHandler as what 1 with the JSON text, or what 2 when the
		// request failed.
		HttpUtils.httpPost(url, params, new HandlerResponseCallback(
				messageHandler));
	}

	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2:
					ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "网络请求异常",
							Toast.LENGTH_SHORT);
					break;
				case 1:// 连接服务器成功后的回调

					// One Intent is created per reply and is filled only when a known code
					// arrives.
					Intent intent = new Intent();
					String jsonData = (String) msg.obj;
					JSONObject jObj = null;
					try {
						jObj = new JSONObject(jsonData);
					} catch (JSONException e) {
						// A body that is not valid JSON is dropped without any toast, unlike what
						// 2, and the screen stays open.
						e.printStackTrace();
						break;
					}

					String resultCode = jObj.optString("authenResult");
					String resultMsg = jObj.optString("authenResultMsg");

					// 认证结果：-2已认证，0认证中，-1认证失败，1认证成功
					if (resultCode == null && resultMsg == null) {
						return;
					} else {
						// The raw code is passed back unchanged, so the caller sees "-2", "0",
						// "-1" or "1" under "authenResult". An empty code, which is what optString
						// gives for a missing key, or any unknown code matches no branch, and the
						// screen stays open.
						if (resultCode.equals("-2")) {
							// 已认证
							ToastUtil.showToast(SafetyCenterActivity_fromDialog.this,
									resultMsg, Toast.LENGTH_SHORT);
							intent.putExtra("authenResult", resultCode);
							setResult(-1, intent);

							AdNavigator.playCloseAnim(SafetyCenterActivity_fromDialog.this.activity);
						} else if (resultCode.equals("0")) {
							// 认证中
							ToastUtil.showToast(SafetyCenterActivity_fromDialog.this,
									resultMsg, Toast.LENGTH_SHORT);

							intent.putExtra("authenResult", resultCode);
							setResult(-1, intent);

							AdNavigator.playCloseAnim(SafetyCenterActivity_fromDialog.this.activity);
						} else if (resultCode.equals("-1")) {
							// 认证失败
							ToastUtil.showToast(SafetyCenterActivity_fromDialog.this,
									resultMsg, Toast.LENGTH_SHORT);

							intent.putExtra("authenResult", resultCode);
							setResult(-1, intent);

							AdNavigator.playCloseAnim(SafetyCenterActivity_fromDialog.this.activity);
						} else if (resultCode.equals("1")) {
							// 认证成功
							ToastUtil.showToast(SafetyCenterActivity_fromDialog.this,
									resultMsg, Toast.LENGTH_SHORT);

							intent.putExtra("authenResult", resultCode);
							setResult(-1, intent);

							AdNavigator.playCloseAnim(SafetyCenterActivity_fromDialog.this.activity);
						}
					}

					break;
			}
		};
	};
}
