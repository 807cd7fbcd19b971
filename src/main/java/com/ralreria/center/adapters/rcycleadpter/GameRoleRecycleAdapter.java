/*
 * Lists AppGame rows with an icon, name, intro, type and size, a progress bar and a download
 * button drawn from each game's status tag. Binding paints the button in initDownloadButton and
 * records in holders which holder shows each position. A button tap passes a network check and,
 * off wifi, a ConfirmDialog whose answer returns through onIndexSelected; handleButtonClick then
 * starts, pauses, resumes, installs or launches. onDownloadUpdate writes each download event's tag
 * and byte counts back into the AppGame and repaints the row when it is bound, so a later rebind
 * draws the same state. A tap elsewhere on the row opens GameActivity.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.adapters.holders.ProgressHolder;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.dialog.ConfirmDialog;
import com.ralreria.center.util.ApkUtil;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.model.DownloadUpdateEvent;
import com.ralreria.center.model.SignEvent;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameRoleRecycleAdapter extends RecyclerView.Adapter implements ConfirmDialog.IndexListener {

    private LayoutInflater inflater;
    private List<AppGame> games;
    private Context context;

    /**
     * Holds the holder bound most recently. It is overwritten on every bind, so the click handlers
     * look holders up by position instead of using this field.
     */
    private ProgressHolder currentHolder;
    /**
     * Maps each bound position to the holder now showing it, so handleButtonClick and
     * onDownloadUpdate can repaint the button of a given row.
     */
    private Map<Integer, ProgressHolder> holders;
    /**
     * When true, opening a game from its row also sends a search record with the game's id and
     * name.
     */
    private Boolean statsEnabled=false;

    public GameRoleRecycleAdapter(Context context, List<AppGame> games, RecyclerView recyclerView,Boolean statsEnabled) {
        this.context = context;
        setGames(games);
        inflater = LayoutInflater.from(context);
        this.statsEnabled=statsEnabled;
        holders = new HashMap<>();
    }

    /**
     * Only the list reference is swapped. Keys in holders keep pointing at positions of the old
     * list until those rows are bound again.
     */
    public void setGames(List<AppGame> games) {
        this.games = games;
    }

    @Override
    public int getItemCount() {
        return games != null ? games.size() : 0;
    }
    @Override
    public void onIndexSelected(int index) {
        handleButtonClick(index, holders.get(index));
        MzApplication.flagX = true;
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        currentHolder = (ProgressHolder) holder;
        final AppGame game = games.get(position);

        String appIconUrl = "https://game.example/plat" + game.getAppIconUrl();
        ImageLoader.loadImageWithScaleTypeQuiet(context, appIconUrl, currentHolder.iconImage, ImageView.ScaleType.FIT_XY);

        currentHolder.titleText.setText(game.getAppName());

        currentHolder.statusText.setText(game.getAppIntro());

        // The subtitle is the type, a bar and then the size with an M suffix, for example
        // "RPG|120M".
        String appTypeSize = game.getAppTypeStr() + "|" + game.getAppSize() + "M";
        currentHolder.subtitleText.setText(appTypeSize);

        // The button is painted from the game at this position alone, before holders is updated
        // for it.
        initDownloadButton(currentHolder, position);
        currentHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (statsEnabled) {
                    ApiClient.addSearchRecord(String.valueOf(game.getAppId()), game.getAppName(), new Handler());
                }
                Bundle bundle = new Bundle();
                // GameActivity gets the whole AppGame under the "appgame" key, so AppGame has to
                // stay Serializable.
                bundle.putSerializable("appgame", game);
                ActivityNavigator.startActivity(context, GameActivity.class, bundle);
            }
        });


        // Each holder is stored only under the position it is bound to now. Rebinding a holder
        // drops its entry for the previous position.
        holders.values().remove(currentHolder);
        holders.put(position, currentHolder);

        currentHolder.countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener keeps the position from bind time but looks the holder up at click
                // time, so it repaints whichever holder holders maps to that position when the tap
                // happens.
                if (NetworkUtil.isNetworkAvailable(context) == true) {
                    if (NetworkUtil.getNetworkType(context) == "wifi") {
                        handleButtonClick(position, holders.get(position));
                    } else {
                        // Off wifi the action runs at once only after an earlier confirmation has
                        // set flagX; otherwise the dialog asks first.
                        if (MzApplication.flagX) {
                            handleButtonClick(position, holders.get(position));
                        } else {
                            // The dialog carries the position, and this adapter becomes the
                            // dialog's listener, so the confirmed choice comes back through
                            // onIndexSelected with the same index.
                            ConfirmDialog dialogs = new ConfirmDialog(context, position);
                            dialogs.show();
                            ConfirmDialog.setListener(GameRoleRecycleAdapter.this);
                        }
                    }
                } else {
                    ToastUtil.showToast(context, "请检查您的网络", Toast.LENGTH_SHORT);
                }

            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtil.log(AppConstants.appName, "onCreateViewHolder-----------------");
        return new ProgressHolder(inflater.inflate(R.layout.game_role_recycle_item, parent, false));
    }


    private void initDownloadButton(ProgressHolder holder, int position) {
        LogUtil.log("GameRoleRecycleAdapter","initDlBt调用第"+position+"viewHolder"+holder.toString());
        AppGame game = games.get(position);
        String tag = game.getStatusTag();
        // If the tag is none of the five known ones, i stays -1, no case below matches, and the
        // holder keeps whatever it last showed. On a recycled holder, that is the previous row's
        // state.
        int i = -1;
        // These case numbers differ from the ones in handleButtonClick. For example, "normal" is 0
        // here and 1 there.
        switch (tag) {
            case "downloading":
                i = 2;
                break;
            case "normal":
                i = 0;
                break;
            case "Downloaded":
                i = 4;
                break;
            case "installed":
                i = 3;
                break;
            case "pause":
                i = 1;
                break;
        }
        switch (i) {
            case 0:
                holder.countText.setText("下载");
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                holder.progressBar.setProgress(0);
                break;
            case 1:
                // Paused and downloading rows rebuild their bar from the stored finished and total
                // byte counts, which onDownloadUpdate keeps current.
                int progress = UserManager.getPercent(game.getFinished(), game.getAppLength());
                holder.progressBar.setProgress(progress);
                holder.countText.setText("继续");
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                break;
            case 2:
                int progressdl = UserManager.getPercent(game.getFinished(), game.getAppLength());
                holder.progressBar.setProgress(progressdl);
                holder.countText.setText("暂停");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pause_bg));
                break;
            case 3:
                holder.countText.setText("进入");
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                // Installed and downloaded rows always show a full bar.
                holder.progressBar.setProgress(100);
                break;
            case 4:
                holder.countText.setText("安装");
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                holder.progressBar.setProgress(100);
                break;
        }
    }

    //根据当前状态处理下载按钮的点击
    private void handleButtonClick(int position, ProgressHolder holder) {
        // The action depends on the tag as it stands now. This method relabels the button but
        // never changes the tag; in this class the tag changes only in onDownloadUpdate.
        LogUtil.log("GameRoleRecycleAdapter","doBaseStatus调用第"+position+"viewHolder"+holder.toString());
        AppGame game = games.get(position);
        String img = game.getStatusTag();
        // saveflow defaults to true when it was never set, so the wifi-only rule applies unless
        // the user turned it off.
        PrefsHelper prefsHelper = new PrefsHelper(context);
        int i = -1;
        switch (img) {
            case "normal"://正常状态，要下载了
                i = 1;
                break;
            case "pause"://暂停下载
                i = 0;
                break;
            case "downloading"://下载中
                i = 2;
                break;
            case "installed"://已安装
                i = 3;
                break;
            case "Downloaded"://已下载
                i = 4;
                break;
        }

        switch (i) {
            case 0:
                //如果开启节省流量下载功能
                boolean saveflow = prefsHelper.getBoolean("saveflow", true);
                // With saveflow on, a mobile connection or an empty network type stops the action
                // with a toast. Any other network type goes on.
                if (saveflow) {
                    String net_status = NetworkUtil.getNetworkType(context);
                    if (net_status.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (net_status.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                LogUtil.log(AppConstants.appName, "继续下载");
                ToastUtil.showToast(context, "继续下载" + game.getAppName(),
                        Toast.LENGTH_SHORT);
                // Resuming sends the same start action as a new download, passing the paused
                // AppGame.
                ApiClient.startDownloadService(context,
                        "ACTION_START", game);
                // The button switches to pause at once, before any event from the download service
                // confirms the start.
                holder.countText.setText("暂停");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pause_bg));
                break;
            case 1:
                //如果开启节省流量下载功能
                boolean saveflow2 = prefsHelper.getBoolean("saveflow", true);
                if (saveflow2) {
                    String net_status2 = NetworkUtil.getNetworkType(context);
                    if (net_status2.equals("2G_3G_4G")) {
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    } else if (net_status2.equals("")) {
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                LogUtil.log(AppConstants.appName, "下载");
                ToastUtil.showToast(context, "下载" + game.getAppName(),
                        Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(context,
                        "ACTION_START", game);
                // Only a fresh start posts a SignEvent; resuming does not.
                EventBus.getDefault().post(new SignEvent(true));
                holder.countText.setText("暂停");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pause_bg));
                break;
            case 2:
                LogUtil.log(AppConstants.appName, "暂停下载");
                ToastUtil.showToast(context, "暂停下载" + game.getAppName(), Toast.LENGTH_SHORT);
                // The progress bar is left as it is, both here and when the later pause event
                // arrives.
                ApiClient.startDownloadService(context,
                        "ACTION_PAUSE", game);
                holder.countText.setText("继续");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                break;
            case 3:
                // Opens the installed app by its package name, then repaints the label with the
                // same text.
                NetworkUtil.launchApp(context, game.getAppPackName());
                holder.countText.setText("进入");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                break;
            case 4:
                // The APK file path is derived from the game's download URL.
                NetworkUtil.installApk(context, ApkUtil.getApkPath(game.getAppDownlUrl()));
                holder.countText.setText("安装");
                holder.countText.setBackground(null);
                holder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                break;

        }

    }

    //根据下载事件更新对应条目的状态和进度
    public void onDownloadUpdate(DownloadUpdateEvent event) {
        // Finds the game by package name with a linear scan, counting misses in position. For
        // games A, B and C with an event for B, position ends at 1. For an unknown package it ends
        // at 3, equal to the list size, and currentGame stays null.
        final String packName = event.getPackageName();
        int position = 0;
        AppGame currentGame = null;
        for (AppGame game : games) {
            if (game.getAppPackName().equals(packName)) {
                currentGame = game;
                break;
            }
            position++;
        }
        // A miss returns here, so every case below can use currentGame without a null check.
        if (position == games.size() && currentGame == null) {
            LogUtil.log(AppConstants.appName, "onUpdate:没有找到这个对应的项则立即返回");
            return;
        }
        String status = event.getStatus();
        // A position with no bound row has no entry in holders; then only the game's data is
        // updated.
        ProgressHolder viewHolder = holders.get(position);
        int action = -1;
        // An unknown status leaves action at -1, and nothing below changes.
        switch (status) {
            case "begin":
                // Event statuses have their own names. The tags written back below are among the
                // five that initDownloadButton and handleButtonClick read.
                action = 1;
                break;
            case "pause":
                action = 0;
                break;
            case "downloading":
                action = 2;
                break;
            case "dled":
                action = 3;
                break;
            case "installed":
                action = 4;
                break;
            case "delete":
                action = 5;
                break;
        }
        switch (action) {
            case 0:
                LogUtil.log(AppConstants.appName, "onUpdate:暂停下载");
                // A pause event stores the bytes finished, so a rebind draws the same bar. The bar
                // on screen is not moved.
                currentGame.setStatusTag("pause");
                currentGame.setFinished(event.getFinished());
                MzApplication.updateTask(currentGame, "pause");
                if (viewHolder != null) {
                    viewHolder.countText.setText("继续");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                }
                break;
            case 1:
                LogUtil.log(AppConstants.appName, "onUpdate:下载中，更新进度");
                currentGame.setFinished(event.getFinished());
                // Only begin sets the tag to downloading and registers the task with the
                // application. Later downloading events refresh bytes and length but leave the tag
                // as begin set it.
                currentGame.setStatusTag("downloading");
                MzApplication.instance.addDownloadTask(currentGame);
                MzApplication.updateTask(currentGame, "downloading");
                if (viewHolder != null) {
                    viewHolder.progressBar.setProgress(event.getProgress());
                    viewHolder.countText.setText("暂停");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pause_bg));
                }
                break;
            case 2:
                LogUtil.log(AppConstants.appName, "onUpdate:下载中，更新进度");
                currentGame.setFinished(event.getFinished());
                // Only downloading events store the total length, which initDownloadButton divides
                // into finished to rebuild the bar.
                currentGame.setAppLength(event.getLength());
                MzApplication.updateTask(currentGame, "downloading");
                if (viewHolder != null) {
                    viewHolder.progressBar.setProgress(event.getProgress());
                    viewHolder.countText.setText("暂停");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_pause_bg));
                }
                break;
            case 3:
                LogUtil.log(AppConstants.appName, "onUpdate:下载完毕");
                currentGame.setStatusTag("Downloaded");
                currentGame.setFinished(event.getFinished());
                // A finished download leaves the download task list and joins the downloaded list.
                MzApplication.instance.removeDownloadTask(currentGame);
                MzApplication.instance.addDownloadedTask(currentGame);
                if (viewHolder != null) {
                    viewHolder.progressBar.setProgress(event.getProgress());
                    viewHolder.countText.setText("安装");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                }
                break;
            case 4:
                LogUtil.log(AppConstants.appName, "onUpdate:安装完毕");
                currentGame.setStatusTag("installed");
                currentGame.setFinished(event.getFinished());
                // The installation is recorded by package name, and the button now opens the app.
                MzApplication.markInstalled( currentGame.getAppPackName());
                if (viewHolder != null) {
                    viewHolder.countText.setText("进入");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                }
                break;
            case 5:
                LogUtil.log(AppConstants.appName,"DowloadingFragRcvAdapter/onUpdate:删除任务");
                // Delete returns the game to a fresh state: tag normal, zero bytes finished, task
                // removed and an empty bar.
                currentGame.setStatusTag("normal");
                currentGame.setFinished(0L);
                MzApplication.instance.removeDownloadTask(currentGame);
                if (viewHolder != null) {
                    viewHolder.progressBar.setProgress(0);
                    viewHolder.countText.setText("下载");
                    viewHolder.countText.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_download_bg));
                }
                break;

        }
    }
}
