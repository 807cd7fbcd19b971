/*
 * Shows game-circle messages in a swipeable list and reports deletion results with toasts.
 * initChildrenViews builds a MessageListAdapter around gameCircleMsg, passes it mDelHandler, and
 * attaches an ItemTouchHelper through ItemTouchCallback. setGameCircleMsg can be called before or
 * after that, because the field keeps the list until an adapter exists. Replies arrive as what 1
 * with the response text, or what 2.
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
import com.ralreria.center.adapters.rcycleadpter.MessageListAdapter;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.model.MessageInfo;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.ioc.ViewById;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 消息中心里面的游戏圈消息
 *
 */
public class UserMsgReplyFrag  extends BaseFragment{
	
	@ViewById(R.id.um_reply_recyclerView)
	public RecyclerView mRecyV;
	
	@ViewById(R.id.i_iv_no_msg)
	public ImageView mIvNoMsg;
	
	/*消息列表*/
	private ArrayList<MessageInfo> gameCircleMsg;
	
	private MessageListAdapter mAdapter;

	@Override
	protected void initChildrenViews() {
		// A list stored earlier by setGameCircleMsg is kept, not swapped for an empty one.
		if(gameCircleMsg == null) {
			gameCircleMsg = new ArrayList<MessageInfo>();
		}
		UserInfo userInfo = UserManager.getUserInfo(context);
		
		// With no signed-in user, nothing is bound, and mAdapter stays null.
		if(userInfo != null) {
			// mDelHandler goes to the adapter, so the adapter's delete replies come back to the
			// handler below.
			mAdapter = new MessageListAdapter(gameCircleMsg, context, userInfo, mDelHandler);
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

	private Handler mDelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				// json stays null on a parse failure, so that path shows the failure toast and
				// breaks before the log line would dereference it.
				JSONObject json = null;
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(context, "消息删除失败", Toast.LENGTH_SHORT);
					break;
				}
				LogUtil.log("删除消息返回--->", json.toString());
				// A missing or non-boolean ret reads as false and shows the failure toast.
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
	 * 更新gameCircleMsg
	 * @param gameCircleMsg
	 */
	public void setGameCircleMsg(ArrayList<MessageInfo> gameCircleMsg) {
		// A null list only shows the no-message image. The stored list and adapter contents stay
		// as they were.
		if(gameCircleMsg == null) {
			mIvNoMsg.setVisibility(View.VISIBLE);
			return;
		}
		this.gameCircleMsg = gameCircleMsg;
		// If the adapter does not exist yet, the list is only stored, and initChildrenViews binds
		// it when it runs.
		if(mAdapter != null) {
			mAdapter.setItems(gameCircleMsg);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	

}
