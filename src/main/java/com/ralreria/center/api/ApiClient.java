/*
 * Builds the app's HTTP requests to its game platform backends and starts update downloads. Most
 * methods fill a string map of form fields, some with an MD5 sign field. They pass it to
 * HttpUtils.getForm or postForm with a HandlerStringCallback that wraps the caller's Handler, so
 * replies reach that Handler and the RequestCall goes back to the caller. Three methods instead
 * post a JSON body with HttpUtils.postRaw on a new thread and report through a Message whose what
 * code gives the outcome. autoLogin fills shared MzApplication fields before calling loginNew, and
 * downloadUpdate must pass startDownloadService's network check before it queues a DownloadManager
 * request and records it in MzApplication.packageVersionHistory.
 */
package com.ralreria.center.api;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.common.AppConstants;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.helper.JsonParser;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DeviceInfo;
import com.ralreria.center.model.IdentifyCode;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.service.DownloadService;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {
	/**
	 * Log tag used by handleActiveState and autoLogin; getName gives the fully qualified class
	 * name.
	 */
	private static final String logTag = ApiClient.class.getName();
	public static void init() {
		
	}
	/**
	 * 客服
	 * @param login_account
	 * @param page
	 * @param rows
	 * @param handler
	 * @return
	 */
	public static RequestCall getCustomerByUser(String login_account, String page,
			String rows, Handler handler) {
		// page and rows are sent as the caller formats them; nothing here checks that they are
		// numeric.
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("page", page);
		params.put("rows", rows);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/customer/findByUser", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 搜索
	 * @param content
	 * @param handler
	 * @return
	 */
	public static RequestCall searchAppsByContent(String content, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("content", content);
		return HttpUtils.getForm(
				"https://game.platform.example/gameplat/api2/app/findSearched", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 搜索接口
	 * @param keyword
	 * @param page
	 * @param handler
	 * @return
	 */
	public static RequestCall searchAppboxByKeyword(String keyword, String page,
			Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("page", page);
		return HttpUtils.getForm(
				"https://game.platform.example/gameplat/api2/app/findSearchbox", params,
				new HandlerStringCallback(handler));
	}

	public static RequestCall searchAppboxOnPage(String keyword, String type,
			String page, Handler handler) {
		// Same endpoint as searchAppboxByKeyword, with an extra type field; the full parameter map
		// is logged before the request is built.
		Map<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("type", type);
		params.put("page", page);
		LogUtil.log("getSearchResultOnPage", params.toString());
		return HttpUtils.getForm(
				"https://game.platform.example/gameplat/api2/app/findSearchbox", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 用户签到信息
	 * @param login_account
	 * @param handler
	 * @return
	 */
	public static RequestCall getUserSigns(String login_account, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		try {
			// The sign is the MD5 of the account followed by a fixed suffix. If MD5 is unavailable
			// the exception is only printed, and the request still goes out without a sign field.
			params.put("sign", Md5Util.md5(login_account + "SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return HttpUtils.getForm(
				"https://game.platform.example/gameplat/api2/user/userSigns", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 查询实名认证的用户名
	 * @param username
	 * @param handler
	 * @return
	 */
	public static RequestCall getAuthorizedUserNames(String username, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// Unlike most calls here, this one goes to a separate host over plain HTTP on an explicit
		// port.
		return HttpUtils.getForm("http://gm.platform.example:8091/sdk/realNameAuthentication/allAutUserName.do", params,
				new HandlerStringCallback(handler));
	}

	/**
	 * 查询消息条数
	 * @param accountId
	 * @param handler
	 * @return
	 */
	public static RequestCall getMessageSum(String accountId, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/msg/getSum?", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 活动初始化
	 * @param userId
	 * @param gameId
	 * @param handler
	 * @return
	 */
	public static RequestCall initActive(String userId, String gameId, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("game_id", gameId);
		// The host comes from AppConstants.apiBaseUrl rather than a literal, so it changes with
		// that constant; discountInfo uses the same base.
		return HttpUtils.getForm(AppConstants.apiBaseUrl
				+ "/api/appActive/init.do", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 处理活动状态，active_state为1时显示图片
	 * @param result
	 * @param context
	 * @param handler
	 */
	public static void handleActiveState(JSONObject result,
			Context context, Handler handler) {
		LogUtil.log(logTag, result.toString());
		// optInt yields 0 when active_state is missing or not numeric, so the dialog opens only
		// when the server sends exactly 1. optString yields an empty string when img_url is
		// absent.
		if (result.optInt("active_state") == 1) {
			InputUtil.showConfirmDialog(context, result.optString("img_url"),
					handler);
		}
	}
	/**
	 * 用户登陆
	 * @param username
	 * @param password
	 * @param handler
	 * @return
	 */
	public static RequestCall loginNew(String username, String password,
			Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", username);
		params.put("password", password);
		// device_id is the IMEI from NetworkUtil.getDeviceInfo(). packet_id and game_id are read
		// from static MzApplication fields, so those must be set before login is called.
		params.put("device_id", NetworkUtil.getDeviceInfo().getImei());
		params.put("packet_id", MzApplication.packetId);
		params.put("game_id", MzApplication.gameId);
		try {
			// This sign hashes the password with the same suffix, while the other signed calls
			// hash the login account.
			params.put("sign", Md5Util.md5(password + "SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// Sent as a POST form, unlike the plain queries, which use getForm.
		return HttpUtils.postForm("https://game.platform.example/gameplat/api2/user/newLogin", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 版本检测
	 * @param context
	 * @param handler
	 */
	public static void checkVersion(Context context, Handler handler) {
		String appVersion = UserManager.getAppVersion((context));
		// getDeviceInfo is called once and its values are copied into the query field by field,
		// each under the server's own key name.
		DeviceInfo device = NetworkUtil.getDeviceInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appversion", appVersion);
		params.put("packageId", MzApplication.packetId);
		params.put("gameId", MzApplication.gameId);
		params.put("mac", device.getMac());
		params.put("imei", device.getImei());
		params.put("imsi", device.getImsi());
		params.put("model", device.getMtype());
		params.put("osVersion", device.getOsVersion());
		params.put("networkType", device.getNetworkType());
		params.put("screenWidth", device.getScreenWidth());
		params.put("screenHeight", device.getScreenHeight());
		params.put("ip", device.getIp());
		params.put("ver", device.getVer());
		// The returned RequestCall is discarded, so the caller learns of the result only through
		// handler.
		HttpUtils.getForm("https://game.platform.example/gameplat/api2/checkver", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 提交问题
	 * @param userAccount
	 * @param proType
	 * @param gameName
	 * @param zoneName
	 * @param roleName
	 * @param proTitle
	 * @param proDetail
	 * @param list
	 * @param handler
	 * @return
	 */
	public static RequestCall submitQuestion(String userAccount, String proType,
			String gameName, String zoneName, String roleName, String proTitle,
			String proDetail, List<String> list, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userAccount", userAccount);
		params.put("proType", proType);
		params.put("gameName", gameName);
		params.put("zoneName", zoneName);
		params.put("roleName", roleName);
		params.put("proTitle", proTitle);
		params.put("proDetail", proDetail);
		String imgs = "";
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				imgs += list.get(i);
				imgs += "@mz@";
			}
		}
		params.put("imgs", imgs);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/customer/putQuestion", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 应用下载
	 * @param context
	 * @param url
	 */
	public static void downloadUpdate(Context context, String url) {
		// Runs the network check and starts DownloadService with ACTION_UPDATE and no AppGame.
		// When that returns false a toast has already been shown, and nothing is queued.
		if (!startDownloadService(context, "ACTION_UPDATE", null)) {
			return;
		}
		
		/**
		 * 系统downloadManager
		 */
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		String fileName = ApkUtil.getFileName(url);
		// The URL goes through HttpUtils.serverUrl before parsing, and the file name taken from
		// the raw URL becomes both the notification title and the saved file name.
		Uri resource = Uri.parse(HttpUtils.serverUrl(url));
		Request request = new Request(resource);
		request.setTitle(fileName);
		request.setDescription("下载");
		request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The file is written under AppConstants.downloadDirName in public external storage.
		request.setDestinationInExternalPublicDir(AppConstants.downloadDirName, fileName);
		request.setVisibleInDownloadsUi(true);
		// flagV limits the download to Wi-Fi; only when flagV is false does flagW limit it to
		// mobile data; with neither set, DownloadManager's default network rule applies.
		if (MzApplication.flagV) {
			request.setAllowedNetworkTypes(Request.NETWORK_WIFI);
		} else if (MzApplication.flagW) {
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE);
		}
		// enqueue returns the id the system uses for this download. The id is paired with the
		// local APK path in a one-entry map, so the two can be matched later.
		long downloadId = dm.enqueue(request);
		Map<Long, String> downloadids = new HashMap<Long, String>();
		downloadids.put(downloadId, ApkUtil.getApkPath(url));
		// The history list is a static shared field created on first use; each call appends one
		// entry and nothing here removes them.
		if (MzApplication.packageVersionHistory == null) {
			MzApplication.packageVersionHistory = new ArrayList<Map<Long,String>>();
		}
		MzApplication.packageVersionHistory.add(downloadids);
	}
	/**
	 * 编辑个人资料
	 * @param login_account
	 * @param password
	 * @param nickName
	 * @param gender
	 * @param signature
	 * @param handler
	 * @return
	 */
	public static RequestCall modifyUserData(String login_account, String password,
			String nickName, String gender, String signature, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("nickName", nickName);
		params.put("gender", gender);
		params.put("signature", signature);
		try {
			// Same signing rule as getUserSigns: MD5 of login_account plus the suffix, left out if
			// hashing fails.
			params.put("sign", Md5Util.md5(login_account + "SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// This endpoint lives on a different host from the neighbouring user calls.
		return HttpUtils.postForm("https://game2.platform.example/api2/user/modifyMydata", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 编辑收货地址
	 * @param login_account
	 * @param password
	 * @param consignee
	 * @param contactNo
	 * @param receivedAddress
	 * @param handler
	 * @return
	 */
	public static RequestCall modifySecretData(String login_account, String password,
			String consignee, String contactNo, String receivedAddress, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("consignee", consignee);
		params.put("contactNo", contactNo);
		params.put("receivedAddress", receivedAddress);
		try {
			params.put("sign", Md5Util.md5(login_account + "SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return HttpUtils.postForm(
				"https://game.platform.example/gameplat/api2/user/modifySecretdata", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 修改密码
	 * @param login_account
	 * @param password
	 * @param newpassword
	 * @param handler
	 * @return
	 */
	public static RequestCall updatePassword(String login_account, String password,
			String newpassword, Handler handler) {
		// No sign field is added here, unlike modifyUserData and modifySecretData; only account,
		// old and new password are posted.
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("newpassword", newpassword);
		return HttpUtils.postForm(
				"https://game.platform.example/gameplat/api2/user/updatePsd", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 修改背景图像
	 * @param login_account
	 * @param password
	 * @param backgroundImg
	 * @param handler
	 * @return
	 */
	public static RequestCall uploadBackgroundImage(String login_account,
			String password, String backgroundImg, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("backgroundImg", backgroundImg);
		return HttpUtils.postForm(
				"https://game.platform.example/gameplat/api2/user/uploadBackgroundImg",
				params, new HandlerStringCallback(handler));
	}
	/**
	 * 修改用户头像
	 * @param login_account
	 * @param password
	 * @param mUserIcon
	 * @param handler
	 * @return
	 */
	public static RequestCall uploadUserIcon(String login_account, String password,
			String mUserIcon, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("mUserIcon", mUserIcon);
		return HttpUtils.postForm(
				"https://game.platform.example/gameplat/api2/user/uploadUserIcon", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 启动下载服务
	 * @param context
	 * @param action
	 * @param app
	 * @return
	 */
	public static boolean startDownloadService(Context context, String action,
			AppGame app) {
		// saveflow defaults to true when never stored, so the network check applies until the
		// setting is turned off. ACTION_DELETE always skips the check.
		PrefsHelper ph = new PrefsHelper(context);
		if (!action.equals("ACTION_DELETE") && ph.getBoolean("saveflow", true)) {
			
			String netState = NetworkUtil.getNetworkType(context);
			// A mobile-data network type refuses with a toast saying non-Wi-Fi downloads are not
			// supported. An empty type refuses with a not-connected toast. Any other value passes.
			if (netState.equals("2G_3G_4G")) {
				ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
				return false;
			}
			if (netState.equals("")) {
				ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
				return false;
			}
		}
		Intent service = new Intent(context, DownloadService.class);
		service.setAction(action);
		// The AppGame goes in under the key "appgame" only when given; downloadUpdate passes null.
		if (app != null) {
			service.putExtra("appgame", app);
		}
		// Returns true as soon as startService is called; what the service does with the action is
		// not reflected in the result.
		context.startService(service);
		return true;
	}
	/**
	 * 添加搜索记录
	 * @param gameId
	 * @param gameName
	 * @param handler
	 * @return
	 */
	public static RequestCall addSearchRecord(String gameId, String gameName, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameId", gameId);
		params.put("gameName", gameName);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/search/addSearch", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 自动登陆
	 * @param userInfo
	 * @param handler
	 * @param context
	 */
	public static void autoLogin(UserInfo userInfo,
			Handler handler, Context context) {
		// 记住密码登陆，不记住密码有效时间一周内
		LogUtil.log(logTag,"AppManager.autoLogin****存在账号，继续登陆");
		// A null context falls back to the application context, which is only used to build
		// PrefsHelper; handler itself is not checked for null.
		Context appContext = context == null ? MzApplication.getAppContext()
				: context;
		// Account, password (getPsd) and signature go into static MzApplication fields. loginNew
		// is then fed userId and pendingPackage, so these assignments must come first.
		MzApplication.userId = userInfo.getAccount();
		MzApplication.pendingPackage = userInfo.getPsd();
		MzApplication.lastMessage = userInfo.getSignature();
		PrefsHelper ph = new PrefsHelper(appContext);
		LogUtil.log(logTag, String.valueOf(ph.getBoolean(
				"rememberPassword", false)));
		// With rememberPassword set, login proceeds with no age check; the flag defaults to false
		// when never stored.
		if (ph.getBoolean("rememberPassword", false)) {
			LogUtil.log(logTag,"账号记住密码，不退出账号则一直自动登陆");
			ApiClient.loginNew(
					MzApplication.userId, MzApplication.pendingPackage,
					handler);
		} else {
			long loginDate = userInfo.getLoginDate();
			long currentTime = System.currentTimeMillis();
			// Millisecond difference divided by 86,400,000 and truncated: a login 7 days 23 hours
			// ago gives 7, which is not above 7, so login proceeds; 8 days gives 8 and expires. A
			// loginDate of 0 gives a very large span and also expires.
			long timeSpanInDays = (currentTime - loginDate) / (1000L * 60L * 60L * 24L);
			Message message = Message.obtain();
			if (timeSpanInDays > 7) {
				LogUtil.log(logTag, "账号不记住密码，当前日期超出七天范围");
				// Code 1000 with a text asking the user to log in again. The Message is sent only
				// on this branch; otherwise the reply comes through loginNew's callback.
				message.what = 1000;
				message.obj = "账号自动登录过期，请重新登陆";
				handler.sendMessage(message);
			} else {
				LogUtil.log(logTag,"账号不记住密码，当前日期在七天范围内");
				ApiClient.loginNew(
						MzApplication.userId, MzApplication.pendingPackage,
						handler);
			}
		}
	}
	/**
	 * 给客服发送消息
	 * @param id
	 * @param msgType
	 * @param proDetail
	 * @param handler
	 * @return
	 */
	public static RequestCall createMessage(String id, String msgType, String proDetail, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("msgType", msgType);
		params.put("proDetail", proDetail);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/customer/createMsg", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 返利
	 * @param username
	 * @param appId
	 * @param amount
	 * @param handler
	 * @return
	 */
	public static RequestCall rebateActive(String username, String appId, String amount, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("appId", appId);
		params.put("amount", amount);
		return HttpUtils.getForm("https://gm.platform.example/plat/active/rebate.do?", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 删除通知消息
	 * @param msgId
	 * @param accountId
	 * @param position
	 * @param handler
	 * @return
	 */
	public static RequestCall deleteMessage(String msgId, String accountId, String position, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("msgId", msgId);
		params.put("accountId", accountId);
		params.put("position", position);
		LogUtil.log("消息页面请求接口", msgId + "   " + accountId + "   "
				+ position);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/msg/delete?", params,
				new HandlerStringCallback(handler));
	}
	
	/**
	 * 查询验证码
	 * @param handler
	 * @param identifyCode
	 */
	public static void queryIdentifyCode(final Handler handler,
			final IdentifyCode identifyCode) {
		// postRaw is called directly and its result used at once, so the work runs on a new thread
		// and the outcome is posted to handler, which delivers it on its own looper.
		Runnable r = new Runnable() {

			@Override
			public void run() {
				JSONObject object = new JSONObject();
				try {
					// A JSONException is only printed; the body is still sent with whatever fields
					// were put before it.
					object.put("addDate", identifyCode.getAddDate());
					object.put("addTime", identifyCode.getAddTime());
					object.put("identiCode", identifyCode.getCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = HttpUtils.postRaw(
						"http://gm.platform.example:8080/sdk/IdentifyServlet2",
						object.toString());
				// This local hides the parameter, whose fields were already copied into the body.
				// An empty IdentifyCode stays as the result on failure and is replaced by the
				// parsed one on success.
				IdentifyCode identifyCode = new IdentifyCode();
				Message message = Message.obtain();
				// A reply of "-1" or an empty string gives code 801 with the empty IdentifyCode;
				// anything else is parsed and sent with code 800.
				if (result.equals("-1") || result.isEmpty()) {
					message.what = 801;
				} else {
					identifyCode = JsonParser.parseIdentifyCode(result);
					message.what = 800;
				}
				message.obj = identifyCode;
				handler.sendMessage(message);
			}
		};
		new Thread(r).start();
	}
	
	public static void sendFindPasswordSms(final Handler handler,
			final String phoneNum) {
		// Posts a JSON body holding only phoneNum on a new thread and always sends one Message:
		// what 1 or 2, each with a user-facing text as obj.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				JSONObject object = new JSONObject();
				try {
					object.put("phoneNum", phoneNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = HttpUtils.postRaw(
						"http://gm.platform.example:8080/sdk/FindPsw", object.toString());
				if (!result.equals("success") && !result.isEmpty()) {
					message.what = 1;
					message.obj = "短信发送成功，请查收短信";
				} else {
					message.what = 2;
					message.obj = "网络忙，请稍后再试";
				}
				// Called from the worker thread; Handler moves the message to the thread that owns
				// it.
				handler.sendMessage(message);
			}
		};
		new Thread(r).start();
	}
	/**
	 * 广告列表接口
	 * @param page
	 * @param handler
	 * @return
	 */
	public static RequestCall getAdList(String page, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", page);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/ad/getAdList", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 查询消息条数
	 * @param accountId
	 * @param username
	 * @param handler
	 * @return
	 */
	public static RequestCall getMessageSumWithUsername(String accountId,
			String username, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("accountId", accountId);
		params.put("username", username);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/msg/getSum2?", params,
				new HandlerStringCallback(handler));
	}
	
	/**
	 * 优惠活动详情接口
	 */
	public static RequestCall getDiscountInfo(String username, String gameId, String orderAmount, String payType, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("game_id", gameId);
		params.put("order_amount", orderAmount);
		params.put("pay_type", payType);
		return HttpUtils.getForm(AppConstants.apiBaseUrl + "/api/appActive/discountInfo.do", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 按充值查询安卓游戏
	 * @param handler
	 * @return
	 */
	public static RequestCall getGamesByRecharge(Handler handler) {
		// No parameters: null is passed as the map, and only the callback carries anything.
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/app/findAndroidGameByRecharge", null,
				new HandlerStringCallback(handler));
	}
	/**
	 * 问题详情刷新
	 * @param id
	 * @param page
	 * @param handler
	 * @return
	 */
	public static RequestCall queryQuestionDetail(String id, String page, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("page", page);
		LogUtil.log("问题详情刷新--->", params.toString()
				+ " url--->https://game.platform.example/gameplat/api2/customer/queryMsg");
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/customer/queryMsg", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 常见问题详情
	 * @param id
	 * @param handler
	 * @return
	 */
	public static RequestCall queryFqaMessage(String id, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/customer/queryFQAMsg", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 激活奖励
	 * @param device_id
	 * @param username
	 * @param appId
	 * @param handler
	 * @return
	 */
	public static RequestCall activeReward(String device_id, String username,
			String appId, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		// The appId argument is sent under the user_id key; username and device_id are sent as
		// given.
		params.put("user_id", appId);
		params.put("device_id", device_id);
		return HttpUtils.getForm("http://gm.platform.example:8080/sdk/api/give/active_reward.do", params,
				new HandlerStringCallback(handler));
	}

	/**
	 * 使用自定义回调发送请求
	 * @param url
	 * @param params
	 * @param callback
	 * @return
	 */
	public static RequestCall requestWithCallback(String url,
			Map<String, String> params, Callback callback) {
		// Lets the caller pick any URL and Callback; always a POST form, with no Handler wrapping.
		return HttpUtils.postForm(url, params, callback);
	}
	/**
	 * 大家都在玩
	 */
	public static RequestCall getEveryoneLikes(Handler handler) {
		// Like getGamesByRecharge it sends no fields, but as a POST.
		return HttpUtils.postForm("https://game.platform.example/gameplat/api2/game/findEveryoneLikes", null,
				new HandlerStringCallback(handler));
	}
	/**
	 * 按类型搜索游戏
	 * @param game_type
	 * @param page
	 * @param handler
	 * @return
	 */
	public static RequestCall searchGameByType(String game_type, String page,
			Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gameType", game_type);
		params.put("page", page);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/game/searchGameByType", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 领取奖励
	 * @param username
	 * @param userId
	 * @param deviceId
	 * @param handler
	 * @return
	 */
	public static RequestCall receiveReward(String username, String userId, 
			String deviceId, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("user_id", userId);
		params.put("device_id", deviceId);
		return HttpUtils.getForm("http://gm.platform.example:8080/sdk/api/give/receive_reward.do", params,
				new HandlerStringCallback(handler));
	}

	/**
	 * 搜索游戏
	 */
	public static RequestCall findSearchGame(Handler handler) {
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/game/findSearchGame", null,
				new HandlerStringCallback(handler));
	}
	/**
	 * 用户注册
	 */
	public static void registerUser(final Handler handler, final String userName,
			final String psd, final String phoneNum) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				// The JSON body carries userName, phoneNum, psd and a fixed ver of "2". A reply
				// other than "-1" or empty is parsed into an IdentifyCode and sent as 700;
				// otherwise a busy text is sent as 701.
				Message message = Message.obtain();
				JSONObject object = new JSONObject();
				try {
					object.put("userName", userName);
					object.put("phoneNum", phoneNum);
					object.put("psd", psd);
					object.put("ver", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = HttpUtils.postRaw(
						"http://gm.platform.example:8080/sdk/IdentifyServlet",
						object.toString());
				if (!result.equals("-1") && !result.isEmpty()) {
					IdentifyCode identifyCode = JsonParser.parseIdentifyCode(result);
					message.what = 700;
					message.obj = identifyCode;
				} else {
					message.what = 701;
					message.obj = "网络忙，请稍后再试";
				}
				handler.sendMessage(message);
			}
		};
		new Thread(r).start();
	}
	/**
	 * 获取代充金币明细
	 * @param type
	 * @param login_account
	 * @param page
	 * @param rows
	 * @param handler
	 * @return
	 */
	public static RequestCall getCurrencyDetail(String type, String login_account,
			String page, String rows, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("login_account", login_account);
		params.put("page", page);
		params.put("rows", rows);
		try {
			// Same signing rule as the other account-signed calls: MD5 of login_account plus the
			// suffix, left out if hashing fails.
			params.put("sign", Md5Util.md5(login_account + "SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/user/currencyDetail", params,
				new HandlerStringCallback(handler));
	}
	/**
	 * 充值信息
	 * @param login_account
	 * @param handler
	 * @return
	 */
	public static RequestCall recharge(String login_account, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("login_account", login_account);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/user/recharge2?", params,
				new HandlerStringCallback(handler));
	}

	/**
	 * 我的消息列表
	 * @param accountId
	 * @param handler
	 * @return
	 */
	public static RequestCall getPlusMessages(String accountId, Handler handler) {
		// accountId is appended straight into the query string with no encoding, and no parameter
		// map is passed, so every field travels in the URL itself.
		String url = "https://game2.platform.example/api2/msg/getPlus?accountId=" + accountId;
		LogUtil.log("消息请求链接为--->", url);
		return HttpUtils.getForm(url,null, new HandlerStringCallback(handler));
		}
	/**
	 * 新游戏礼包
	 * @param page
	 * @param handler
	 * @return
	 */
	public static RequestCall pullRefreshGifts(String page, Handler handler) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the page number is sent; the caller's Handler gets the reply through
		// HandlerStringCallback like the other list calls.
		params.put("page", page);
		return HttpUtils.getForm("https://game.platform.example/gameplat/api2/gift/pullRefreshNewGift", params,
				new HandlerStringCallback(handler));
	}

}
