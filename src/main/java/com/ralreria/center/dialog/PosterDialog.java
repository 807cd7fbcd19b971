/*
 * Shows a promotional image in a positioned dialog with a transparent background. showPoster sets
 * the layout, loads the image from a URL, wires a tap handler, positions the window and shows it.
 * A tap either claims a reward through ApiClient, whose reply goes to the Handler given at
 * construction, or opens the login screen when MzApplication.flagS is false.
 */
package com.ralreria.center.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.activity.LoginActivity;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.NetworkUtil;
import com.ralreria.center.util.UserManager;

public class PosterDialog extends Dialog {
    private Window window = null;
    private Context context;
    private Handler handler;

    public PosterDialog(Context context, int theme, Handler handler) {
        super(context, theme);
        this.context = context;
        this.handler = handler;
    }

    /**
     * layoutRes must contain an ImageView with id iv_poster_dialog; x and y are window offsets
     * applied by setPosition.
     */
    public void showPoster(int layoutRes, int x, int y, String url) {
        setContentView(layoutRes);
        ImageView img = (ImageView) findViewById(R.id.iv_poster_dialog);
        ImageLoader.loadImageWithScaleTypeQuiet(context, url, img, ImageView.ScaleType.CENTER);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MzApplication.flagS) {
                    UserInfo userInfo = UserManager.getUserInfo(context);
                    // Expects a stored user whenever flagS is true. The dialog closes only on this
                    // path; the login path leaves it open behind the new screen.
                    ApiClient.receiveReward(userInfo.getAccount(), userInfo.getUserId(), NetworkUtil.getDeviceId(), handler);
                    dismiss();
                } else {
                    ActivityNavigator.startActivity(context, LoginActivity.class, null);
                }
            }
        });
        setPosition(x, y);
        setCanceledOnTouchOutside(true);
        show();
    }

    public void setPosition(int x, int y) {
        window = getWindow();
        window.setWindowAnimations(R.style.PosterDialogWindowAnim);
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams wl = window.getAttributes();
        // In WindowManager.LayoutParams, x and y are offsets from the position set by the window's
        // gravity, not absolute screen coordinates.
        wl.x = x;
        wl.y = y;
        window.setAttributes(wl);
    }
}
