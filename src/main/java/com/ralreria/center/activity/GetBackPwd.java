/*
 * Lets a user request a password-recovery SMS code for a phone number. The send button shows a
 * loading dialog, checks the number with InputUtil and calls ApiClient.sendFindPasswordSms, whose
 * reply reaches codeHandler. A success reply cancels the dialog, shows any server message and
 * starts a 30-second countdown that keeps the button unclickable until it ends. A failure cancels
 * the dialog and starts no countdown, so the user can retry at once.
 */
package com.ralreria.center.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.CommonTitleView;

/**
 * 找回密码页面
 */
public class GetBackPwd extends BaseActivity {

	@ViewById(R.id.phoneEdit)
	public EditText phoneEdit;	
	@ViewById(R.id.countdownText)
	public TextView countdownText;
	@ViewById(R.id.common_title)
	public CommonTitleView titleView;
	@ViewById(R.id.aboutView)
	public TextView aboutView;
	@ViewById(R.id.sendCodeButton)
	public TextView sendCodeButton;
	
	private CancelableDialog loadingDialog;
	/**
	 * Created in initViews; onCodeSent and onDestroy both rely on it being non-null.
	 */
	private ResendCountDownTimer resendTimer;
	private String phone;
	
	private Handler codeHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                onCodeSent(msg);
                break;
            case 2:
            	if (loadingDialog != null) {
            		loadingDialog.cancel();
            	}
                ToastUtil.showToast(GetBackPwd.this, "网络请求异常", Toast.LENGTH_SHORT);
                break;
            }
        }
    };
    
    private void onCodeSent(Message msg) {
		// Started even when the reply message is empty; the button is disabled by the timer's
		// ticks rather than here.
		resendTimer.start();
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
		String message = (String)msg.obj;
		if (!StringUtil.isEmpty(message)) {
			ToastUtil.showToast(activity, message, Toast.LENGTH_SHORT);
		} 
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	@Override
	public void initData() {

	}
	
	@Override
	public int getLayoutId() {
		return R.layout.layout_get_back_pwd;
	}
	
	@Override
	public void initViews() {
		// 30 seconds in one-second ticks; with 29999 ms left, integer division shows "29秒后重发".
		resendTimer = new ResendCountDownTimer(30 * 1000, 1000);
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		aboutView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, AboutActivity.class, null);
			}
		});

		// Cancelling the dialog runs an empty action, so the SMS request is not withdrawn and its
		// reply is still handled.
		loadingDialog = new CancelableDialog(activity, new ActionListener() {
			@Override
			public void onAction() {
			}
		});
		
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog opens before validation, so the invalid-number branch must cancel it
				// before returning.
				loadingDialog.show();
				phone = phoneEdit.getText().toString().trim();
				if (!InputUtil.isPhoneNumber(phone)) {
					ToastUtil.showToast(activity, "手机号码有误，请检查输入", Toast.LENGTH_SHORT);
					if (loadingDialog != null) {
						loadingDialog.cancel();
					}
					return;
				}
				ApiClient.sendFindPasswordSms(codeHandler, phone);
			}
		});
	}	
	
	private class ResendCountDownTimer extends CountDownTimer {

		public ResendCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Clears the countdown text and makes the button clickable again for a new request.
			countdownText.setText(""); 
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false); 
			countdownText.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks from updating views after the activity is destroyed.
		resendTimer.cancel();
	}	
}
