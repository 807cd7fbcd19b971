/*
 * Shows a bottom-anchored, full-width sheet for changing the user avatar, offering three actions:
 * take a photo, pick from the album, or close. The photo and album actions launch system
 * activities through the hosting Activity with request codes 2 and 3 respectively, so that
 * Activity's result handler must tell the two sources apart. Each successful action dismisses the
 * sheet.
 */
package com.ralreria.center.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.ralreria.center.R;
import com.ralreria.center.utils.ImageFileUtils;

import java.io.File;

/**
 * 修改头像的弹框
 */

public class UpdateUserIconDialog extends BaseDialog {
    public UpdateUserIconDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update_user_icon;
    }

    @Override
    public void initViews(View contentView) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width plus bottom gravity make the dialog read as a sheet rising from the screen's
        // lower edge.
        attributes.gravity = Gravity.BOTTOM;

        /**拍照*/
        View cameraView = contentView.findViewById(R.id.dialog_camera);
        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                /*调用系统相机发送拍照请求*/
                //设置拍照意图
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                //创建拍照时的图片名称和存储地址
                File imageFile = ImageFileUtils.createImageFile(context, Environment.DIRECTORY_PICTURES,
                        "big_avatar");
                // If no file could be created, the camera is not launched and the dialog stays
                // open, so the user can still choose the album.
                if (imageFile == null) {
                    return;
                }
                //指定图片输出地址
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(imageFile));
                // startActivityForResult needs an Activity; with any other context nothing is
                // launched, but the dialog is still dismissed below.
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(cameraIntent, 2);
                }
                dismiss();
            }
        });

        /**相册*/
        View albumView = contentView.findViewById(R.id.dialog_photo_album);
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null data Uri is replaced by setDataAndType, which limits the picker to images
                // from external media.
                Intent i = new Intent("android.intent.action.PICK", null);
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (context instanceof Activity) {
                    ((Activity) context).startActivityForResult(i, 3);
                }
                dismiss();
            }
        });

        /**关闭*/
        View closeView = contentView.findViewById(R.id.dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
