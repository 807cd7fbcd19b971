/*
 * Wraps the app's backend calls as static methods. Most of them build a string parameter map from
 * their arguments, shared MzApplication fields and DeviceUtils data, and pass it to HttpUtils. The
 * caller's Handler is wrapped in a HandlerResponseCallback, and whatever HttpUtils returns is
 * handed back to the caller. The SMS and identify-code methods instead run HttpUtils.postJson on a
 * new thread and post a Message with their own what codes to the handler. autoLogin stores the
 * account in MzApplication and then calls login. downloadApk first asks startDownloadService for
 * permission, then queues the file with the system DownloadManager and records its id in a shared
 * list.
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

import com.d.a.a.c.e;
import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.UserInfoBean;
import com.ralreria.center.bean.DeviceInfo;
import com.ralreria.center.bean.IdentifyCode;
import com.ralreria.center.common.Constants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.helper.FileNameUtils;
import com.ralreria.center.helper.ParseUtils;
import com.ralreria.center.net.callback.HandlerResponseCallback;
import com.ralreria.center.service.DownloadService;
import com.ralreria.center.utils.ActiveUtils;
import com.ralreria.center.utils.AppUtils;
import com.ralreria.center.utils.DeviceUtils;
import com.ralreria.center.utils.HashUtils;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.LogUtils;
import com.ralreria.center.utils.PreferenceUtils;
import com.ralreria.center.utils.ToastUtils;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {
	private static final String TAG=ServerApi.class.getName();
	public static void initialize(){
	}
	
	
	/**
	 * Reports the installed version name together with the package id, game id and a snapshot of
	 * device fields. The reply reaches the caller only through the handler, because this method
	 * returns nothing.
	 */
	public static void checkVersion(final Context context,final Handler handler){
		String version=AppUtils.getVersionName(context);
		DeviceInfo deviceInfo=DeviceUtils.getDeviceInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("appversion",version);
		params.put("packageId",MzApplication.packageId);
		params.put("gameId",MzApplication.gameId);
		params.put("mac",deviceInfo.getMac());
		params.put("imei",deviceInfo.getImei());
		params.put("imsi",deviceInfo.getImsi());
		params.put("model",deviceInfo.getModel());
		params.put("osVersion",deviceInfo.getOsVersion());
		params.put("networkType",deviceInfo.getNetworkType());
		params.put("screenWidth",deviceInfo.getScreenWidth());
		params.put("screenHeight",deviceInfo.getScreenHeight());
		params.put("ip", deviceInfo.getIp());
		params.put("ver", deviceInfo.getVer());
		// The value HttpUtils.request returns is dropped here, unlike the other request methods,
		// which return it to their caller.
		HttpUtils.request("https://game.gamecenter.example/plat/api2/checkver", params,new HandlerResponseCallback(handler));
	}
	

	/**
	 * Decides whether a stored account may log in again without user input. If the context is
	 * null, the application context from MzApplication is used, so the preference lookup below
	 * still has a context.
	 */
	public static void autoLogin(final UserInfoBean userInfo,final Handler handler,Context context){
		LogUtils.d(TAG, "AppManager.autoLogin****存在账号，继续登陆");
		if (context==null){
			context=MzApplication.getContext();
		}
		// Account and password are written to the MzApplication statics before either branch runs,
		// so they stay set even when the expiry branch reports failure instead of logging in.
		MzApplication.account=userInfo.getAccount();
		MzApplication.password=userInfo.getPassword();
		PreferenceUtils utils=new PreferenceUtils(context);
		LogUtils.d(TAG, String.valueOf(utils.getBoolean("rememberPassword", false)));
		// A missing rememberPassword preference counts as false, which sends the account through
		// the seven-day expiry check.
		if (utils.getBoolean("rememberPassword", false)){
			LogUtils.d(TAG, "账号记住密码，不退出账号则一直自动登陆");
			login(MzApplication.account,MzApplication.password,handler);
		}else {
			//判断账号是否过期
			long cTime=System.currentTimeMillis();
			long sTime=userInfo.getLoginTime();
			long diff=cTime-sTime;
			// Integer division truncates to whole days. For example, 7.9 days is 682,560,000 ms,
			// and dividing by 86,400,000 gives 7, so the login still goes ahead.
			long day=diff/(1000*60*60*24);
			Message message=Message.obtain();
			// Only more than seven whole days counts as expired, so day 7 still logs in. The
			// expired case sends what 1000 with a notice string to the handler and makes no
			// network call.
			if (day>7){//已经超过七天，过期
				LogUtils.d(TAG, "账号不记住密码，当前日期超出七天范围");
				message.what=1000;
				message.obj="账号自动登录过期，请重新登陆";
				handler.sendMessage(message);
			}else {
				LogUtils.d(TAG, "账号不记住密码，当前日期在七天范围内");
				login(MzApplication.account,MzApplication.password,handler);
			}
		}
	}
	
	
	/**
	 * Posts the account and password along with the device IMEI as device_id, plus the package and
	 * game ids from MzApplication. The response goes to the handler.
	 */
	public static e login(String login_account,String password,Handler handler){
		String url="https://game.gamecenter.example/plat/api2/user/newLogin";
		Map<String, String> params=new HashMap<String,String>();
		params.put("login_account", login_account);
		params.put("password", password);
		DeviceInfo deviceInfo=DeviceUtils.getDeviceInfo();
		params.put("device_id", deviceInfo.getImei());
		params.put("packet_id", MzApplication.packageId);
		params.put("game_id", MzApplication.gameId);
		try {
			// The sign is a hash of the password followed by a fixed suffix. If HashUtils throws
			// NoSuchAlgorithmException, the trace is printed and the request is sent without a
			// sign field.
			params.put("sign", HashUtils.hash(password+"SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		e call=HttpUtils.post(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	
	/**
	 * Posts the old password under the password key and the new one under newpassword. Unlike
	 * login, no sign field is added.
	 */
	public static e updatePassword(String login_account, String oldPassword,
			String newPassword, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/user/updatePsd";
		Map<String, String> params=new HashMap<String,String>();
		params.put("login_account", login_account);
		params.put("password", oldPassword);
		params.put("newpassword", newPassword);
		e call=HttpUtils.post(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * 上传用户头像
	 */
	public static e uploadUserIcon(String login_account, String password,
			String userIcon, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/user/uploadUserIcon";
		Map<String, String> params=new HashMap<String,String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("mUserIcon", userIcon);
		e call=HttpUtils.post(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	
	/**
	 * Same pattern as uploadUserIcon, but the background value is sent under the backgroundImg
	 * key.
	 */
	public static e uploadBackgroundImg(
			String login_account, String password, String background, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/user/uploadBackgroundImg";
		Map<String, String> params=new HashMap<String,String>();
		params.put("login_account", login_account);
		params.put("password", password);
		params.put("backgroundImg", background);
		e call=HttpUtils.post(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	
	
	/**
	 * Shares its endpoint with searchBoxWithType. This version sends only a keyword and a page
	 * field, with the searchType argument placed under the page key.
	 */
	public static e searchBox(String hotKey, String searchType, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/app/findSearchbox";
		Map<String, String> params=new HashMap<String,String>();
		params.put("keyword", hotKey);
		params.put("page", searchType);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * The parameter map is null, so the request carries only the fixed URL.
	 */
	public static e searchGames(Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/game/findSearchGame";
		e call=HttpUtils.request(url,null,new HandlerResponseCallback(handler));
		return call;
	}
	
	public static e addSearch(String gameId, String gameName, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/search/addSearch";
		Map<String, String> params=new HashMap<String,String>();
		params.put("gameId", gameId);
		params.put("gameName", gameName);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	public static e getSearchedHistory(String content,Handler handler){
		String url="https://game.gamecenter.example/plat/api2/app/findSearched";
		Map<String, String> params=new HashMap<String,String>();
		params.put("content", content);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	
	/**
	 * Sends the search type under type and the page number under page, and logs the full map
	 * before the request.
	 */
	public static e searchBoxWithType(String hotKey, String searchType,
			String page, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/app/findSearchbox";
		Map<String, String> params=new HashMap<String,String>();
		params.put("keyword", hotKey);
		params.put("type", searchType);
		params.put("page", page);
		LogUtils.d("getSearchResultOnPage", params.toString());
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * Runs on a new thread because postJson is called directly here and its String result is used
	 * inline. The outcome is reported as a Message, never as a return value.
	 */
	public static void sendFindPasswordSms(final Handler handler, final String phoneNum){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message=Message.obtain();
				JSONObject json=new JSONObject();
				try {
					json.put("phoneNum", phoneNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String result = HttpUtils.postJson("http://gm.gamecenter.example:8080/sdk/FindPsw", 
						json.toString());
				
				// A non-empty reply other than the literal "success" sets what 1 with the sent
				// notice. An empty reply, or exactly "success", sets what 2 with the busy notice.
				if (!result.equals("success")&&!result.isEmpty()){
					message.what=1;
					message.obj="短信发送成功，请查收短信";
				}else{
					message.what=2;
					message.obj="网络忙，请稍后再试";
				}
				// Handler.sendMessage queues the message on the handler's Looper thread, so the
				// receiving code can touch UI objects there.
				handler.sendMessage(message);
			}
		}).start();
	}
	
	
	/**
	 * Sends user name, phone number and password as JSON on a background thread. The reply is
	 * parsed into an IdentifyCode for the handler.
	 */
	public static void requestIdentify(final Handler handler,final String name,final String psd,final String phoneNum){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message=Message.obtain();
				JSONObject json=new JSONObject();
				try {
					json.put("userName", name);
					json.put("phoneNum", phoneNum);
					json.put("psd", psd);
					// The ver field is always the string "2" in this request.
					json.put("ver", "2");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String result = HttpUtils.postJson("http://gm.gamecenter.example:8080/sdk/IdentifyServlet", 
						json.toString());
				// A reply of "-1" or an empty reply sets what 701 with a busy notice. Any other
				// reply is parsed by ParseUtils into an IdentifyCode and sent as what 800's
				// counterpart, what 700.
				if (result.equals("-1")||result.isEmpty()){
					message.what=701;
					message.obj="网络忙，请稍后再试";
				}else{
					IdentifyCode code=ParseUtils.parseIdentifyCode(result);
					message.what=700;
					message.obj=code;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
		
		
	/**
	 * Echoes the addDate, addTime and identiCode fields of the given IdentifyCode back to the
	 * server on a background thread. The parsed reply is posted as what 800, or what 801 on
	 * failure.
	 */
	public static void verifyIdentifyCode(final Handler handler,final IdentifyCode identifyCode){
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				JSONObject json=new JSONObject();
				try {
					json.put("addDate", identifyCode.getAddDate());
					json.put("addTime", identifyCode.getAddTime());
					json.put("identiCode", identifyCode.getIdentiCode());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = HttpUtils.postJson("http://gm.gamecenter.example:8080/sdk/IdentifyServlet2", 
						json.toString());
				// Starts with an empty IdentifyCode so the failure branch still delivers a
				// non-null message.obj to the handler.
				IdentifyCode identifyCodeCallback=new IdentifyCode();
				Message message=Message.obtain();
				if (result.equals("-1")||result.isEmpty()){
					message.what=801;
					message.obj=identifyCodeCallback;
				}else{
					identifyCodeCallback=ParseUtils.parseIdentifyCode(result);
					message.what=800;
					message.obj=identifyCodeCallback;
				}
				handler.sendMessage(message);
			}
		}).start();
		
	}

	
	/**
	 * Lets callers supply their own callback of type com.d.a.a.b.a_2 instead of the
	 * HandlerResponseCallback the other methods build.
	 */
	public static e postRequest(String url, Map<String, String> params,com.d.a.a.b.a_2 callback){
		e call=HttpUtils.post(url,params,callback);
		return call;
	}
	
	
	/**
	 * Starts the download service with ACTION_UPDATE first. Only if it was allowed to start is the
	 * file queued with DownloadManager.
	 */
	public static void downloadApk(Context context, String url) {
		// When startDownloadService refuses, it has already shown a toast, so returning here
		// queues nothing and records no id.
		if (!startDownloadService(context, "ACTION_UPDATE", null)){
			return;
		}
		DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		// The name taken from the URL serves as the notification title, as the file name under
		// Constants.DOWNLOAD_DIR in public external storage, and as the value recorded against the
		// download id.
		String packgeName=FileNameUtils.getFileName(url);
		Uri download = Uri.parse(url);
		Request request = new Request(download);
		request.setTitle(packgeName);
		request.setDescription("下载");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Constants.DOWNLOAD_DIR,packgeName);//文件存储位置
		request.setVisibleInDownloadsUi(true);
		// The Wi-Fi flag takes precedence over the mobile flag. If neither is set, no restriction
		// is applied and DownloadManager's default network rules hold.
		if(MzApplication.downloadOnWifi){
			request.setAllowedNetworkTypes(Request.NETWORK_WIFI);//设置下载文件在wifi状态下
		}else if(MzApplication.downloadOnMobile){
			request.setAllowedNetworkTypes(Request.NETWORK_MOBILE);
		}
		long id = dm.enqueue(request);
		// Each download adds a one-entry map from its DownloadManager id to its file name. The
		// shared list is created on first use.
		Map<Long, String> map=new HashMap<Long, String>();
		map.put(id, packgeName);
		if (MzApplication.downloadIdList==null){
			MzApplication.downloadIdList=new ArrayList<Map<Long,String>>();
		}
		MzApplication.downloadIdList.add(map);
	}
	
	
	
	
	/**
	 * Returns false without starting anything when the save-flow setting blocks the current
	 * network. Otherwise it starts DownloadService with the given action and returns true.
	 */
	public static boolean startDownloadService(Context context,String action,AppGameBean appGameBean){
		PreferenceUtils utils=new PreferenceUtils(context);
		// A missing saveflow preference counts as true, so the network check runs by default.
		if (utils.getBoolean("saveflow", true)){
			String netWork=DeviceUtils.getNetworkType(context);
			// Only the exact strings "2G_3G_4G" and "" are refused. Any other value from
			// DeviceUtils.getNetworkType lets the service start.
			if(netWork.equals("2G_3G_4G")){
				ToastUtils.show(context, "当前为非wifi网络，不支持下载",Toast.LENGTH_SHORT);
				return false;
			}else if(netWork.equals("")){
				ToastUtils.show(context, "网络未连接，不支持下载",Toast.LENGTH_SHORT);
				return false;
			}
		}
		Intent intent=new Intent(context,DownloadService.class);
		intent.setAction(action);
		// The appgame extra is added only when a bean is given. downloadApk passes null, so its
		// intent carries just the action.
		if (appGameBean!=null){
			intent.putExtra("appgame", appGameBean);
		}
		context.startService(intent);
		return true;
	}

	/**
	 * Sends the search condition as gameType along with a page value, for paged results.
	 */
	public static e searchByGameType(String searchCondition,String page, Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/game/searchGameByType";
		Map<String, String> params=new HashMap<String,String>();
		params.put("gameType", searchCondition);
		params.put("page", page);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}


	public static e pullRefreshNewGift(String page,Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/gift/pullRefreshNewGift";
		Map<String, String> params=new HashMap<String,String>();
		params.put("page", page);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}

	/**
	 * The account id is appended straight onto the query string instead of going through a
	 * parameter map, so the map passed to HttpUtils is null.
	 */
	public static e getMessages(String accountId,final Handler handler) {
		String url="https://game2.gamecenter.example/api2/msg/getPlus?accountId="+accountId;
		LogUtils.d("消息请求链接为--->",url);
		e call=HttpUtils.request(url,null,new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * Identifies the message by msgId, accountId and position, and logs all three before the
	 * request.
	 */
	public static e deleteMessage(String msgId,String accountId,String position,final Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/msg/delete?";
		Map<String,String> map=new HashMap<String, String>();
		map.put("msgId", msgId);
		map.put("accountId", accountId);
		map.put("position", position);
		LogUtils.d("消息页面请求接口", msgId+"   "+accountId+"   "+position);
		e call=HttpUtils.request(url,map,new HandlerResponseCallback(handler));
		return call;
	}
	public static e getMessageSum(String  accountId,final Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/msg/getSum?";
		Map<String,String> map=new HashMap<String, String>();
		map.put("accountId", accountId);
		e call=HttpUtils.request(url,map,new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * Same endpoint pattern as getMessageSum, with a username field added.
	 */
	public static e getMessageSum2(String  accountId,String username,final Handler handler) {
		String url="https://game.gamecenter.example/plat/api2/msg/getSum2?";
		Map<String,String> map=new HashMap<String, String>();
		map.put("accountId", accountId);
		map.put("username", username);
		e call=HttpUtils.request(url,map,new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * 已下载页面获取返利
	 * @param username
	 * @param appId
	 * @param amount
	 * @param handler
	 * @return
	 */
	public static e requestRebate(String username,String appId,String amount,final Handler handler){
        String url ="https://gm.gamecenter.example/center/active/rebate.do?";
        Map<String,String> map=new HashMap<String, String>();
        map.put("username", username);
        map.put("appId", appId);
        map.put("amount",amount);
        e call = HttpUtils.request(url,map,new HandlerResponseCallback(handler));
        return call;
        
    }
	
	public static e rechargeAccount(String account,Handler handler){
			String url="https://game.gamecenter.example/plat/api2/user/recharge2?";
			Map<String, String> params=new HashMap<String,String>();
			params.put("login_account", account);
			e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
			return call;
		}
	public static e getAdList(String type,Handler handler){
		String url="https://game.gamecenter.example/plat/api2/ad/getAdList";
		Map<String, String> params=new HashMap<String,String>();
		params.put("page", type);
		e call=HttpUtils.request(url,params,new HandlerResponseCallback(handler));
		return call;
	}
	public static e findRechargeGames(Handler handler){
		String url="https://game.gamecenter.example/plat/api2/app/findAndroidGameByRecharge";
		e call=HttpUtils.request(url,null,new HandlerResponseCallback(handler));
		return call;
	}
	
	
	/**
	 * 判断是否获得
	 * @param user_id 用户account_id
	 * @param game_id 游戏标识
	 * @param handler 
	 * @return
	 */
	public static e initActive(String user_id,String game_id,Handler  handler){
		// The URL is built from Constants.BASE_URL, not from a fixed host like most methods here.
		Map<String ,String> params=new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("game_id", game_id);
		String url=Constants.BASE_URL+"/api/appActive/init.do";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * 获得折扣率
	 * @param username
	 * @param game_id
	 * @param order_amount
	 * @param pay_type
	 * @param handler
	 * @return
	 */
	public static e discountInfo(String username,String game_id,String order_amount,String pay_type,Handler handler){
		Map<String,String> params=new HashMap<String, String>();
		params.put("username", username);
		params.put("game_id", game_id);
		params.put("order_amount",order_amount);
		params.put("pay_type", pay_type);
		// Sends username, game id, order amount and pay type to the discountInfo endpoint under
		// Constants.BASE_URL.
		e call=HttpUtils.request(Constants.BASE_URL+"/api/appActive/discountInfo.do", params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * 提交问题
	 * @param userAccount 用户名
	 * @param proType   问题关联类型
	 * @param gameName 游戏名
	 * @param zoneName 游戏区名
	 * @param roleName 游戏角色名
	 * @param proTitle 问题标题
	 * @param proDetail 问题详情
	 * @param imgs 问题图片
	 * @param handler
	 * @return
	 */
	public static e putQuestion(String userAccount, String proType,
			String gameName, String zoneName, String roleName, String proTitle,
			String proDetail, List<String> imgs,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("userAccount", userAccount);
		params.put("proType", proType);
		params.put("gameName",gameName);
		params.put("zoneName", zoneName);
		params.put("roleName", roleName);
		params.put("proTitle", proTitle);
		params.put("proDetail", proDetail);
		String img="";
		if (imgs!=null&&imgs.size()>0){
			for (int i = 0; i < imgs.size(); i++) {
				img+=imgs.get(i);
				img+="@mz@";
			}
		}
		params.put("imgs", img);
		String url="https://game.gamecenter.example/plat/api2/customer/putQuestion";
		e call= HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
		
	}
	/**
	 * 用户下的问题
	 * @param account
	 * @param page
	 * @param rows
	 * @param handler
	 * @return
	 */
	public static e findQuestionsByUser(String account,String page,String rows,Handler handler){
		// Pages through the account's questions using the page and rows values supplied by the
		// caller.
		Map<String, String> params=new HashMap<String, String>();
		params.put("login_account", account);
		params.put("page", page);
		params.put("rows", rows);
		String url="https://game.gamecenter.example/plat/api2/customer/findByUser";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	
	
	
	
	/**
	 * 问题详情刷新
	 * @param id
	 * @param page
	 * @param handler
	 * @return
	 */
	public static e queryQuestionDetail(String id, String page,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		params.put("page", page);
		String url="https://game.gamecenter.example/plat/api2/customer/queryMsg";
		// Logs the parameter map and the URL before each refresh.
		LogUtils.d("问题详情刷新--->", params.toString()+" url--->"+url);
		e call = HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * 发表信息
	 * @param id
	 * @param msgType
	 * @param proDetail
	 * @param handler
	 * @return
	 */
	public static e createMessage(String id,String msgType,String proDetail,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		params.put("msgType", msgType);
		params.put("proDetail", proDetail);
		String url="https://game.gamecenter.example/plat/api2/customer/createMsg";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * 查询问题答案
	 * @param id
	 * @param handler
	 * @return
	 */
	public static e queryFqaMessage(String id,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("id", id);
		String url="https://game.gamecenter.example/plat/api2/customer/queryFQAMsg";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * Sends only the username. No sign field is attached.
	 */
	public static e allAuthUserNames(String username,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		String url="http://gm.gamecenter.example:8091/sdk/realNameAuthentication/allAutUserName.do";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * The argument order here is deviceId, username, userId, while receiveReward takes username,
	 * userId, deviceId. Callers must match each signature.
	 */
	public static e activeReward(String deviceId,String username,String userId,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		params.put("user_id", userId);
		params.put("device_id",deviceId);
		String url="http://gm.gamecenter.example:8080/sdk/api/give/active_reward.do";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	public static e receiveReward(String username,String userId,String deviceId,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("username", username);
		params.put("user_id", userId);
		params.put("device_id",deviceId);
		String url = "http://gm.gamecenter.example:8080/sdk/api/give/receive_reward.do";
		e call=HttpUtils.request(url,params, new HandlerResponseCallback(handler));
		return call;
	}
	
	
	/**
	 * optInt returns 0 when active_state is missing, so the image is shown only when the field is
	 * present and equals 1.
	 */
	public static void handleActiveState(JSONObject jsonObject,Context context,Handler handler){
		LogUtils.d(TAG, jsonObject.toString());
		if (jsonObject.optInt("active_state")==1){
			ActiveUtils.showActiveImage(context, jsonObject.optString("img_url"),handler);
		}
	}
	/**
	 * 仟足充值明细
	 * @param type
	 * @param account
	 * @param page
	 * @param rows
	 * @param handler
	 * @return
	 */
	public static e currencyDetail(String type,String account,String page,String rows,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("type", type);
		params.put("login_account", account);
		params.put("page", page);
		params.put("rows", rows);
		try {
			// Unlike login, this sign hashes the account rather than the password. On
			// NoSuchAlgorithmException the request goes out unsigned.
			params.put("sign", HashUtils.hash(account+"SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String url="https://game.gamecenter.example/plat/api2/user/currencyDetail";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	
	/**
	 * 大家都在玩
	 * @param handler
	 * @return
	 */
	public static e findEveryoneLikes(Handler handler){
		String url="https://game.gamecenter.example/plat/api2/game/findEveryoneLikes";
		// Uses HttpUtils.post with a null parameter map.
		e call=HttpUtils.post(url, null, new HandlerResponseCallback(handler));
		return call;
	}
	public static e userSigns(String account,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("login_account", account);
		try {
			// Signs the account with the same suffix as currencyDetail before requesting the
			// sign-in data.
			params.put("sign", HashUtils.hash(account+"SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		String url="https://game.gamecenter.example/plat/api2/user/userSigns";
		e call=HttpUtils.request(url, params, new HandlerResponseCallback(handler));
		return call;
	}
	/**
	 * 修改个人信息
	 * @param account
	 * @param password
	 * @param nickName
	 * @param gender
	 * @param signature
	 * @param handler
	 * @return
	 */
	public static e modifyMyData(String account, String password,
			String nickName, String gender, String signature,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("login_account", account);
		params.put("password", password);
		params.put("nickName",nickName);
		params.put("gender",gender);
		params.put("signature", signature);
		try {
			// The sign covers only the account, so changes to the other fields do not alter it.
			params.put("sign", HashUtils.hash(account+"SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}		
	String url="https://game2.gamecenter.example/api2/user/modifyMydata";
	e call=HttpUtils.post(url, params, new HandlerResponseCallback(handler));
	return call;
		
	}
	
	/**
	 * 修改实名信息
	 * @param account
	 * @param password
	 * @param consignee
	 * @param contactNo
	 * @param receivedAddress
	 * @param handler
	 * @return
	 */
	public static e modifySecretData(String account, String password,
			String consignee, String contactNo, String receivedAddress,Handler handler){
		Map<String, String> params=new HashMap<String, String>();
		params.put("login_account", account);
		params.put("password", password);
		params.put("consignee",consignee);
		params.put("contactNo",contactNo);
		params.put("receivedAddress", receivedAddress);
		try {
			// Posts the consignee, contact number and address with the account, password and an
			// account-based sign.
			params.put("sign", HashUtils.hash(account+"SIGN_SALT_PLACEHOLDER"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}		
	String url="https://game.gamecenter.example/plat/api2/user/modifySecretdata";
	e call=HttpUtils.post(url, params, new HandlerResponseCallback(handler));
	return call;
		
	}


}
