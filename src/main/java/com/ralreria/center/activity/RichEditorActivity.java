/*
 * Lets the user write a post made of a title and a body of mixed text and image blocks, then
 * validates it and submits it as a form request. Photos come from the camera (request 1022) or the
 * album screen (request 1023), and each one is inserted into the rich editor. The body is
 * serialized into a JSON array of "txt"/"img" objects. The HTTP result comes back through
 * responseHandler, where message 1 carries the response body and message 2 means failure; that
 * handler dismisses the loading dialog opened by publishPost. cameraFile is shared between
 * openCamera and onActivityResult and is kept across recreation through the saved instance state.
 */
package com.ralreria.center.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vdurmont.emoji.EmojiParser;

import com.ralreria.center.R;
import com.ralreria.center.activityTools.AlbumActivity;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.richEditor.RichTextEditor;
import com.ralreria.center.util.AgreementHelper;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.ByteCounter;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.ImageUtils;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.PrefsHelper;
import com.ralreria.center.util.ScreenUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.utils.photo.PhotoHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichEditorActivity extends AppCompatActivity {

    private static final String TAG = RichEditorActivity.class.getName();

    /**
     * The first layout change is ignored, so the initial layout pass is not read as a keyboard
     * change.
     */
    private Boolean skipFirstLayout = true;
    private Boolean keyboardWasShown = false;

    /**
     * openCamera calls mkdirs on this folder before every capture, so it works even if the folder
     * does not exist yet.
     */
    private static final File CAMERA_DIR = new File(
            Environment.getExternalStorageDirectory() + "/DCIM/Camera");

    @ViewById(R.id.et_title)
    public EditText titleEdit;

    @ViewById(R.id.re_editor)
    public RichTextEditor contentEditor;

    @ViewById(R.id.iv_camera)
    public ImageView cameraButton;

    @ViewById(R.id.iv_album)
    public ImageView albumButton;

    @ViewById(R.id.iv_back)
    public ImageView backButton;

    @ViewById(R.id.tv_publish)
    public TextView publishButton;

    private Context context;
    private Boolean titleFocused, keyboardVisible;
    /**
     * Output file handed to the camera app and read back for request 1022; onSaveInstanceState
     * stores it under "cameraFile" so it survives the activity being recreated while the camera is
     * in front.
     */
    private File cameraFile;
    /**
     * Created anew on each publish; cancelling it cancels that publish request.
     */
    private CancelableDialog loadingDialog;

    private void dismissLoadingDialog() {
        if (loadingDialog != null)
            loadingDialog.cancel();
    }

    private String createImageFileName() {
        Date now = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so SimpleDateFormat does not read its letters as
        // pattern fields; names are unique only to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyy-MM-dd_HH-mm-ss");
        return sdf.format(now) + ".jpg";
    }

    /**
     * Maps each editor item, in editor order, to a one-key object: "img" holds the result of
     * ImageUtils.encodeImage for the image path, and "txt" holds the text with emoji converted to
     * aliases by EmojiParser. If a JSONException occurs, the loop stops and the array built so far
     * is returned.
     */
    private String buildContentJson() {
        JSONArray contentArray = new JSONArray();
        ArrayList<RichTextEditor.EditorItem> editorItems = contentEditor.buildEditorItems();
        try {
            for (int i = 0, size = editorItems.size(); i < size; i++) {
                JSONObject itemObj = new JSONObject();
                if (editorItems.get(i).isImage) {
                    itemObj.put("img", ImageUtils.encodeImage(editorItems.get(i).imagePath));
                } else {
                    itemObj.put("txt", EmojiParser.parseToAliases(editorItems.get(i).text));
                }
                contentArray.put(itemObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return contentArray.toString();
    }

    /**
     * Sums the ByteCounter length of text items only, so images add nothing; publishPost requires
     * this total to fall within 5–1000.
     */
    private int countTextLength() {
        int length = 0;
        ArrayList<RichTextEditor.EditorItem> editorItems = contentEditor.buildEditorItems();
        for (int i = 0, size = editorItems.size(); i < size; i++) {
            if (!editorItems.get(i).isImage) {
                ByteCounter byteCounter = new ByteCounter();
                byteCounter.setText(editorItems.get(i).text);
                length += byteCounter.getLength();
            }
        }
        return length;
    }

    public static Intent createCaptureIntent(File imageFile) {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        // With EXTRA_OUTPUT set, the camera app writes the photo to imageFile instead of returning
        // it in the result intent.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        return capture;
    }

    /**
     * Created when the activity is constructed, so it handles messages on that thread's looper;
     * HandlerStringCallback posts what 1 with the body string in obj, or what 2 on failure.
     */
    @SuppressLint("HandlerLeak")
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    dismissLoadingDialog();
                    String response = (String) msg.obj;
                    JSONObject dataList = null;
                    try {
                        // A body that is not valid JSON leaves dataList null, which is reported as
                        // a network error.
                        dataList = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (dataList == null) {
                        ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                        return;
                    }
                    LogUtil.log(TAG + "发帖返回数据集合--->", dataList.toString());
                    // When "ret" is true, the server's "msg" is shown, the caller receives result
                    // code 20 with mPostId "-1", and the screen closes; otherwise the "errcode"
                    // text is shown and the user stays on the screen.
                    if (dataList.optBoolean("ret")) {
                        String msgContent = dataList.optString("msg");
                        ToastUtil.showToast(context, msgContent, Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.putExtra("mPostId", "-1");
                        setResult(20, intent);
                        ActivityNavigator.closeActivityWithAnim(context);
                    } else {
                        String errorMsg = dataList.optString("errcode");
                        ToastUtil.showToast(context, errorMsg, Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    ToastUtil.showToast(context, "网络异常", Toast.LENGTH_SHORT);
                    dismissLoadingDialog();
                    break;
                default:
                    break;
            }
        }
    };

    private void insertImage(String imagePath) {
        contentEditor.insertImageFromPath(imagePath);
    }

    /**
     * Returns true to block adding a photo when the editor has not been injected or already holds
     * 9 photos; only the second case shows a toast.
     */
    private Boolean isPhotoLimitReached() {
        if (contentEditor == null) {
            return true;
        }
        if (9 <= contentEditor.getPhotosSize()) {
            ToastUtil.showToast(this, "发帖不能超过九张图片", Toast.LENGTH_SHORT);
            return true;
        }
        return false;
    }

    /**
     * Checks are made in order, title first and then body, and the first failure shows a toast and
     * stops. The title is measured with ByteCounter, not by character count.
     */
    private void publishPost() {
        ByteCounter byteCounter = new ByteCounter();
        byteCounter.setText(titleEdit.getText().toString());
        LogUtil.log(TAG, String.valueOf(byteCounter.getLength()));
        if (!InputUtil.isInRange(byteCounter.getLength(), 2, 80)) {
            ToastUtil.showToast(context, "标题长度范围为 2 - 80", Toast.LENGTH_SHORT);
            return;
        }
        if (!InputUtil.isInRange(countTextLength(), 5, 1000)) {
            ToastUtil.showToast(context, "内容长度范围为 5 - 1000", Toast.LENGTH_SHORT);
            return;
        }
        UserInfo user = new UserAccountDao(context).getActiveAccount();
        HashMap requestParamsMap = new HashMap<>();
        String postTitle = titleEdit.getText().toString();
        requestParamsMap.put("login_account", user.getAccount());
        requestParamsMap.put("accountId", user.getUserId());
        requestParamsMap.put("title", EmojiParser.parseToAliases(postTitle));
        requestParamsMap.put("content", buildContentJson());
        // The signature is the MD5 of the account followed by a fixed suffix.
        requestParamsMap.put("sign", Md5Util2.md5(user.getAccount() + "SIGN_SALT_PLACEHOLDER"));
        LogUtil.log("发帖数据-------->", requestParamsMap.toString());
        // The request is created before the dialog so the dialog's cancel action can capture it
        // and cancel it.
        final com.zhy.http.okhttp.request.RequestCall request = HttpUtils.postForm("https://api.example/api2/gamecircle/publishPost?", requestParamsMap, new HandlerStringCallback(responseHandler));
        loadingDialog = new CancelableDialog(context, new ActionListener() {
            @Override
            public void onAction() {
                if (request != null)
                    request.cancel();
            }
        });
        loadingDialog.show();
    }

    private void openAlbum() {
        if (isPhotoLimitReached()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("richEditor", true);
        // Passes the current photo count under "count", mapping any non-positive size to 0.
        if (contentEditor.getPhotosSize() > 0) {
            bundle.putInt("count", contentEditor.getPhotosSize());
        } else {
            bundle.putInt("count", 0);
        }
        ActivityNavigator.startActivityForResultWithBundle(this, AlbumActivity.class, bundle,
                1023);
    }

    public void initListeners() {
        // PhotoHelper is initialized before any camera or album action can run.
        PhotoHelper.init(this);

        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only warns; the text is not truncated. It counts characters, while publishPost
                // checks the limit with ByteCounter.
                if (titleEdit.getText().length() > 80) {
                    ToastUtil.showToast(context, "标题长度不能超出80", Toast.LENGTH_SHORT);
                }
            }
        });

        titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes Enter key events and lets every other editor action pass through.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.closeActivityWithAnim(RichEditorActivity.this);
            }
        });

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
            }
        });

        contentEditor.getLastFocusEdit().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        contentEditor.getLastFocusEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        titleEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // titleFocused mirrors the title's focus state on every change.
                if (hasFocus) {
                    titleFocused = true;
                } else {
                    titleFocused = false;
                }
            }
        });

        titleEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When flagS is false the login screen opens; otherwise the post is sent only if
                // the preference stored under the user's account name (default false) shows the
                // agreement was accepted, and if not the agreement is shown.
                if (MzApplication.flagS) {
                    UserInfo userInfo = UserManager.getUserInfo(context);
                    PrefsHelper prefsHelper = new PrefsHelper(context);
                    LogUtil.log("当前用户是否同意协议--->", String.valueOf(prefsHelper.getBoolean(userInfo.getAccount(), false)));
                    if (prefsHelper.getBoolean(userInfo.getAccount(), false)) {
                        publishPost();
                    } else {
                        AgreementHelper.showAgreement(context);
                    }
                } else {
                    ActivityNavigator.startActivity(context, LoginActivity.class, null);
                }
            }
        });

        // Tracks whether the soft keyboard is shown from the visible window frame
        getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (skipFirstLayout) {
                    skipFirstLayout = false;
                    return;
                }
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // If both bottoms are non-zero, a visible frame ending above the decor bottom
                // means something covers the window: for example, bottom 1920 and r.bottom 1100
                // give a gap of 820, so the keyboard is counted as visible. If either bottom is 0,
                // it is also counted as visible.
                if (!(bottom == 0 || oldBottom == 0)) {
                    int diffBottom = (bottom - r.bottom);
                    if (diffBottom <= 0) {
                        keyboardVisible = false;
                        if (keyboardWasShown) {
                            keyboardWasShown = false;
                        }
                    } else {
                        keyboardVisible = true;
                    }
                } else {
                    keyboardVisible = true;
                }
            }
        });
    }

    protected void openCamera() {
        if (isPhotoLimitReached()) {
            return;
        }
        // When no app can handle the capture intent, the exception is only logged, and cameraFile
        // already points at the new name.
        try {
            CAMERA_DIR.mkdirs();
            String fileName = createImageFileName();
            cameraFile = new File(CAMERA_DIR, fileName);
            Intent intent = createCaptureIntent(cameraFile);
            startActivityForResult(intent, 1022);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1022) {
                //相机获取照片
                insertImage(cameraFile.getAbsolutePath());
            }
            if (requestCode == 1023) {
                //图库获取图片
                LogUtil.log(TAG, String.valueOf(PhotoCache.photos.size()));
                if (PhotoCache.photos.size() == 0)
                    return;
                // Walks the album selection from last to first; for example, three photos are
                // inserted in the order of indices 2, 1, 0.
                for (int i = PhotoCache.photos.size(); i > 0; i--) {
                    insertImage(PhotoCache.photos.get(i - 1).getPath());
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_editor);
        context = this;
        // Views must be injected before initListeners, which attaches listeners to them.
        ViewInjector.injectActivity(this);
        ScreenUtil.setStatusBarColor(this, ContextCompat.getColor(context, R.color.bg_white));
        initListeners();
        // Restores the pending camera output path saved by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("cameraFile") != null) {
            cameraFile = new File(savedInstanceState.getString("cameraFile"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
    }

}
