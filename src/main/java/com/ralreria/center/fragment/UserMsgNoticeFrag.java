/*
 * Shows notification messages in a swipeable list and reports the outcome of deletions with
 * toasts. initChildrenViews builds the adapter, hands it mAppMsgHandler, and attaches an
 * ItemTouchHelper driven by ItemTouchCallback. setAppMsg may arrive before or after that, and the
 * appMsg field carries the data across. Replies reach the handler as what 1 with the response text
 * in obj, or as what 2.
 */
package com.ralreria.center.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.drag.ItemTouchCallback;
import com.ralreria.center.adapters.rcycleadpter.AdListAdapter;
import com.ralreria.center.model.MessageBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.ioc.ViewById;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 消息中心里面的通知消息
 *
 */
public class UserMsgNoticeFrag extends BaseFragment{
	
	@ViewById(R.id.um_reply_recyclerView)
	public RecyclerView mRecyV;
	
	@ViewById(R.id.i_iv_no_msg)
	public ImageView mIvNoMsg;
	
	/*消息列表*/
	private ArrayList<MessageBean> appMsg;
	
	private AdListAdapter mAdapter;

	@Override
	protected void initChildrenViews() {
		// Keeps a list already stored by setAppMsg instead of replacing it with an empty one.
		if(appMsg == null) {
			appMsg = new ArrayList<MessageBean>();
		}
		UserInfo userInfo = UserManager.getUserInfo(context);
		
		// Without a signed-in user, no adapter or touch helper is created, and later setAppMsg
		// calls only store the list.
		if(userInfo != null) {
			// The adapter receives the handler, so the deletion results handled below arrive on
			// it.
			mAdapter = new AdListAdapter(appMsg, context, userInfo, mAppMsgHandler);
			mRecyV.setLayoutManager(new LinearLayoutManager(context));
			mRecyV.setAdapter(mAdapter);
			ItemTouchCallback callback = new ItemTouchCallback(mAdapter);
			ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
			touchHelper.attachToRecyclerView(mRecyV);
		}
	}

	@Override
	public View initRootView(LayoutInflater mInflater) {
		
		return mInflater.inflate(R.layout.um_msg_reply, null, false);
	}
	
	private Handler mAppMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// The JSON starts as an empty object, so unparsable text still reaches the ret
				// check, reads false and shows the failure toast.
				JSONObject json = new JSONObject();
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogUtil.log("删除消息返回--->", json.toString());
				if(json.optBoolean("ret")) {
					ToastUtil.showToast(context, "消息删除成功", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.showToast(context, "消息删除失败", Toast.LENGTH_SHORT);
				}
				break;
			case 2:
				ToastUtil.showToast(context, "网络请求异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};
	
	
	/**
	 * 更新appMsg
	 * @param appMsg
	 */
	public void setAppMsg(ArrayList<MessageBean> appMsg) {
		// A null list shows the no-message image and leaves the current list and adapter as they
		// are.
		if(appMsg == null) {
			mIvNoMsg.setVisibility(View.VISIBLE);
			return;
		}
		this.appMsg = appMsg;
		// mAdapter is null if initChildrenViews has not run or no user was signed in. In the first
		// case, initChildrenViews later builds the adapter on the list stored here.
		if(mAdapter != null) {
			mAdapter.setItems(appMsg);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	


}
