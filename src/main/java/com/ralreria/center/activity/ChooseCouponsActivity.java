/*
 * Lets the user pick one coupon from a list fetched from the server and returns the choice to the
 * calling activity. initViews reads the coupon number and flag from the intent, sends the list
 * request and shows a cancelable loading dialog. listHandler parses the JSON array reply into
 * CouponDetailBean items, and showCoupons hands them to a CouponAdapter together with mzbFlag,
 * couponNo and couponHandler. The confirm button packs the checked coupon's fields into the result
 * intent with result code 6, or sets -66 when nothing is checked.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.CouponAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.CouponDetailBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCouponsActivity extends BaseActivity{

	@ViewById(R.id.backButton)
	public ImageView backButton;
	
	@ViewById(R.id.loadingView)
	public ImageView loadingView;
	
	@ViewById(R.id.confirmView)
	public TextView confirmView;
	
	@ViewById(R.id.couponList)
	public RecyclerView couponList;
	
	private CancelableDialog loadingDialog;
	
	private CouponAdapter couponAdapter;
	
	/**
	 * Stays -1 when the intent has no extras; with extras but no checkMZB key, Bundle.getInt gives
	 * 0.
	 */
	private int mzbFlag = -1;
	
	/**
	 * Read from the intent only when its hasNo flag is true, otherwise 0; passed to the adapter
	 * when the list is built.
	 */
	private int couponNo = 0;
	
	/**
	 * Passed to CouponAdapter. what 1 carries a JSON string whose res flag decides whether the
	 * pending item is refreshed, and what 2 shows a failure toast.
	 */
	private Handler couponHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String body = (String) msg.obj;
				JSONObject answer = null;
				try {
					answer = new JSONObject(body);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				// An unparseable body leaves answer null, so nothing is shown or refreshed.
				if(answer == null)
					return;
				
				// optBoolean treats a missing res as false, so only a true res shows the toast and
				// refreshes the pending item.
				if(answer.optBoolean("res"))
				{
					ToastUtil.showToast(activity,"拇指币获取成功，请查看您的账户", Toast.LENGTH_SHORT);
					
					couponAdapter.refreshPendingItem();
				}
				
				break;
			case 2:
				ToastUtil.showToast(activity,"获取拇指币失败，请检查网络后稍后重试", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	/**
	 * Handles the list reply: what 1 holds the body as a JSON array string, what 2 a failed
	 * request. Both hide the loading indicators first.
	 */
	private Handler listHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				dismissLoading();
				
				String body = (String) msg.obj;
				JSONArray jsonObject = null;
				try {
					jsonObject = new JSONArray(body);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// A bad or empty array leaves the list unshown, so couponAdapter stays null and
				// confirming returns -66.
				if(jsonObject == null || jsonObject.length() == 0)
					return;
				
				LogUtil.log(currentActivityName, jsonObject.toString());
				
				if(jsonObject.length() > 0)
				{
					final List<CouponDetailBean> list = new ArrayList<CouponDetailBean>();
					try {
						for (int i = 0, length = jsonObject.length(); i < length; i++) {
							JSONObject j = jsonObject.getJSONObject(i);
							list.add(new CouponDetailBean(j));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						// Runs even when an element fails to parse, so the coupons read before the
						// bad element are still shown.
						showCoupons(list);
					}
				}
				
				break;
			case 2:
				
				dismissLoading();
				
				break;
			}
		}
		
	};
	
	
	/**
	 * Hides the inline spinner, and cancels the dialog only once initViews has created it.
	 */
	private void dismissLoading()
	{	
		loadingView.setVisibility(View.GONE);
		if(loadingDialog != null){
			loadingDialog.cancel();
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_chooser_coupons;
	}

	/**
	 * Builds a new adapter on each call from the current mzbFlag and couponNo, so initViews must
	 * set those before the reply arrives, as it does.
	 */
	private void showCoupons(List<CouponDetailBean> items)
	{
		couponAdapter = new CouponAdapter(items, ChooseCouponsActivity.this, mzbFlag, couponNo, couponHandler);
		
		couponList.setLayoutManager(new LinearLayoutManager(this));
		couponList.setAdapter(couponAdapter);
		dismissLoading();
	}
	
	private void finishWithResult()
	{
		Intent result = new Intent();
		// A checked position of -1 means no coupon is selected. Code 6 carries the coupon's
		// remark, rebate, amount limits, number and rebate type in the extras, while -66 returns
		// an empty intent.
		if(couponAdapter != null && -1 != couponAdapter.getCheckedPosition()){
			
			LogUtil.log("getBackAction", String.valueOf(couponAdapter.getCheckedPosition()));
			
			CouponDetailBean coupon = couponAdapter.getCheckedCoupon();
			
			Bundle b = new Bundle();
			b.putString("remark", coupon.getRemark());
			b.putInt("rebate_num", coupon.getRebateNum());
			b.putInt("mini_amount", coupon.getMiniAmount());
			b.putInt("max_amount", coupon.getMaxAmount());
			b.putInt("coupon_no", coupon.getCouponNo());
			b.putInt("rebate_type", coupon.getRebateType());
			result.putExtras(b);
			
			setResult(6, result);
		}
		else
		{
			setResult(-66, result);
		}
		
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}
	
	@Override
	public void initViews() {
		
		// Without extras, mzbFlag and couponNo keep their initial -1 and 0.
		if(getIntent().getExtras() != null)
		{
			 Bundle b = getIntent().getExtras();
			 boolean hasCouponNoParam = b.getBoolean("hasNo");
			 
			 if(hasCouponNoParam){
				 couponNo = b.getInt("couponNo");
			 }
			 
			 mzbFlag = b.getInt("checkMZB");
		}
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});
		
		confirmView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		
		UserInfo userInfo = UserManager.getUserInfo(activity);
		
		// Asks for flag 3 and a fixed amount of 100 for the signed-in account; the reply goes to
		// listHandler.
		Map<String, String> params = new HashMap<String,String>();
		
		params.put("username", userInfo.getAccount());
		params.put("flag", "3");
		params.put("amount", "100");
		
		// Kept final so the dialog's action below can cancel this same request.
		final RequestCall request = HttpUtils.getForm(AppConstants.getCouponUrl, params, new HandlerStringCallback(listHandler));
		
		loadingDialog = new CancelableDialog(activity, new ActionListener() {
			
			@Override
			public void onAction() {
				if(request != null)
					request.cancel();
			}
		});
		
		loadingDialog.show();
		
	}

	@Override
	public void initData() {
		
	}
}
