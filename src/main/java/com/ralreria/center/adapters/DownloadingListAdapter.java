/*
 * Backs a list of downloaded games, with rows showing icon, name, type and size, plus buttons to
 * start a download and to delete the file. The constructor restores shared game lists from the
 * cache into MzApplication statics, and getView binds each AppGame and wires its buttons.
 * onDownloadUpdate takes status events by package name and finds the matching row. It then updates
 * the game, the shared MzApplication collections and the cache, removes the row and refreshes the
 * list. Its work splits on MzApplication.isRefreshing: one path updates allGames through
 * updateGameStatus, and the other calls the onStatusChanged hook and appends to the cached
 * installed list.
 */
package com.ralreria.center.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.activity.DownloadActivity;
import com.ralreria.center.callback.LoadListener;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.GameListBean;
import com.ralreria.center.util.ApkInstaller;
import com.ralreria.center.util.CacheManager;
import com.ralreria.center.util.ConfirmDialog;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.MyListView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadingListAdapter extends BaseAdapter {
    /**
     * Static, so one listener is shared by every instance of the adapter; setListener replaces it
     * for all of them, and it is told to reload after a row is deleted.
     */
    private static LoadListener listener;
    private MyListView listView;
    /**
     * Holds the list reference passed in, not a copy, and onDownloadUpdate removes entries from it
     * directly, so the caller's list changes too.
     */
    private ArrayList<AppGame> items;
    private Context context;
    private LayoutInflater inflater;

    public DownloadingListAdapter(Context context, ArrayList<AppGame> items, MyListView listView) {
        this.listView = listView;
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        boolean[] selectedStates = new boolean[items.size()];
        // Each cache lookup is null-checked because the entry may be absent; a hit is cast to the
        // type stored under that key.
        Object homeCache = CacheManager.get(this.context).getAsObject("home_cont");
        if (homeCache != null) {
            GameListBean homeBean = (GameListBean) homeCache;
        }
        // A cached gift list replaces MzApplication.tertiaryUser.
        Object giftCache = CacheManager.get(context).getAsObject("gift_cont");
        if (giftCache != null) {
            MzApplication.tertiaryUser = (GameListBean) giftCache;
            MzApplication.tertiaryUser.getGames();
        }
        // The cached sub_game list becomes MzApplication.allGames, the same list updateGameStatus
        // edits and writes back under that key.
        Object subGameCache = CacheManager.get(context).getAsObject("sub_game");
        if (subGameCache != null) {
            MzApplication.allGames = (ArrayList) subGameCache;
        }
        // Makes allGames non-null so updateGameStatus can loop over it even when nothing was
        // cached.
        if (MzApplication.allGames == null) {
            MzApplication.allGames = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when an earlier entry is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView;
        // Holder caching the row's child views, so recycled rows skip the findViewById lookups.
        class ViewHolder {
            public ImageView icon;
            public TextView nameText;
            public TextView sizeText;
            public TextView versionText;
            public Button openButton;
            public Button deleteButton;

            ViewHolder() {
            }
        }
        final AppGame game = this.items.get(position);
        final ViewHolder viewHolder;
        // A null convertView means there is no recycled row: inflate a new one and store its
        // holder as the tag; otherwise reuse the holder stored on the recycled row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            View inflate = this.inflater.inflate(R.layout.download_update_row, null);
            viewHolder.icon = (ImageView) inflate.findViewById(R.id.image_download_icon);
            viewHolder.nameText = (TextView) inflate.findViewById(R.id.text_name_download);
            viewHolder.sizeText = (TextView) inflate.findViewById(R.id.text_size_download);
            viewHolder.versionText = (TextView) inflate.findViewById(R.id.text_version_download);
            viewHolder.openButton = (Button) inflate.findViewById(R.id.button_open_download);
            viewHolder.deleteButton = (Button) inflate.findViewById(R.id.button_delete_download);
            inflate.setTag(viewHolder);
            rowView = inflate;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }
        // Every binding below runs on each call because a recycled row still shows the previous
        // item's data; the icon address is a fixed base followed by the item's icon path.
        ImageLoader.loadImageWithScaleType(context, "https://games.example/platform" + game
                .getAppIconUrl(), viewHolder.icon, ImageView.ScaleType.FIT_XY);
        viewHolder.nameText.setText(game.getAppName());
        viewHolder.versionText.setText(game.getAppTypeStr());
        // Size gets an M suffix, so a size of 35 shows as 35M.
        viewHolder.sizeText.setText(game.getAppSize() + "M");
        // Listeners are set again on each bind so a recycled row's buttons act on the current
        // game, captured as final.
        viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDialog dialog = new ConfirmDialog(context, (int) R.style.TeaseDialog,
                        "是否删除游戏《" + game.getAppName() + "》",
                        new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm(Dialog dialog, TextView okButton, boolean isTrue) {
                                // Nothing happens unless isTrue, and the dialog is dismissed only
                                // in that case.
                                if (isTrue) {
                                    File file = new File(Environment.getExternalStorageDirectory()
                                            + AppConstants.downloadDirName);
                                    // The file is removed and the event posted only when
                                    // MzApplication.flagS is set, but the list is redrawn and the
                                    // dialog closed either way. The event carries the package
                                    // name, zeroed progress values and the delete status that
                                    // onDownloadUpdate handles.
                                    if (MzApplication.flagS) {
                                        ApkInstaller.deleteApkFile(context, file, game.getAppPackName());
                                        EventBus.getDefault().post(new DownloadUpdateEvent(game.getAppPackName(), 0,
                                                "0", 0L, 0L, "delete"));
                                    }
                                    notifyDataSetChanged();
                                    listView.refresh();
                                    dialog.dismiss();
                                }
                            }
                        });
                dialog.setConfirmText("确认删除");
                dialog.show();
            }
        });
        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the final parameter captured when this row was bound, so the click
                // uses the index from bind time.
                launchGame(position);
            }
        });
        return rowView;
    }

    /**
     * Starts the download of the item's download URL after ImageLoader turns it into a full URL.
     */
    private void launchGame(int pos) {
        String url = this.items.get(pos).getAppDownlUrl();
        ApiClient.downloadUpdate(this.context, ImageLoader.buildFullUrl(url));
    }

    /**
     * Only the statuses installed and delete change anything, and any other status is ignored
     * after the search. A null status makes the String switch throw NullPointerException. Both
     * branches run the same search and differ in how they record the new status and whether they
     * touch the installed-list cache and the activity count.
     */
    public void onDownloadUpdate(DownloadUpdateEvent events) {
        if (MzApplication.isRefreshing) {
            String findPack = events.getPackageName();
            Iterator<AppGame> iter = this.items.iterator();
            int index = 0;
            AppGame selectedGame;
            // Linear search in which index counts the rows passed before a match. With rows A and
            // B and package B, index ends at 1 with B selected. With package C the iterator runs
            // out, index is 2 and selectedGame is null.
            while (true) {
                if (!iter.hasNext()) {
                    selectedGame = null;
                    break;
                }
                selectedGame = iter.next();
                if (selectedGame.getAppPackName().equals(findPack)) {
                    break;
                }
                index++;
            }
            // With no match, including an empty list where index 0 equals size 0, the method logs
            // and returns without changes.
            if (index == this.items.size() && selectedGame == null) {
                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:没有找到这个对应的项则立即返回");
                return;
            }
            String status = events.getStatus();
            switch (status) {
                // An installed game moves from MzApplication.downloadedTasks to installedGames, is
                // marked installed, and its row leaves this list.
                case "installed":
                    LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:安装完毕");
                    selectedGame.setStatusTag("installed");
                    selectedGame.setFinished(events.getFinished());
                    MzApplication.markInstalled(selectedGame.getAppPackName());
                    MzApplication.downloadedTasks.remove(selectedGame);
                    MzApplication.installedGames.add(selectedGame);
                    // In this branch the status is written into allGames and persisted under
                    // sub_game.
                    updateGameStatus(selectedGame.getAppId(), "installed");
                    // Removal is by object, after the last use of selectedGame, and the view is
                    // then refreshed.
                    this.items.remove(selectedGame);
                    notifyDataSetChanged();
                    break;
                case "delete":
                    LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                    selectedGame.setStatusTag("normal");
                    updateGameStatus(selectedGame.getAppId(), "normal");
                    // A deleted task goes back to the normal state with zero progress and leaves
                    // the application's downloaded tasks.
                    selectedGame.setFinished(0L);
                    MzApplication.instance.removeDownloadedTask(selectedGame);
                    this.items.remove(selectedGame);
                    boolean[] selectedStates = new boolean[this.items.size()];
                    notifyDataSetChanged();
                    // Reads the static field once into a local before the null check, then asks
                    // the listener to reload.
                    LoadListener currentListener = listener;
                    if (currentListener != null) {
                        currentListener.onLoad();
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        // Outside a refresh the same search and the same no-match exit apply.
        String findPack = events.getPackageName();
        Iterator<AppGame> iter = this.items.iterator();
        int index = 0;
        AppGame selectedGame;
        while (true) {
            if (!iter.hasNext()) {
                selectedGame = null;
                break;
            }
            selectedGame = iter.next();
            if (selectedGame.getAppPackName().equals(findPack)) {
                break;
            }
            index++;
        }
        if (index == this.items.size() && selectedGame == null) {
            LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:没有找到这个对应的项则立即返回");
            return;
        }
        String status = events.getStatus();
        switch (status) {
            case "installed":
                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:安装完毕");
                selectedGame.setStatusTag("installed");
                selectedGame.setFinished(events.getFinished());
                MzApplication.markInstalled(selectedGame.getAppPackName());
                MzApplication.downloadedTasks.remove(selectedGame);
                MzApplication.installedGames.add(selectedGame);
                // onStatusChanged is empty in this class, so this branch does not update allGames
                // unless a subclass overrides the hook.
                onStatusChanged(selectedGame.getAppId(), "installed");
                // Appends the game to the cached installedList, creating a one-element list when
                // none is cached, and writes the list back so the cache holds the addition.
                if (CacheManager.get(context).getAsObject("installedList") == null) {
                    ArrayList installedList = new ArrayList<>();
                    installedList.add(selectedGame);
                    CacheManager.get(context).put("installedList", installedList);
                } else {
                    ArrayList installedList2 = (ArrayList) CacheManager.get(context).getAsObject("installedList");
                    installedList2.add(selectedGame);
                    CacheManager.get(context).put("installedList", installedList2);
                }
                // The row is removed first so the activity gets the new size; this needs the
                // context to be a DownloadActivity, otherwise the cast throws ClassCastException.
                this.items.remove(selectedGame);
                ((DownloadActivity) this.context).setDownloadedCount(this.items.size());
                notifyDataSetChanged();
                return;
            case "delete":
                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                selectedGame.setStatusTag("normal");
                // Same as the refreshing delete branch, except that the status goes through the
                // onStatusChanged hook.
                onStatusChanged(selectedGame.getAppId(), "normal");
                selectedGame.setFinished(0L);
                MzApplication.instance.removeDownloadedTask(selectedGame);
                this.items.remove(selectedGame);
                boolean[] selectedStates = new boolean[this.items.size()];
                notifyDataSetChanged();
                LoadListener currentListener = listener;
                if (currentListener != null) {
                    currentListener.onLoad();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Empty here; onDownloadUpdate calls it with installed or normal when not refreshing.
     */
    public void onStatusChanged(int appId, String status) {
    }

    /**
     * Affects every adapter instance because listener is static.
     */
    public static void setListener(LoadListener lis) {
        listener = lis;
    }

    /**
     * Sets the status on the first game in MzApplication.allGames whose id equals gameId. It then
     * stores the whole list under sub_game even when no id matched, so the cache keeps the same
     * contents as the shared list.
     */
    public void updateGameStatus(int gameId, String status) {
        for (int index = 0; index < MzApplication.allGames.size(); index++) {
            if (gameId == ((AppGame) MzApplication.allGames.get(index)).getAppId()) {
                ((AppGame) MzApplication.allGames.get(index)).setStatusTag(status);
                break;
            }
        }
        CacheManager.get(this.context).put("sub_game", MzApplication.allGames);
    }
}
