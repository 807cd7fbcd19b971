/*
 * Static helpers for the game circle forum screens: most bind click listeners that open the image
 * viewer, post detail or user page, post a reply event, or send a like request, while the rest
 * send comments, parse comment arrays, pick VIP drawables by level, and show the community
 * agreement. Network calls go through HttpUtils with a HandlerStringCallback, so results reach the
 * caller's Handler. Like and comment both need a logged-in user from UserManager and otherwise
 * open the login screen.
 */
package com.ralreria.center.util;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.activity.DetailsOfThePostActivity;
import com.ralreria.center.activity.IconUserBlogsActivity;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.activity.ShowImageFromWebActivity;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.AgreementDialog;
import com.ralreria.center.model.CommentBean;
import com.ralreria.center.model.CommentEvent;
import com.ralreria.center.model.CommentRequest;
import com.ralreria.center.model.ImageLoadRequest;
import com.ralreria.center.model.LayoutHolder;
import com.ralreria.center.model.RequestParams;
import com.ralreria.center.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 游戏圈（论坛）的公共操作：看大图、点赞、评论、打开帖子与用户主页、社区协议
 */
public class AgreementHelper {
	/**
	 * Thirteen icons indexed by VIP level, with index 0 for users without VIP.
	 */
	private static final int[] VIP_ICONS = {R.drawable.ic_list_vip_none, R.drawable.ic_list_vip_1,
			R.drawable.ic_list_vip_2, R.drawable.ic_list_vip_3, R.drawable.ic_list_vip_4, R.drawable.ic_list_vip_5,
			R.drawable.ic_list_vip_6, R.drawable.ic_list_vip_7, R.drawable.ic_list_vip_8, R.drawable.ic_list_vip_9,
			R.drawable.ic_list_vip_10, R.drawable.ic_list_vip_11, R.drawable.ic_list_vip_12};
	/**
	 * Crown drawables by level; slot 0 holds 0 so level 0 gets no crown resource.
	 */
	private static final int[] VIP_CROWNS = {0, R.drawable.crown_01, R.drawable.crown_02, R.drawable.crown_03,
			R.drawable.crown_04, R.drawable.crown_05, R.drawable.crown_06, R.drawable.crown_07, R.drawable.crown_08,
			R.drawable.crown_09, R.drawable.crown_10, R.drawable.crown_11, R.drawable.crown_12};

	/**
	 * 点击图片打开大图浏览，从index张开始
	 */
	public static void previewImage(final List<String> urls, final int index, ImageView imageView, final Context context) {
		// The listener captures urls and index when bound, so later changes to the caller's list
		// still show up when the image is clicked.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// A Bundle accepts only an ArrayList of strings, so the list is copied into one.
				bundle.putStringArrayList("urls", new ArrayList<String>(urls));
				bundle.putInt("postion", index);
				ActivityNavigator.startActivity(context, ShowImageFromWebActivity.class, bundle);
			}
		});
	}

	/**
	 * 点赞后的图标动画
	 */
	public static void playLikeAnimation(Context context, ImageView imageView) {
		// Scales from full size to 1.4 times around the view's centre.
		ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// With one reversed repeat the icon grows for 200 ms and shrinks back for 200 ms, ending
		// at normal size.
		animation.setDuration(200);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		imageView.startAnimation(animation);
	}

	/**
	 * 等级对应的VIP图标
	 */
	public static int getVipIcon(int level) {
		// Levels outside the table are clamped: 15 gives the level 12 icon and -3 the level 0
		// icon.
		return VIP_ICONS[Math.max(0, Math.min(level, VIP_ICONS.length - 1))];
	}

	/**
	 * 等级对应的皇冠，等级0没有
	 */
	public static int getVipBadge(int level) {
		// Clamped the same way, so level 20 gets the last crown and any level at or below 0 gets
		// 0.
		return VIP_CROWNS[Math.max(0, Math.min(level, VIP_CROWNS.length - 1))];
	}

	/**
	 * 点赞栏：点击时为帖子（enabled为true，text为帖子id）或评论（text为评论id）点赞，
	 * 结果以label作为total返回给handler
	 */
	public static void addLayoutHolder(final LayoutHolder holder) {
		// Everything is read from the holder at click time, so its values may change after
		// binding.
		holder.getLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = holder.getContext();
				UserInfo userInfo = UserManager.getUserInfo(context);
				// Liking needs both the application flag and a stored user; otherwise the login
				// screen opens and no request is sent.
				if (!MzApplication.flagS || userInfo == null) {
					toLogin(context);
					return;
				}
				HashMap<String, String> params = new HashMap<>();
				params.put("login_account", userInfo.getAccount());
				params.put("accountId", userInfo.getUserId());
				// The sign is the MD5 of the account joined with a fixed suffix, recomputed for
				// each request.
				params.put("sign", Md5Util2.md5(userInfo.getAccount() + "YOUR_SIGN_SALT"));
				// The holder's enabled flag chooses the parameter name, so the same text is sent
				// as a post id or a comment id.
				params.put(holder.isEnabled() ? "postId" : "commentId", holder.getText());
				// Sent as position so the response can say which list row to update.
				params.put("position", holder.getLabel());
				HttpUtils.getForm("https://api.example/api2/gamecircle/like?", params,
						new HandlerStringCallback(holder.getHandler()));
			}
		});
	}

	/**
	 * 点击打开帖子详情：title为发帖人账号，body为帖子id，url为发帖人id，timeout为点赞状态
	 */
	public static void bindRequestParams(View view, final Context context, final RequestParams params) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("logonName", params.getTitle());
				bundle.putString("postId", params.getBody());
				bundle.putString("accountId", params.getUrl());
				bundle.putInt("isLike", params.getTimeout());
				// Opened for a result with request code 1, so the caller's onActivityResult must
				// check that code.
				ActivityNavigator.startActivityForResultWithBundle(context, DetailsOfThePostActivity.class, bundle, 1);
			}
		});
	}

	/**
	 * 点击头像打开该用户的帖子，url中为用户账号
	 */
	public static void loadUserAvatar(final ImageLoadRequest request) {
		// Only a click listener is set here; nothing loads an image into the view.
		request.getImageView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("logonName", request.getUrl());
				ActivityNavigator.startActivity(request.getContext(), IconUserBlogsActivity.class, bundle);
			}
		});
	}

	/**
	 * 点击评论作者，发出回复该评论的事件
	 */
	public static void bindCommentEvent(View view, final CommentEvent event) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same event object is posted on each click.
				EventBus.getDefault().post(event);
			}
		});
	}

	/**
	 * Builds CommentBean objects from a comment array, returning an empty list for null and
	 * skipping elements that are not JSON objects.
	 */
	public static ArrayList<CommentBean> parseComments(JSONArray array) {
		ArrayList<CommentBean> comments = new ArrayList<>();
		if (array == null) {
			return comments;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				comments.add(new CommentBean(object));
			}
		}
		return comments;
	}

	/**
	 * 发表评论，replyId为"-1"时评论帖子
	 */
	public static void sendComment(CommentRequest request) {
		// Unlike liking, only a stored user is required here; the application flag is not checked.
		UserInfo userInfo = UserManager.getUserInfo(request.getContext());
		if (userInfo == null) {
			toLogin(request.getContext());
			return;
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("login_account", userInfo.getAccount());
		params.put("accountId", userInfo.getUserId());
		// Signed the same way as the like request, from the account and the fixed suffix.
		params.put("sign", Md5Util2.md5(userInfo.getAccount() + "YOUR_SIGN_SALT"));
		params.put("postId", request.getPostId());
		params.put("content", request.getContent());
		params.put("replyId", request.getReplyId());
		HttpUtils.getForm("https://api.example/api2/gamecircle/addComment?", params,
				new HandlerStringCallback(request.getHandler()));
	}

	/**
	 * 已登录但未同意社区协议时弹出协议
	 */
	public static void checkAgreement(Context context) {
		// Acceptance is stored in preferences under the account name, so each account is asked
		// separately and a missing entry counts as not accepted.
		UserInfo userInfo = UserManager.getUserInfo(context);
		if (MzApplication.flagS && userInfo != null
				&& !new PrefsHelper(context).getBoolean(userInfo.getAccount(), false)) {
			showAgreement(context);
		}
	}

	public static void showAgreement(Context context) {
		new AgreementDialog(context).show();
	}

	public static void toLogin(Context context) {
		// No extras are passed to the login screen.
		ActivityNavigator.startActivity(context, LoginActivity.class, null);
	}

	/**
	 * 屏幕宽、高（像素）
	 */
	public static int[] getScreenSize(Context context) {
		// Width first, then height, in pixels from the current display metrics, so they follow the
		// current orientation.
		return new int[]{context.getResources().getDisplayMetrics().widthPixels,
				context.getResources().getDisplayMetrics().heightPixels};
	}
}
