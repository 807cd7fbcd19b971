/*
 * Displays one image at full width, taken either from a local URI passed in the intent or from a
 * server-relative path.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.views.AutoScaleWidthImageView;

import java.io.IOException;

public class SeeBigPicActivity extends BaseActivity {


    @ViewById(R.id.bigimage)
    public AutoScaleWidthImageView bigImageView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_see_big_pic;
    }

    @Override
    public void initViews() {
        Intent intent = getIntent();
        // bitmapUri takes priority over imageUrl; when both are null or empty, nothing is loaded.
        String bitmapUriStr = intent.getStringExtra("bitmapUri");
        String imageUrl = intent.getStringExtra("imageUrl");
        if(bitmapUriStr != null && !bitmapUriStr.equals("")){
            Uri bitmapUri = Uri.parse(bitmapUriStr);
            Bitmap bitmap = null;
            try {
                // On an IOException the bitmap stays null, so the view is cleared and the toast
                // reports the failure.
                bitmap = ImageUtils.readBitmap(activity, bitmapUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            bigImageView.setImageBitmap(bitmap);
            if (bitmap == null) {
                Toast.makeText(activity, "Unable to load image", Toast.LENGTH_SHORT).show();
            }
        } else if(imageUrl != null && !imageUrl.equals("")){
            // imageUrl is treated as a relative path and appended to a fixed platform base
            // address, then loaded with fit-center scaling.
            String url = "https://game.example/platform" + imageUrl;
            ImageLoader.loadImageFitCenterSimple(url, bigImageView);
        }
    }


    @Override
    public void initData() {

    }

}
