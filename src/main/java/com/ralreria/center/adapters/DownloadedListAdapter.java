/*
 * Feeds a list view with rows for downloaded games waiting to be installed, each row offering an
 * install button and a delete button behind a confirmation dialog. Rows come from the list passed
 * to the constructor, which is changed in place. onDownloadEvent removes an entry once its package
 * is reported installed or deleted, and also updates shared lists and cached data held through
 * MzApplication and CacheManager. The delete button removes the file and posts a delete
 * DownloadEvent over EventBus; the row itself is dropped by onDownloadEvent's delete case.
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
import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.bean.DownloadEvent;
import com.ralreria.center.bean.GameList;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.callback.OnFailureListener;
import com.ralreria.center.parser.BaseParser;
import com.ralreria.center.utils.CacheManager;
import com.ralreria.center.utils.ConfirmDialog;
import com.ralreria.center.utils.FileUtils;
import com.ralreria.center.utils.NetworkUtils;
import com.ralreria.center.utils.UserManager;
import com.ralreria.center.views.MyListView;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * @file DownloadedListAdapter
 * @tags 下载列表适配器
 */
public class DownloadedListAdapter extends BaseAdapter {
    /**
     * Backing list shown row by row; entries are removed from it in place, so the caller's list
     * shrinks too.
     */
    private ArrayList<AppGameBean> downloadItems;
    private Context context;
    private MyListView listView;
    /**
     * One flag per row, created to match the list's size and rebuilt all false after each delete
     * so its length follows the list.
     */
    private boolean[] selectedStates;
    /**
     * Home screen GameList read from the home_cont cache, left null when nothing is cached.
     */
    private GameList homeCache;
    private LayoutInflater inflater;
    /**
     * Games of the cached gift_cont list, null when that cache entry is absent.
     */
    private ArrayList<AppGameBean> giftList;
    /**
     * Static, so one listener is shared by every instance; it is called after each handled delete.
     */
    private static OnFailureListener downloadListener;

    /**
     * Loads three cached objects and publishes two of them into MzApplication statics; each cast
     * assumes the key holds the type written for it.
     */
    public DownloadedListAdapter(Context context, ArrayList<AppGameBean> downloadList, MyListView listView) {
        this.listView = listView;
        this.downloadItems = downloadList;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedStates = new boolean[downloadList.size()];
        // Each cached value is cast only after a null check, so a missing entry leaves the target
        // as it was.
        Object item = CacheManager.getInstance(this.context).getAsObject("home_cont");
        if (item != null) {
            homeCache = (GameList) item;
        }
        item = CacheManager.getInstance(context).getAsObject("gift_cont");
        if(item!=null){
            MzApplication.tertiaryTaskState = (GameList)item;
            giftList = MzApplication.tertiaryTaskState.getGames();
        }
        item = CacheManager.getInstance(context).getAsObject("sub_game");
        if(item!=null){
            MzApplication.secondaryUser = (ArrayList<AppGameBean>) item;
        }
        // Makes sure secondaryUser is a list even when sub_game was never cached, because
        // updateSubGameState iterates it without a null check.
        if (MzApplication.secondaryUser == null) {
            MzApplication.secondaryUser = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return downloadItems.size();
    }

    @Override
    public Object getItem(int position) {
        return downloadItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppGameBean appGame = downloadItems.get(position);
        View rowView = convertView;
        ViewHolder holder = null;
        // The six views are looked up only for a new row; a recycled row reuses the holder stored
        // in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_downloaded_list, null);
            holder.icon = (ImageView) rowView.findViewById(R.id.activity_download_item_iv);
            holder.nameText = (TextView) rowView.findViewById(R.id.activity_downloaded_item_name_tv);
            holder.sizeText = (TextView) rowView.findViewById(R.id.activity_downloaded_item_size);
            holder.categoryText = (TextView) rowView.findViewById(R.id.activity_downloaded_item_category);
            holder.installButton = (Button) rowView.findViewById(R.id.item_install);
            holder.deleteButton = (Button) rowView.findViewById(R.id.item_btn_del);
            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The bean's icon path is appended to a fixed base address before loading.
        String iconUrl = "https://game.example/plat" + appGame.getAppIconUrl();
        ImageLoader.loadImageWithScaleType(context, iconUrl, holder.icon, ImageView.ScaleType.FIT_XY);
        holder.nameText.setText(appGame.getAppName());
        holder.categoryText.setText(appGame.getAppTypeStr());
        // Concatenating with an empty string makes the size a String, so the CharSequence overload
        // of setText is used.
        holder.sizeText.setText(appGame.getAppSize()+"");


        // Delete asks for confirmation first; a negative answer does nothing here.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConfirmDialog(context, R.style.AppUpdateDialog, "" + "是否删除游戏《" + appGame.getAppName() + "", new ConfirmDialog.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, TextView button, boolean isPositive) {
                        if (isPositive) {
                            // The download directory is the external storage root plus
                            // AppConfig.downloadDirName.
                            String downLoadDir = Environment.getExternalStorageDirectory()+AppConfig.downloadDirName;
                            File dir = new File(downLoadDir);
                            // The package's file is deleted and the event posted only when
                            // UserManager reports storage ready.
                            if(UserManager.isStorageReady(context)){
                                FileUtils.deleteGameFile(context, dir, appGame.getAppPackName());
                                // The delete event carries zero sizes; when it reaches
                                // onDownloadEvent, the delete case resets the game and drops this
                                // row.
                                EventBus.getDefault().post(new DownloadEvent(appGame.getAppPackName(), 0, "0", 0L, 0L, "delete"));
                            }
                            // These refreshes run even when storage was not ready and nothing was
                            // deleted.
                            notifyDataSetChanged();
                            listView.refresh();
                            dialog.dismiss();
                        }
                    }
                }).setTitle("").show();
            }
        });

        // Install uses the position captured when the row was bound.
        holder.installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemInfo(position);
            }
        });
        return rowView;
    }
    /**
     * Sets the status tag of the first sub game whose app id matches, then writes the whole
     * secondaryUser list back under sub_game; with no match the list is saved unchanged.
     */
    public void updateSubGameState(int id,String state) {
        AppGameBean appGame;
        for(int i=0; i<MzApplication.secondaryUser.size(); i++){
            appGame = MzApplication.secondaryUser.get(i);
            if(id == appGame.getAppId()){
                appGame.setStatusTag(state);
                break;
            }
        }
        CacheManager.getInstance(context).put("sub_game", MzApplication.secondaryUser);
    }
    /**
     * Finds the row whose package name matches the event, then applies its update type. Only
     * installed and delete are handled; any other type changes nothing after the lookup.
     */
    public void onDownloadEvent(DownloadEvent event) {
        // Outside first launch, status changes go through the onItemUpdated hook, and installs are
        // also recorded in the installedList cache and in the activity's waiting count.
        if (!MzApplication.isFirstLaunch) {
            int position = 0;
            AppGameBean appGame = null;
            String pkgName = event.getPackageName();
            // position counts rows skipped before the match; with no match the loop ends with
            // position equal to the list size and appGame still null.
            for (AppGameBean ag : downloadItems) {
                if (ag.getAppPackName().equals(pkgName)) {
                    appGame = ag;
                    break;
                }
                position++;
            }
            if (position == downloadItems.size() && appGame == null) {
                Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:没有找到这个对应的项则立即返回");
                return;
            }

            String state = event.getUpdateType();
            switch (state) {
                // The game moves from MzApplication's downloaded list to its installed list and is
                // marked installed by package before its row is dropped.
                case "installed":
                    Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:安装完毕");
                    assert appGame != null;
                    appGame.setStatusTag("installed");
                    appGame.setFinished(event.getFinishSize());
                    MzApplication.markInstalledByPackage(appGame.getAppPackName());
                    MzApplication.downloadedList.remove(appGame);
                    MzApplication.installedList.add(appGame);
                    onItemUpdated(appGame.getAppId(),"installed");
                    // installedList is created holding just this game when the cache has none;
                    // otherwise it is read, appended to and written back.
                    if (CacheManager.getInstance(context).getAsObject("installedList") == null) {
                        ArrayList<AppGameBean> downloadedList = new ArrayList<>();
                        downloadedList.add(appGame);
                        CacheManager.getInstance(context).put("installedList", downloadedList);
                    } else {
                        ArrayList<AppGameBean> downloadedList = (ArrayList<AppGameBean>) CacheManager.getInstance(context).getAsObject("installedList");
                        downloadedList.add(appGame);
                        CacheManager.getInstance(context).put("installedList", downloadedList);

                    }
                    // After removal the context is cast to DownloadActivity to show the new count,
                    // so this adapter must be built with that activity as its context.
                    downloadItems.remove(appGame);
                    ((DownloadActivity) context).setWaitForInstallCount(downloadItems.size());
                    notifyDataSetChanged();
                    break;
                // Delete puts the game back to normal with no finished bytes, removes its task
                // from the application, and drops the row.
                case "delete":
                    Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                    assert appGame != null;
                    appGame.setStatusTag("normal");
                    onItemUpdated(appGame.getAppId(),"normal");
                    appGame.setFinished(0L);
                    MzApplication.instance.removeDownloadedTask(appGame);
                    downloadItems.remove(appGame);
                    // Rebuilding the selection array keeps its length equal to the shrunken list;
                    // earlier selections are lost.
                    selectedStates = new boolean[downloadItems.size()];
                    notifyDataSetChanged();
                    if(downloadListener != null){
                        downloadListener.onFailure();
                    }
                    break;
            }
        } else {
            // On first launch the same lookup runs, but status is stored with updateSubGameState,
            // which also persists sub_game.
            int position = 0;
            AppGameBean appGame = null;
            String pkgName = event.getPackageName();
            for (AppGameBean ag : downloadItems) {
                if (ag.getAppPackName().equals(pkgName)) {
                    appGame = ag;
                    break;
                }
                position++;
            }
            if (position == downloadItems.size() && appGame == null) {
                Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:没有找到这个对应的项则立即返回");
                return;
            }

            String state = event.getUpdateType();
            switch (state) {
                case "installed":
                    Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:安装完毕");
                    assert appGame != null;
                    appGame.setStatusTag("installed");
                    appGame.setFinished(event.getFinishSize());
                    MzApplication.markInstalledByPackage(appGame.getAppPackName());
                    MzApplication.downloadedList.remove(appGame);
                    MzApplication.installedList.add(appGame);
                    // Unlike the other branch, install here touches neither the installedList
                    // cache nor the activity's count.
                    updateSubGameState(appGame.getAppId(), "installed");
                    downloadItems.remove(appGame);
                    notifyDataSetChanged();
                    break;
                case "delete":
                    Logger.logInfo(AppConfig.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                    assert appGame != null;
                    appGame.setStatusTag("normal");
                    updateSubGameState(appGame.getAppId(),"normal");
                    appGame.setFinished(0L);
                    MzApplication.instance.removeDownloadedTask(appGame);
                    downloadItems.remove(appGame);
                    selectedStates = new boolean[downloadItems.size()];
                    notifyDataSetChanged();
                    if(downloadListener != null){
                        downloadListener.onFailure();
                    }
                    break;
            }
        }
    }

    /**
     * Static setter, so the listener stays set for every adapter until it is replaced.
     */
    public static void setDownloadListener(OnFailureListener downloadListener) {
        DownloadedListAdapter.downloadListener = downloadListener;
    }

    /**
     * Empty hook that onDownloadEvent calls outside first launch with the app id and new status;
     * subclasses can override it.
     */
    public void onItemUpdated(int id, String action) {
    }

    class ViewHolder {
        public ImageView icon;
        public TextView nameText;
        public TextView sizeText;
        public TextView categoryText;
        public Button installButton;
        public Button deleteButton;
    }

    /**
     * Takes the file name from the game's download URL via BaseParser; NetworkUtils.installApk
     * receives only that name, not a path.
     */
    private void showItemInfo(int position) {
        AppGameBean appGame = downloadItems.get(position);
        String fileName = BaseParser.getFileName(appGame.getAppDownlUrl());
        NetworkUtils.installApk(context, fileName);
    }
}
