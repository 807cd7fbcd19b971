/*
 * Lets the user change the profile background, either from a server-supplied list of images or
 * from an image returned to onActivityResult. initViews requests the list with a signed form post,
 * and backgroundListHandler turns the reply into URLs for the grid. A grid tap or onActivityResult
 * Base64-encodes an image and uploads it with the user's account. Every upload reply goes to
 * updateHandler and then handleUpdateResult, which saves the new background URL for the active
 * account and closes the screen with RESULT_OK. Grid uploads also arm a three-second slow-network
 * notice on updateHandler, which any reply cancels.
 */
package com.ralreria.center.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.adapters.AvatarAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.PhotoPickerDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.util.Md5Util;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBgActivity extends BaseActivity {

    @ViewById(R.id.backImg)
    public ImageView backButton;
    @ViewById(R.id.chooseBg)
    public ImageView chooseButton;
    @ViewById(R.id.backGrid1)
    public GridView backgroundGrid;
    //用于设置背景的gridview1

    private AvatarAdapter backgroundAdapter;

    /**
     * Created on each grid tap and null until then, so every dismissal checks for null first.
     */
    private ProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_bg;
    }

    private void dismissProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }

    /**
     * Handles the background list reply. Bad JSON or ret false leave the grid empty with no
     * message, while success collects each row's img value in order and passes the list to
     * showBackgrounds.
     */
    private Handler backgroundListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    String resultJson = (String)msg.obj;
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(resultJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(dataJson == null) {
                        return;
                    }
                    if(dataJson.optBoolean("ret")){
                        ArrayList<String> urlList = new ArrayList<>();
                        // A reply with ret true is expected to carry a rows array, and each
                        // element's img field becomes one grid entry.
                        JSONArray rowsArray = dataJson.optJSONArray("rows");
                        for (int i = 0, len = rowsArray.length(); i < len; i++) {
                            JSONObject item = rowsArray.optJSONObject(i);
                            String str = item.optString("img");
                            urlList.add(str);
                        }
                        showBackgrounds(urlList);
                    }
                    break;
            }
        }
    };

    /**
     * Builds a fresh adapter on each call. urlList is final so the click listener can read the URL
     * at the tapped position.
     */
    private void showBackgrounds(final ArrayList<String> urlList){
        backgroundAdapter = new AvatarAdapter(activity,urlList);
        backgroundGrid.setAdapter(backgroundAdapter);

        backgroundGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                progressDialog = ProgressDialog.show(activity,null,"正在修改中..");

                //update background
                String imagePath = urlList.get(position);
                // The tapped URL is mapped to a local file path and that file is Base64-encoded;
                // an empty encoding skips the upload.
                String localPath = UserManager.resolveLocalPath(imagePath);
                String base64Str = ImageUtils.encodeImage(localPath);
                if(!TextUtils.isEmpty(base64Str)){
                    UserInfo userInfo = UserManager.getUserInfo(activity);
                    ApiClient.uploadBackgroundImage(userInfo.getAccount(),userInfo.getPsd(),base64Str,updateHandler);
                }
                // The delayed runnable is posted whether or not an upload was sent. With no
                // upload, it is what closes the progress dialog after three seconds, and a reply
                // that arrives first removes it.
                updateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                        ToastUtil.showToast(activity,"当前网速过慢",Toast.LENGTH_SHORT);
                    }
                },3000);
            }
        });

    }

    /**
     * what 2 dismisses the dialog and shows a network-error toast. what 1 parses the JSON and
     * passes it on, and bad JSON is treated like a failure.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            removeCallbacksAndMessages(null); // the answer came: no slow-network notice
            switch(msg.what){
                case 2:
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }
                    ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
                    break;
                case 1:
                    String resultJson = (String)msg.obj;
                    //处理获取到的json数据
                    JSONObject dataJson = null;
                    try {
                        dataJson = new JSONObject(resultJson);
                        handleUpdateResult(dataJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismissProgress();
                        ToastUtil.showToast(activity, "网络请求异常", Toast.LENGTH_SHORT);
                    }
                    break;
            }
        }
    };

    /**
     * rows may be absent, in which case an empty background URL is stored. The progress dialog is
     * dismissed before the result is acted on.
     */
    private void handleUpdateResult(JSONObject dataJson){
        JSONObject rows = dataJson.optJSONObject("rows");
        Boolean ret = dataJson.optBoolean("ret");
        String msg = dataJson.optString("msg");
        String backgroundImg = rows != null ? rows.optString("backgroundImg") : "";

        if(progressDialog !=null){
            progressDialog.dismiss();
        }

        // On success, the active account row is updated through UserAccountDao and RESULT_OK is
        // returned to the caller before the screen closes. Otherwise the server's msg text is
        // shown.
        if(ret) {
            UserAccountDao dao = new UserAccountDao(activity);
            UserInfo userInfo = dao.getActiveAccount();
            userInfo.setBackgroundUrl(backgroundImg);
            dao.updateBackground(userInfo);
            setResult(RESULT_OK);

            ActivityNavigator.closeActivityWithAnim(activity);
        } else {
            ToastUtil.showToast(activity, msg, Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,
                resultCode, data);
        // Cancelled or failed results are ignored. Request code 2 reads a fixed public pictures
        // file named big_avatar, code 3 reads the URI returned in data, and any other code does
        // nothing.
        if(resultCode != RESULT_OK) {
            return;
        }
        Uri bitmapUri = null;
        Bitmap bitmap = null;
        String base64Str = "";
        switch (requestCode) {
            case 2:
                Uri takePicUri = Uri.fromFile(Md5Util.getPublicFile(this, Environment.DIRECTORY_PICTURES, "big_avatar"));
                try {
                    bitmap = ImageUtils.readBitmap(activity, takePicUri);
                    if (bitmap != null) {
                        // The image is re-encoded as JPEG at quality 100 and then as
                        // Base64.DEFAULT, which wraps lines. A read failure leaves base64Str
                        // empty, so nothing is uploaded.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        byte[] imageBuffer = baos.toByteArray();
                        base64Str = Base64.encodeToString(imageBuffer, Base64.DEFAULT);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(activity, "图片读取失败", Toast.LENGTH_SHORT);
                }
                if (!TextUtils.isEmpty(base64Str)) {
                    UserInfo userInfo = UserManager.getUserInfo(activity);
                    ApiClient.uploadBackgroundImage(userInfo.getAccount(), userInfo.getPsd(), base64Str, updateHandler);
                }
                break;
            case 3:
                if (data != null) {
                    bitmapUri = data.getData();
                    try {
                        bitmap = ImageUtils.readBitmap(activity, bitmapUri);
                        if(bitmap != null){
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageBuffer = baos.toByteArray();
                            base64Str = Base64.encodeToString(imageBuffer,Base64.DEFAULT);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        ToastUtil.showToast(activity, "图片读取失败", Toast.LENGTH_SHORT);
                    }
                }
                if(!TextUtils.isEmpty(base64Str)){
                    UserInfo userInfo = UserManager.getUserInfo(activity);
                    // When the stored password is empty, MzApplication.pendingPackage is sent in
                    // its place.
                    if(userInfo.getPsd().equals("")){
                        ApiClient.uploadBackgroundImage(userInfo.getAccount(),MzApplication.pendingPackage,base64Str,updateHandler);
                    } else {
                        ApiClient.uploadBackgroundImage(userInfo.getAccount(),userInfo.getPsd(),base64Str,updateHandler);
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initViews() {
        //设置 backButton 监听器
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        //设置 chooseButton 监听器
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoPickerDialog pickerDialog = new PhotoPickerDialog(activity);
                pickerDialog.show();
            }
        });
        // The list request is signed with the MD5 of the account name joined to a fixed salt
        // string. Its reply is routed to backgroundListHandler through HandlerStringCallback.
        UserInfo userInfo = UserManager.getUserInfo(activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("login_account",userInfo.getAccount());
        params.put("sign",Md5Util2.md5(userInfo.getAccount()+"YOUR_SIGN_SALT"));
        HttpUtils.postForm("https://game.example/platform/api2/user/findBackgroundImg?",params,new HandlerStringCallback(backgroundListHandler));

    }

    @Override
    public void initData() {

    }
}
