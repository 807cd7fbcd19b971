/*
 * Sends order requests to the payment server. submitOrder posts a JSON body on a new background
 * thread and reports the reply through the Handler held by the order bean. placeOrder posts form
 * fields through HttpUtils, with a HandlerCallback wrapping the caller's Handler.
 */
package com.ralreria.center.api;

import android.os.Handler;
import android.os.Message;

import com.ralreria.center.bean.PlaceAnOrderBean;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.net.callback.HandlerCallback;
import com.ralreria.center.utils.HttpUtils;
import com.ralreria.center.utils.Logger;
import com.ralreria.center.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OrderService {

	public static String alipayType = "alipay";
	public static String wftwxpayType = "wftwxpay";
	
	public static String mzpayType = "mzpay";
	
	private static final String logTag = OrderService.class.getName();

	/**
	 * 下单数据传递给服务器，结果通过订单的Handler返回
	 * @param order
	 */
	public static void submitOrder(final PlaceAnOrderBean order) {
		final String url = AppConfig.SERVER_HOST + "/coupon_manage/addOrder.do";
		JSONObject json = new JSONObject();
		// Any exception while filling the body makes the method return quietly, so the order's
		// Handler then receives no message at all.
		try {
			json.put("amount", order.getMoney());
			json.put("gameId", MzApplication.gameId);
			json.put("deviceId", NetworkUtils.getDeviceId());
			json.put("packetId", MzApplication.packetId);
			json.put("username", order.getUsername());
			// 兑换比例
			json.put("ratio", 1);
			json.put("coin_name", "游戏币");
			json.put("thirPayId", "");
			json.put("chargeWay", order.getPayway());
			json.put("level", "");
			json.put("game_server_id", "");
			json.put("tradeID", "");
			json.put("ver", "3.01.8");
			
			json.put("coupon_no", order.getCouponNo());

			Logger.logInfo(logTag, json.toString());

		} catch (final Exception e) {
			return;
		}

		final JSONObject params = json;

		new Thread(new Runnable() {

			@Override
			public void run() {
				Logger.logInfo(logTag + "api", url);
				// sendPost is called on the worker thread started below, not on the caller's
				// thread.
				String result = HttpUtils.sendPost(url, params.toString());
				Message msg = Message.obtain();

				// An empty response becomes what=404 and any other text becomes 200; msg.obj
				// carries the raw response in both cases, so the handler must parse it itself.
				if (result.equals("")) {
					msg.what = 404;
				} else {
					msg.what = 200;
				}
				msg.obj = result;

				// The message is queued on the Handler's own thread, so the result is handled
				// there rather than on this worker.
				order.getHandler().sendMessage(msg);
				Logger.logInfo(logTag, "下单数据传递到服务器成功");
			}
		}).start();
	}
	
	
	/**
	 * Values go out as strings, so an orderAmount of 600 is sent as "600"; threading and delivery
	 * of the reply are left to HttpUtils.httpPost and HandlerCallback.
	 */
	public static void placeOrder(String username, String game_id,
			String server_id, String level, String pay_type, Handler handler,
			int orderAmount, String roleId) {
		Map<String, String> params = new HashMap<>();
		params.put("order_amount", String.valueOf(orderAmount));
		params.put("game_id", game_id);
		params.put("device_id", NetworkUtils.getDeviceId());
		params.put("username", username);
		params.put("pay_type", pay_type);
		params.put("level", level);
		params.put("server_id", server_id);
		params.put("role_id", roleId);
		HttpUtils.httpPost("http://pay.example:8080/sdk/api/appActive/placeOrder.do",
				params, new HandlerCallback(handler));
	}

}
