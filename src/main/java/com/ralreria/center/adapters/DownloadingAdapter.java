/*
 * Adapter for the list of downloads in progress. Each AppGame row shows its icon, name, size and
 * progress, with buttons to pause, resume or delete. A tap sends an ACTION_START, ACTION_PAUSE or
 * ACTION_DELETE request to the download service through ApiClient. The service's reports come back
 * through onUpdate, which updates the AppGame, the shared task lists in MzApplication, the cached
 * status used by other screens, and the visible row. Deleting a running download takes two steps:
 * pause it first, then delete it when its "pause" event arrives; deleting and deletingTask hold
 * that pending state between the steps.
 */
package com.ralreria.center.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.callback.DataCallback;
import com.ralreria.center.callback.LoadListener;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.ConfirmDialog;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.MyListView;

import java.util.ArrayList;

/**
 * 下载中列表的适配器
 */
public class DownloadingAdapter extends BaseAdapter implements DataCallback {

	// 下载列表
	private ArrayList<AppGame> items;

	/**
	 * Also cast to DownloadActivity in getView to show the first-open tip, so the adapter is
	 * expected to be built with that activity.
	 */
	private Context context;

	// 用过getContext().getSystemService()方式获得
	private LayoutInflater inflater;

	// 用于刷新
	private MyListView listView;

	/**
	 * The fully qualified class name serves as the log tag.
	 */
	private static final String TAG = DownloadingAdapter.class.getName();

	// 用于解决删除未停止状态游戏
	private boolean deleting = false;

	// 等待暂停后删除的游戏
	private AppGame deletingTask;

	/**
	 * Static, so one listener serves every instance; it is called after a "delete" event removes a
	 * row.
	 */
	private static LoadListener statusListener;

	/**
	 * Home screen list loaded from the "home_cont" cache and written back by updateHomeStatus; it
	 * stays null when no cache entry exists.
	 */
	private GameListBean homeCache;

	/**
	 * Games from the "gift_cont" cache; while it is null, gift status updates are skipped.
	 */
	private ArrayList<AppGame> giftCache;

	/**
	 * Set once the tip has been posted, so getView posts it at most once per adapter.
	 */
	private Boolean firstOpenTipShown = false;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            context
	 * @param list
	 *            the list of downloading games
	 * @param listView
	 *            the list view to refresh
	 */
	public DownloadingAdapter(Context context, ArrayList<AppGame> list, MyListView listView) {
		// Keeps the caller's list object itself, so the removals in onUpdate also change the
		// caller's list.
		this.items = list;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
		boolean[] checkItems = new boolean[items.size()];

		DownloadListAdapter.setDownloadManager(this);

		// 初始化主页的缓存（用于加载服务器上的状态码）
		Object object = CacheManager.get(context).getAsObject("home_cont");
		// A missing cache entry leaves homeCache null, and updateHomeStatus checks for that.
		if (object != null) {
			homeCache = (GameListBean) object;
		}

		// 初始化礼包界面的缓存
		object = CacheManager.get(context).getAsObject("gift_cont");
		if (object != null) {
			// The same bean is also stored in MzApplication.tertiaryUser before its game list is
			// kept here.
			giftCache = (MzApplication.tertiaryUser = (GameListBean) object).getGames();
		}
	}

	/**
	 * 用于解决删除未停止状态游戏
	 * 
	 * @param task
	 */
	private void checkIfDelete(AppGame task) {
		LogUtil.log(TAG, "checkIfDelete-------------" + deleting + "----" + task.getStatusTag());
		// Acts only when a delete is pending and the paused game's package matches, so pausing a
		// different game leaves the pending delete in place.
		if (deleting && deletingTask != null && task.getAppPackName().equals(deletingTask.getAppPackName())) {
			ApiClient.startDownloadService(context, "ACTION_DELETE", task);
			// Clearing both fields ends the pending delete, so a later pause of the same game will
			// not delete it again.
			deleting = false;
			deletingTask = null;
		}
	}

	// 判断暂停还继续
	private void onPauseOrResume(int paramInt, ViewHolder holder) {

		// The position was captured when the row was bound and indexes items.
		AppGame item = items.get(paramInt);
		String status = item.getStatusTag();
		int gameId = item.getAppId();

		String toastText;

		switch (status) {
		case "pause":
			
			PrefsHelper prefsHelper = new PrefsHelper(context);
			boolean is_saveflow = prefsHelper.getBoolean("saveflow", true);
			// While the "saveflow" preference is on (its default is true), resuming is refused on
			// mobile data or with no connection.
			if (is_saveflow) {
				String netWorkType = NetworkUtil.getNetworkType(context);
				// The row is redrawn so its button keeps showing the current state.
				if (netWorkType.equals("2G_3G_4G")) {
					ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
					notifyDataSetChanged();
					return;
				}
				// An empty network type is treated as no connection.
				if (netWorkType.equals("")) {
					ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
					notifyDataSetChanged();
					return;
				}
			}

			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/doBaseStatus" + "继续下载");
			toastText = "继续下载" + item.getAppName();
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
			// This only sends a request; the item's status tag changes later, when the service
			// reports "begin".
			ApiClient.startDownloadService(context, "ACTION_START", item);

			// Copies the new status into the home or gift cache so that screen shows it too.
			updateHomeStatus(gameId, "downloading");

			break;
		case "downloading":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/doBaseStatus" + "暂停下载");
			toastText = "暂停下载" + item.getAppName();
			Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();

			ApiClient.startDownloadService(context, "ACTION_PAUSE", item);

			updateHomeStatus(gameId, "pause");

			// 暂停下载，速度置为0；
			holder.speedText.setText("0KB/s");

			break;
		// Any other status makes the button only refresh the list.
		default:
			break;
		}

		// The rebind runs initButtons against the unchanged status tag, so the button label only
		// changes once the service event arrives in onUpdate.
		notifyDataSetChanged();

	}

	// 初始化按钮（ 继续/暂停）
	private void initButtons(ViewHolder holder, int paramInt) {
		AppGame item = items.get(paramInt);
		String status = item.getStatusTag();
		LogUtil.log("DownloadingListAdapter", "initBt-status:" + status);
		int progress;
		// Only "downloading" and "pause" set the bar and label; any other status leaves whatever
		// the recycled row showed before.
		switch (status) {
		case "downloading":
			// 当item为下载任务状态，设置下载按钮的背景和文字
			progress = UserManager.getPercent(item.getFinished(), item.getAppLength());
			holder.progressBar.setProgress(progress);
			holder.actionButton.setText("暂停");

			break;

		case "pause":
			// 当item为暂停任务时，设置按钮状态
			progress = UserManager.getPercent(item.getFinished(), item.getAppLength());
			holder.progressBar.setProgress(progress);
			holder.actionButton.setText("继续");
			break;

		default:
			break;
		}
	}

	// 设置删除任务后的回调
	public static void setStatusListener(LoadListener statusListener) {
		// Replaces any listener set earlier.
		DownloadingAdapter.statusListener = statusListener;
	}

	@Override
	public void onData(AppGame task) {
		// Adds the task to MzApplication.downloadTasks, not to items, so the refresh only shows it
		// when items is that same list.
		MzApplication.downloadTasks.add(task);
		boolean[] checkItems = new boolean[MzApplication.downloadTasks.size()];
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int i) {
		return items.get(i);
	}

	public long getItemId(int i) {
		// Row ids are positions, so they shift whenever items are removed.
		return i;
	}

	public View getView(final int position, View view, ViewGroup viewGroup) {
		final AppGame item = this.items.get(position);
		ViewHolder holder = null;

		// Each row view is inflated once and then reused; the holder kept in its tag caches the
		// child views.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.download_item_page, null);
			holder.icon = (ImageView) view.findViewById(R.id.download_icon);
			holder.titleText = (TextView) view.findViewById(R.id.download_title);
			holder.speedText = (TextView) view.findViewById(R.id.download_text1);
			holder.sizeText = (TextView) view.findViewById(R.id.download_text2);

			holder.progressBar = (ProgressBar) view.findViewById(R.id.download_bar);
			holder.actionButton = (Button) view.findViewById(R.id.download_btn);
			holder.deleteButton = (Button) view.findViewById(R.id.removeDownload);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// On the first bind of row 0, if "isFirst" in the "isFirstOpen" preferences is still 0,
		// the row is handed to the activity for the tip; posting it waits until the view has been
		// laid out.
		if (firstOpenTipShown == false && position == 0) {
			SharedPreferences sp = context.getSharedPreferences("isFirstOpen", Context.MODE_PRIVATE);
			if (sp.getInt("isFirst", 0) == 0) {
				firstOpenTipShown = true;
				final View tipView = view;
				view.post(new Runnable() {
					@Override
					public void run() {
						((DownloadActivity) context).setView(tipView);
					}
				});
			}
		}

		// 请求图片路径
		String iconUrl = "https://downloads.example/icons" + item.getAppIconUrl();
		// The icon URL is a fixed prefix followed by the item's icon path.
		ImageLoader.loadImageWithScaleTypeQuiet(context, iconUrl, holder.icon, ImageView.ScaleType.FIT_XY);

		// 设置游戏名
		holder.titleText.setText(item.getAppName());

		// 已下载大小
		String finished = UserManager.formatSize(item.getFinished());
		// 游戏总大小
		String fileSize = UserManager.formatSize(item.getAppLength());
		holder.sizeText.setText(finished + "/" + fileSize);

		// The speed resets on every bind; only "downloading" events in onUpdate put in a real
		// value.
		holder.speedText.setText("0KB/s");

		// 设置删除功能
		View.OnClickListener deleteListener = new View.OnClickListener() {
			// The item was captured at bind time, so the dialog acts on the game this row showed
			// when it was bound.
			public void onClick(View paramAnonymousView) {
				@SuppressWarnings("deprecation")
				ConfirmDialog confirmDialog = new ConfirmDialog(context, R.style.dialog, "是否删除游戏《" + item.getAppName() + "》",
						new ConfirmDialog.ConfirmListener() {
							public void onConfirm(Dialog dialog, TextView textView, boolean flag) {

								// A false flag means the user declined; the list still refreshes
								// and the dialog still closes.
								if (flag) {
									// 正在下载的游戏先暂停，收到暂停状态后再删除
									if (item.getStatusTag().equals("downloading")) {
										// Only one pending delete is tracked, so deleting a second
										// running game before the first one's pause arrives
										// replaces deletingTask.
										ApiClient.startDownloadService(context, "ACTION_PAUSE",
												item);
										// deleting marks this item. Its "pause" event reaches
										// checkIfDelete, which deletes it and clears the flag.
										deletingTask = item;
										deleting = true;
									} else {
										// Games that are not downloading are deleted at once;
										// their row goes away when the service's "delete" event
										// reaches onUpdate.
										ApiClient.startDownloadService(context, "ACTION_DELETE",
												item);
									}

								}

								// 刷新列表
								notifyDataSetChanged();
								listView.refresh();
								dialog.dismiss();
							}
						});
				confirmDialog.setConfirmText("确认删除");
				confirmDialog.show();
			}
		};
		holder.deleteButton.setOnClickListener(deleteListener);

		// 初始化按钮状态
		initButtons(holder, position);

		final ViewHolder finalHolder = holder;
		// 链接网络监听，暂停继续监听
		holder.actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no network at all, the tap only shows a toast; the stricter resume checks
				// happen in onPauseOrResume.
				if (NetworkUtil.isNetworkAvailable(context)) {
					onPauseOrResume(position, finalHolder);

				} else {
					ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
				}
			}
		});

		return view;
	}

	/**
	 * Handles download service events: finds the row by package name, then updates the data and
	 * the row if it is visible.
	 */
	public void onUpdate(DownloadUpdateEvent event) {

		String eventPackageName = event.getPackageName();
		AppGame downloadEntityTemp = null;
		int position = 0;
		// Linear search: position ends at the index of the match, or at items.size() when nothing
		// matches.
		for (AppGame item : items) {
			if (item.getAppPackName().equals(eventPackageName)) {
				downloadEntityTemp = item;
				break;
			}
			position++;
		}
		// Events for games not in this list only redraw it.
		if (position == items.size() && downloadEntityTemp == null) {
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpte:" + "没有找到这个对应的项则立即返回");
			this.notifyDataSetChanged();
			return;
		}

		final AppGame item = downloadEntityTemp;
		String status = event.getStatus();
		// position is the item's index in items, offset by the first visible row to find its child
		// in listView; a row off screen has no child and only its data is updated.
		View child = listView.getChildAt(position - listView.getFirstVisiblePosition());
		ViewHolder rowHolder = child != null ? (ViewHolder) child.getTag() : null;

		Log.i("dl", "update-status:" + status);

		switch (status) {

		// 下载开始的Action
		case "begin":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "开始下载，更新按键状态");
			// "begin" confirms an ACTION_START request: the item becomes downloading, joins the
			// app's task list, and its stored status is updated.
			item.setStatusTag("downloading");
			updateSubGameStatus(item.getAppId(), "downloading");
			MzApplication.instance.addDownloadTask(item);
			Log.i("DownloadingAdapte....", "Status_Begin..........");
			MzApplication.updateTask(item, "downloading");
			if (rowHolder != null) {
				rowHolder.actionButton.setBackgroundResource(R.drawable.xml_press_anim);
				rowHolder.actionButton.setText("暂停");
			}

			break;

		// 下载进度的Action
		case "downloading":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "下载中，更新进度");

			// Progress events carry the bytes done and the total; both are kept so that rebinding
			// shows the same numbers.
			item.setFinished(event.getFinished());

			item.setAppLength(event.getLength());

			MzApplication.updateTask(item, null);
			updateSubGameStatus(item.getAppId(), "downloading");

			if (rowHolder != null) {
				String speed = event.getSpeed();
				rowHolder.speedText.setText(speed + "");
				rowHolder.progressBar.setProgress(event.getProgress());

				String finished = UserManager.formatSize(event.getFinished());
				String fileSize = UserManager.formatSize(event.getLength());
				rowHolder.sizeText.setText(finished + "/" + fileSize);

				rowHolder.actionButton.setBackgroundResource(R.drawable.xml_press_anim);
				rowHolder.actionButton.setText("暂停");
			}

			break;

		// 下载结束的Action
		case "dled":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "下载完毕");

			item.setStatusTag("Downloaded");
			updateSubGameStatus(item.getAppId(), "Downloaded");
			item.setFinished(event.getFinished());

			// 往预存任务中添加任务
			MzApplication.instance.removeDownloadTask(item);
			MzApplication.instance.addDownloadedTask(item);

			// Removes the finished game from this list; its row disappears on the following
			// redraw.
			items.remove(item);
			boolean[] checkItems = new boolean[items.size()];
			notifyDataSetChanged();

			break;

		// 安装完毕的Action
		case "installed":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "安装完毕");

			// An install only changes the status; the row stays in items.
			item.setStatusTag("installed");
			updateSubGameStatus(item.getAppId(), "installed");
			item.setFinished(event.getFinished());

			// 将安装的包名放入集合当中
			MzApplication.markInstalled(item.getAppPackName());

			break;

		case "delete":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "删除任务");

			// The game goes back to "normal" with zero bytes, so other screens show it as not
			// downloaded.
			item.setStatusTag("normal");
			updateSubGameStatus(item.getAppId(), "normal");
			item.setFinished(0L);

			// 清除预存集合中的该任务
			MzApplication.instance.removeDownloadTask(item);
			items.remove(item);

			notifyDataSetChanged();
			LogUtil.log(TAG, "notifyDataSetChanged----------------");

			// Tells the host set through setStatusListener, after the row has been removed.
			if (statusListener != null) {
				statusListener.onLoad();
			}
			break;
		case "pause":
			LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:" + "暂停下载");

			item.setStatusTag("pause");
			updateSubGameStatus(item.getAppId(), "pause");
			item.setFinished(event.getFinished());

			MzApplication.updateTask(item, "pause");
			// 当前如果为暂停状态，则设置按钮为继续
			if (rowHolder != null) {
				rowHolder.actionButton.setBackgroundResource(R.drawable.bg_btn_continue);
				rowHolder.actionButton.setText("继续");
			}

			// Second half of deleting a running download: this runs only after the service has
			// confirmed the pause.
			checkIfDelete(item);

			break;

		default:
			break;
		}

	}

	// 修改主页的状态码
	public void updateHomeStatus(int appId, String statusTag) {

		// 如果是在主页上，更新主页的下载状态
		if (MzApplication.downloadCount == 0) {
			// MzApplication.downloadCount picks the cache: 0 edits the home cache and 3 edits the
			// gift cache, while any other value changes neither; a missing cache means there is
			// nothing to edit.
			if (homeCache == null) {
				return;
			}
			ArrayList<AppGame> games = homeCache.getGames();
			for (int j = 0; j < games.size(); j++) {
				AppGame appGame = games.get(j);
				// Every game with a matching id is updated, not just the first one.
				if (appGame.getAppId() == appId) {
					appGame.setStatusTag(statusTag);
					games.set(j, appGame);
					homeCache.setGames(games);
				}
			}
			// The bean is written back even when no id matched.
			CacheManager.get(context).put("home_cont", homeCache);
		} else if (MzApplication.downloadCount == 3) {

			// 更新礼包的状态
			if (giftCache == null) {
				return;
			}
			for (int i = 0; i < giftCache.size(); i++) {
				if (appId == giftCache.get(i).getAppId()) {
					giftCache.get(i).setStatusTag(statusTag);
				}
			}
			// A new bean wraps the edited giftCache list before it is stored under "gift_cont".
			GameListBean games = new GameListBean();
			games.setGames(giftCache);
			CacheManager.get(context).put("gift_cont", games);
		}

	}

	// 修改其他界面的订阅游戏的状态码
	public void updateSubGameStatus(int appId, String statusTag) {
		// Stops at the first game with a matching id, but writes the whole list to "sub_game" on
		// every call, even when nothing matched.
		for (int i = 0; i < MzApplication.allGames.size(); i++) {
			if (appId == MzApplication.allGames.get(i).getAppId()) {
				AppGame appGame = MzApplication.allGames.get(i);
				appGame.setStatusTag(statusTag);
				break;
			}
		}
		CacheManager.get(context).put("sub_game", MzApplication.allGames);
	}

	/**
	 * Child views of one row; getView stores it in the row's tag, and onUpdate finds it again
	 * through getChildAt.
	 */
	class ViewHolder {
		public Button actionButton;
		public ImageView icon;
		public ProgressBar progressBar;
		public TextView sizeText;
		public TextView speedText;
		public TextView titleText;
		public Button deleteButton;
	}
}
