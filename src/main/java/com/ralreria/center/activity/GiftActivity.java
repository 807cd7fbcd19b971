/*
 * Shows one gift package's details and walks the user through claiming its code. Gift data comes
 * from the launching intent or, failing that, from a content request whose response rebuilds it.
 * showGiftDetails then fills the views and the tabbed pager. A tap on the claim button checks the
 * gift's authority flags, phone binding and gold balance, then either requests the code or first
 * runs a real-name check. Server replies arrive on the main thread through Handler fields, and
 * authFinished, forceAuthen and canReceive carry state between those steps.
 */
package com.ralreria.center.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.vpadapters.ActivityGiftVPAdapter;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ActivationCodeDialog;
import com.ralreria.center.dialog.BindPhoneDialog;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity {
	/**
	 * Holds the same value as the literal key that onCreate and initViews read the gift extra
	 * from.
	 */
	public static String APP_GIFT_KEY = "appGift";

	@ViewById(R.id.back_button)
	public ImageView backButton;
	@ViewById(R.id.root_layout)
	public RelativeLayout rootLayout;
	@ViewById(R.id.get_gift_button)
	public TextView getGiftButton;
	@ViewById(R.id.gift_image)
	public ImageView giftImage;
	@ViewById(R.id.gift_name)
	public TextView nameText;
	@ViewById(R.id.gift_price)
	public TextView priceText;
	@ViewById(R.id.gift_free)
	public TextView freeText;
	@ViewById(R.id.gift_vip)
	public TextView vipText;
	@ViewById(R.id.gift_count)
	public TextView collectedText;
	@ViewById(R.id.gift_deadline)
	public TextView deadlineText;
	@ViewById(R.id.gift_title_indicator)
	public TabLayout tabLayout;
	@ViewById(R.id.gift_pager)
	public ViewPager viewPager;

	/**
	 * Set from the intent extra or from the content response. The button handler and
	 * requestGiftCode read it, so both need it to be non-null by the time they run.
	 */
	private AppGift giftInfo;
	/**
	 * Taken from the first giftCode entry of a successful findCode reply, then handed to
	 * ActivationCodeDialog.
	 */
	private String giftCode;
	private com.zhy.http.okhttp.request.RequestCall contentRequest;
	/**
	 * Read from the intent only when the gift is loaded by URL; exitActivity reports it back to
	 * the caller.
	 */
	private boolean isFirstAd;
	private CancelableDialog loadingDialog;
	/**
	 * Only stateHandler changes this: a ret of "true" sets it false, and the claim button then
	 * ignores taps.
	 */
	private	boolean canReceive=true;
    /**
     * Set by the button handler just before receiveGift, so giftCodeHandler knows whether to ask
     * the hall screen to recheck gold.
     */
    private boolean useGold;
	/**
	 * Static, so one listener is shared by every instance of this activity.
	 */
	private static ActHallActivity.GoldChecker actHallCallback;
	/**
	 * Handles the findCode reply. In every handler here, what 1 carries the response body in obj
	 * and what 2 signals a failed request.
	 */
	private Handler giftCodeHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					// An unparseable body leaves the switch without any toast.
					break;
				}
				LogUtil.log("mHandler--->", jsonObject.toString());
				Boolean ret = jsonObject.optBoolean("ret");
				String msgInfo = jsonObject.optString("msg");
				if (ret) {
					// Only the first entry of rows.giftCode is used. Its gotNum and totalNum
					// refresh the counter, so 5 and 100 give 已领取/总数:5/100.
					JSONObject json = jsonObject.optJSONObject("rows");
					JSONArray jsonArray = json.optJSONArray("giftCode");
					JSONObject firstCode;
					try {
						firstCode = jsonArray.getJSONObject(0);
						giftCode = firstCode.getString("giftcode");
						int gotNum = firstCode.optInt("gotNum");
						int totalNum = firstCode.optInt("totalNum");
						collectedText.setText("已领取/总数:" + gotNum + "/" + totalNum);
                        // Gold gifts spend the user's balance, so the hall screen's listener is
                        // told to recheck it.
                        if (useGold) {
                            if (actHallCallback != null) {
                                actHallCallback.checkGold();
                            }
                        }
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// This runs after the try block, so the dialog opens whenever ret is true.
					new ActivationCodeDialog(GiftActivity.this, giftCode).show();
				} else {
					// On ret false, the server's msg text is shown as is.
					ToastUtil.showToast(GiftActivity.this, msgInfo, Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				ToastUtil.showToast(GiftActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	/**
	 * Handles the gift-details request that initViews starts when no gift came in the intent.
	 */
	private Handler contentHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String respStr = (String) msg.obj;
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.cancel();
				}
				JSONObject respObj = null;
				try {
					respObj = new JSONObject(respStr);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				// The details live under rows; AppGift builds itself from that object.
				giftInfo = new AppGift(respObj.optJSONObject("rows"));
				showGiftDetails();
				break;
			case 2:
				ToastUtil.showToast(GiftActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("GIftActivity", "onCreate Start!");
		// Only a gift passed in the intent gets its claim state queried here; gifts loaded by URL
		// skip this step.
		if (getIntent().getExtras().getSerializable("appGift") != null) {
			AppGift gift = (AppGift) getIntent().getExtras().getSerializable("appGift");
			// Without MzApplication.flagS set, only a toast is shown and canReceive stays true.
			if (MzApplication.flagS) {
				queryGiftState(gift);
			} else {
				ToastUtil.showToast(activity, "登陆后才能领取礼包", Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are ignored for both request codes.
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
			// Request code 0 comes from the login screen started by the claim button, so a
			// successful login goes straight to fetching the code.
			case 0:
				requestGiftCode();
				break;
			// Request code 1 comes from the safety-center screen opened by the auth dialog. Its
			// authenResult extra is handed to authHandler.
			case 1:
				authResult = data.getStringExtra("authenResult");
				authHandler.sendEmptyMessage(1);
				break;
			default:
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Stops a pending details request so contentHandler gets no late reply after the user
		// leaves.
		if (contentRequest != null) {
			contentRequest.cancel();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.cancel();
		}
		exitActivity();
	}

	private void exitActivity() {
		// Only when isFirstAd is set does the caller get a RESULT_FIRST_USER result echoing the
		// flag; otherwise no result is set here.
		if (isFirstAd) {
			Intent ret = new Intent();
			ret.putExtra("isFirstAd", isFirstAd);
			this.setResult(RESULT_FIRST_USER, ret);
		}
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_gift_nolist;
	}

	@Override
	public void initData() {
		Log.d("GIftActivity", "initData Start!");
	}

	@Override
	public void initViews() {
		Log.d("GIftActivity", "setViews Start!");
		// From KitKat on, the root gets a 35-pixel top padding; older versions get none.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			rootLayout.setPadding(0, 35, 0, 0);
		} else {
			rootLayout.setPadding(0, 0, 0, 0);
		}

        // Reset here; only the button handler sets it true.
        useGold = false;
		Bundle data = getIntent().getExtras();;
		// A missing extra leaves giftInfo null, and an extra of the wrong type is swallowed by the
		// catch. Both fall through to the URL path.
		try {
			giftInfo = (AppGift) data.getSerializable("appGift");
		} catch (Exception ignored) {
		}
		if (giftInfo == null) {
			// contUrl is a path appended to the platform base address.
			String contentUrl = "https://gamecenter.example/platform" + getIntent().getStringExtra("contUrl");
			isFirstAd = getIntent().getBooleanExtra("isFirstAd", false);

			loadingDialog = new CancelableDialog(this, null);
			loadingDialog.show();
			// The returned call is kept so onBackPressed can cancel it.
			contentRequest = ApiClient.requestWithCallback(contentUrl, null, new HandlerStringCallback(contentHandler));
		} else {
			showGiftDetails();
		}

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitActivity();
			}
		});

		getGiftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set false after the state query reports ret true.
				if(canReceive==false){
					return;
				}
				// With MzApplication.flagS unset, the user is sent to LoginActivity with request
				// code 0, and onActivityResult resumes the claim.
				if (MzApplication.flagS) {
				    // The authority string is matched by contains. Flag 1 requires a bound phone,
				    // flag 2 costs gold and flag 3 shows a VIP level. With neither 1 nor 2 the
				    // claim goes ahead with no checks.
				    if (giftInfo.getGiftAuthority().contains("1")) {
						if (giftInfo.getGiftAuthority().contains("2")) {//金币礼包
							// With flags 1 and 2 together, both a bound phone and enough gold are
							// needed, and either failure shows the same toast.
							if(UserManager.getUserInfo(GiftActivity.this).getBindStatus().equals("true")){
                                // For example, 80 gold against a price of 100 is refused, while
                                // 100 against 100 passes.
                                if (UserManager.getUserInfo(GiftActivity.this).getGoldAccount() < giftInfo.getConsumeGold()) {
                                    ToastUtil.showToast(GiftActivity.this, "未绑定手机或金币不足", Toast.LENGTH_SHORT);
                                } else {
                                    useGold = true;
                                    receiveGift();
                                }
                            }else {
                                ToastUtil.showToast(GiftActivity.this,"未绑定手机或金币不足", Toast.LENGTH_SHORT);
                            }
						} else {
							LogUtil.log("------", UserManager.getUserInfo(GiftActivity.this).getBindStatus());
							if (UserManager.getUserInfo(GiftActivity.this).getBindStatus().equals("true") ) {
                                useGold = false;
								receiveGift();
							}else {
								// An unbound user with flag 1 but not flag 2 is offered the
								// phone-binding dialog instead.
								new BindPhoneDialog(GiftActivity.this, 0).show();
							}
						}
                    } else if (giftInfo.getGiftAuthority().contains("2")) {//金币礼包
						if (UserManager.getUserInfo(GiftActivity.this).getGoldAccount() < giftInfo.getConsumeGold()) {
							ToastUtil.showToast(GiftActivity.this, "金币不足", Toast.LENGTH_SHORT);
                        } else {
                            useGold = true;
                            receiveGift();
                        }
                    } else {//免费礼包
                        useGold = false;
                        receiveGift();
					}
				} else {
					ActivityNavigator.startActivityForResult(GiftActivity.this, LoginActivity.class, 0);
				}
			}
		});
	}

	/**
	 * Until authFinished is set, each claim runs the real-name check; after that, claims go
	 * straight to the code request.
	 */
	private void receiveGift() {
		if (authFinished) {
			requestGiftCode();
		} else {
			checkRealName();
		}
	}

	/**
	 * The parameter shadows the giftInfo field, so only the gift passed in is used.
	 */
	private void queryGiftState(AppGift giftInfo) {
		UserInfo user = UserManager.getUserInfo(activity);

		Map<String, String> params = new HashMap<String, String>();
		params.put("giftId", String.valueOf(giftInfo.getGiftId()));
		params.put("username", user.getAccount());
		// The sign is the MD5 of the account followed by a fixed salt. The reply goes to
		// stateHandler.
		params.put("sign", Md5Util2.md5(user.getAccount() + "<SIGN_SALT>"));
		LogUtil.log("参数----->", params.toString());

		HttpUtils.getForm("https://gamecenter.example/platform/api2/gift/findStateByGiftId?", params,
				new HandlerStringCallback(stateHandler));
	}

	private void requestGiftCode() {
		Map<String, String> params = new HashMap<String, String>();
		String username = UserManager.getUserInfo(this).getAccount();
		params.put("id", String.valueOf(giftInfo.getGiftId()));
		params.put("username", username);
		// Besides the gift id and account, the device id is sent.
		params.put("deviceId", NetworkUtil.getDeviceId());
		try {
			// Md5Util declares NoSuchAlgorithmException; if it is thrown, the request still goes
			// out without a sign.
			params.put("sign",Md5Util.md5((username + "<SIGN_SALT>")));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		HttpUtils.getForm("https://gamecenter.example/platform/api2/gift/findCode", params,
				new HandlerStringCallback(giftCodeHandler));
	}

	/**
	 * Replaces any earlier listener. giftCodeHandler calls it after a gold gift is claimed.
	 */
	public static void setActHallCallback(ActHallActivity.GoldChecker listener) {
		actHallCallback = listener;
	}

	private void showGiftDetails() {
		// Icon paths are relative to the platform base address.
		String giftIconUrl = "https://gamecenter.example/platform" + giftInfo.getGiftIconUrl();
		ImageLoader.loadImageWithScaleTypeQuiet(activity, giftIconUrl, giftImage, ImageView.ScaleType.FIT_XY);

		nameText.setText(giftInfo.getGiftName());
		// Flag 2 shows the gold price, so 50 gives 50金币，; otherwise the no-gold label is shown.
		if (giftInfo.getGiftAuthority().contains("2")) {
			priceText.setText(giftInfo.getConsumeGold() + "金币，");
		} else {
			priceText.setText("免金币，");
		}
		
		if (giftInfo.getGiftAuthority().contains("1")) {
			freeText.setVisibility(View.VISIBLE);
		} else {
			freeText.setVisibility(View.GONE);
		}

		if (giftInfo.getGiftAuthority().contains("3")) {
			vipText.setVisibility(View.VISIBLE);
			vipText.setText("VIP" + giftInfo.getVipLevel() + "，");
		} else {
			vipText.setVisibility(View.GONE);
		}

		// The int casts drop any fraction, so the counter reads like 5/100.
		collectedText.setText("已领取/总数:" + (int) giftInfo.getGotNum() + "/" + (int) giftInfo.getTotalNum());
		deadlineText.setText("截止日期： " + giftInfo.getGiftDeadLine());

		// A new adapter is built on each call so the tabs reflect the current giftInfo.
		ActivityGiftVPAdapter adapter = new ActivityGiftVPAdapter(getSupportFragmentManager(), giftInfo);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	/**
	 * Shared by queryGiftState and checkRealName. A ret of true or false answers the claim-state
	 * query; any other reply is read as a real-name result from its result and forceauthen fields.
	 */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}
				LogUtil.log("是否能够领取礼包", jsonObject.toString());
				// ret false enables claiming: the button shows the active background and taps are
				// allowed.
				if ("false".equals(jsonObject.optString("ret"))) {
					getGiftButton.setBackground(activity.getResources().getDrawable(R.drawable.gift_up_selector));
					getGiftButton.setVisibility(View.VISIBLE);
					canReceive=true;
				}
				else if ("true".equals(jsonObject.optString("ret"))) {
					getGiftButton.setBackground(activity.getResources().getDrawable(R.drawable.gift_over_selector));
					getGiftButton.setVisibility(View.VISIBLE);
					canReceive=false;
				} else {
					String messageInfo = jsonObject.optString("result");
					// Stored so the auth dialog's close and dismiss handlers know whether skipping
					// is allowed.
					forceAuthen=jsonObject.optString("forceauthen");
					// Forced auth with beginCollectData opens the dialog and returns without
					// requesting the code.
					if ("yes".equals(forceAuthen)&&messageInfo.equals("beginCollectData")) {
							showAuthDialog();
							return;
					}
					// Otherwise, beginCollectData, 0, 1 and closed all lead to the code request,
					// while -1, signError and negation only show a toast.
					if (messageInfo.equals("beginCollectData")) {
						requestGiftCode();
					}
					if (messageInfo.equals("0")) {
						requestGiftCode();
					}
					if (messageInfo.equals("1")) {
						requestGiftCode();
					}
					if (messageInfo.equals("closed")) {
						requestGiftCode();
					}
					if (messageInfo.equals("-1")) {
						ToastUtil.showToast(GiftActivity.this, "实名认证失败", Toast.LENGTH_SHORT);
					}
					if (messageInfo.equals("signError")) {
						ToastUtil.showToast(GiftActivity.this, "签名不正确", Toast.LENGTH_SHORT);
					}
					if (messageInfo.equals("negation")) {
						ToastUtil.showToast(GiftActivity.this, "用户不存在", Toast.LENGTH_SHORT);
					}
				}
				break;
			case 2:
				ToastUtil.showToast(GiftActivity.this, "网络异常", Toast.LENGTH_SHORT);
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Fired from onActivityResult after the safety-center screen returns, and reads the authResult
	 * set there.
	 */
	private Handler authHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String result = authResult;
				// Results -2, 0 and 1 mark auth done, so the next claim skips the check. Result -1
				// closes the dialog without doing so.
				if (result.equals("-2")) {
					ToastUtil.showToast(GiftActivity.this, "该身份证已经认证过了", Toast.LENGTH_SHORT);
					authFinished = true;
					authDialog.dismiss();
				} else if (result.equals("0")) {
					authDialog.dismiss();
					authFinished = true;
					ToastUtil.showToast(GiftActivity.this, "认证中", Toast.LENGTH_SHORT);
				} else if (result.equals("-1")) {
					ToastUtil.showToast(GiftActivity.this, "认证失败", Toast.LENGTH_SHORT);
					authDialog.dismiss();
				} else if (result.equals("1")) {
					authFinished = true;
					authDialog.dismiss();
				}
				// These checks are separate ifs outside the chain above, and signError leaves the
				// dialog open.
				if (result.equals("signError")) {
					ToastUtil.showToast(GiftActivity.this, "签名不正确", Toast.LENGTH_SHORT);
				}
				if (result.equals("")) {
					authDialog.dismiss();
					ToastUtil.showToast(GiftActivity.this, "您没有进行实名认证操作", Toast.LENGTH_SHORT);
				}
			    break;
			case 2:
				ToastUtil.showToast(GiftActivity.this, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Belongs to this activity instance, so each new instance runs the real-name check again on
	 * the first claim.
	 */
	boolean authFinished = false;
	String authResult;
	public String forceAuthen;

	Dialog authDialog;

	/**
	 * Unlike queryGiftState, the sign puts a fixed prefix before the account and the game id is
	 * added. The reply also goes to stateHandler.
	 */
	public void checkRealName() {
		UserInfo user = UserManager.getUserInfo(activity);

		Map<String, String> params = new HashMap<String, String>();
		params.put("username", user.getAccount());
		params.put("sign", Md5Util2.md5("<GAME_SIGN_SALT>"+user.getAccount()));
		params.put("game_id", MzApplication.gameId);
		HttpUtils.getForm(AppConstants.realNameAuthUrl, params, new HandlerStringCallback(stateHandler));
	}

	public void showAuthDialog() {
		// A fresh dialog replaces the field on each call, and the handlers dismiss whichever
		// dialog it holds.
		authDialog = new Dialog(this, R.style.Style_Dialog);
		authDialog.setCancelable(true);

		View authView = LayoutInflater.from(this).inflate(R.layout.dialog_auth2, null);
		ImageView closeIcon = (ImageView) authView.findViewById(R.id.close_button);
		Button finishButton = (Button) authView.findViewById(R.id.finish_button);

		closeIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When auth is forced, closing leaves authFinished false, so the next claim checks
				// again; otherwise closing counts as done.
				if (forceAuthen.equals("yes")) {
					authDialog.dismiss();
				} else {
					authFinished = true;
					authDialog.dismiss();
				}
			}
		});

		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the safety center with request code 1; its result returns through
				// onActivityResult to authHandler.
				ActivityNavigator.startActivityForResult(GiftActivity.this,SafetyCenterActivity_fromDialog.class, 1);
			}
		});
		// Because setCancelable is true, back or outside-touch dismissal is possible, and it
		// applies the same rule as the close icon.
		authDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (forceAuthen.equals("yes")) {
					authDialog.dismiss();
				} else {
					authFinished = true;
					authDialog.dismiss();
				}
			}
		});
		authDialog.setContentView(authView);
		authDialog.show();
	}
}
