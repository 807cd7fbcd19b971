package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.fragment.UserMsgNoticeFrag;
import com.ralreria.center.fragment.UserMsgReplyFrag;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.FlagHolder;
import com.ralreria.center.model.MessageBean;
import com.ralreria.center.model.MessageInfo;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.DensityUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserMsgActivity extends BaseActivity implements View.OnClickListener{

	@ViewById(R.id.sys_common_title)
	public CommonTitleView titleView;
	
	@ViewById(R.id.tv_top_tab)
	public TextView noticeTab;
	
	@ViewById(R.id.tv_right_tab)
	public TextView replyTab;
	
	private UserMsgNoticeFrag noticeFragment;
	private UserMsgReplyFrag replyFragment;
	
	private int cornerRadius = 0;
	
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jObject == null) {
					return;
				}
				LogUtil.log("数据---------->", jObject.toString());
				boolean ret = jObject.optBoolean("ret");
				if (ret) {
					
					JSONObject rowsJsonObject = jObject.optJSONObject("rows");
					JSONArray bbsReplyMsgArray = rowsJsonObject.optJSONArray("gameCircleMsg");
					if (bbsReplyMsgArray != null && bbsReplyMsgArray.length() > 0) {
						ArrayList<MessageInfo> msgInfos = new ArrayList<MessageInfo>();

						for (int i = 0, count = bbsReplyMsgArray.length(); i < count; i++) {
							JSONObject msgJson = bbsReplyMsgArray.optJSONObject(i);
							MessageInfo mi = new MessageInfo(msgJson);
							msgInfos.add(mi);
						}
						replyFragment.setGameCircleMsg(msgInfos);
					}else{
						replyFragment.setGameCircleMsg(null);
					}

					JSONArray appMsgArray = rowsJsonObject.optJSONArray("appMsg");
					if (appMsgArray != null && appMsgArray.length() > 0) {
						ArrayList<MessageBean> msgInfos = new ArrayList<MessageBean>();

						for (int i = 0, count = appMsgArray.length(); i < count; i++) {
							JSONObject msgJson = appMsgArray.optJSONObject(i);
							MessageBean mi = new MessageBean(msgJson);
							msgInfos.add(mi);
						}
						noticeFragment.setAppMsg(msgInfos);
					}else{
						noticeFragment.setAppMsg(null);
					}

				} else {
					ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				}
				break;
				
			case 2:
				ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
				break;
				
			default:
				break;
			}
		};
	};
	
	@SuppressLint("HandlerLeak")
	private Handler unreadHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jObject = null;
				try {
					jObject = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					break;
				}

				boolean ret = jObject.optBoolean("ret");
				if (ret) {
					JSONObject rowJson = jObject.optJSONObject("rows");
					int serviceSum = rowJson.optInt("service_sum");
					int sum = rowJson.optInt("sum");
					int gameCircleSum = rowJson.optInt("gc_sum");
					
					if(serviceSum > 0 || sum > 0 || gameCircleSum > 0)
						postUnreadEvent(true);
					else
						postUnreadEvent(false);
				}

				break;
			default:
				break;
			}
		};
	};
	
	private void postUnreadEvent(boolean flag) {
		if (flag) {
			EventBus.getDefault().post(new FlagHolder(true));
        } else {
        	EventBus.getDefault().post(new FlagHolder(false));
        }
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		if (MzApplication.flagS) {
			UserInfo userInfo = UserManager.getUserInfo(activity);
			ApiClient.getMessageSumWithUsername(userInfo.getUserId(), userInfo.getAccount(), unreadHandler);
		}
	}
	
	private GradientDrawable createTabBackground(int bgColor, int position) {
		GradientDrawable mSelectedGD = new GradientDrawable();
		int strokeWidth = DensityUtil.dip2px(activity, 1);
		int strokeColor = ContextCompat.getColor(activity,R.color.tab_default_color);
		int fillColor = ContextCompat.getColor(activity,bgColor);//内部填充颜色
		switch (position) {
		case 0:
			mSelectedGD.setCornerRadii(new float[]{cornerRadius,cornerRadius,0,0,0,0,cornerRadius,cornerRadius});//设置四个角的弧度
			break;
		case 1:
			
			break;
		case 2:
			mSelectedGD.setCornerRadii(new float[]{0,0,cornerRadius,cornerRadius,cornerRadius,cornerRadius,0,0});//设置四个角的弧度
			break;
		}
		mSelectedGD.setColor(fillColor);//设置填充颜色
		mSelectedGD.setStroke(strokeWidth, strokeColor);//设置边框颜色和粗细
		return mSelectedGD;
	}

	@Override
	public void initData() {
		UserInfo userInfo = UserManager.getUserInfo(activity);
		if (userInfo != null)
			ApiClient.getPlusMessages(userInfo.getUserId(), messageHandler);
	}

	private void goBack(){
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		goBack();
	}

	@Override
	public int getLayoutId() {
		return R.layout.mz_user_message_activity;
	}

	// Sets a tab's text color and rounded background
	private void styleTab(TextView tabView, int bgColor, int txtColor, int position) {
		tabView.setTextColor(ContextCompat.getColor(activity,txtColor));
		tabView.setBackground(createTabBackground(bgColor, position));
	}
	
	@Override
	public void initViews() {
		int defaultBgColor = R.color.tab_default_color;
		int selectedBgColor = R.color.tab_selected_color;
		int defaultTxtColor = R.color.tab_selected_color;
		int selectedTxtColor = R.color.tab_default_color;
		
		cornerRadius = DensityUtil.dip2px(activity, 3);
		
		noticeTab.setOnClickListener(this);
		replyTab.setOnClickListener(this);
		
		styleTab(replyTab, defaultBgColor, defaultTxtColor, 0);
		styleTab(noticeTab, selectedBgColor, selectedTxtColor, 2);
		
		noticeFragment = new UserMsgNoticeFrag();
		replyFragment = new UserMsgReplyFrag();
		
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, noticeFragment)
														.add(R.id.fragment_container, replyFragment)
														.hide(noticeFragment)
														.show(replyFragment).commit();
		
		titleView.setOnBackClickedListener(new ActionListener() {
			
			@Override
			public void onAction() {
				goBack(); 
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_tab:
			styleTab(replyTab, R.color.tab_selected_color, R.color.tab_default_color, 0);
			styleTab(noticeTab, R.color.tab_default_color, R.color.tab_selected_color, 2);
			getSupportFragmentManager().beginTransaction().hide(replyFragment)
			.show(noticeFragment).commit();
			break;
		case R.id.tv_right_tab:
			styleTab(replyTab, R.color.tab_default_color, R.color.tab_selected_color, 0);
			styleTab(noticeTab, R.color.tab_selected_color, R.color.tab_default_color, 2);
			getSupportFragmentManager().beginTransaction().hide(noticeFragment)
			.show(replyFragment).commit();
			break;

		default:
			break;
		}
	}

}
