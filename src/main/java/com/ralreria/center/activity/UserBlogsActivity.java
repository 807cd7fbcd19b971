/*
 * Shows the active account's posts as a paged list in a RecyclerView that loads more as the user
 * scrolls. initViews wires the listeners and sends the first requestPosts. The response text
 * reaches postListHandler as message 1; that handler parses rows.list into PostBean objects and
 * passes them to showPosts, which creates the adapter for the first batch and appends every later
 * one. The firstLoad flag, the page counter and the cached requestParams are shared across these
 * calls. Like responses (likeHandler) and results returned from other screens (onActivityResult)
 * update single adapter items in place.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.adapters.FeedAdapter;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * user's posts Activity
 * 
 */
public class UserBlogsActivity extends BaseActivity implements
		OnRefreshListener, OnLoadMoreListener {

	/**
	 * Prefix for the log line written in addNewPost.
	 */
	private static String classTag = UserBlogsActivity.class.getName();

	@ViewById(R.id.swipe_layout)
	public SwipeToLoadLayout swipeLayout;
	@ViewById(R.id.swipe_target)
	public RecyclerView recyclerView;
	@ViewById(R.id.back_button)
	public ImageView backButton;
	@ViewById(R.id.msg_btn)
	public ImageView msgButton;

	private FeedAdapter adapter;
	/**
	 * Stays true until the first non-empty batch arrives. It decides whether requestPosts shows
	 * the loading dialog and whether showPosts creates the adapter or appends to it.
	 */
	private boolean firstLoad = true;
	private boolean emptyFooterShown = false;
	private CancelableDialog loadingDialog;

	private HashMap<String, String> requestParams = null;
	/**
	 * Next page to request, starting at 1. Only a non-empty batch advances it, so an empty or
	 * failed response leaves the same page to be requested again.
	 */
	private int page = 1;

	/**
	 * Message 1 carries the raw response string and message 2 shows a toast. Both dismiss the
	 * dialog first, so a parse failure or a missing "rows" object returns with the dialog already
	 * closed.
	 */
	private Handler postListHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject rootJson = null;
			JSONArray array = null;
			switch (msg.what) {
			case 1:
				dismissLoading();
				String source = (String) msg.obj;
				try {
					rootJson = new JSONObject(source);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (rootJson == null)
					return;
				JSONObject rowsJson = rootJson.optJSONObject("rows");
				if (rowsJson == null)
					return;
				array = rowsJson.optJSONArray("list");
				// Posts are collected into a local list and handed over only after the loop. A
				// JSONException on any element therefore drops the whole batch.
				if (array != null && array.length() > 0) {
					try {
						ArrayList<PostBean> posts = new ArrayList<PostBean>();
						for (int i = 0; i < array.length(); i++) {
							rootJson = array.getJSONObject(i);
							PostBean post = new PostBean(rootJson);
							posts.add(post);
						}
						showPosts(posts);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// no posts: show the empty footer once
					if (!emptyFooterShown && adapter != null) {
						View empFooter = LayoutInflater.from(activity).inflate(
								R.layout.view_user_empty, recyclerView, false);
						adapter.setFooterView(empFooter);
						emptyFooterShown = true;
					}
				}
				break;
			case 2:
				dismissLoading();
				ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Passed into FeedAdapter. The response's "total" value is read as an adapter position, and
	 * the item at that position is updated only when rows.isLike is 1.
	 */
	private Handler likeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject rootJson = null;
			JSONObject itemJson = null;
			switch (msg.what) {
			case 1:
				String source = (String) msg.obj;
				try {
					rootJson = new JSONObject(source);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (rootJson == null)
					return;
				int position = rootJson.optInt("total");

				itemJson = rootJson.optJSONObject("rows");
				if (itemJson == null)
					return;
				int isLike = itemJson.optInt("isLike");

				// The position comes from the server, so isItemDeletable is checked before the
				// item is touched.
				if (adapter != null && adapter.isItemDeletable(position)) {
					if (isLike == 1) {
						adapter.markItemViewed(position, -1);
						// Uses the same payload as updatePostState, so the item gets a partial
						// rebind instead of a full one.
						adapter.notifyItemChanged(position, "mzyw");
					}
				}
				break;
			case 2:
				ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		}
	};

	private void finishWithAnim() {
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_user_blogs;
	}

	@Override
	public void initData() {

	}

	/**
	 * Acts only while the load-more indicator is active, so the second call from the delayed
	 * runnable in onLoadMore does nothing.
	 */
	private void stopLoadMore() {
		if (swipeLayout.isLoadingMore())
			swipeLayout.setLoadingMore(false);
	}

	// request posts from server
	private void requestPosts() {
		// Built once, from the active account, on the first call. It holds the account, a sign
		// value (the MD5 of the account with a fixed suffix) and a page size of 10.
		if (requestParams == null) {
			UserAccountDao userDao = new UserAccountDao(activity);
			UserInfo activeUser = userDao.getActiveAccount();
			requestParams = new HashMap<String, String>();
			requestParams.put("login_account", activeUser.getAccount());
			requestParams.put("sign",
					Md5Util2.md5(activeUser.getAccount() + "YOUR_SIGN_KEY"));
			requestParams.put("rows", "10");
		}
		// Overwritten on every call. For example, after two non-empty batches page is 3, so the
		// third request asks for page 3.
		requestParams.put("page", String.valueOf(page));
		final RequestCall call = HttpUtils.getForm("https://api.example/api2/gamecircle/findMyPost?",
				requestParams, new HandlerStringCallback(postListHandler));
		// The dialog appears only before the first batch arrives, and cancelling it cancels the
		// request in flight. Later loads rely on the swipe layout's own indicator.
		if (firstLoad) {
			loadingDialog = new CancelableDialog(activity,
					new ActionListener() {

						@Override
						public void onAction() {
							if (call != null) {
								call.cancel();
							}
						}
					});
			loadingDialog.show();
		}
	}

	private void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	private void showPosts(ArrayList<PostBean> posts) {

		page += 1;
		stopLoadMore();

		// first load
		if (firstLoad) {

			adapter = new FeedAdapter(activity, posts, likeHandler, false);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			recyclerView.setAdapter(adapter);
			firstLoad = false;
		} else {
			// Captured before addItems runs. For example, with 10 items already shown and 10 new
			// posts, the call is notifyItemRangeInserted(10, 10).
			int start = adapter.getItemCount();
			adapter.addItems(posts);
			adapter.notifyItemRangeInserted(start, posts.size());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 21 brings a bundle that updates the matching post's counts. Result code 20
		// brings a post id, and addNewPost removes the item with that id.
		if (21 == resultCode) {
			Bundle bundle = data.getBundleExtra("bundle");
			if (bundle != null) {
				updatePostState(bundle.getString("mPostId"),
						bundle.getInt("commentNum"),
						bundle.getBoolean("isLike"), bundle.getInt("likeNum"));
			}
		} else if (20 == resultCode) {
			addNewPost(data.getStringExtra("mPostId"));
		}
	}

	private void addNewPost(String id) {
		// An id of "-1" or null is ignored. Otherwise the item with that id is removed and the
		// whole list is redrawn.
		if ("-1".equals(id) || null == id)
			return;
		if (adapter == null)
			return;

		LogUtil.log(classTag + "post", id);
		adapter.removeItem(id);
		adapter.notifyDataSetChanged();
	}

	/**
	 * update listcomment item state,and refresh this listcomment item
	 * 
	 * @param id
	 *            the target listcomment item's id
	 * @param comment
	 *            comment count
	 * @param isLike
	 *            is like post
	 * @param likeNum
	 *            the client's like number
	 */
	public void updatePostState(String id, int comment, boolean isLike,
			int likeNum) {
		if (adapter != null) {
			ArrayList<PostBean> posts = adapter.getItems();
			if (posts == null || posts.size() == 0) {
				return;
			}
			// A linear scan in which pos follows the index in getItems. Only the first matching
			// post is updated and notified; if none matches, nothing changes.
			int pos = 0;
			for (PostBean post : posts) {
				if (id.equals(post.getPostId())) {
					adapter.setItemStatus(pos, comment);
					if (isLike) {
						adapter.markItemViewed(pos, likeNum);
					}
					adapter.notifyItemChanged(pos, "mzyw");
					return;
				}
				pos++;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finishWithAnim();
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// stopLoadMore runs in showPosts only for a non-empty batch. The delayed call clears the
		// indicator after 3000 ms even when an empty or failed response never reaches showPosts.
		requestPosts();

		postListHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				stopLoadMore();
			}
		}, 3000);
	}


	@Override
	public void initViews() {
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);
		((SimpleItemAnimator) recyclerView.getItemAnimator())
				.setSupportsChangeAnimations(false);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		msgButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityNavigator.startActivity(activity, UserMsgActivity.class,
						null);
			}
		});

		// first, request PostList
		requestPosts();
	}

}
