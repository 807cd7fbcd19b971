/*
 * A bottom-anchored dialog offering camera capture, gallery pick or cancel. The two picks launch
 * activities for result on the hosting Activity with request codes 2 and 3, so results arrive in
 * that Activity's onActivityResult. The dialog closes after each choice, except when the camera
 * target file cannot be obtained.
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

import com.ralreria.center.R;
import com.ralreria.center.util.Md5Util;

import java.io.File;

public class PhotoPickerDialog extends BaseDialog {
    public PhotoPickerDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mzyw_dialog_photo_picker;
    }


    @Override
    public void initViews(View v) {
        // Stretches the window to the full screen width and pins it to the bottom edge.
        getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().gravity= Gravity.BOTTOM;
        v.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If no target file can be obtained, the tap returns without launching the camera
                // and without dismissing the dialog.
                File file = Md5Util.getPublicFile(context, Environment.DIRECTORY_PICTURES, "big_avatar");
                if (file == null) {
                    return;
                } else {
                    // With EXTRA_OUTPUT set, the camera writes the full image to this file URI.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                // A context that is not an Activity cannot receive a result, so nothing is
                // launched, but the dialog still closes below.
                if (context instanceof Activity) {
                    // request code 2: camera capture
                    ((Activity) context).startActivityForResult(intent, 2);
                }
                dismiss();
            }
        });
        v.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks a picker for any image type from external media storage.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (context instanceof Activity) {
                    // request code 3: pick from gallery
                    ((Activity) context).startActivityForResult(intent, 3);
                }
                dismiss();
            }
        });
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
