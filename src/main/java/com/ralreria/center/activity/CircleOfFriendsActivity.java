/*
 * Shows a paged feed of posts with pull-to-refresh and load-more, plus an ad item at the top and a
 * floating publish button that slides as the list scrolls. Every list request goes through
 * requestPosts, whose mode setLoadMore sets first. listHandler parses the rows array into PostBean
 * items, and showPosts builds the adapter on the first load, appends on load-more or prepends on
 * refresh. Adapter position 0 holds the ad item, so a post at list index i sits at adapter
 * position i + 1; the prepend, likeHandler and updateLikeState all rely on this offset. Results
 * from started activities update like and comment counts or remove posts.
 */
package com.ralreria.center.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.GameListAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.PostBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.views.OnLoadMoreListener;
import com.ralreria.center.views.OnRefreshListener;
import com.ralreria.center.views.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleOfFriendsActivity extends BaseUpdateActivity implements OnRefreshListener, OnLoadMoreListener{

	@ViewById(R.id.publishButton)
	public ImageView publishButton;
	
	@ViewById(R.id.backButton)
	public ImageView backButton;

	@ViewById(R.id.swipe_layout)
	public SwipeToLoadLayout swipeLayout;
	
	@ViewById(R.id.recycler_view)
	public RecyclerView recyclerView;
	
	private GameListAdapter circleAdapter;
	
	/**
	 * The page that load-more asks for. The first load moves it to 2, and each successful
	 * load-more adds one, so the third load-more asks for page 4.
	 */
	private int pageNo = 1;
	
	/**
	 * Height part of AgreementHelper.getScreenSize, used as the start value of the slide in
	 * hideHeader.
	 */
	private int screenHeight;
	
	private float headerTop;

	private int offsetY;
	
	private CancelableDialog loadingDialog;
	
	/**
	 * Cleared after the first successful list reply. While true, requestPosts shows a blocking
	 * dialog and showPosts builds the adapter.
	 */
	private Boolean isFirstLoad = true;
	
	/**
	 * True while the last gesture was load-more. requestPosts reads it to pick the page, and
	 * showPosts and listHandler read it to decide how to merge results.
	 */
	private Boolean isLoadMore = false;

	/**
	 * Ensures the end-of-list footer is added only once, on the first empty load-more reply.
	 */
	private boolean footerShown = false;

	/**
	 * Guards the two slide animations, so each scroll direction starts only one animation until
	 * the other direction flips it back.
	 */
	private Boolean headerVisible = true;
	
	/**
	 * Stops the load-more indicator only when it is running. It is also called 3 seconds after
	 * each load-more, whether or not a reply came.
	 */
	private void finishLoadMore() {
		if (swipeLayout.isLoadingMore()) {
			swipeLayout.setLoadingMore(false);
		}
	}
	
	private void finishRefresh() {
		if (swipeLayout.isRefreshing()) {
			swipeLayout.setRefreshing(false);
		}
	}
	
	/**
	 * Reads publishButton.getTop(), so the values depend on the button's layout position when
	 * initViews2 calls this. offsetY is the gap from that top to the screen height: a 1920 screen
	 * and a top of 1700 give 220.
	 */
	private void computeOffsets() {
		final int[] sizes = AgreementHelper.getScreenSize(activity);
		screenHeight = sizes[1];
		headerTop = publishButton.getTop();
		offsetY = screenHeight - (int) headerTop;
	}
	
	/**
	 * Load-more asks for page pageNo. A refresh asks for page 1 and, once the adapter exists, also
	 * passes the first item's id as postId. Each request asks for 5 rows, and only the first one
	 * shows the cancelable dialog, whose action cancels that request.
	 */
	private void requestPosts() {
		String url = "https://game2.gamehub.example/api2/gamecircle/findGameCircle?";
		HashMap<String, String> params = new HashMap<String, String>();
		if (isLoadMore) {
			params.put("page", String.valueOf(pageNo));
		} else {
			params.put("page", "1");
			if (circleAdapter != null) {
				params.put("postId", circleAdapter.getFirstItemId());
			}
		}
		params.put("rows", "5");
		final RequestCall request = HttpUtils.getForm(url, params,
				new HandlerStringCallback(listHandler));
		
		if(isFirstLoad)
		{
			loadingDialog = new CancelableDialog(activity, new ActionListener() {

				@Override
				public void onAction() {
					if (request != null)
						request.cancel();
				}
			});

			loadingDialog.show();
		}
	}
	
	private void dismissLoading()
	{
		if(loadingDialog != null){
			loadingDialog.dismiss();
		}
	}
	
	/**
	 * Runs on downward scrolls. It animates publishButton's translationY from headerTop to offsetY
	 * and clears headerVisible, so further dy > 0 events do nothing until hideHeader runs.
	 */
	private void showHeader() {
		if (headerVisible) {
			ObjectAnimator translationY = ObjectAnimator.ofFloat(publishButton,
					"translationY", headerTop, offsetY);
			translationY.setDuration(HEADER_ANIMATION_DURATION);
			translationY.start();
			headerVisible = false;
		}
	}

	/**
	 * Wires the swipe listeners, the button actions and the scroll listener, and turns off item
	 * change animations so payload updates redraw in place. Only then does it request the first
	 * page.
	 */
	private void initViews2() {
		swipeLayout.setOnLoadMoreListener(this);
		swipeLayout.setOnRefreshListener(this);
		((SimpleItemAnimator) recyclerView
				.getItemAnimator()).setSupportsChangeAnimations(false);
		computeOffsets();
		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When flagS is false, the user goes to LoginActivity. Otherwise
				// RichEditorActivity starts with request code 1, and its result reaches
				// onActivityResult.
				if (!MzApplication.flagS) {
					ActivityNavigator.startActivity(activity,
							LoginActivity.class, null);
				} else {
					ActivityNavigator.startActivityForResult(activity,
							RichEditorActivity.class,
							1);
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx,
					int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// dy < 0 slides the button back and shows the back button, dy > 0 does the
				// reverse, and a dy of 0 changes nothing.
				if (dy<0) {
					hideHeader();
					backButton.setVisibility(View.VISIBLE);
				} else if (dy>0) {
					showHeader();
					backButton.setVisibility(View.GONE);
				}
			}
		});
		
		requestPosts();
	}
	
	/**
	 * pageNo advances once per successful load-more. The first load also moves it from 1 to 2,
	 * because page 1 has just been shown.
	 */
	private void showPosts(ArrayList<PostBean> postList) {
		if (isLoadMore) {
			pageNo++;
		}
		if (isFirstLoad) {
			circleAdapter = new GameListAdapter(activity, postList, likeHandler, true);
			recyclerView.setLayoutManager(new LinearLayoutManager(activity));
			recyclerView.setAdapter(circleAdapter);
			
			isFirstLoad = false;
			publishButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
			pageNo++;
			// The ad request goes out only once, after the adapter exists, because adHandler
			// writes into that adapter.
			HttpUtils.getForm("https://game2.gamehub.example/api2/gamecircle/adPic", null, new HandlerStringCallback(adHandler));
		} else {
			if (isLoadMore) {
				// New rows start at the old item count: with 11 items and 5 new posts, positions
				// 11 to 15 are inserted.
				int startPos = circleAdapter.getItemCount();
				circleAdapter.addItems(postList);
				circleAdapter.notifyItemRangeInserted(startPos, postList.size());
				finishLoadMore();
				swipeLayout.setLoadingMore(false);
			} else {
				int itemChangeSize = postList.size();
				circleAdapter.prependItems(postList);
				// Inserted from position 1 because position 0 holds the ad item.
				circleAdapter.notifyItemRangeInserted(1, itemChangeSize);

				finishRefresh();
				swipeLayout.setRefreshing(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * what 1 carries the body as a JSON string with the posts under rows, and what 2 means a
	 * failed request. Both close the first-load dialog.
	 */
	private Handler listHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				dismissLoading();

				String value = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (jsonObject == null)
					return;

				LogUtil.log("游戏圈---------->", jsonObject.toString());

				JSONArray jsonArray = jsonObject.optJSONArray("rows");
				if (jsonArray != null && jsonArray.length() > 0) {
					ArrayList<PostBean> postList = new ArrayList<PostBean>();
					for (int i = 0, size = jsonArray.length(); i < size; i++) {
						JSONObject post = jsonArray.optJSONObject(i);
						postList.add(new PostBean(post));
					}
					showPosts(postList);
				} else { // 数据加载完成
					// A missing or empty rows array during load-more means there are no more
					// pages. The footer is added once, and later empty replies change nothing. An
					// empty first load creates no adapter, so isFirstLoad stays true.
					if (!footerShown && circleAdapter != null
							&& isLoadMore) {
						View footer = LayoutInflater.from(activity).inflate(
								R.layout.include_post_list_loadmore_footer,
								recyclerView, false);
						circleAdapter.setFooter(footer);
						footerShown = true;
					}
				}
				break;
			case 2:

				dismissLoading();

				ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);

				break;
			}
		}
	};
	
	/**
	 * Handler given to GameListAdapter. The code treats total as the liked post's adapter
	 * position, so total - 1 is its list index. Only an isLike of 1 in rows updates the item, and
	 * a missing rows object ends handling.
	 */
	private Handler likeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			
				String value = (String) msg.obj;
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if (jsonObject == null)
					return;
				
				int total = jsonObject.optInt("total");
				int errCode = jsonObject.optInt("errcode");
				JSONObject rows = jsonObject.optJSONObject("rows");
				if (rows == null)
					return;
				
				LogUtil.log("点赞数据返回---------->", jsonObject.toString());
				
				if (rows.optInt("isLike")==1) {
					if (circleAdapter != null && circleAdapter.isNormalItem(total-1)) {
						// With total 3, list index 2 is updated, with -1 in the like count slot
						// and errcode last, and adapter position 3 is redrawn.
						circleAdapter.updateItemStatus(total-1, -1, true, errCode);
						circleAdapter.notifyItemChanged(total, "mzyw");			
					}
				}
				break;
			case 2:
				ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	/**
	 * Fills the ad item from rows: bigPicUrl is the image and contentUrl the target, and each is
	 * left null when its key is missing. Without an image or an adapter nothing is set, but the
	 * agreement check still runs after any parsed reply that has rows.
	 */
	private Handler adHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
							
				String jString = (String) msg.obj;
				JSONObject jobject = null;
				try {
					jobject = new JSONObject(jString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (jobject == null)
					return;
				JSONObject rows = jobject.optJSONObject("rows");
				LogUtil.log("showLogo()------------->", jobject.toString());
				if (rows == null)
					return;	
				
				String adType = rows.optString("adType");
				String imgUrl = null;
				String contentUrl = null;
					try {
			            imgUrl = rows.getString("bigPicUrl");
			        } catch (JSONException e) {
						e.printStackTrace();
					}
					try {
			            contentUrl = rows.getString("contentUrl");
			        } catch (JSONException e) {
						e.printStackTrace();
					}
				LogUtil.log("contentUrl", contentUrl);
				if (imgUrl != null) {
					if (circleAdapter != null) {
						// The h5 and post types keep contentUrl as given. Other types get the host
						// prefix, unless contentUrl is the literal text null.
						if ("h5".equals(adType) || "post".equals(adType)) {
							circleAdapter.setAdInfo(imgUrl, adType, contentUrl);
						} else {
							if (!("null".equals(contentUrl))) {
								contentUrl = "http://game.gamehub.example"+contentUrl;
								circleAdapter.setAdInfo(imgUrl, adType, contentUrl);
							} else {
								circleAdapter.setAdInfo(imgUrl, adType, contentUrl);
							} 
						}
						circleAdapter.notifyItemChanged(0, "mzyw");
					}
				}
				AgreementHelper.checkAgreement(activity);
				break;
			case 2:
				ToastUtil.showToast(activity, "网络异常", Toast.LENGTH_SHORT);
				break;
			}
		}
	};

	/**
	 * Sends a refresh request, then posts a runnable on listHandler that clears the refresh
	 * indicator after 3 seconds, even if no reply has come.
	 */
	@Override
	public void onRefresh() {
		setLoadMore(false);
		listHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishRefresh();
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		setLoadMore(true);
		listHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishLoadMore();
			}
		}, 3000);
	}

	/**
	 * Runs on upward scrolls. It animates translationY from screenHeight back to headerTop and
	 * sets headerVisible, so it fires once per direction change.
	 */
	private void hideHeader() {
		if (!headerVisible) {
			ObjectAnimator translationY = ObjectAnimator.ofFloat(publishButton,
					"translationY", screenHeight, headerTop);
			translationY.setDuration(HEADER_ANIMATION_DURATION);
			translationY.start();
			headerVisible = true;
		}
	}

	/**
	 * Length in milliseconds of both publish button slides.
	 */
	private static final int HEADER_ANIMATION_DURATION = 400;

	/**
	 * Finds the first item whose id equals postId, so postId must not be null. A match at index 4
	 * redraws adapter position 5, and an unknown id changes nothing.
	 */
	private void updateLikeState(String postId, int commentNum, boolean isLike, int likeNum) {
		if (circleAdapter != null) {
			ArrayList<PostBean> items = circleAdapter.getItems();
			if (items == null || items.size() == 0)
				return;
			int position = -1;
			for(int i = 0,size = items.size(); i < size; i++){
				if(postId.equals(items.get(i).getPostId()))
				{
					position = i;
					break;
				}
			}
			if(position != -1)
			{
				circleAdapter.updateItemCount(position, commentNum);
				circleAdapter.updateItemStatus(position, likeNum, isLike, 1);
				// 刷新数据
				circleAdapter.notifyItemChanged(position + 1, "mzyw");
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtil.log(currentActivityName, resultCode + " " + requestCode);
		// Code 21 brings a bundle named bundle with the post's id, comment count, like flag and
		// like count. Code 20 brings a post id for removePost. For both codes, data must be
		// non-null.
		if (21 == resultCode) {
			Bundle bundle = data.getBundleExtra("bundle");
			if (bundle != null) {
				updateLikeState(bundle.getString("mPostId"),bundle.getInt("commentNum"),bundle.getBoolean("isLike"),bundle.getInt("likeNum"));
			}
		} else if (20 == resultCode) { // 删除帖子
			String id = data.getStringExtra("mPostId");
			removePost(id);
		}
	}
	
	/**
	 * An id of -1 triggers a refresh instead of a removal, and a null id is ignored. A removal by
	 * id is followed by a full notifyDataSetChanged.
	 */
	private void removePost(String postId) {
		if ("-1".equals(postId)) {
			setLoadMore(false);
		} else if (postId != null) {
			if (circleAdapter != null) {
				circleAdapter.removeItemById(postId);
				circleAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Each call sends a request at once, so refresh, load-more and the -1 removal case all go
	 * through here.
	 */
	private void setLoadMore(boolean more) {
		isLoadMore = more;
		requestPosts();
	}	

	@Override
	public void initViews() {
		initViews2();
	}

	@Override
	public void initData() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.include_circle_of_friend_list;
	}
}
