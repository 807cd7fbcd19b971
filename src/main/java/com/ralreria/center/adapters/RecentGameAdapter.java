/*
 * Lists games as rows with an icon, a name, the time since last play and a hidden action panel
 * that a row tap opens or closes. The icon comes from a remote path joined to a fixed base
 * address, else the game's bitmap, else a default drawable. Last-play times are read from
 * PrefsHelper under each package name. Open state lives in the expanded array, which is indexed by
 * position and sized to the list at construction, so the list must not grow afterwards. A tap
 * flips one flag and redraws every row through notifyDataSetChanged.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.activity.GameActivity;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.AppGame;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.PrefsHelper;

import java.util.ArrayList;

public class RecentGameAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<AppGame> games;
    private LayoutInflater inflater;
    private boolean[] expanded;
    private PrefsHelper prefs;

    public RecentGameAdapter(Context context, ArrayList<AppGame> games) {
        this.games = games;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One flag per game, all false at start, with the size fixed here.
        this.expanded = new boolean[games.size()];
        prefs = new PrefsHelper(context);
    }
    /**
     * Hands the package to the system uninstall screen through ACTION_DELETE with a package: URI.
     * The outcome is not reported back to this adapter.
     */
    public void uninstallApp(Context context,String pkgName) {
        Intent uninstall_intent = new Intent();
        uninstall_intent.setAction(Intent.ACTION_DELETE);
        uninstall_intent.setData(Uri.parse("package:" + pkgName));
        context.startActivity(uninstall_intent);
    }
    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Fetched before any view work so the click listeners below can capture this game.
        final AppGame game = games.get(position);
        if (convertView == null) {
            // 获得ViewHolder对象
            viewHolder = new ViewHolder();
            // 导入布局并赋值给convertview
            convertView = inflater.inflate(R.layout.list_item_games, null);
            // 初始化组件
            viewHolder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.rlRecentGameRoot);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ivGameIcon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.tvGameName);
            viewHolder.hintView = (TextView) convertView.findViewById(R.id.tvGameExpString);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tvGameExperienceTime);
            viewHolder.detailButton = (Button) convertView.findViewById(R.id.btnGameDetail);

            viewHolder.detailPanel = (LinearLayout) convertView.findViewById(R.id.llRecentGamePanel);
            viewHolder.openButton = (TextView) convertView.findViewById(R.id.tvGameOpen);
            viewHolder.launchButton = (TextView) convertView.findViewById(R.id.tvGameLaunch);
            viewHolder.uninstallButton = (TextView) convertView.findViewById(R.id.tvGameRemove);

            // 给converHolder附加一个对象
            convertView.setTag(viewHolder);
        } else {
            // 取得converHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 如果有网络图标
        if ((game.getAppIconUrl() != null) && (game.getAppIconUrl().length() > 0)) {
            // Only a non-empty remote path is used, and it is appended to the fixed base address.
            ImageLoader.loadImageWithScaleTypeQuiet(context,
                    "https://game.example/plat"+game.getAppIconUrl(),viewHolder.iconView, ImageView.ScaleType.FIT_XY);
        } else {//没有网络图标，且本地图标不为空
            if (game.getAppIcon() != null) {
                viewHolder.iconView.setImageBitmap(game.getAppIcon());
            } else {//缺省图标
                viewHolder.iconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_app_icon_default));
            }
        }
        viewHolder.titleView.setText(game.getAppName());
        if (prefs.contains(game.getAppPackName())) {//更新游戏体验时间(根据ＳＰ)
            long appLastRunTime = prefs.getLong(game.getAppPackName(), 0L);
            viewHolder.hintView.setVisibility(View.VISIBLE);
            // Seconds since the stored run time, truncated to int.
            int time = (int) ((System.currentTimeMillis() - appLastRunTime) / 1000);
            // Buckets: under 60 s shows seconds, under an hour minutes, under a day hours, and
            // anything else whole days. Example: 5400 s is 90 minutes and shows 1 hour. A negative
            // span from a clock set back falls to the day bucket, so -30 s shows 0 days.
            if (time >= 0 && time < 60) {
                viewHolder.timeView.setText(time + "秒以前");
            } else if (time >= 60 && time < 60 * 60) {
                viewHolder.timeView.setText((time / 60) + "分以前");
            } else if (time >= 60 * 60 && time < 60 * 60 * 24) {
                viewHolder.timeView.setText(time / (60 * 60) + "小时以前");
            } else {
                viewHolder.timeView.setText(time / (60 * 60 * 24) + "天以前");
            }
        } else {
            // A game with no stored run time hides the hint and shows the not-yet-played text.
            viewHolder.hintView.setVisibility(View.GONE);
            viewHolder.timeView.setText("尚未体验");
        }

        // The tag carries the row's current position, because a recycled row view serves different
        // positions; ExpandClickListener reads it back.
        viewHolder.rootLayout.setTag(position);
        viewHolder.rootLayout.setOnClickListener(new ExpandClickListener(viewHolder));

        // Visibility is set in both branches so a recycled row does not keep another row's open
        // panel.
        if (expanded[position]) {
            viewHolder.detailPanel.setVisibility(View.VISIBLE);
        }else {
            viewHolder.detailPanel.setVisibility(View.GONE);
        }

        // Listeners are set on every bind because each one captures this call's position and game.
        // The open and launch buttons both start GameActivity with the app-wide gameId under KEY
        // and the row position under POS.
        viewHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY", MzApplication.gameId);
                bundle.putInt("POS", position);
                ActivityNavigator.startActivity(context,GameActivity.class,bundle);
            }
        });
        viewHolder.launchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY", MzApplication.gameId);
                bundle.putInt("POS", position);
                ActivityNavigator.startActivity(context,GameActivity.class,bundle);
            }
        });
        viewHolder.uninstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallApp(context,game.getAppPackName());
            }
        });
        viewHolder.detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail button passes the package name to NetworkUtil.launchApp.
                NetworkUtil.launchApp(context, game.getAppPackName());
            }
        });
        return convertView;
    }

    class ViewHolder {
        public RelativeLayout rootLayout;
        public ImageView iconView;
        public TextView titleView;
        public TextView hintView;
        public TextView timeView;
        public Button detailButton;

        public LinearLayout detailPanel;
        public TextView openButton;
        public TextView launchButton;
        public TextView uninstallButton;
    }

    /**
     * Toggles the open flag for the position stored in the clicked view's tag, then redraws all
     * rows. The holder passed to the constructor is not kept.
     */
    private class ExpandClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int pos = (Integer) v.getTag();
            if (expanded[pos]) {
                expanded[pos] = false;
            } else {
                expanded[pos] = true;
            }
            notifyDataSetChanged();
        }

        private ExpandClickListener(ViewHolder holder) {}
    }
}
