/*
 * Lists the signed-in user's own posts in a paged RecyclerView. requestPosts sends the account, a
 * signature, a page size of 10 and the current page as a form request, and the reply reaches
 * loadHandler. The first non-empty page builds the GameCardAdapter and later pages are appended to
 * it, with page advancing on each. actionHandler is handed to the adapter and applies like
 * replies, while results returned from other screens update or remove a post. Paging starts only
 * after the first page is shown, because onLoadMore ignores calls until then.
 */
package com.ralreria.center.activity;

import android.content.Context;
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
import com.ralreria.center.adapters.GameCardAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconUserBlogsActivity extends BaseActivity implements OnLoadMoreListener{
	@ViewById(R.id.recycler)
	public RecyclerView recyclerView;
	@ViewById(R.id.swipe_layout)
	public SwipeToLoadLayout swipeLayout;
	@ViewById(R.id.back_img)
	public ImageView backButton;
	private Context context;
	private GameCardAdapter adapter;
	private CancelableDialog loadingDialog;
	/**
	 * Set by the first non-empty page; it decides between creating the adapter and appending to
	 * it, and it gates onLoadMore.
	 */
	private boolean hasLoaded= false;
	private boolean hasData = false;
	/**
	 * Keeps the no-more footer to a single attach, however many empty pages come back.
	 */
	private boolean emptyShown = false;
	/**
	 * Next page to request, starting at 1. It advances only when a page brings posts, so after an
	 * empty reply the next load-more asks for the same page again.
	 */
	private int page = 1;
	private HashMap<String, String> params = null;
	/**
	 * Message 1 carries the reply text and message 2 a network failure; both close the loading
	 * dialog first.
	 */
	private Handler loadHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dismissLoading();
				String result = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply that cannot be parsed ends here with a toast, and a reply without rows
				// returns silently, leaving the list as it is.
				if(jsonObj == null) {
					ToastUtil.showToast(activity, "刷新完成", Toast.LENGTH_SHORT);
					return;
				}
				JSONObject rows = jsonObj.optJSONObject("rows");
				if(rows == null) {
					return;
				}
				JSONArray items = rows.optJSONArray("list");
				if(!hasData) {
					hasData = true;
				}
				
				if(items != null && items.length() > 0) {
					ArrayList<PostBean> posts = new ArrayList<PostBean>();
					for(int i = 0, len = items.length(); i < len; i++) {
						PostBean post = new PostBean(items.optJSONObject(i));
						posts.add(post);
					}
					showPosts(posts);
				} else {
					// An empty page that arrives before any adapter exists shows nothing, because
					// the footer is attached through the adapter.
					if(!emptyShown && adapter != null) {
						View noMoreView = LayoutInflater.from(context).inflate(R.layout.no_more_view, recyclerView, false);
						adapter.setFooter(noMoreView);
						emptyShown = true;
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
		}
		
	};
	/**
	 * Receives replies to like actions sent through the adapter. The reply's total field is read
	 * as the adapter position, and errcode is passed on as the last updateState argument.
	 */
	private Handler actionHandler= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(jsonObj == null) {
					return;
				}
				int position=jsonObj.optInt("total");
				int isLike=jsonObj.optInt("errcode");
				JSONObject rows = jsonObj.optJSONObject("rows");
				if(rows == null) {
					return;
				}
				
				if(rows.optInt("isLike") == 1 && adapter!=null) {
					// The list index is position minus one while the notify uses position itself:
					// total 3 updates item 2 and refreshes adapter row 3. The payload keeps the
					// redraw to a partial bind.
					if (adapter.isClickable(position-1)) {
						adapter.updateState(position-1, -1, true,isLike);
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
	private void dismissLoading() {
		if(loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
	private void showPosts(ArrayList<PostBean> posts) {
		// page grows before any view work, so the next request asks for the following page.
		page++;
		if(!hasLoaded) {
			hasLoaded = true;
			adapter = new GameCardAdapter(context, posts, actionHandler, false);
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
			recyclerView.setAdapter(adapter);
		}else {
			adapter.addItems(posts);
			// The inserted range starts at the new count minus the added size: a count of 20 after
			// adding 10 marks rows 10 to 19.
			adapter.notifyItemRangeInserted(adapter.getItemCount() - posts.size(), posts.size());
		}
	}
	/**
	 * Finds the first post with a matching id and updates it, then refreshes adapter row index
	 * plus one. likeCount is applied only when isLike is true, and an id that is not in the list
	 * changes nothing.
	 */
	private void updatePostStats(String postId, int myLikes, boolean isLike, int likeCount) {
		ArrayList<PostBean> items;
		if(adapter != null) {
			items = adapter.getItems();
			if(items == null || items.size() == 0) {
				return;
			}
			for(int i = 0, size = items.size(); i < size; i++) {
				if(postId.equals(items.get(i).getPostId())) {
					adapter.updateLikes(i, myLikes);
					if(isLike) {
						adapter.updateState(i, likeCount, isLike, 0);
					}
					adapter.notifyItemChanged(i+1, "mzyw");
					return;
				}
			}
		
		}
	}
	private void requestPosts() {
		if(params == null) {
			return;
		}
		// The page number is rewritten into the shared map on every call, so one params map serves
		// all pages.
		params.put("page", String.valueOf(page));
		RequestCall request = HttpUtils.getForm("https://game2.appcenter.example/api2/gamecircle/findMyPost?", params, 
				new HandlerStringCallback(loadHandler));
		// The blocking dialog appears only for the first page. Cancelling it cancels the request
		// already sent.
		if(!hasLoaded) {
				loadingDialog =new CancelableDialog(context, new ActionListener() { 
					
				@Override
				public void onAction() {
					if(request != null) {
						request.cancel();
					}
				}
			});
			loadingDialog.show();
		}
	}
	private void refreshPost(String postId) {
		// Nothing is removed for a null id, the id "-1", or before the adapter exists.
		if(postId== null || "-1".equals(postId) ||adapter==null) return;
		LogUtil.log("post-------->",postId);
		adapter.removeItem(postId);
		// The whole list is redrawn because no position for the removed post is known here.
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 21 carries an updated post's counts in a bundle extra, and 20 carries the id
		// of a post to drop. Both branches expect data to be present.
		if(21 == resultCode) {
			Bundle bundle = data.getBundleExtra("bundle");
			if(bundle != null) {
				updatePostStats(bundle.getString("mPostId"), bundle.getInt("commentNum"), 
						bundle.getBoolean("isLike"), bundle.getInt("likeNum"));
			}
		}else if (20 ==resultCode) {
			String postId=data.getStringExtra("mPostId");
			refreshPost(postId);
		}
	}
	@Override
	public void onLoadMore() {
		if(!hasLoaded) {
			return;
		}
		requestPosts();
		// The loading-more indicator is cleared after 3 seconds, whether or not the reply has
		// arrived.
		loadHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				swipeLayout.setLoadingMore(false);
			}
		}, 3000l);
	}
	@Override
	public void initViews() {
		if (getIntent()!=null) {
			Bundle bundle=getIntent().getExtras();
			// params is built only here, so requestPosts does nothing when no launching Intent was
			// present. The sign is the MD5 of the login name joined with a fixed suffix.
			params = new HashMap<String, String>();
			params.put("login_account", bundle.getString("logonName"));
			params.put("sign", Md5Util2.md5(bundle.getString("logonName")+"SIGN_SALT_PLACEHOLDER"));
			params.put("rows", "10");
		}
		context = this;
		swipeLayout.setOnLoadMoreListener(this);
		((SimpleItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.closeActivityWithAnim(context);
			}
		});
		// The first page is requested as soon as the views are bound.
		requestPosts();
	}
	@Override
	public void initData() {

	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_icon_user_blogs;
	}
}
