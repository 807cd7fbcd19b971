/*
 * Runs a recharge screen for one game. The game comes from the launching intent and the user from
 * UserManager. On start it asks the server for the amount tiers and the user's role regions. Each
 * chosen or typed amount is then priced through a discount request, whose reply sets payMoney,
 * discount and propName and redraws the payment options. Pressing pay needs a selected region and
 * a nonzero price, then places an order whose reply is routed by payType to the Alipay SDK, the
 * WeChat pay plugin or a platform-coin result check; the coin path first passes through a
 * CountDialog and orders in onConfirm.
 */
package com.ralreria.center.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ralreria.center.R;
import com.ralreria.center.pay.DialogUtil;
import com.ralreria.center.pay.PayResultChecker;
import com.ralreria.center.adapters.TextTagAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.OrderHelper;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.dialog.CountDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AlipayOrderInfo;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.GameRoleInfo;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.parser.RegionParser;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MzGridView;
import com.ralreria.center.widgets.CircleShaderImageView;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.utils.XmlUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值页面
 */

public class ChoiceRegionActivity extends BaseActivity implements CountDialog.ConfirmListener{
	@ViewById(R.id.title_view)
	public CommonTitleView titleView;
	@ViewById(R.id.avatar_view)
	public CircleShaderImageView avatarView;
	@ViewById(R.id.name_view)
	public TextView nameView;
	@ViewById(R.id.balance_view)
	public TextView balanceView;
	@ViewById(R.id.region_layout)
	public RelativeLayout regionLayout;
	@ViewById(R.id.region_name_view)
	public TextView regionNameView;
	@ViewById(R.id.region_detail_view)
	public TextView regionDetailView;
	@ViewById(R.id.amount_grid)
	public MzGridView amountGrid;
	@ViewById(R.id.amount_input)
	public EditText amountInput;
	@ViewById(R.id.wechat_radio)
	public RadioButton wechatRadio;
	@ViewById(R.id.alipay_radio)
	public RadioButton alipayRadio;
	@ViewById(R.id.coin_radio)
	public RadioButton coinRadio;
	@ViewById(R.id.pay_amount_view)
	public TextView payAmountView;
	@ViewById(R.id.total_view)
	public TextView totalView;
	@ViewById(R.id.pay_button)
	public TextView payButton;
	
	/**
	 * Tracks which tile is highlighted through setSelectedIndex, and is re-fed amountList whenever
	 * the startup reply adds tiles.
	 */
	private TextTagAdapter amountAdapter;
	/**
	 * Holds tile labels such as "50元"; the grid click strips the 元 suffix to recover the integer
	 * amount.
	 */
	private List<String> amountList;
	private AppGame appGame;
	private UserInfo userInfo;
	private List<GameRoleInfo> regionList;
	/**
	 * Null until the user taps a row in the region popup; the pay button refuses to order while it
	 * is null, and onConfirm relies on that check having passed.
	 */
	private GameRoleInfo selectedRegion;
	private RegionAdapter regionAdapter;
	private PopupWindow popupWindow;
	/**
	 * Face value chosen or typed, taken from the tier label or input; zero when nothing valid is
	 * entered. It is sent with the order and shown as the price line for coin payment.
	 */
	private int amount = 0;
	/**
	 * Set only when the pay button accepts a method; dispatchPayResponse and onActivityResult
	 * compare it to the OrderHelper type constants.
	 */
	private String payType;
	private String propName = "";
	/**
	 * Discount from the last server reply, where 100 means none; refreshPayOptions shows it
	 * divided by ten, so 85 appears as 8.5.
	 */
	private int discount = 100;
	private int propRatio;
	/**
	 * Price actually charged, from the server's amount field in hundredths, e.g. 4850 becomes
	 * 48.5; the pay button treats anything below 0.01 as no amount chosen.
	 */
	private float payMoney = 0;
	private int state;
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_choice_region;
	}

	/**
	 * Wires every listener before the two startup requests at the end, so replies arriving later
	 * find the adapters and views ready.
	 */
	@Override
	public void initViews() {
		regionList = new ArrayList<GameRoleInfo>();
		titleView.setOnBackClickedListener(new ActionListener() {
			
			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		// The extras must be present and carry an AppGame under "appGame", or the screen cannot
		// start.
		appGame = (AppGame) getIntent().getExtras().getSerializable("appGame");
		userInfo = UserManager.getUserInfo(activity);
		ImageLoader.loadImageFitCenter("https://game.example/plat" + userInfo.getUserIcon(), avatarView);
		nameView.setText(userInfo.getAccount());
		balanceView.setText("" + userInfo.getMzAccount());
		regionDetailView.setVisibility(View.INVISIBLE);
		
		// The adapter first shares the same list object as regionList; requestHandler later
		// replaces the list and hands the new one over through updateItems.
		regionAdapter = new RegionAdapter(activity, regionList);
		
		regionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The region list stays empty until the startup reply is parsed, so an early tap
				// only shows a toast.
				if(regionList.size() == 0) {
					ToastUtil.showToast(activity, "尚未有区服创建过角色", Toast.LENGTH_SHORT);
				} else {
					View contentView = View.inflate(activity, R.layout.popup_game_server, null);
					ListView regionListView = (ListView) contentView.findViewById(R.id.region_list);
					regionListView.setAdapter(regionAdapter);
					regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Row text is the possibly renumbered server id, the server suffix and
							// the server name, matching what RegionAdapter shows in the popup.
							regionNameView.setText(normalizeAmountText(appGame.getAppId(), regionList.get(position).getServerId()) + "服  " + regionList.get(position).getServerName());
							regionDetailView.setVisibility(View.VISIBLE);
							regionDetailView.setText(regionList.get(position).getRoleName());
							selectedRegion = regionList.get(position);
							popupWindow.dismiss();
						}
					});
					// The popup matches the width of the tapped layout, and the focusable flag
					// plus a background drawable let outside taps dismiss it.
					popupWindow = new PopupWindow(contentView, regionLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
					popupWindow.setBackgroundDrawable(new BitmapDrawable());
					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.showAsDropDown(regionLayout,0,0);
					popupWindow.update();
				}
				
			}
		});
		
		amountList = new ArrayList<String>();

		amountAdapter = new TextTagAdapter(activity, amountList);
		amountGrid.setAdapter(amountAdapter);
		amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a network the selection is left unchanged and no discount request is
				// sent.
				if(NetworkUtil.isNetworkAvailable(activity)) {
					amountAdapter.setSelectedIndex(position);
					amountAdapter.notifyDataSetChanged();
					// The tile at index 8 switches to free entry; the amount then comes from the
					// input field's listeners instead of a label.
					if(position == 8) {
						//自定义
						amountInput.setVisibility(View.VISIBLE);
					} else {
						amountInput.setVisibility(View.GONE);

						// E.g. label "100元" gives amount 100; the discount query always names
						// alipay, and its reply arrives on balanceHandler.
						amount = Integer.parseInt(amountList.get(position).replace("元", ""));
						ApiClient.getDiscountInfo(userInfo.getAccount(), "" + appGame.getAppId(),
								amountList.get(position).replace("元", ""), "alipay", balanceHandler);

					}
				}else{
					ToastUtil.showToast(ChoiceRegionActivity.this, "请检查您的网络", Toast.LENGTH_SHORT);
				}
	
			}
		});
		// Pressing the keyboard action parses the same text the watcher already handled, so a
		// valid entry triggers another discount request and then hides the keyboard.
		amountInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Empty or unparsable input, including numbers beyond int range, resets both
				// amount and payMoney to zero so the pay button will refuse.
				if(amountInput.getText().toString().length() < 1) {

					amount = 0;
					payMoney = 0f;
					refreshPayOptions();
				} else {
					try {
						amount = Integer.parseInt(amountInput.getText().toString());
					} catch (NumberFormatException e) {
						amount = 0;
						payMoney = 0f;
						refreshPayOptions();
						return false;
					}
					ApiClient.getDiscountInfo(userInfo.getAccount(),"" + appGame.getAppId(),
							"" + amount, "alipay",balanceHandler);

					//点击回车键后隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(amountInput.getWindowToken(), 0);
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
				// Every keystroke re-prices the entry; when several requests are in flight, the
				// last reply handled sets the shown price.
				if(s.toString().length() < 1) {
					amount = 0;
					payMoney = 0f;
					refreshPayOptions();
				} else {
					try {
						amount = Integer.parseInt(s.toString());
					} catch (NumberFormatException e) {
						amount = 0;
						payMoney = 0f;
						refreshPayOptions();
						return;
					}
					ApiClient.getDiscountInfo(userInfo.getAccount(), "" + appGame.getAppId(),
							"" + amount, "alipay", balanceHandler);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order: region, price, then method; each failure shows a toast and
				// returns without ordering.
				if(selectedRegion == null) {
					ToastUtil.showToast(ChoiceRegionActivity.this, "请选择区服信息", Toast.LENGTH_SHORT);
					return;
				}
				if(payMoney < 0.01) {
					ToastUtil.showToast(ChoiceRegionActivity.this, "请选择金额", Toast.LENGTH_SHORT);
					return;
				}
				if(wechatRadio.isChecked()) {
					payType = OrderHelper.wftWxpayType;
				} else if(alipayRadio.isChecked()) {
					payType = OrderHelper.alipayType;
				} else if(coinRadio.isChecked()) {
					// Coin payment is refused when the balance is under payMoney, even though
					// refreshPayOptions normally disables that radio in the same case.
					if(userInfo.getMzAccount() < payMoney) {
						ToastUtil.showToast(ChoiceRegionActivity.this, "请选择支付方式", Toast.LENGTH_SHORT);
						return;
					} else {
						payType = OrderHelper.mzpayType;
						// The dialog receives the face value and calls onConfirm back, which
						// places the same order as the other methods.
						CountDialog dialog = new CountDialog(activity, amount, ChoiceRegionActivity.this);
						dialog.show();
						return;
					}
				} else {
					ToastUtil.showToast(ChoiceRegionActivity.this, "请选择支付方式", Toast.LENGTH_SHORT);
					return;
				}
				// The order reply comes back to requestHandler with what 200, 404 or 2.
				OrderHelper.placeOrder(userInfo.getAccount(), "" + appGame.getAppId(),
						selectedRegion.getServerId(), selectedRegion.getLevel(), payType, requestHandler, amount,selectedRegion.getRoleId());
			}
		});
		// Each radio click only updates the price line: coin shows the face value as an integer,
		// the other two show payMoney.
		wechatRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentAmountText = String.format(getResources().getString(R.string.current_amount_label), payMoney);
				payAmountView.setText(currentAmountText);
			}
		});

		alipayRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentAmountText = String.format(getResources().getString(R.string.current_amount_label), payMoney);
				payAmountView.setText(currentAmountText);
			}
		});

		coinRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String currentAmountText = String.format(getResources().getString(R.string.current_coin_amount_label), amount);
				payAmountView.setText(currentAmountText);
			}
		});

		LogUtil.log(BaseActivity.currentActivityName, "userInfoBean.getmUserId()------" + userInfo.getUserId());
		// Draws the options with the defaults discount 100 and payMoney 0 before any server reply.
		refreshPayOptions();
		// The startup reply arrives on requestHandler with what 1 and fills the tiers and regions.
		ApiClient.initActive(userInfo.getUserId(), "" + appGame.getAppId(),
				requestHandler);

		// Prices the initial amount of zero so the labels reflect the server's discount from the
		// start.
		ApiClient.getDiscountInfo(userInfo.getAccount(),""+ appGame.getAppId(),
				""+amount, "alipay",balanceHandler);


	}

	/**
	 * Applies discount replies: what 1 carries the JSON body and what 2 signals a failed request;
	 * malformed JSON is logged and skipped, leaving the previous values in place.
	 */
	private Handler balanceHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					String response = (String) msg.obj;
					JSONObject json = null;
					try {
						json = new JSONObject(response);
					} catch (JSONException e) {
						e.printStackTrace();
						break;
					}
					propName = json.optString("propName");
					// optInt yields 0 for a missing key, so a reply without discount takes the
					// discounted branch and shows 0.0 折 labels.
					discount  = json.optInt("discount");
					propRatio =  json.optInt("propRatio");
					state  = json.optInt("state");
					// Divides by 100.0 before the cast so fractional amounts survive, e.g. 199
					// gives 1.99.
					payMoney = (float) (json.optInt("amount")/100.0);
					refreshPayOptions();
					break;
				case 2:
					ToastUtil.showToast(ChoiceRegionActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
					break;
			}
		}
	};
	@Override
	public void initData() {
		
	}
	
	/**
	 * Reached only from the CountDialog opened by the pay button, after payType was set to the
	 * coin type and a region was selected.
	 */
	@Override
	public void onConfirm() {
		OrderHelper.placeOrder(userInfo.getAccount(), "" + appGame.getAppId(), 
				selectedRegion.getServerId(), selectedRegion.getLevel(), payType, requestHandler, amount,selectedRegion.getRoleId());
	}
	
	/**
	 * Shared by the startup request and order placement and told apart by msg.what: 1 is startup
	 * data, 200 an order to pay, 404 a failed order, 2 a network error.
	 */
	private Handler requestHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String response = (String) msg.obj;
				JSONObject json = null;
				try {
					json = new JSONObject(response);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				JSONArray regionJsonArray = json.optJSONArray("info");
				String stallString = json.optString("stall");
				// A stall string like "10,50,100" becomes the tiles 10元, 50元 and 100元, while an
				// empty string adds none; tiles are appended to whatever the list already holds.
				String[] array = stallString.split(",");
				if(!TextUtils.isEmpty(stallString)) {
					for (int i = 0; i < array.length; i++) {
						amountList.add(array[i] + "元");
					}
				}
				amountAdapter.setLabels(amountList);
				amountAdapter.notifyDataSetChanged();
				
				RegionParser parser = new RegionParser();
				// Clearing empties the list the adapter still holds, then the parser's new list
				// replaces it both here and in the adapter.
				regionList.clear();
				regionList = parser.parseRegions(regionJsonArray);
				regionAdapter.updateItems(regionList);
				regionAdapter.notifyDataSetChanged();
				break;
			case 200:
				String dataString = (String) msg.obj;
				dispatchPayResponse(dataString);
				break;
			case 404:
				String errorString = (String) msg.obj;
				ToastUtil.showToast(ChoiceRegionActivity.this, "支付失败", Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtil.showToast(ChoiceRegionActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * Handles the Alipay SDK result posted from the pay thread; a null result is ignored and any
	 * what code other than 1 does nothing.
	 */
	private Handler payResultHandler = new Handler(){

		public void handleMessage(Message msg) {
			try{
				String result = (String) msg.obj;
				if(result == null)
					return;
				switch (msg.what) {
					case 1:
						try{
							// Takes the text from one character past resultStatus= up to };memo=,
							// so "resultStatus={9000};memo=" yields 9000. Missing markers make
							// substring throw, which the catch reports as a failed payment.
							String resultStatus = result.substring(result.indexOf("resultStatus=")+14, result.indexOf("};memo="));

							PayResultChecker checker = new PayResultChecker(result);

							// A checkSignature result of 1 shows an alert and takes precedence
							// over the status; 9000 is the SDK's success code, which returns
							// RESULT_OK and closes the screen.
							if(checker.checkSignature() == 1){
								DialogUtil.showAlertDialog(activity,"提示","校验失败", android.R.drawable.ic_dialog_alert,null);
							}else if (resultStatus.equals("9000")) {
								ToastUtil.showToast(activity, "充值成功",Toast.LENGTH_SHORT);
								setResult(Activity.RESULT_OK);
								ActivityNavigator.closeActivityWithAnim(activity);
							} else {
								ToastUtil.showToast(activity, "支付宝支付失败",Toast.LENGTH_SHORT);
							}
						}catch (Exception e) {
							LogUtil.log(AppConstants.appName, e.getMessage());
							ToastUtil.showToast(activity, "支付宝支付失败",Toast.LENGTH_SHORT);
						}
						break;
					default:
						break;
				}
			}catch (Exception e) {
				LogUtil.log(AppConstants.appName, e.getMessage());
			}
		};
	};
	/**
	 * A payType matching none of the three constants does nothing.
	 */
	private void dispatchPayResponse(String response) {
		if(payType.equals(OrderHelper.alipayType)) {
			payWithAlipaySdk(response);
		} else if(payType.equals(OrderHelper.wftWxpayType)) {
			startWechatPay(response);
		} else if(payType.equals(OrderHelper.mzpayType)) {
			handleCoinPayResult(response);
		}
	}

	private void payWithAlipaySdk(final String response) {

		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		AlipayOrderInfo orderInfo = new AlipayOrderInfo();
		orderInfo.setOrderInfo(json.optString("order_info"));
		orderInfo.setSign(json.optString("sign"));
		orderInfo.setSignType(json.optString("sign_type"));

		// The signature is URL-encoded and wrapped in quotes, then appended with its sign type to
		// the server's order string, which the SDK consumes as one string.
		final String orderParams = orderInfo.getOrderInfo()
				+ "&sign=\"" + URLEncoder.encode(orderInfo.getSign()) + "\"&sign_type=\""
				+ orderInfo.getSignType() + "\"";

		LogUtil.logError(AppConstants.appName,orderParams);

		// PayTask.pay blocks while the Alipay flow runs, so it runs on its own thread and hands
		// the result back through payResultHandler with what 1.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(ChoiceRegionActivity.this.activity);

				// 调用支付接口
				String result = alipay.pay(orderParams);

				// 返回结果
				Message msg = new Message();

				msg.what = 1;
				msg.obj = result;

				payResultHandler.sendMessage(msg);


			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * The coin order reply is JSON whose ret of 200 means success and closes the screen; any other
	 * value only shows a toast.
	 */
	private void handleCoinPayResult(String response) {
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(json.optInt("ret") == 200) {
			ToastUtil.showToast(activity, "支付成功", Toast.LENGTH_SHORT);
			ActivityNavigator.closeActivityWithAnim(activity);
		} else {
			ToastUtil.showToast(activity, "支付失败", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Recomputes all option labels from discount, payMoney, amount and propName; it is called
	 * after every price change so the labels follow the latest reply.
	 */
	private void refreshPayOptions() {
		if(discount == 100) {
			wechatRadio.setText("微信支付");
			alipayRadio.setText("支付宝");
		}else{
			float newDiscount  = discount / 10f;
			wechatRadio.setText( getResources().getString(R.string.wechat_pay) + "(" + newDiscount + "折)");
			alipayRadio.setText(getResources().getString(R.string.alipay) + "(" + newDiscount + "折)");
		}
		
		// Coin payment is enabled only when the balance covers payMoney; e.g. balance 20 against
		// payMoney 48.5 disables it and marks the label.
		if(userInfo.getMzAccount() < payMoney) {
			coinRadio.setText(getResources().getString(R.string.coin_pay) + "(余额不足)");
			coinRadio.setEnabled(false);
		} else {
			coinRadio.setText("平台币");
			coinRadio.setEnabled(true);
		}
		String currentAmountText;
		if(coinRadio.isChecked()) {
			currentAmountText = String.format(getResources().getString(R.string.current_coin_amount_label), amount);
			payAmountView.setText(currentAmountText);
		} else {
			currentAmountText = String.format(getResources().getString(R.string.current_amount_label), payMoney);
			payAmountView.setText(currentAmountText);
		}
		
		// The total line shows the face value, followed by the prop name from the last discount
		// reply.
		String totalAmountText = String.format(getResources().getString(R.string.total_amount_label), amount);
		totalView.setText(totalAmountText + propName);
	}
	
	/**
	 * The order reply here is XML; status 0 means the order was created, and its token_id and
	 * out_trade_no start the WeChat app payment through PayPlugin, whose outcome arrives later in
	 * onActivityResult.
	 */
	private void startWechatPay(String response) {
		Map<String, String> resultMap = XmlUtils.parse(response);
		if(resultMap.get("status").equalsIgnoreCase("0")) {
			ToastUtil.showToast(activity, "进入微信", Toast.LENGTH_LONG);
			com.switfpass.pay.bean.RequestMsg req = new com.switfpass.pay.bean.RequestMsg();
			// payMoney goes through its string form to reach a double, so the amount is the
			// float's printed decimal, e.g. 1.99 rather than the float's wider binary value.
			req.setMoney (Double.parseDouble(payMoney+""));

			req.setTokenId(resultMap.get("token_id"));
			req.setOutTradeNo(resultMap.get("out_trade_no"));
			req.setTradeType(MainApplication.PAY_WX_APP);// 固定值
			PayPlugin.unifiedAppPay(activity, req);
		}else{
			ToastUtil.showToast(activity, "获取订单失败，请稍后重试", Toast.LENGTH_LONG);
		}
	}

	/**
	 * Only the WeChat path reads the result; a null intent is ignored, and a resultCode equal to
	 * success in any letter case returns RESULT_OK and closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (payType.equals(OrderHelper.wftWxpayType)) {
			if (data == null) {
				return;
			}
			String pay_result = data.getExtras().getString("resultCode");
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(pay_result) && pay_result.equalsIgnoreCase("success")) {
				sb.append("交易状态:成功");
				ToastUtil.showToast(activity, sb, Toast.LENGTH_SHORT);
				setResult(Activity.RESULT_OK);
				ActivityNavigator.closeActivityWithAnim(activity);

			} else {
				sb.append("交易状态:未支付");
				ToastUtil.showToast(activity, sb, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	
	/**
	 * Lists the user's roles for the region popup, one row per GameRoleInfo.
	 */
	public class RegionAdapter extends BaseAdapter {
		private Context context;
		private List<GameRoleInfo> items;
		private ViewHolder holder;
		
		public RegionAdapter(Context ctx, List<GameRoleInfo> regionList) {
			context = ctx;
			items = regionList;
		}

		/**
		 * Only swaps the backing list; the caller must call notifyDataSetChanged afterwards, as
		 * requestHandler does.
		 */
		private void updateItems(List<GameRoleInfo> newList) {
			items = newList;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * getItem and getItemId return fixed values, so the popup click handler indexes regionList
		 * directly by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses rows through the view tag, so a row layout is inflated only when no recycled view
		 * is offered.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.row_game_server, parent, false);
				holder.serverText = (TextView) convertView.findViewById(R.id.server_text);
				holder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.serverText.setText(normalizeAmountText(appGame.getAppId(), items.get(position).getServerId()) + "服  " + items.get(position).getServerName());
			holder.nameText.setText(items.get(position).getRoleName());
			return convertView;
		}
		
		private class ViewHolder {
			TextView serverText, nameText;
		}
	}

	/**
	 * 游戏 337 的区服号需换算后显示
	 * **/
	private String normalizeAmountText(int id, String textString){
		// Only app id 337 is renumbered: ids below 48 are re-parsed as they are, so "07" becomes
		// 7; 49 becomes 48; ids above 50 drop by two, e.g. 55 becomes 53; 48 and 50 keep their
		// original text. For that app a non-numeric id throws NumberFormatException.
		if(id==337){
			int coinNum = Integer.parseInt(textString);
			if(coinNum<48){
				textString = String.valueOf(coinNum);
			}else if(coinNum==49){
				coinNum = coinNum-1;
				textString = String.valueOf(coinNum);
			}else if(coinNum>50){
				coinNum = coinNum-2;
				textString = String.valueOf(coinNum);
			}
		}

		return textString;
	}

}
