/*
 * Backs a ListView of games with one row per game: icon, name, time since the game was last
 * opened, and a panel that opens and closes when the row is tapped. Last-open times are read from
 * PreferenceHelper, keyed by package name. Expanded state lives in a boolean array indexed by
 * position and shared with ExpandClickListener, which flips a flag and then redraws the list so
 * getView applies it. The panel's links open GameActivity or start an uninstall, and the open
 * button launches the game.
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
import com.ralreria.center.bean.AppGameBean;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.utils.AdNavigator;
import com.ralreria.center.utils.NetworkUtils;
import com.ralreria.center.utils.PreferenceHelper;

import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {

    private ArrayList<AppGameBean> games;

    private LayoutInflater inflater;            //布局填充器
    private Context context;                    //上下文
    private PreferenceHelper loginTimeStore;    //登录时间存储
    /**
     * Holds one flag per position, sized once from the list given to the constructor.
     */
    private boolean[] expanded;                 //展开标志器

    /**
     * 构造函数
     * @param c 上下文
     * @param g 游戏列表
     */
    public GameListAdapter(Context c, ArrayList<AppGameBean> g) {
        games = g;
        context = c;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The array length is fixed here, so it only matches the list size at construction time.
        expanded = new boolean[g.size()];
        loginTimeStore = new PreferenceHelper(context);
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
        return position;
    }

    class GameViewHolder {
        public RelativeLayout itemLayout;
        public ImageView icon;
        public TextView nameText;
        public TextView recentLoginLabel;    //最近登录
        public TextView loginTimeText;
        public Button openButton;

        public LinearLayout extendLayout;
        public TextView privilegeText;
        public TextView giftText;
        public TextView uninstallText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AppGameBean game = this.games.get(position);
        GameViewHolder holder;
        if (convertView == null) {
            holder = new GameViewHolder();
            convertView = inflater.inflate(R.layout.item_my_game_list, null);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_my_game_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.item_my_game_iv);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_my_game_name_tv);
            holder.recentLoginLabel = (TextView) convertView.findViewById(R.id.item_my_game_login_recently);
            holder.loginTimeText = (TextView) convertView.findViewById(R.id.item_my_game_login_time);
            holder.openButton = (Button) convertView.findViewById(R.id.item_open);

            //展开布局
            holder.extendLayout = (LinearLayout) convertView.findViewById(R.id.extend_layout);
            holder.privilegeText = (TextView) convertView.findViewById(R.id.extend_privilege_tv);
            holder.giftText = (TextView) convertView.findViewById(R.id.extend_gift_tv);
            holder.uninstallText = (TextView) convertView.findViewById(R.id.extend_uninstall_tv);

            // Row views are looked up once per inflated row and kept in the holder stored as the
            // view's tag.
            convertView.setTag(holder);
        } else {
            holder = (GameViewHolder) convertView.getTag();
        }

        //设置小图标
        if (game.getAppIconUrl() != null && game.getAppIconUrl().length() > 0) {//首先加载网络图
            // A non-empty icon path is preferred and loaded from this host. Otherwise a bitmap
            // held by the bean is used, and failing that the default drawable.
            ImageLoader.displayImage(context,
                    "https://game.vendor.example/plat" + game.getAppIconUrl(),
                    holder.icon, ImageView.ScaleType.FIT_XY);
        } else if(game.getIcon()!= null){
            holder.icon.setImageBitmap(game.getIcon());
        }else {
            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_default));
        }
        //设置游戏名
        holder.nameText.setText(game.getAppName());

        // A stored timestamp means the game was opened before. Without one, the label is hidden
        // and placeholder text is shown instead.
        if(this.loginTimeStore.contains(game.getAppPackName())){
            long time = this.loginTimeStore.getLong(game.getAppPackName(), 0L);
            holder.recentLoginLabel.setVisibility(View.VISIBLE);
            // Whole seconds since the stored time pick the band below: 45 shows seconds, 7200
            // shows 7200 / 3600 = 2 hours, and 172800 shows 2 days.
            int xiaoshi = (int)((System.currentTimeMillis() - time) / 1000);
            if(xiaoshi >= 0 && xiaoshi<60){
                holder.loginTimeText.setText(xiaoshi+"秒以前");
            }else if(xiaoshi >= 60 && xiaoshi < 3600){
                holder.loginTimeText.setText(xiaoshi/60+"分以前");
            }else if(xiaoshi >= 3600 && xiaoshi < 86400){
                holder.loginTimeText.setText(xiaoshi/3600+"小时以前");
            }else{
                // A stored time ahead of the clock also lands here: -30 seconds gives -30 / 86400
                // = 0 days under integer division.
                holder.loginTimeText.setText(xiaoshi/86400+"天以前");
            }
        }else{
            holder.recentLoginLabel.setVisibility(View.GONE);
            holder.loginTimeText.setText("尚未体验");
        }

        //设置点击
        holder.itemLayout.setTag(position);
        // The row position is kept as the tag because ExpandClickListener reads it from the
        // clicked view. It must be reset on every bind, since row views are recycled.
        holder.itemLayout.setOnClickListener(new ExpandClickListener(holder));

        //展开布局
        if (expanded[position]) {
            // Visibility is set both ways because a recycled view may still carry another row's
            // state.
            holder.extendLayout.setVisibility(View.VISIBLE);
        } else {
            holder.extendLayout.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so they capture this row's position and game, not
        // whichever row the recycled view showed last.
        holder.privilegeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The privilege and gift links launch GameActivity with the same extras: the
                // application-wide gameId and this row's position.
                bundle.putString("KEY", MzApplication.gameId);
                bundle.putInt("POS", position);
                AdNavigator.startActivity(context, GameActivity.class, bundle);
            }
        });

        holder.giftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("KEY", MzApplication.gameId);
                bundle.putInt("POS", position);
                AdNavigator.startActivity(context, GameActivity.class, bundle);
            }
        });

        holder.uninstallText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uninstallApp(context, game.getAppPackName());
            }
        });

        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkUtils.launchApp(context, game.getAppPackName());
            }
        });
        return convertView;
    }

    private class ExpandClickListener implements View.OnClickListener {
        private GameViewHolder holder;
        private ExpandClickListener(GameViewHolder gvh) {
            this.holder = gvh;
        }
        @Override
        public void onClick(View v) {
            // Reads the row position stored as the tag in getView.
            int i = (Integer)v.getTag();
            if (expanded[i]) {
                expanded[i] = false;
            } else {
                expanded[i] = true;
            }
            // Redraws every row so getView applies the new flag.
            notifyDataSetChanged();
        }
    }

    public void uninstallApp(Context context, String packageName) {
        Intent intent = new Intent();
        // ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for that
        // package.
        intent.setAction("android.intent.action.DELETE");
        intent.setData(Uri.parse("package:" + packageName));
        context.startActivity(intent);
    }
}
