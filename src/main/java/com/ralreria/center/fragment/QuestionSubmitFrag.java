/*
 * Collects a support question (type, game, zone, role, text and up to nine photos) and sends it
 * through ApiClient.submitQuestion. The type comes from a grid of six labels and the game from
 * ChoiceGameActivity through onActivityResult. Photos come from the camera or AlbumActivity and
 * are kept in the static PhotoCache.photos, which GridAdapter draws followed by an add tile.
 * submitQuestion checks the input, turns the type label into a digit and sends the photos as
 * Base64 JPEG strings. The Handler routes the reply to dealSuccess, which on success clears the
 * photos and calls the two static callbacks that other fragments register beforehand.
 */
package com.ralreria.center.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ralreria.center.activity.ChoiceGameActivity;
import com.ralreria.center.activityTools.AlbumActivity;
import com.ralreria.center.activityTools.GalleryActivity;
import com.ralreria.center.adapters.SelectableListAdapter;
import com.ralreria.center.api.ApiClient;
import com.ralreria.center.callback.SuccessCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.dialog.LoadingDialogHelper;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.ioc.ViewInjector;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.utils.photo.PhotoCache;
import com.ralreria.center.utils.photo.PhotoHelper;
import com.ralreria.center.utils.photo.PhotoItem;
import com.ralreria.center.utils.photo.PhotoSaver;
import com.ralreria.center.views.ClickableItemView;
import com.ralreria.center.views.MzGridView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题
 *
 * 提交问题
 */
public class QuestionSubmitFrag extends Fragment {

    public static Bitmap bimap;

    @ViewById(R.id.gridView)
    public MzGridView gridView;

    @ViewById(R.id.imageGrid)
    public MzGridView imageGrid;

    @ViewById(R.id.lengthTv)
    public TextView lengthTv;

    @ViewById(R.id.roleEt)
    public EditText roleEt;

    @ViewById(R.id.regionEt)
    public EditText regionEt;


    @ViewById(R.id.queConEt)
    public EditText queConEt;

    @ViewById(R.id.submit)
    public TextView submit;

    @ViewById(R.id.choiceGame)
    public ClickableItemView choiceGame;

    /**
     * Set only from the CHOICE_GAME result; submitQuestion refuses to send while it is null or
     * empty.
     */
    private String gameName;
    private String roleName;
    private String zoneName;
    private String queTitle;
    /**
     * Holds the chosen label from ques until submitQuestion rewrites it in place to a digit.
     */
    private String proType;
    private String queContent;

    private GridAdapter adapter;

    private PopupWindow pop = null;
    private List<String> imgs;

    private LinearLayout ll_popup;
    /**
     * Camera request code; CHOICE_GAME below is the request code for the game picker, and
     * onActivityResult switches on both.
     */
    private static final int TAKE_PICTURE = 0x000001;

    private SelectableListAdapter queGridAdapter;

    /**
     * The order matches the digits 1 to 6 that submitQuestion puts in place of each label.
     */
    private String[] ques = {"账号","充值","游戏","活动","礼包","其它"};

    /**
     * Static, so other fragments can register before or apart from this instance; dealSuccess
     * calls both, so both must be set before a successful reply arrives.
     */
    private static SuccessCallback mSub,mSubMy;//提交成功回调
    private static final int CHOICE_GAME = 3;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    String result = (String) msg.obj;
                    JSONObject jsonBean = null;
                    try {
                        jsonBean = new JSONObject(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToast(getActivity(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                        break;
                    }
                    dealSuccess(jsonBean);
                    break;

                case 2:
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToast(getActivity(), "网络繁忙，请稍后再试", Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    private void dealSuccess(JSONObject jsonBean) {

        LoadingDialogHelper.dismissDialog();

        // optBoolean gives false when "ret" is missing or not a boolean, so that case shows the
        // server's "msg" (optString gives "" if it is absent).
        if(Boolean.valueOf(jsonBean.optBoolean("ret"))){

            ToastUtil.showToast(getActivity(), "提交问题成功", Toast.LENGTH_SHORT);

            // Only the photos are reset: the encoded list and the shared cache are emptied and the
            // grid falls back to the add tile alone, while the type, game and text keep their
            // values.
            imgs.clear();
            PhotoCache.photos.clear();
            adapter.notifyDataSetChanged();
            mSub.onSuccess();
            mSubMy.onSuccess();//我的
        }else{

            ToastUtil.showToast(getActivity(), jsonBean.optString("msg"), Toast.LENGTH_SHORT);
        }
    }

    public static void setSubmitSuccess(SuccessCallback mSub) {
        QuestionSubmitFrag.mSub = mSub;
    }

    public static void setSubmitSuccessMy(SuccessCallback mSubMy) {
        QuestionSubmitFrag.mSubMy = mSubMy;
    }//我的

    private void submitQuestion() {

        if(proType == null || proType.equals("")){

            ToastUtil.showToast(getActivity(), "请选择问题类型", Toast.LENGTH_SHORT);
            return;
        }
        // Maps the label to its digit, e.g. "充值" becomes "2". Because proType is overwritten, a
        // retry after a failed send finds "2", which no replace matches, so the digit survives.
        proType = proType.replace("账号","1").replace("充值","2");
        proType = proType.replace("游戏","3").replace("活动","4");
        proType = proType.replace("礼包","5").replace("其它","6");

        if(gameName == null || gameName.equals("")){

            ToastUtil.showToast(getActivity(), "请选择游戏", Toast.LENGTH_SHORT);
            return;
        }
        // Read from the field at send time rather than from the value captured in
        // onActivityCreated.
        queContent = queConEt.getText().toString().trim();

        if(queContent.equals("")){

            ToastUtil.showToast(getActivity(), "请描述问题", Toast.LENGTH_SHORT);
            return;
        }

        // Text of up to 10 characters is the whole title; longer text keeps its first 10, e.g. 25
        // characters give a 10-character title.
        if(queContent.length() < 11){
            queTitle = queContent;
        }else{
            queTitle = queContent.substring(0, 10);
        }
        // Rebuilt on every attempt, so index i always matches photo i; each bitmap is
        // JPEG-compressed at quality 100 and Base64-encoded with DEFAULT flags, which wrap lines.
        imgs.clear();
        for(int i = 0; i < PhotoCache.photos.size(); i++){

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            PhotoCache.photos.get(i).getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, baos);
            imgs.add(i, Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        }

        LoadingDialogHelper.createDialog(getActivity(), "正在提交中，请稍后...", false);
        LoadingDialogHelper.showDialog();

        ApiClient.submitQuestion(UserManager.getUserInfo(getActivity()).getAccount(), proType, gameName,
                regionEt.getText().toString().trim(), roleEt.getText().toString().trim(), queTitle, queContent, imgs, handler);
    }

    /**
     * Keeps the "n/200" counter current and holds the text to 200 characters. onTextChanged
     * records the new text, and afterTextChanged checks its length.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence lastText;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            lastText = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            selectionStart = queConEt.getSelectionStart();
            selectionEnd = queConEt.getSelectionEnd();
            lengthTv.setText(lastText.length()+"/200");

            if (lastText.length() > 200) {

                ToastUtil.showToast(getActivity(), "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT);
                // Removes the character just before the cursor, e.g. typing the 201st character at
                // the end deletes range 200 to 201. setText fires the watcher again, but the text
                // is then 200 long, so that pass only updates the counter.
                s.delete(selectionStart-1, selectionEnd);
                int tempSelection = selectionStart;
                queConEt.setText(s);
                queConEt.setSelection(tempSelection);
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        submit.setPadding(0,0,0,0);

        // Fixed-size view of ques; the grid position indexes it directly to pick the label.
        final List<String> quesList = Arrays.asList(ques);
        queGridAdapter = new SelectableListAdapter(getActivity(),quesList);
        gridView.setAdapter(queGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                proType = quesList.get(position);

                // Marks the tapped cell, and the refresh redraws the grid so the highlight moves.
                queGridAdapter.setSelectedPosition(position);
                queGridAdapter.notifyDataSetChanged();
            }
        });

        PhotoHelper.init(getActivity());

        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_add_pic);

        imgs = new ArrayList<>();

        choiceGame.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromSub", true);
                // Started from the fragment with CHOICE_GAME, so the result arrives in this
                // fragment's onActivityResult.
                ActivityNavigator.startFragmentActivityWithBundle(QuestionSubmitFrag.this,
                        ChoiceGameActivity.class, bundle, CHOICE_GAME);
            }
        });
        zoneName = regionEt.getText().toString().trim();
        roleName = roleEt.getText().toString().trim();
        queContent = queConEt.getText().toString().trim();

        queConEt.addTextChangedListener(mTextWatcher);

        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                submitQuestion();
            }
        });

        // Builds the photo popup and grid; it needs the injected views, so it runs after
        // onCreateView.
        init();
    }

    public void init() {

        // Empties the shared cache so photos left by an earlier screen do not show up in this
        // grid.
        PhotoCache.photos.clear();

        pop = new PopupWindow(getActivity());

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_popupwindows, null);

        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);

        pop.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);

        LinearLayout outsideLayout = (LinearLayout) view.findViewById(R.id.outsideLayout);
        View takePhotoView = view.findViewById(R.id.item_popupwindows_camera);
        View albumView = view.findViewById(R.id.item_popupwindows_Photo);
        TextView cancelView = (TextView) view.findViewById(R.id.item_popupwindows_cancel);

        // All four popup actions dismiss the popup and clear the entry animation on ll_popup.
        outsideLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                photo();
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        albumView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Not started for a result; changes to PhotoCache show up when onResume calls
                // adapter.update.
                Intent intent = new Intent(getActivity(), AlbumActivity.class);
                startActivity(intent);
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                ll_popup.clearAnimation();
            }
        });

        imageGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        adapter = new GridAdapter(getActivity());
        adapter.update();
        imageGrid.setAdapter(adapter);

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The cell whose position equals the photo count is the add tile and opens the
                // popup; any other cell opens GalleryActivity with "position" set to "1" and "ID"
                // set to that photo's index.
                if( position == PhotoCache.photos.size()){
                    ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.activity_translate_in));
                    pop.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }else{
                    Intent intent = new Intent(getActivity(), GalleryActivity.class);
                    intent.putExtra("position", "1");
                    intent.putExtra("ID", position);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Draws PhotoCache.photos plus an add tile. Refreshes go through its Handler, so
     * notifyDataSetChanged runs on that Handler's thread after the current call returns.
     */
    public class GridAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private boolean shape;

        private int selectedPosition = -1;

        public class ViewHolder {

            public ImageView image;
        }

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Uses the outer fragment's adapter field, which init has already set to
                        // this instance.
                        adapter.notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        public GridAdapter(Context context){

            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // With n photos below nine there are n+1 cells, the last being the add tile (3 photos
            // give 4 cells); at nine photos there are exactly nine cells and no add tile.
            if(PhotoCache.photos.size() == 9){
                return 9;
            }
            return (PhotoCache.photos.size() + 1);
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return 0;
        }

        public void setSelectedPosition(int position) {

            selectedPosition = position;
        }

        public int getSelectedPosition() {

            return selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Decodes the add-tile icon from resources each time the tile is drawn.
            if (position == PhotoCache.photos.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.icon_add_pic));
                if (position == 9) {
                    holder.image.setVisibility(View.GONE);
                }
            } else {
                holder.image.setImageBitmap(PhotoCache.photos.get(position).getBitmap());
            }

            return convertView;
        }

        public boolean isShape() {
            return shape;
        }

        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public void update(){
            loading();
        }

        public void loading() {

            // Both branches post the same refresh; the else branch first sets loadedCount to the
            // current photo count.
            if (PhotoCache.loadedCount == PhotoCache.photos.size()) {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            } else {
                PhotoCache.loadedCount = PhotoCache.photos.size();
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_que_submit, container ,false);
        ViewInjector.injectView(rootView, this);

        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        LogUtil.log(AppConstants.appName, "OK\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014");

        switch (requestCode) {

            case TAKE_PICTURE:

                // A camera photo is added only while fewer than nine are cached, and it is saved
                // under the current time in milliseconds. The grid redraws when onResume runs
                // after this result.
                if (PhotoCache.photos.size() < 9 && resultCode == Activity.RESULT_OK) {
                    //创建保存图片名字
                    String path = String.valueOf(System.currentTimeMillis());

                    // Without an output URI the capture intent returns a thumbnail bitmap in the
                    // "data" extra.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    PhotoSaver.saveBitmap(bitmap, path);

                    PhotoItem photoItem = new PhotoItem();
                    photoItem.setBitmap(bitmap);
                    PhotoCache.photos.add(photoItem);
                }
                break;

            case CHOICE_GAME:

                // Both RESULT_OK and a non-null Intent are required, and the picked game is shown
                // as the subtitle in gray.
                if(resultCode == Activity.RESULT_OK && data !=null){

                    gameName = data.getStringExtra("game");
                    choiceGame.subtitleTv.setText(gameName);
                    choiceGame.subtitleTv.setTextColor(getResources().getColor(R.color.color_808080));
                }
                break;
        }
    }

    @Override
    public void onResume() {

        LogUtil.log("QuestionSubmitFrag onResume()", PhotoCache.photos.size()+"");

        super.onResume();
        // adapter is created in init during onActivityCreated, which runs before onResume, so it
        // is set here.
        adapter.update();
    }

    public void photo() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, TAKE_PICTURE);
    }
}
