/*
 * Form for submitting a support question: one of six types picked from a grid, a game chosen in
 * ChoiceGameActivity (request code 3), a description capped at 200 characters, and up to nine
 * photos from the camera (request code 1) or the album screen. Photos are kept in the static
 * PhotoCache.photos list, which the grid adapter, the camera result and submit all read or change,
 * and which showPhotoPopup clears on entry. submit validates the fields, turns the type name into
 * its code, derives a summary, Base64-encodes each photo as JPEG and calls
 * ApiClient.submitQuestion with the handler. A true "ret" closes this screen and opens
 * QuestionRecordActivity. initViews must have run showPhotoPopup before onRestart, which uses the
 * photoAdapter and popupWindow created there.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.activityTools.AlbumActivity;
import com.ralreria.center.activityTools.GalleryActivity;
import com.ralreria.center.adapters.SelectableListAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.dialog.LoadingDialogHelper;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.utils.photo.PhotoHelper;
import com.ralreria.center.utils.photo.PhotoItem;
import com.ralreria.center.utils.photo.PhotoSaver;
import com.ralreria.center.views.ClickableItemView;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MzGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionSubmitActivity extends BaseActivity{

    @ViewById(R.id.submitTitleView)
    public CommonTitleView titleView;

    @ViewById(R.id.typeGrid)
    public MzGridView typeGrid;
    @ViewById(R.id.gameItem)
    public ClickableItemView gameItem;
    @ViewById(R.id.typeText)
    public TextView typeText;
    @ViewById(R.id.accountEdit)
    public EditText accountEdit;
    @ViewById(R.id.contactEdit)
    public EditText contactEdit;
    @ViewById(R.id.descEdit)
    public EditText descEdit;
    @ViewById(R.id.countText)
    public TextView countText;
    @ViewById(R.id.photoGrid)
    public MzGridView photoGrid;
    @ViewById(R.id.submitButton)
    public TextView submitButton;

    /**
     * The order here is the order of the codes "1" to "6" that submit substitutes, and each name
     * must match its replace call exactly.
     */
    private String[] typeNames={"账号问题","充值问题","游戏问题","活动问题","礼包问题","其它问题"};

    private String questionType;
    private String gameName;
    private String description;
    private String summary;
    /**
     * Created in initViews and cleared and refilled on every submit, so a retry after a failed
     * request does not send duplicate images.
     */
    private List<String> imageList;

    private SelectableListAdapter typeAdapter;

    private PhotoAdapter photoAdapter;

    private LinearLayout popupLayout;

    private PopupWindow popupWindow = null;

    public static Bitmap defaultBitmap;

    /**
     * Same protocol as the request callbacks elsewhere: what 1 carries the response text in obj,
     * what 2 means the request failed; each branch dismisses the submit dialog.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String s = (String) msg.obj;
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        onSubmitResult(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToast(activity,"网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    }
                    break;
                case 2:
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToast(activity,"网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    //判断输入框还能输入多少字
    TextWatcher textWatcher=new TextWatcher() {
        // Captured in onTextChanged because afterTextChanged reads its length; it holds the same
        // text as the Editable.
        private CharSequence currentText;
        private int selectionStart;
        private int selectionEnd;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            currentText=s;
        }

        // Keeps the description at 200 characters at most. The counter updates on every change.
        // Past 200, the characters over the limit just before the cursor are removed and the
        // cursor is placed where they began.
        @Override
        public void afterTextChanged(Editable s) {
            // s.delete and descEdit.setText below both re-enter this watcher, but by then the
            // length is exactly 200, so those nested passes only refresh the counter. Example: 195
            // characters, 10 pasted with the cursor ending at 205: overflow is 5, characters 200
            // to 205 are deleted and the cursor is set to 200.
            selectionStart=descEdit.getSelectionStart();
            selectionEnd=descEdit.getSelectionEnd();
            // The outer pass briefly writes the untrimmed length, e.g. "205/200", before the
            // nested pass writes "200/200".
            countText.setText(currentText.length()+"/200");
            if (currentText.length() > 200) {
                int overflow = currentText.length() - 200;
                ToastUtil.showToast(QuestionSubmitActivity.this,"你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
                s.delete(selectionEnd - overflow, selectionEnd);
                int tempSelection = selectionEnd - overflow;
                descEdit.setText(s);
                descEdit.setSelection(tempSelection);
            }
        }
    };
    /**
     * 提交反馈回调
     */
    private void onSubmitResult(JSONObject jsonObject){
        LoadingDialogHelper.dismissDialog();
        // On a false or missing "ret" the dialog is dismissed and no message is shown, leaving the
        // form filled in for another try.
        Boolean ret= jsonObject.optBoolean("ret");
        if(ret){
            ToastUtil.showToast(activity,"提交问题成功", Toast.LENGTH_SHORT);
            ActivityNavigator.closeActivityWithAnim(activity);
            startActivity(new Intent(QuestionSubmitActivity.this,QuestionRecordActivity.class));
        }
    }

    private void submit(){
        // questionType stays null until a type cell is tapped, so this blocks submission without a
        // selection.
        if(questionType==null||questionType.equals("")){
            ToastUtil.showToast(activity,"请选择问题类型", Toast.LENGTH_SHORT);
            return;
        }
        // Overwrites the selected name with its code, e.g. "充值问题" becomes "2". On a second submit
        // the field already holds "2", which passes the null check and matches no replace call, so
        // the code is kept.
        questionType = questionType.replace("账号问题", "1")
                .replace("充值问题", "2")
                .replace("游戏问题", "3")
                .replace("活动问题", "4")
                .replace("礼包问题", "5")
                .replace("其它问题", "6");
        if(gameName==null||gameName.equals("")){
            ToastUtil.showToast(activity,"请选择游戏", Toast.LENGTH_SHORT);
            return;
        }
        description=descEdit.getText().toString().trim();
        if(description.equals("")){
            ToastUtil.showToast(activity,"请描述问题", Toast.LENGTH_SHORT);
            return;
        }
        // The summary is at most ten characters: a description of 10 characters or fewer is used
        // whole, while a 25-character one is cut to its first 10.
        if (description.length()<11){
           summary=description;
        }else{
            summary=description.substring(0,10);
        }
        // Cleared first because imageList persists between attempts; add(i, …) on the emptied list
        // then appends in photo order.
        imageList.clear();
        for (int i = 0; i < PhotoCache.photos.size(); i++) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Each bitmap is compressed as JPEG at quality 100, then Base64.DEFAULT encoding is
            // used, which wraps the output with line breaks.
            PhotoCache.photos.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            imageList.add(i,Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
        }
        LoadingDialogHelper.createDialog(activity,"正在提交中，请稍后...",false);
        LoadingDialogHelper.showDialog();
        // The user's own account comes from UserManager, while the account and contact fields
        // typed into the form are sent trimmed alongside it.
        ApiClient.submitQuestion(UserManager.getUserInfo(activity).getAccount(),questionType,gameName,
                accountEdit.getText().toString().trim(),contactEdit.getText().toString().trim(),summary
                ,description,imageList,handler);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_question_submit;
    }

    @Override
    public void initData() {

    }

    public void showPhotoPopup() {
        // Every visit to the form starts with an empty shared photo cache, because the grid and
        // submit() both read PhotoCache.photos.
        PhotoCache.photos.clear();
        // A new popup and grid adapter are built on each call; initViews calls this once, and
        // onRestart reuses the instances made here.
        popupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.item_shoping_photo, null);
        popupLayout = (LinearLayout) view.findViewById(R.id.ll_popup);//popupwindow布局
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);
        LinearLayout parent = (LinearLayout) view.findViewById(R.id.parent);//popupwindow空白处区域
        View cameraItem = view.findViewById(R.id.item_popupwindows_camera);//打开相机
        View albumItem = view.findViewById(R.id.item_popupwindows_Photo);//从相册选择
        TextView cancelBtn = (TextView) view.findViewById(R.id.item_popupwindows_cancel);//取消

        // Every choice in the popup dismisses it and clears the fade-in animation that was started
        // when it opened.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        cameraItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses request code 1, whose result onActivityResult appends to PhotoCache.photos.
                takePhoto();
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        albumItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QuestionSubmitActivity.this, AlbumActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_ins, R.anim.fade_outs);
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        // A transparent ColorDrawable replaces the default selector, so tapped cells show no
        // highlight.
        photoGrid.setSelector(new ColorDrawable(0));
        photoAdapter=new PhotoAdapter(this);
        photoAdapter.refresh();
        photoGrid.setAdapter(photoAdapter);
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The cell whose index equals the photo count is the add cell and opens the source
                // popup; any other cell opens GalleryActivity with "position" "1" and the photo
                // index as "ID".
                if (position == PhotoCache.photos.size()) {
                    LogUtil.logError("ddddddd", "----------");
                    popupLayout.startAnimation(AnimationUtils.loadAnimation(QuestionSubmitActivity.this, R.anim.fade_ins));
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(QuestionSubmitActivity.this, GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });

    }


    public class PhotoAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public PhotoAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * A background thread raises PhotoCache.loadedCount one step at a time until it equals the
         * photo count, posting a refresh message per step plus one at the end; with loadedCount 2
         * and four photos that is three messages. The views are only touched on the handler's
         * side.
         */
        public void loadImages(){
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (PhotoCache.loadedCount != PhotoCache.photos.size()){
                        PhotoCache.loadedCount++;
                        Message message=new Message();
                        message.what=1;
                        refreshHandler.sendMessage(message);
                    }
                    Message message=new Message();
                    message.what=1;
                    refreshHandler.sendMessage(message);
                }
            });
            thread.start();
        }

        public void refresh() {
            loadImages();
        }

        @Override
        public int getCount() {
            // One cell per photo plus the add cell, capped at nine: three photos give four cells,
            // and nine photos give nine cells with no add cell.
            if (PhotoCache.photos.size() == 9) {
                return 9;
            } else {
                return (PhotoCache.photos.size() + 1);
            }
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Bound to the looper of the thread that builds the adapter, which is the one running
         * showPhotoPopup, so notifyDataSetChanged runs there and not on the loader thread.
         */
        Handler refreshHandler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        photoAdapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        /**
         * GridView Item设置
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.q_image_item, parent, false);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The index equal to the photo count is the add cell; the plus icon is decoded from
            // resources on every bind of that cell.
            if (position == PhotoCache.photos.size()) {
                holder.imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused));
                if (position == 9) {
                    holder.imageView.setVisibility(View.GONE);
                }
            } else {
                holder.imageView.setImageBitmap(PhotoCache.photos.get(position).getBitmap());
            }
            return convertView;
        }

        public class ViewHolder {
            public ImageView imageView;
        }
    }

    /**
     * Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data" extra, which is
     * what onActivityResult reads.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case 1:
                //保存图片
                if (PhotoCache.photos.size() < 9 && resultCode == RESULT_OK) {
                    String fileName = String.valueOf(System.currentTimeMillis());
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    PhotoSaver.saveBitmap(bm, fileName);
                    PhotoItem picItem = new PhotoItem();
                    picItem.setBitmap(bm);
                    PhotoCache.photos.add(picItem);
                }
                break;
            // Request code 3 is the game picker started from gameItem; the chosen name is stored
            // for submit and shown in the subtitle in dark gray.
            case 3:
                if(resultCode==RESULT_OK){
                    if(data!=null){
                       gameName=data.getStringExtra("game");
                       gameItem.subtitleTv.setText(gameName);
                       gameItem.subtitleTv.setTextColor(ContextCompat.getColor(activity,R.color.darkGray));
                    }
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    protected void onRestart() {
        // Reloads the grid after returning from the camera, album or gallery, and reinstalls the
        // same click handling as showPhotoPopup, which must already have created photoAdapter and
        // popupWindow.
        photoAdapter.refresh();
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                if (position == PhotoCache.photos.size()) {
                    LogUtil.logError("ddddddd", "----------");
                    popupLayout.startAnimation(AnimationUtils.loadAnimation(QuestionSubmitActivity.this, R.anim.fade_ins));
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                } else {
                    Intent intent = new Intent(QuestionSubmitActivity.this, GalleryActivity.class);
           intent.putExtra("position", "1");
           intent.putExtra("ID", position);
           startActivity(intent);
                }
            }
        });
        super.onRestart();
    }

    @Override
    public void initViews() {
        PhotoHelper.init(this);
        defaultBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.icon_addpic_unfocused);
        imageList=new ArrayList<>();
        titleView.setOnBackClickedListener(new ActionListener() {
            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        // Arrays.asList gives a fixed-size list backed by typeNames, so a grid position maps
        // straight to a type name.
        final List<String> names= Arrays.asList(typeNames);

        typeAdapter=new SelectableListAdapter(activity,names);
        typeGrid.setAdapter(typeAdapter);

        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display name; submit converts it to the numeric code.
                questionType=names.get(position);
                typeAdapter.setSelectedPosition(position);
                typeAdapter.notifyDataSetChanged();
            }
        });

        gameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putBoolean("isFromSub",true);
                // Request code 3 links this to the case in onActivityResult; "isFromSub" is passed
                // as true.
                ActivityNavigator.startActivityForResultWithBundle(activity, ChoiceGameActivity.class,bundle,3);
            }
        });
        typeText.setText(InputUtil.highlightRangeWithColorRes(activity, typeText, R.color.highlight, 1, 3));
        gameItem.titleTv.setText(InputUtil.highlightRangeWithColorRes(activity, gameItem.titleTv, R.color.highlight, 1, 3));
        // submit reads the description again at send time, so this value is replaced before it is
        // used.
        description=descEdit.getText().toString().trim();
        descEdit.addTextChangedListener(textWatcher);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交问题
                submit();
            }
        });
        // Runs last so the shared photo cache is emptied and the popup and photo grid exist before
        // the form is used.
        showPhotoPopup();

    }
}
