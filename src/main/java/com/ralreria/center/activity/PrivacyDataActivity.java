/*
 * Lets the signed-in user edit three profile values (consignee, contact number and received
 * address) and send them to the server. initViews loads the current UserInfo and fills the three
 * inputs. A watcher on each input turns the title bar's right-hand text into a "保存" label once all
 * three hold trimmed, non-empty text. Tapping that label captures the trimmed values and calls
 * ApiClient.modifySecretData with resultHandler. The handler then either reports an error or
 * stores the captured values locally and closes the screen.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class PrivacyDataActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.privacy_data_activity;
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBackPressed() {  
		// The parent back handling runs first, and then the screen is closed with the navigator's
		// animation.
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	
	@ViewById(R.id.title_view)
	public CommonTitleView titleView;
	@ViewById(R.id.consignee_edit)
	public EditText firstInput;
	@ViewById(R.id.contact_edit)
	public EditText secondInput;
	@ViewById(R.id.receiver_address_edit)
	public EditText thirdInput;
	
	//输入的值，传参数用
	private String firstValue;
	private String secondValue;
	private String thirdValue;
	
	//当前用户资料
	private UserInfo profile ;
	
	/**
	 * Set to false when a save succeeds, just before the inputs are locked.
	 */
	private boolean editing;
	
	private void updateSaveButton(EditText ev){
		// Each value is trimmed before the check, so an input holding only "  " counts as empty
		// and hides the save label.
		String one = firstInput.getText().toString().trim();
		String two = secondInput.getText().toString().trim();
		String three = thirdInput.getText().toString().trim();
		
		if(one == null || one.length() == 0 
				|| two == null || two.length() == 0
				|| three == null || three.length() == 0){
			TextView titleTv = titleView.childTitleTv;
			// The label is only cleared when it already has text, so repeated edits with an empty
			// field don't reset it again.
			if(titleTv != null && titleTv.length() != 0){
				titleView.childTitleTv.setText("");
			}
		}else {
			// Reached only when all three trimmed values are non-empty.
			titleView.childTitleTv.setText("保存");
			titleView.childTitleTv.setTextColor(ContextCompat.getColor(activity, R.color.mzyw_button_background_color));
		}
	}
	
	/**
	 * When enabling, each input requests focus in turn, so the third input ends up holding focus.
	 */
	private void setInputsEditable(boolean editable){
		if(editable){
			firstInput.setFocusableInTouchMode(true);  
			firstInput.setFocusable(true);  
			firstInput.requestFocus();
			secondInput.setFocusableInTouchMode(true);  
			secondInput.setFocusable(true);  
			secondInput.requestFocus();
			thirdInput.setFocusableInTouchMode(true);  
			thirdInput.setFocusable(true);  
			thirdInput.requestFocus();
		}else {
			firstInput.setFocusableInTouchMode(false);  
			firstInput.setFocusable(false);  
			secondInput.setFocusableInTouchMode(false);  
			secondInput.setFocusable(false);  
			thirdInput.setFocusableInTouchMode(false);  
			thirdInput.setFocusable(false);  
		}
	}
	
	/**
	 * 保存用户资料
	 */
	private void saveProfile(){
		// The values are kept in fields because resultHandler later copies these same captured
		// strings into the profile. Edits made after tapping therefore aren't saved.
		firstValue = firstInput.getText().toString().trim();
		secondValue = secondInput.getText().toString().trim();
		thirdValue = thirdInput.getText().toString().trim();
		
		// profile is loaded in initViews, so this must not run before initViews has finished.
		ApiClient.modifySecretData(profile.getAccount(),MzApplication.pendingPackage,firstValue,secondValue,thirdValue,resultHandler);
	}

	@Override
	public void initViews() {

		setInputsEditable(true);
		
		// The watchers below are registered before the stored values are written in, so those
		// setText calls fire updateSaveButton. The save label then reflects the loaded data right
		// away.
		profile = UserManager.getUserInfo(this);
		firstInput.addTextChangedListener(new TextWatcher() {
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
				updateSaveButton(firstInput);
			}
		});
		secondInput.addTextChangedListener(new TextWatcher() {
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
				updateSaveButton(secondInput);
			}
		});
		thirdInput.addTextChangedListener(new TextWatcher() {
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
				updateSaveButton(thirdInput);
			}
		});
		titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
              ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
		titleView.childTitleTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveProfile();
			}
		});
	
		// Writing the stored profile values here also triggers the text watchers added above.
		firstInput.setText(profile.getConsignee());
		secondInput.setText(profile.getContactNum());
		thirdInput.setText(profile.getReceivedAddress());
	}
	
	/**
	 * Receives the server result on the main thread. what 1 carries the reply as a JSON string in
	 * obj, and what 2 signals a network failure.
	 */
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// 1: 请求成功, 2: 网络异常
			switch (msg.what) {
			case 2:
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			case 1:
				String jsonString = (String)msg.obj;
				JSONObject json = null;
				
				try {
					// Text that fails to parse gets the same network-error toast, and the switch
					// is left without touching the profile.
					json = new JSONObject(jsonString);
				} catch (JSONException e1) {
					e1.printStackTrace();
					ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
					break;
				}
				// A missing "ret" reads as false. The server's "msg" text, or an empty string if
				// it is absent, is then shown as the toast.
				boolean ret = json.optBoolean("ret");
				String text = json.optString("msg");
				if(ret){
					editing = false;
					setInputsEditable(editing);
					// 更新字段
					profile.setConsignee(firstValue);
					profile.setContactNum(secondValue);
					profile.setReceivedAddress(thirdValue);
					new UserAccountDao(activity).saveAccount(profile);	
					ToastUtil.showToast(activity, "已保存", Toast.LENGTH_SHORT);
					ActivityNavigator.closeActivityWithAnim(activity);

				}else{
					ToastUtil.showToast(activity, text, Toast.LENGTH_SHORT);
				}
				break;
			default:
				break;
			}
		}
	};
	
}
