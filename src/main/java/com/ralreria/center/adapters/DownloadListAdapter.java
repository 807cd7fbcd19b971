/*
 * Shows a list of AppGame download tasks, each with an action button whose label, background and
 * progress follow the game's status tag ("installed", "normal", "Downloaded", "downloading",
 * "pause"). getView binds a row and calls updateItemView to paint its state. A button tap checks
 * the network first. On wifi, or once the user has accepted ConfirmDialog (MzApplication.flagX),
 * it runs handleItemAction, which launches, starts, pauses, resumes or installs the game. Progress
 * comes back through onDownloadProgress, which finds the game by package name, updates its status,
 * finished bytes and MzApplication's task lists, and repaints the on-screen row directly.
 * setDownloadManager must run before a "normal" item is tapped, because that path calls the static
 * downloadManager.
 */
package com.ralreria.center.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.DataCallback;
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

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter implements ConfirmDialog.IndexListener {



    /**
     * Used only to find the on-screen child view for a game when progress events arrive.
     */
    private ListView listView;
    private Context context;
    /**
     * The same AppGame objects are mutated by onDownloadProgress, so getView reflects the latest
     * status on its next bind.
     */
    private ArrayList<AppGame> tasks;
    /**
     * Set by getView to the row just bound, and set again to the tapped row before ConfirmDialog
     * opens, so onIndexSelected acts on the row that opened the dialog.
     */
    private DownloadViewHolder currentHolder;
    /**
     * Static, so a single callback serves every adapter instance; it stays null until
     * setDownloadManager is called.
     */
    public static DataCallback downloadManager;

    public DownloadListAdapter(Context context, ArrayList<AppGame> tasks, ListView listView) {
        this.tasks = tasks;
        this.context = context;
        this.listView = listView;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void handleItemAction(final int position, DownloadViewHolder holder) {
        LogUtil.log("jixi", "position:" + position);
        final AppGame appGame = tasks.get(position);
        String status = appGame.getStatusTag();
        // With "saveflow" on (the default when unset), downloads are refused on mobile data,
        // reported as "2G_3G_4G", and when no network is reported, shown as an empty type.
        PrefsHelper helper = new PrefsHelper(context);
        switch (status) {
            case "installed":

                holder.actionButton.setText("进入");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));
                NetworkUtil.launchApp(context, appGame.getAppPackName());

                break;
            case "normal":
                if (helper.getBoolean("saveflow", true)){
                    String type = NetworkUtil.getNetworkType(context);
                    if(type.equals("2G_3G_4G")){
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }else if(type.equals("")){
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }

                ToastUtil.showToast(context, "下载" + appGame.getAppName(),
                        Toast.LENGTH_SHORT);

                // A new download first notifies downloadManager, then starts the service with
                // ACTION_START, then posts SignEvent(true); resuming from pause below only starts
                // the service.
                downloadManager.onData(appGame);
                ApiClient.startDownloadService(context, "ACTION_START", appGame);
                EventBus.getDefault().post(new SignEvent(true));

                break;
            case "Downloaded":
                // The local APK location is derived from the download URL, so it must match where
                // the download service saved the file.
                String path = ApkUtil.getApkPath(appGame
                        .getAppDownlUrl());
                holder.actionButton.setText("安装");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));
                NetworkUtil.installApk(context, path);
                break;
            case "downloading":

                // Only asks the service to pause; the row changes when a "pause" progress event
                // comes back.
                ApiClient.startDownloadService(context, "ACTION_PAUSE", appGame);
                ToastUtil.showToast(context, "暂停下载" + appGame.getAppName(), Toast.LENGTH_SHORT);
                break;
            case "pause":
                if (helper.getBoolean("saveflow", true)){
                    String type = NetworkUtil.getNetworkType(context);
                    if(type.equals("2G_3G_4G")){
                        ToastUtil.showToast(context, "当前为非wifi网络，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }else if(type.equals("")){
                        ToastUtil.showToast(context, "网络未连接，不支持下载", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                ToastUtil.showToast(context, "继续下载" + appGame.getAppName(),
                        Toast.LENGTH_SHORT);
                ApiClient.startDownloadService(context, "ACTION_START", appGame);
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void updateItemView(DownloadViewHolder holder, int position) {
        AppGame appGame = tasks.get(position);
        String status = appGame.getStatusTag();
        switch (status) {
            case "installed":

                holder.actionButton.setText("进入");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));

                break;
            case "normal":

                holder.actionButton.setText("下载");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));
                holder.progressBar.setProgress(0);

                break;
            case "Downloaded":

                holder.actionButton.setText("安装");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));
                holder.progressBar.setProgress(100);

                break;
            case "downloading":
                // A zero length returns before the division, leaving the button as the previous
                // bind left it.
                if (appGame.getAppLength() == 0 || appGame.getAppLength() == 0)
                    return;
                // Multiplying before dividing keeps integer precision: 2,500,000 finished of
                // 10,000,000 gives 250,000,000 / 10,000,000 = 25.
                int downloading = (int) ((appGame.getFinished() * 100) / appGame.getAppLength());
                holder.progressBar.setProgress(downloading);
                holder.actionButton.setText("暂停");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_pause));

                break;
            case "pause":
                if (appGame.getAppLength() == 0 || appGame.getAppLength() == 0)
                    return;
                int process = (int) ((appGame.getFinished() * 100) / appGame.getAppLength());
                holder.progressBar.setProgress(process);
                holder.actionButton.setText("继续");
                holder.actionButton.setBackground(ContextCompat.getDrawable(context, R.drawable.download_button_ripple));

                break;
            default:

                break;
        }
    }

    public static void setDownloadManager(DataCallback manager) {
        downloadManager = manager;
    }

    /**
     * 下载进度变化处理事件
     * @param event
     */
    public void onDownloadProgress(DownloadUpdateEvent event) {
        String packageName = event.getPackageName();
        int index = 0;
        AppGame appGame = null;
        for (AppGame info : tasks) {
            // The loop index equals the game's adapter position, because tasks is the backing
            // list.
            if(info.getAppPackName().equals(packageName)) {
                appGame = info;
                break;
            }
            index++;
        }
        // When no game matches, the loop ends with index equal to tasks.size() and appGame still
        // null, so the event is ignored.
        if(index == tasks.size() && appGame == null) return;


        String status = event.getStatus();
        // Converts an adapter position to a child index: for position 7 with first visible
        // position 5, the child is 2; a row that is not on screen has no child.
        int visiblePosition = index - listView.getFirstVisiblePosition();
        DownloadViewHolder holder = null;
        // When there is no child view, the caught exception leaves holder null; a detached holder
        // then takes the view writes, so the game's state is still updated.
        try {
            View view = listView.getChildAt(visiblePosition);
            holder = (DownloadViewHolder)view.getTag();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        if (holder == null) {
            holder = new DownloadViewHolder();
            holder.actionButton = new Button(context);
            holder.progressBar = new ProgressBar(context);
        }

        // Event statuses are mapped onto stored tags: "begin" becomes "downloading", "dled"
        // becomes "Downloaded", and "delete" resets the game to "normal".
        switch(status) {
            case "installed":

                appGame.setStatusTag("installed");
                appGame.setFinished(event.getFinished());
                MzApplication.markInstalled(appGame.getAppPackName());
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_download_selector);
                holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                holder.actionButton.setText("进入");
                break;
            case "begin":

                appGame.setStatusTag("downloading");
                appGame.setFinished(event.getFinished());
                // Only "begin" adds the game to the application's download list; later
                // "downloading" events only update it.
                MzApplication.instance.addDownloadTask(appGame);
                MzApplication.updateTask(appGame, "downloading");
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_progress_selector);
                holder.actionButton.setTextColor(Color.parseColor("#999999"));
                holder.actionButton.setText("暂停");
                break;
            case "pause":

                appGame.setStatusTag("pause");
                appGame.setFinished(event.getFinished());
                MzApplication.updateTask(appGame, "pause");
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_default_selector);
                holder.actionButton.setTextColor(Color.parseColor("#999999"));
                holder.actionButton.setText("继续");
                break;
            case "delete":

                LogUtil.log(AppConstants.appName, "DowloadingFragRcvAdapter/onUpdate:删除任务");
                appGame.setStatusTag("normal");

                // Resetting finished bytes to zero makes a later download start with an empty
                // progress bar.
                appGame.setFinished(0L);
                MzApplication.instance.removeDownloadTask(appGame);
                holder.progressBar.setProgress(0);
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_download_selector);
                holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                holder.actionButton.setText("下载");
                break;
            case "dled":

                appGame.setStatusTag("Downloaded");
                // On completion the game moves from the application's downloading list to its
                // downloaded list.
                MzApplication.instance.removeDownloadTask(appGame);
                MzApplication.instance.addDownloadedTask(appGame);

                holder.progressBar.setProgress(event.getProgress());
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_download_selector);
                holder.actionButton.setTextColor(Color.parseColor("#ffffff"));
                holder.actionButton.setText("安装");
                appGame.setFinished(event.getFinished());
                break;
            case "downloading":
                appGame.setFinished(event.getFinished());
                // The total length is stored so that updateItemView can compute the percentage
                // when the row is rebound.
                appGame.setAppLength(event.getLength());
                MzApplication.updateTask(appGame, "downloading");

                if(event == null) return;

                holder.progressBar.setProgress(event.getProgress());
                holder.actionButton.setBackgroundResource(R.drawable.injoy_btn_progress_selector);
                holder.actionButton.setTextColor(Color.parseColor("#999999"));
                holder.actionButton.setText("暂停");
                break;
            default:
                break;
        }

    }


    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, this returns the AppGame itself.
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppGame appGame = tasks.get(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_list, parent, false);
            currentHolder = new DownloadViewHolder();

            currentHolder.icon = (ImageView) convertView.findViewById(R.id.item_download_list_icon);
            currentHolder.nameView = (TextView) convertView.findViewById(R.id.item_download_list_name);
            currentHolder.infoView = (TextView) convertView.findViewById(R.id.item_download_list_info);
            currentHolder.developerView = (TextView) convertView.findViewById(R.id.item_download_list_developer);
            currentHolder.actionButton = (Button) convertView.findViewById(R.id.item_download_list_action_button);
            currentHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.item_download_list_progress_bar);
            currentHolder.secondaryButton = (Button) convertView.findViewById(R.id.item_download_list_secondary_button);

            convertView.setTag(currentHolder);

        } else {
            currentHolder = (DownloadViewHolder) convertView.getTag();
        }

        // The icon URL is built by prefixing a fixed server base to the game's relative icon path.
        String icon = "https://game.example/platform" + appGame.getAppIconUrl();
        ImageLoader.loadImageWithScaleTypeQuiet(context, icon, currentHolder.icon, ImageView.ScaleType.FIT_XY);

        currentHolder.nameView.setText(appGame.getAppName());
        currentHolder.developerView.setText(appGame.getAppIntro());
        // Shown as the type string, a bar, then the size with an "M" suffix.
        currentHolder.infoView.setText(appGame.getAppTypeStr() + "|" + appGame.getAppSize()+"M");

        updateItemView(currentHolder, position);

        // Tapping the row body, rather than the button, opens GameActivity with the game
        // serialized under "appgame".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("appgame", appGame);
                ActivityNavigator.startActivity(context, GameActivity.class, bundle);
            }
        });


        // A final copy is captured so each button's listener keeps its own row's holder while
        // currentHolder moves on to later binds.
        final DownloadViewHolder holder = currentHolder;
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NetworkUtil.isNetworkAvailable(context)){
                    // On wifi the action runs without asking for confirmation.
                    if(NetworkUtil.getNetworkType(context)=="wifi"){
                        handleItemAction(position,holder);
                    }else{
                        // After one accepted confirmation, later non-wifi taps skip the dialog
                        // while flagX stays true.
                        if(MzApplication.flagX){
                            handleItemAction(position,holder);
                        }else{
                            // Must be set before the dialog shows, because onIndexSelected reads
                            // currentHolder instead of receiving a holder.
                            currentHolder = holder;
                            ConfirmDialog confirmDialog = new ConfirmDialog(context,position);
                            confirmDialog.show();
                            ConfirmDialog.setListener(DownloadListAdapter.this);
                        }
                    }
                }else{
                    ToastUtil.showToast(context,"请检查您的网络",Toast.LENGTH_SHORT);
                }
            }
        });

        return convertView;
    }

    @Override
    public void onIndexSelected(int i) {
        // i is the position handed to ConfirmDialog; flagX is set only after the action has run.
        handleItemAction(i,currentHolder);
        MzApplication.flagX = true;
    }

    /**
     * Caches one row's views; onDownloadProgress also builds a detached instance when the row is
     * off screen.
     */
    class DownloadViewHolder {
        public ImageView icon;
        public TextView nameView;
        public TextView infoView;
        public TextView developerView;
        public Button actionButton;
        public ProgressBar progressBar;
        public Button secondaryButton;
    }

}
