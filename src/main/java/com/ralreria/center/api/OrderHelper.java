/*
 * Sends two kinds of payment order to the backend and passes the reply to a caller's Handler.
 * placeOrder fills a form map, and HttpUtils.getForm delivers the response through an
 * HttpResponseHandler wrapping the given Handler. submitCouponOrder builds a JSON body from a
 * PlaceOrderBean and the app-wide game and packet ids. It then posts that body on a new thread and
 * sends the raw reply to the bean's Handler.
 */
package com.ralreria.center.api;

import android.os.Handler;
import android.os.Message;

import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.callback.http.HttpResponseHandler;
import com.ralreria.center.model.PlaceOrderBean;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderHelper {

	public static String alipayType = "alipay";/** 支付宝 支付类型 */
	public static String wftWxpayType = "wftwxpay";/** 微信 支付类型 */
	public static String nowWxpayType = "nowWxpay";/** 微信支付 */
	public static String mzpayType="mzpay";/**平台币支付*/

	private static final String TAG = OrderHelper.class.getName();

	public static void placeOrder(

			String userName, String gameId, String serverId, String level, String payType, Handler orderHandler, int amount,
			String roleId) {

		Map<String, String> params = new HashMap<>();
		// The amount goes out as its decimal string, e.g. 600 becomes "600", with no unit
		// conversion.
		params.put("order_amount", String.valueOf(amount));
		params.put("game_id", gameId);
		params.put("device_id", NetworkUtil.getDeviceId());
		params.put("username", userName);
		params.put("pay_type", payType);
		params.put("level", level);
		params.put("server_id", serverId);
		params.put("role_id", roleId);

		HttpUtils.getForm("http://gm.example:8080/sdk/api/appActive/placeOrder.do", params, new HttpResponseHandler(orderHandler));
	}


	/**
	 * 提交优惠券充值
	 */

	public static void submitCouponOrder(final PlaceOrderBean bean) {

		final String url = AppConstants.apiBaseUrl + "/coupon_manage/addOrder.do";
		final JSONObject params = new JSONObject();
		try {
			params.put("amount", bean.getMoney());
			params.put("gameId", MzApplication.gameId);
			params.put("deviceId", NetworkUtil.getDeviceId());
			params.put("packetId", MzApplication.packetId);
			params.put("username", bean.getUsername());
			params.put("ratio", 1);
			params.put("coin_name", "平台币");
			params.put("thirPayId", "");
			params.put("chargeWay", bean.getPayway());
			params.put("level", "");
			params.put("game_server_id", "");
			params.put("tradeID", "");
			params.put("ver", "3.01.8");
			params.put("coupon_no", bean.getCouponNo());
			LogUtil.log(TAG, params.toString());
		} catch (Exception e) {
			// If building the JSON fails, nothing is sent and the bean's Handler never receives a
			// message.
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtil.log(TAG + "api", url);
				String json = HttpUtils.postRaw(url, params.toString());
				Message msg = Message.obtain();
				// An empty reply is reported as what=404 and anything else as 200; msg.obj always
				// carries the raw reply string, so the Handler must parse it itself.
				if (json.equals("")) {
					msg.what = 404;
				} else {
					msg.what = 200;
				}
				msg.obj = json;
				bean.getHandler().sendMessage(msg);
				LogUtil.log(TAG, "下单数据传递到服务器成功");

			}
		}).start();
	}




}
