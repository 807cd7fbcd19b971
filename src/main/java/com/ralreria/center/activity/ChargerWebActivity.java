/*
 * Runs a recharge screen where the user picks a preset amount or types one, can apply a coupon,
 * chooses WeChat or Alipay, and pays. Every amount change asks the server about rebates.
 * refreshAmountDisplay then recomputes the total and bonus labels from the coupon fields couponNo,
 * rebateType, rebateNum, miniAmount and maxAmount. Paying runs in a fixed order: a coupon-range
 * check, a real-name check over HTTP that may open an authentication dialog, order creation, and
 * finally a payment SDK. Network replies arrive on separate main-thread Handlers, and each one
 * moves the flow to its next step. A successful payment reloads the balance and posts an EventBus
 * event.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.ralreria.center.R;
import com.ralreria.center.adapters.TextTagAdapter;
import com.ralreria.center.pay.DialogUtil;
import com.ralreria.center.pay.PayResultChecker;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.OrderHelper;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AlipayOrderInfo;
import com.ralreria.center.model.EmptyMarker;
import com.ralreria.center.model.PlaceOrderBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ConfirmDialog;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.StringUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MzGridView;
import com.ralreria.center.widgets.CircleShaderImageView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.utils.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceivePayResult so the ipaynow plugin can report back through onIpaynowTransResult;
 * startWechatPay registers this activity as the receiver.
 */
public class ChargerWebActivity extends BaseActivity implements ReceivePayResult {

	private static final String LOG_TAG = ChargerWebActivity.class.getName();

	@ViewById(R.id.chargeTitle)
	public CommonTitleView titleView;
	@ViewById(R.id.chargeAvatar)
	public CircleShaderImageView avatarView;
	@ViewById(R.id.couponLayout)
	public RelativeLayout couponLayout;
	@ViewById(R.id.chargeBalance)
	public TextView balanceView;
	@ViewById(R.id.chargeGrid)
	public MzGridView amountGrid;
	@ViewById(R.id.wechatLayout)
	public RelativeLayout wechatLayout;
	@ViewById(R.id.wechatCheck)
	public ImageView wechatCheck;
	/**
	 * wechatSelected and alipaySelected are kept mutually exclusive by the two layout click
	 * listeners. Both stay false until the user taps one, and the pay button refuses to continue
	 * in that state.
	 */
	public boolean wechatSelected=false;
	/**
	 * Set by readCouponArgs and checked by resetCoupon, so clearing the coupon fields only happens
	 * while a coupon is loaded.
	 */
	public boolean hasCoupon = false;
	@ViewById(R.id.alipayLayout)
	public RelativeLayout alipayLayout;
	@ViewById(R.id.alipayCheck)
	public ImageView alipayCheck;
	private boolean alipaySelected=false;

	@ViewById(R.id.chargeAmount)
	public EditText amountInput;
	@ViewById(R.id.payTotalAmount)
	public TextView totalAmountView;
	@ViewById(R.id.couponAmount)
	public TextView bonusView;
	@ViewById(R.id.useRules)
	public TextView remarkView;
	@ViewById(R.id.chargeUsername)
	public TextView usernameView;
	@ViewById(R.id.pay)
	public TextView payButton;


	private TextTagAdapter amountAdapter;
	private List<String> chargeAmounts;

	private String  userName,username;
	/**
	 * True while a grid tile is the source of amount; the text watcher uses it to drop the tile
	 * highlight once the user starts typing.
	 */
	private boolean amountFromList = false;
	/**
	 * Zero means no amount chosen; that blocks both the pay button and the coupon chooser.
	 */
	private Integer amount = 0;

	private boolean fromCoupon = false;

	/**
	 * Set when an order is created and overwritten for WeChat once the server names the channel;
	 * the order reply handlers dispatch on it.
	 */
	private String payType;
	private PlaceOrderBean currentOrder;
	/**
	 * A couponNo of 0 means no coupon; every coupon branch in this class tests it.
	 */
	private int couponNo = 0, rebateNum;// 礼券编号 ,赠送数量
	/**
	 * In refreshAmountDisplay, rebateType 1 adds rebateNum percent of the amount and 2 adds
	 * rebateNum units; a maxAmount of 0 means no upper bound.
	 */
	private int rebateType, miniAmount, maxAmount;// 礼券类型 ,　最低充值梅币 , 最高充值梅币
	private String remark;

	@Override
	public int getLayoutId() {
		return R.layout.activity_charge_;
	}

	/**
	 * True when the amount is typed while a coupon is set, so the rule dialog waits 2 seconds
	 * instead of interrupting typing; onPayClicked clears it so the dialog then appears at once.
	 */
	private boolean delayedRecharge = false;

	@Override
	public void initData() {
		// The plugin is created here once; startWechatPay reuses this instance.
		ipaynowPlugin = IpaynowPlugin.getInstance().init(this);
		ipaynowPlugin.unCkeckEnvironment();
	}

	@Override
	public void initViews() {
		// Any extras at all put the screen in coupon mode; readCouponArgs reads the coupon keys
		// from them.
		if (getIntent().getExtras()!=null){
			fromCoupon = true;
			LogUtil.log("isFromCoupon--------->", " "+fromCoupon);
			readCouponArgs(getIntent().getExtras());
		}
		alipayLayout.setBackground(createRoundedBorder(R.color.accent_red));
		wechatLayout.setBackground(createRoundedBorder(R.color.accent_red));
		UserInfo userInfo = UserManager.getUserInfo(activity);
		loadBalance();
		usernameView.setText(userName = userInfo.getAccount());
		// The avatar URL is the fixed base joined with the icon path from the stored user info.
		ImageLoader.loadImageFitCenter("https://game.vendor.example/platform" + userInfo.getUserIcon(), avatarView);
		username = userInfo.getAccount();
		titleView.setOnBackClickedListener(new ActionListener() {
			@Override
			public void onAction() {
				exitActivity();
			}
		});

		chargeAmounts = new ArrayList<>();
		// Each preset entry must contain the marker character that stripYuanSuffix cuts at, and
		// the text before that character must parse as an int.
		String [] amounts=getResources().getStringArray(R.array.charge_amounts);
		for (int i=0;i<amounts.length;i++){
			chargeAmounts.add(amounts[i]);
		}
		amountAdapter = new TextTagAdapter(activity, chargeAmounts);
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Clearing the field first fires the text watcher, which sets amount to 0, before
				// amountFromList becomes true. This ordering keeps the watcher from deselecting
				// the tile being chosen. The field is only cleared when non-empty, which avoids a
				// needless watcher call.
				if (amountInput.getText()!=null&&amountInput.getText().length()>0)amountInput.setText("");
				amountAdapter.setSelectedIndex(position);
				amountAdapter.notifyDataSetChanged();
				amountFromList = true;

				// The amount is the integer before the marker character, so it always matches the
				// tapped tile; the same text is sent to the rebate query.
				amount = Integer.valueOf(stripYuanSuffix(amounts[position]));
				// The reply goes to activityHandler, which re-renders the labels.
				ApiClient.rebateActive(userName,MzApplication.gameId,stripYuanSuffix(amounts[position]),activityHandler);



			}
		});
		// First render with amount 0; when no coupon is loaded this also sends a coupon query for
		// 0.
		refreshAmountDisplay();
		
		couponLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chooser receives the amount as checkMZB so it can filter coupons; hasNo and
				// couponNo tell it whether one is already applied.
				if (amount.intValue()==0){
					ToastUtil.showToast(activity,"请先选择充值金额", Toast.LENGTH_SHORT);
				}else {
					if (couponNo != 0) {
						Bundle bundle = new Bundle();
						bundle.putBoolean("hasNo", true);
						bundle.putInt("couponNo", couponNo);
						bundle.putInt("checkMZB", amount);
						ActivityNavigator.startActivityWithBundle(activity, ChooseCouponsActivity.class, bundle);
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("hasNo", false);
						bundle.putInt("checkMZB", amount);
						ActivityNavigator.startActivityWithBundle(activity, ChooseCouponsActivity.class, bundle);
					}
				}
			}
		});
		
		
		wechatLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				wechatSelected=true;
				alipaySelected =false;

				wechatCheck.setImageResource(R.drawable.paymethod_checked);
				wechatLayout.setBackground(createRoundedBorder(R.color.red));

				alipayCheck.setImageResource(R.drawable.paymethod_unchecked);
				alipayLayout.setBackground(createRoundedBorder(R.color.accent_red));
			}
		});
		alipayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				wechatSelected=false;
				alipaySelected =true;

				wechatCheck.setImageResource(R.drawable.paymethod_unchecked);
				wechatLayout.setBackground(createRoundedBorder(R.color.accent_red));

				alipayCheck.setImageResource(R.drawable.paymethod_checked);
				alipayLayout.setBackground(createRoundedBorder(R.color.red));
			}
		});
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Pressing the editor action on an empty field resets the amount to 0; otherwise
				// the rebate query is repeated. Returning false lets the default IME action still
				// run.
				if ((amountInput.getText().toString().length()<1)){
					amount = 0;
					refreshAmountDisplay();
				}else {
					ApiClient.rebateActive(userName,MzApplication.gameId,amountInput.getText().toString(),activityHandler);
				}
				return false;
			}
		});

		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.log("asdfsdf--->", amountFromList+" "+amountInput.getText().toString());
				// Cancels a rule dialog scheduled by an earlier edit. A new one is only scheduled
				// when the next rebate reply reaches refreshAmountDisplay.
				if (timer!=null) {
					timer.cancel();
					timer.purge();
				}

				// Typing while a coupon is applied switches the rule dialog to its 2-second
				// delayed form.
				if (couponNo!=0){
					delayedRecharge = true;
				}
				if (amountFromList) {
					amountFromList = false;
					amountAdapter.setSelectedIndex(-1);
					amountAdapter.notifyDataSetChanged();
				}
				if ((amountInput.getText()!=null)&&(amountInput.getText().length()>0)){
					try {
						// Text beyond the int range, for example 3000000000, throws and is treated
						// as 0 with no query sent.
						amount = Integer.valueOf(amountInput.getText().toString());
					} catch (NumberFormatException e) {
						amount = 0;
						refreshAmountDisplay();
						return;
					}
					LogUtil.log("---->", String.valueOf(amount)+"");
					ApiClient.rebateActive(userName,MzApplication.gameId,amountInput.getText().toString(),activityHandler);
				}else{
					amount = 0;
					refreshAmountDisplay();
				}
			}
		});

		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The amount is checked first, then the payment method; both WeChat and Alipay go
				// through onPayClicked, and the method is read again later when the order is
				// built.
				if (amount == 0) {

					ToastUtil.showToast(activity,"请选择支付金额", Toast.LENGTH_SHORT);

				} else {

					if (wechatSelected) {
						LogUtil.log(LOG_TAG, "当前选择微信支付");
						onPayClicked();
					} else if (alipaySelected) {
						LogUtil.log(LOG_TAG, "当前选择支付宝支付");
						onPayClicked();
					} else {
						ToastUtil.showToast(activity, "请选择支付方式", Toast.LENGTH_SHORT);
					}
				}
			}
		});

	}
	/**
	 * Shared by the text watcher, showCouponRuleDialogDelayed and onDestroy; each scheduling
	 * replaces it with a new Timer.
	 */
	private Timer timer;
	// 选择金额之后显示
	private Handler activityHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Handles rebateActive replies: what 1 only re-renders, what 2 also tells the user
			// there is no promotion, and any other code is ignored.
			switch (msg.what) {
				case 1:
					refreshAmountDisplay();
					break;
				case 2:
					refreshAmountDisplay();
					ToastUtil.showToast(activity,"暂无活动", Toast.LENGTH_LONG);
					break;
			}

		}
	};

	/**
	 * Writes the total, then sets the bonus label from the coupon fields. Worked example with type
	 * 2, mini 100, max 500 and rebateNum 20: an amount of 300 shows 320. An amount of 600 shows a
	 * plain 600 and triggers checkCouponRule. With max 0 and mini 100, an amount of 1000 still
	 * gets the bonus.
	 */
	private void refreshAmountDisplay() {
		totalAmountView.setText("￥ " + amount + "元");
		// The coupon-count query is only sent when no coupon is applied; its reply updates
		// remarkView.
		if (couponNo == 0){
			queryRebate(String.valueOf(amount));
		}
		LogUtil.log(LOG_TAG,couponNo+" "+rebateType+" "+amount+" "+rebateNum);
		if (couponNo == 0) {
			updateAmountLabel(2);
		} else {
			// A rebateType other than 1 or 2 leaves the bonus label unchanged.
			switch (rebateType) {
				case 1:
					// An amount outside [miniAmount, maxAmount] is still accepted when maxAmount
					// is 0 and the amount reaches the minimum. The same rule appears in case 2 and
					// in isCouponApplicable.
					if ((amount>maxAmount)||(amount<miniAmount)){
						if ((maxAmount == 0)&&(amount>=miniAmount)) {
							LogUtil.log(LOG_TAG,"2");
							updateAmountLabel(1);
						}else {
							LogUtil.log(LOG_TAG,"3");
							updateAmountLabel(2);
							checkCouponRule();
						}
					}else {
						LogUtil.log(LOG_TAG,"1");
						updateAmountLabel(1);
					}
					break;
				case 2:
					if ((amount>maxAmount)||(amount<miniAmount)){
						if ((maxAmount == 0)&&(amount>=miniAmount)){
							LogUtil.log(LOG_TAG,"5");
							updateAmountLabel(0);
						}else {
							LogUtil.log(LOG_TAG,"6");
							updateAmountLabel(2);
							checkCouponRule();
						}
					}else {
						LogUtil.log(LOG_TAG,"4");
						updateAmountLabel(0);
					}
					break;
			}
		}
	}
	
	private Handler rebateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Reply to queryRebate: ret true shows the rebate_use text, anything else shows
			// rebate_disuse. An unparsable reply leaves the label as it was.
			if (msg.what == 1){
				String result = (String) msg.obj;

				JSONObject object = null;
				try {
					object = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (object==null)return;
				if (object.optBoolean("ret")){
					remarkView.setText(getResources().getString(R.string.rebate_use));
				}else {
					remarkView.setText(getResources().getString(R.string.rebate_disuse));
				}
			}
		}
	};

	//更新优惠金额
	private void updateAmountLabel(int rebateType){
		// Mode 0 adds rebateNum units, mode 1 adds rebateNum percent of the amount, and mode 2
		// shows the amount alone.
		switch (rebateType){
			case 0:

				bonusView.setText("￥ " + (amount + rebateNum) + "个");
				break;
			case 1:
				double rate = rebateNum;
				String bonusText = Double.toString(amount.doubleValue() * (rate*0.01));
				// The fraction is dropped by splitting the decimal text at the dot. For example,
				// amount 50 with rebateNum 5 gives 2.5, which becomes 2, so the label shows 52.
				String wholePart = bonusText.split("[.]")[0];
				int bonus = Integer.valueOf(wholePart);
				bonusView.setText("￥ " + (amount + bonus) + "个");
				break;
			case 2:
				bonusView.setText("￥ " + amount + "个");
				break;
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler orderHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Receives order replies from submitOrder on the WeChat path; only code 200 continues,
			// and payType chooses between the ipaynow and Swiftpass SDKs.
			if (msg.what == 200){
				LogUtil.log(LOG_TAG,msg.obj.toString()+"----------->");
				String _order = (String) msg.obj;
				dispatchOrderByType(_order);
			}
		}
	};

	private void dispatchOrderByType(String _order) {
		if (payType.equals(OrderHelper.nowWxpayType)) {
			startWechatPay(_order);
		}else if (payType.equals(OrderHelper.wftWxpayType)){
			startSwiftpassWechatPay(_order);
		}
	}


	/**
	 * Read from the real-name reply. When it is "yes", closing the auth dialog does not grant
	 * authPassed, so payment stays blocked.
	 */
	private String forceAuthen;//是否强制认证



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.log("onActivityResult", requestCode + "  " + resultCode);

		// A result code of -66 clears the coupon. A result code of 6 carries new coupon extras in
		// the same keys as the launch extras. The display is recomputed after either.
		if (-66 == resultCode){
			resetCoupon();
			refreshAmountDisplay();
		}

		if (6 == resultCode) {
			readCouponArgs(data.getExtras());
			refreshAmountDisplay();
		}

		// Request 14 comes from the auth dialog's verify button and carries authenResult; a
		// RESULT_OK for request 0 goes straight to order creation.
		if (Activity.RESULT_OK == resultCode) {

			switch (requestCode) {
				case 0:
					createOrderForSelectedPay();
					break;
				case 14:
					//启动之后强制认证的业务：
					authenResult = data.getStringExtra("authenResult");
					// The result is stored in a field and processed by authResultHandler on a
					// later pass of the message queue.
					authResultHandler.sendEmptyMessage(1);
					break;
			}
		} else {

			// Non-OK results are only read on the Swiftpass path. A resultCode of "success",
			// compared without case, counts as paid and reloads the balance; a null intent is just
			// logged.
			if (OrderHelper.wftWxpayType.equals(payType)){
				if (data==null){
					LogUtil.log("返回值为空","");
					return;
				}
				String result = data.getExtras().getString("resultCode");
				StringBuilder sb = new StringBuilder();
				if (!TextUtils.isEmpty(result)&&result.equalsIgnoreCase("success")){
					sb.append("交易状态:成功");
					ToastUtil.showToast(activity, sb, Toast.LENGTH_SHORT);
					onRechargeSuccess();
				}else{
					sb.append("交易状态:未支付");
					LogUtil.log("交易状态:未支付","交易状态:未支付");
					ToastUtil.showToast(activity, sb, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		exitActivity();
	}

	// 关闭当前界面
	private void exitActivity() {

		ActivityNavigator.closeActivityWithAnim(activity);

	}

	/**
	 * Once true it stays true for the life of the activity, so later pay clicks skip the HTTP
	 * real-name check.
	 */
	boolean authPassed = false;

	public void onPayClicked() {
		// isCouponApplicable returns true when a coupon is set but the amount is out of its range;
		// in that case the rule dialog is shown instead of paying.
		if (isCouponApplicable()){
			delayedRecharge = false;
			showCouponRuleDialogDelayed();
		}else {
			if (authPassed) {
				createOrderForSelectedPay();
			} else {

				UserInfo userInfo = UserManager.getUserInfo(activity);
				Map<String, String> map = new HashMap<String, String>();
				map.put("username", userInfo.getAccount());
				// The sign is the MD5 of a fixed prefix plus the account; a "signError" result in
				// authHandler reports a mismatch.
				map.put("sign", Md5Util2.md5("YOUR_SIGN_SALT" + userInfo.getAccount()));
				map.put("game_id", MzApplication.gameId);
				HttpUtils.getForm(AppConstants.realNameAuthUrl, map, new HandlerStringCallback(authHandler));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Every return to the foreground, for example back from a payment app, reloads the balance
		// and posts the success event.
		onRechargeSuccess();
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops a pending rule dialog from firing after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Created by showAuthDialog; both auth handlers dismiss it, so it must exist before an auth
	 * result arrives.
	 */
	Dialog authDialog;

	/*** 实名认证结果回调 ***/
	private Handler authResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// onActivityResult only sends what 1; any other code shows a network error.
			if (msg.what != 1) {
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
			} else {

				String _result = authenResult;
				// Codes -2 (already verified), 0 (in progress) and 1 grant authPassed; -1 fails.
				// Every one of these closes the dialog, and none starts an order, so the user must
				// tap pay again.
				if (_result.equals("-2")) {
					ToastUtil.showToast(activity, "该身份证已经认证过了", Toast.LENGTH_SHORT);
					authPassed = true;
					authDialog.dismiss();
				} else if (_result.equals("0")) {
					authDialog.dismiss();
					authPassed = true;
					ToastUtil.showToast(activity, "认证中", Toast.LENGTH_SHORT);
				} else if (_result.equals("-1")) {
					ToastUtil.showToast(activity, "认证失败", Toast.LENGTH_SHORT);
					authDialog.dismiss();
				} else if (_result.equals("1")) {
					authPassed = true;
					authDialog.dismiss();
				}

				if (_result.equals("signError")) {
					ToastUtil.showToast(activity, "签名不正确", Toast.LENGTH_SHORT);
				}

				// An empty result means the user returned without verifying; the dialog closes and
				// authPassed is left unchanged.
				if (_result.equals("")) {
					authDialog.dismiss();
					ToastUtil.showToast(activity, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
				}

			}

		}
	};

	private String authenResult;

	public void showAuthDialog() {
		// Builds the real-name dialog; closing it grants authPassed only when forceAuthen is not
		// "yes", and the verify button opens the verification screen with request code 14.
		authDialog = new Dialog(this, R.style.AuthDialogStyle);
		authDialog.setCancelable(true);
		LayoutInflater inflater = LayoutInflater.from(this);
		View DialogAuthView = inflater.inflate(R.layout.dialog_auth, null);
		ImageView authClose = (ImageView) DialogAuthView
				.findViewById(R.id.authClose);
		Button btnAuth = (Button) DialogAuthView.findViewById(R.id.btnAuth);
		authClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"yes".equals(forceAuthen)) {
					authPassed = true;
				}
				authDialog.dismiss();
			}
		});
		btnAuth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result returns to onActivityResult under request code 14.
				ActivityNavigator.startActivityForResult(
						ChargerWebActivity.this,
						SafetyCenterActivity_fromDialog.class, 14);
			}
		});
		authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Also runs on back or cancel and on each programmatic dismiss, so every way of
				// closing the dialog applies the same forceAuthen rule.
				if (!forceAuthen.equals("yes")) {
					authPassed = true;
				}
				authDialog.dismiss();
			}
		});
		authDialog.setContentView(DialogAuthView);
		authDialog.show();
	}

	private Handler authHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Reply to the real-name request made in onPayClicked; what 2 means the request
			// failed.
			switch (msg.what) {
				case 1:

					String resultJson = (String) msg.obj;
					JSONObject object = null;
					try {
						object = new JSONObject(resultJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (object == null) break;
					String _result = object.optString("result");
					forceAuthen = object.optString("forceauthen");
					LogUtil.log("实名认证的问题", object.toString());
					// When verification is forced and data collection is required, the dialog is
					// shown and handling stops, so the later beginCollectData check does not open
					// it a second time.
					if ("yes".equals(forceAuthen)
							&& _result.equals("beginCollectData")) {
						showAuthDialog();
						return;
					}
					if (_result.equals("-1")) {
						ToastUtil.showToast(activity, "认证失败，无法充值，请联系客服", Toast.LENGTH_SHORT);
					}

					if (_result.equals("beginCollectData")) {
						showAuthDialog();
					}

					// Results 0 and 1 both pass: authPassed is set and the order is created right
					// away.
					if (_result.equals("0")) {
						authPassed = true;
						createOrderForSelectedPay();
					}

					if (_result.equals("1")) {
						authPassed = true;
						createOrderForSelectedPay();
					}

					if (_result.equals("signError")) {
						ToastUtil.showToast(activity, "签名不正确", Toast.LENGTH_SHORT);
					}

					if (_result.equals("negation")) {
						ToastUtil.showToast(activity, "用户不存在", Toast.LENGTH_SHORT);
					}

					// "closed" creates the order without setting authPassed, so every later pay
					// click sends the real-name request again.
					if (_result.equals("closed")) {
						createOrderForSelectedPay();
					}

					break;
				case 2:
					ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
					break;
			}
		}
	};



	private Handler balanceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what==1){
				String result = (String) msg.obj;
				JSONObject object = null;
				try {
					object = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (object==null)return;
				LogUtil.log("------>",object.toString());
				// Only a ret of true updates the label, using rows.mzAccount; other replies leave
				// the shown balance unchanged.
				if (String.valueOf(object.optBoolean("ret")).equals("true")){
					JSONObject rows = object.optJSONObject("rows");
					balanceView.setText(String.valueOf(rows.optInt("mzAccount")));
				}
			}
		};
	};

	private Handler alipayHandler= new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Handles the result string from PayTask run in startAlipay; any exception is logged
			// and, inside the what 1 branch, reported as a failed payment.
			try {
				String result = (String) msg.obj;
				if (result == null )return;
				if (msg.what == 1){
					try {
						// Takes the text between the opening brace after "resultStatus=" and
						// "};memo=". For example, "resultStatus={9000};memo=..." yields 9000.
						String resultStatus = result.substring(result.indexOf("resultStatus=") + 14, result.indexOf("};memo="));
						PayResultChecker checker = new PayResultChecker(result);
						// A checkSignature result of 1 shows the check-failed alert whatever the
						// status is.
						if (checker.checkSignature() == 1) {
							DialogUtil.showAlertDialog(activity, "提示", "校验失败", android.R.drawable.ic_dialog_alert, null);
						}
						else if (resultStatus.equals("9000")) {
							ToastUtil.showToast(activity, "充值成功", 0);
							onRechargeSuccess();

						}
						else {
							ToastUtil.showToast(activity, "支付宝支付失败", 0);
						}
					} catch (Exception e) {
						LogUtil.log(AppConstants.appName, e.getMessage());
						ToastUtil.showToast(activity, "支付宝支付失败", 0);
					}
				}
			} catch (Exception e) {
				LogUtil.log(AppConstants.appName, e.getMessage());
			}
		}
	};

	private IpaynowPlugin ipaynowPlugin;

	private void startWechatPay(String _order) {

		LogUtil.log("微信支付", _order);

		JSONObject object = null;
		try {
			object = new JSONObject(_order);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (object==null)return;
		if(String.valueOf( object.optBoolean("res")).equals("true")){
			ipaynowPlugin.setCustomLoading(null).setCallResultReceiver(this).pay(object.optString("order_info"));
		}

	}

	@Override
	public void onIpaynowTransResult(ResponseParams responseParams) {
		/*支付结果回调*/
		String respCode = responseParams.respCode;
		String errorCode = responseParams.errorCode;
		String respMsg = responseParams.respMsg;//支付结果返回信息
		StringBuilder sb = new StringBuilder();
		// Only 00 reloads the balance; 01 and 03 append the plugin's message, and unknown codes
		// show the raw code and message.
		if (respCode.equals("00")) {
			sb.append("交易状态:成功");
			onRechargeSuccess();
		} else if (respCode.equals("02")) {
			sb.append("交易状态:取消");
		} else if (respCode.equals("01")) {
			sb.append("交易状态:失败");
			sb.append("\n");
			sb.append("原因:" + respMsg);
		} else if (respCode.equals("03")) {
			sb.append("交易状态:未知");
			sb.append("\n");
			sb.append("原因:" + respMsg);

		} else {
			sb.append("respCode=").append(respCode).append("\n");
			sb.append("respMsg=").append(respMsg);
		}
		ToastUtil.showToast(activity, sb.toString(), Toast.LENGTH_SHORT);

	}

	// 显示使用优惠券的规则－－充值梅币
	private void showCouponRuleDialog() {

			// Only the OK button clears the coupon. Cancelling keeps it, and nothing proceeds
			// until the user changes the amount or pays again.
			ConfirmDialog dialog = new ConfirmDialog(activity, R.style.dialog,
					"当前充值金额不符合礼券规则将不予以使用", new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm(Dialog dialog, TextView tv,
				              boolean isOkBtn) {
					if (isOkBtn) {
						resetCoupon();
						dialog.dismiss();
					}
				}
			});
			dialog.setTitleText("温馨提示");
			dialog.show();

	}

	private void resetCoupon(){
		// Restores every coupon field to the no-coupon defaults, so refreshAmountDisplay then
		// shows the plain amount.
		if (hasCoupon) {
			remarkView.setText("无可用礼券");
			rebateNum = 0;
			delayedRecharge = false;
			miniAmount = 0;
			maxAmount = 0;
			couponNo = 0;
			remark = null;
			rebateType = 0;
			hasCoupon = false;
		}
	}

	private void loadBalance(){
		UserInfo userInfo = UserManager.getUserInfo(activity);
		// Falls back to MzApplication.userId when the stored account is empty.
		if (StringUtil.isEmpty(userInfo.getAccount())){
			ApiClient.recharge(MzApplication.userId, balanceHandler);
		}else {
			ApiClient.recharge(userInfo.getAccount(), balanceHandler);
		}
	}

	private void queryRebate(String amount){
		Map<String,String > map = new HashMap<>();
		// Posts the username and amount; rebateHandler shows the reply in remarkView.
		map.put("username",username);
		map.put("rechargeNum",amount);
		HttpUtils.postForm(AppConstants.userCouponNumUrl,map,new HandlerStringCallback(rebateHandler));
	}

	//支付方式的选择
	public void createOrderForSelectedPay() {
		// The coupon flag comes from couponNo; when no method is selected, nothing happens.
		if (wechatSelected){
			payType = OrderHelper.wftWxpayType;
			if (couponNo!=0){
				createOrder(true,payType);
			}else {
				createOrder(false,payType);
			}
		}else if (alipaySelected){
			payType = OrderHelper.alipayType;
			if (couponNo != 0){
				createOrder(true,payType);
			} else {
				createOrder(false,payType);
			}
		}

	}

	//创建订单 (兼容选择不选择优惠券)
	private void createOrder(boolean isCoupon,String payType){
		LogUtil.log(LOG_TAG,isCoupon+" "+payType);

		// Without a coupon the order carries a null remark and coupon number 0.
		if (isCoupon) {
			currentOrder = new PlaceOrderBean(payType,paymentHandler, userName, remark, amount, couponNo);
			sendOrder(currentOrder);
		} else {
			currentOrder = new PlaceOrderBean(payType,paymentHandler, userName, null, amount, 0);
			sendOrder(currentOrder);
		}
	}

	private Handler paymentHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Handles order replies on the Alipay path; only code 200 continues to
			// dispatchPayment.
			if(msg.what==200){
				LogUtil.log(LOG_TAG,msg.obj.toString()+"----------->");
				String order = (String) msg.obj;
				dispatchPayment(order);
			}
		}
	};

	//分发处理不同的支付方式
	private void dispatchPayment(String orderStr) {
		// Chooses the SDK by payType: Alipay order strings go to startAlipay and Swiftpass WeChat
		// strings to startSwiftpassWechatPay.
		if (payType.equals(OrderHelper.alipayType)) {
			startAlipay(orderStr);
		}else if (payType.equals(OrderHelper.wftWxpayType)){
			startSwiftpassWechatPay(orderStr);
		}
	}

	private void startAlipay(String orderStr) {

		LogUtil.log("阿里支付", orderStr);

		JSONObject object = null;
		try {
			object = new JSONObject(orderStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The reply must contain an order_info object that holds order_info, sign and sign_type
		// strings.
		if (object==null||object.optJSONObject("order_info")==null)return;
		final AlipayOrderInfo _orderInfo = new AlipayOrderInfo();
		_orderInfo.setOrderInfo(object.optJSONObject("order_info").optString("order_info"));
		_orderInfo.setSign(object.optJSONObject("order_info").optString("sign"));
		_orderInfo.setSignType(object.optJSONObject("order_info").optString("sign_type"));

		String sign = null;
		try {
			// The sign is URL-encoded in UTF-8 and then wrapped in quotes together with the sign
			// type, giving orderInfo&sign="..."&sign_type="...".
			sign = URLEncoder.encode(_orderInfo.getSign(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		final String payInfo = _orderInfo.getOrderInfo() + "&sign=\"" + sign + "\"&sign_type=\"" + _orderInfo.getSignType() + "\"";

		LogUtil.log(AppConstants.appName, payInfo);
		// PayTask.pay blocks until Alipay returns, so it runs on a new thread and hands the result
		// to alipayHandler on the main thread as what 1.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				alipayHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	private void sendOrder(PlaceOrderBean currentOrder){
		// For WeChat the server is first asked which channel to use, and orderRequestHandler then
		// submits its own order; Alipay submits the given order directly.
		if (wechatSelected){
			Map<String,String> map = new HashMap<>();
			map.put("game_id", MzApplication.gameId);
			HttpUtils.getForm(AppConstants.wxPayTypeUrl,map,new HandlerStringCallback(orderRequestHandler));
		}else if (alipaySelected){
			OrderHelper.submitCouponOrder(currentOrder);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler orderRequestHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Only the replies "1" and "2" continue; any other value in a what 1 message stops the
			// flow silently.
			switch (msg.what){
				case 1:
					String result = (String) msg.obj;
					if (result.equals("1")){//swiftpass
						payType = OrderHelper.wftWxpayType;
						submitOrder();
					}else if (result.equals("2")){//ipaynow
						payType = OrderHelper.nowWxpayType;
						submitOrder();
					}
					break;
				case 2:
					ToastUtil.showToast(activity,"网络请求异常", Toast.LENGTH_SHORT);
					break;
				default:
					ToastUtil.showToast(activity,"网络请求异常", Toast.LENGTH_SHORT);
					break;

			}
		}
	};

	private void submitOrder(){

		// Orders built here reply to orderHandler, which dispatches on the payType that
		// orderRequestHandler just set.
		if (couponNo != 0){
			currentOrder = new PlaceOrderBean(payType,orderHandler, userName, remark, amount, couponNo);
		}else {
			currentOrder = new PlaceOrderBean(payType,orderHandler, userName, remark, amount, 0);
		}
		OrderHelper.submitCouponOrder(currentOrder);

	}

	private void startSwiftpassWechatPay(String orderStr) {
		LogUtil.log("微信支付", orderStr);

		JSONObject object = null;
		try {
			object = new JSONObject(orderStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (object==null)return;
		final String orderInfo;
		orderInfo = object.optString("order_info");

		// order_info is XML; a status of "0" means the order is ready, and token_id and
		// out_trade_no are passed to the plugin.
		Map<String, String> result = XmlUtils.parse(orderInfo);
		if(result.get("status") != null
				&& result.get("status").equalsIgnoreCase("0")){
			ToastUtil.showToast(activity,"进入微信", Toast.LENGTH_LONG);
			RequestMsg pay = new RequestMsg();
			// The money field is the current amount converted to a double.
			pay.setMoney(Double.parseDouble(amount+""));
			pay.setTokenId(result.get("token_id"));
			pay.setOutTradeNo(result.get("out_trade_no"));
			pay.setTradeType(MainApplication.PAY_WX_APP);
			PayPlugin.unifiedAppPay(activity, pay);
		}else{
			ToastUtil.showToast(activity,"获取订单失败，请稍后重试", Toast.LENGTH_LONG);
		}

	}

	private void onRechargeSuccess() {
		// Reloads the balance and posts an EmptyMarker on the EventBus default bus so subscribers
		// can refresh.
		loadBalance();
		org.greenrobot.eventbus.EventBus.getDefault().post(new EmptyMarker());
	}


	private void readCouponArgs(Bundle bundle){
		// Used for both the launch extras and result code 6. Keys missing from the Bundle read as
		// 0, or as null for remark.
		LogUtil.log(LOG_TAG,"数据传递成功");
		hasCoupon = true;
		remarkView.setText(bundle.getString("remark"));
		remark = bundle.getString("remark");
		rebateNum = bundle.getInt("rebate_num");
		miniAmount = bundle.getInt("mini_amount");
		maxAmount = bundle.getInt("max_amount");
		couponNo = bundle.getInt("coupon_no");
		rebateType = bundle.getInt("rebate_type");

	}

	//检查优惠券规则
	private void checkCouponRule(){
		// With an amount of 0 and no pending delay, the dialog is not shown; otherwise it appears
		// now or after the delay.
		if (amount==0&&!delayedRecharge){
			return;
		}else {
			showCouponRuleDialogDelayed();
		}

	}
	//判断当前金额是否不满足已选优惠券的条件
	private Boolean isCouponApplicable() {
		boolean isAmountInvalid;
		// The local is true when the amount fits the coupon range. For example, with mini 100 and
		// max 500, an amount of 50 with a coupon set makes the method return true.
		isAmountInvalid = (amount>=miniAmount)&&((maxAmount==0)||(amount<=maxAmount));
		if (couponNo == 0){
			return false;
		}else if (isAmountInvalid){
			return false;
		}else {
			return true;
		}
	}

	private void showCouponRuleDialogDelayed(){
		// With delayedRecharge set, any pending dialog is replaced so only the latest one fires, 2
		// seconds after scheduling.
		if (delayedRecharge) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// TimerTask runs on the timer's own thread, so the dialog is posted to the UI
					// thread; the timer is then stopped because it is single use.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showCouponRuleDialog();
							if (timer != null) {
								timer.cancel();
								timer.purge();
							}
						}
					});
				}
			};
			timer.schedule(task,2000);
		}else {
			showCouponRuleDialog();
		}
	}

	private GradientDrawable createRoundedBorder(int colorId){
		// Builds a fresh drawable with a 3dp corner radius and a 1dp stroke in the given color; a
		// new one is created for each background swap.
		GradientDrawable gradientDrawable = new GradientDrawable();
		int radio = DensityUtil.dip2px(activity,3);
		int borderWidth = DensityUtil.dip2px(activity,1);
		gradientDrawable.setCornerRadius(radio);
		gradientDrawable.setStroke(borderWidth, ContextCompat.getColor(activity,colorId));
		return gradientDrawable;
	}

	private String stripYuanSuffix(String s){
		// Returns the text before the last occurrence of the marker character.
		int len = s.lastIndexOf("拇");
		return s.substring(0,len);
	}
}
