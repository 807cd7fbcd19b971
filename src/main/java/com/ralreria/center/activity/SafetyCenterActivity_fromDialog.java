/*
 * Real-name verification screen built on the same layout and submit path as the plain verification
 * screen. It validates the name and ID number, signs the request and sends it through
 * HttpUtils.getForm. The reply handling differs: the raw authenResult code goes back as the
 * "authenResult" extra instead of a label. The title back arrow also returns RESULT_OK, with an
 * empty "authenResult", so the opener can tell a skipped check from a real one.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.InputUtil;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.EditItemView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCenterActivity_fromDialog extends BaseActivity {

    @ViewById(R.id.identification_title)
    public CommonTitleView titleView;

    @ViewById(R.id.name)
    public EditItemView nameItemView;

    @ViewById(R.id.id_number)
    public EditItemView idItemView;

    @ViewById(R.id.submit_tv)
    public TextView submitButton;

    private String realName;

    /**
     * Set again from UserManager on every submit; it is used only to build the sign.
     */
    UserInfo userInfo;

    /**
     * Created on the main thread with the default looper, so the UI work in handleMessage runs on
     * that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                Intent intent = new Intent();
                String content = (String) msg.obj;
                JSONObject obj = null;
                try {
                    obj = new JSONObject(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that fails to parse returns silently: no result is set and the screen
                    // stays open.
                    return;
                }

                String authenResult = obj.optString("authenResult");
                String authenResultMsg = obj.optString("authenResultMsg");
                // A missing key comes back from optString as "", which matches no code below, so
                // the screen stays open.
                if (authenResult == null && authenResultMsg == null) {
                    return;
                }

                // Each known code ("-2", "0", "-1", "1") shows the server message and returns the
                // code itself as "authenResult" with RESULT_OK before closing. Any other code
                // shows nothing and leaves the screen open.
                if (authenResult.equals("-2")) {

                    ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, authenResultMsg, Toast.LENGTH_SHORT);
                    intent.putExtra("authenResult", authenResult);
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);
                } else if (authenResult.equals("0")) {// 认证中

                    ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, authenResultMsg, Toast.LENGTH_SHORT);
                    intent.putExtra("authenResult", authenResult);
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);

                } else if (authenResult.equals("-1")) {// 认证失败

                    ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, authenResultMsg, Toast.LENGTH_SHORT);
                    intent.putExtra("authenResult", authenResult);
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);

                } else if (authenResult.equals("1")) {// 认证成功

                    ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, authenResultMsg, Toast.LENGTH_SHORT);
                    intent.putExtra("authenResult", authenResult);
                    setResult(RESULT_OK, intent);
                    ActivityNavigator.closeActivityWithAnim(activity);
                }
                break;

            case 2:
                ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "网络请求异常", Toast.LENGTH_SHORT);
                break;
            }
        }
    };

    /**
     * 实名认证
     */
    private void submitRealName() {
        String name = nameItemView.editText.getText().toString().trim();
        String idcard = idItemView.editText.getText().toString().trim();

        // The first failing check shows a toast and returns, so an invalid name stops the request
        // before the ID number is checked.
        if (!InputUtil.isChineseName(name)) {
            ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "姓名不符合规范", Toast.LENGTH_SHORT);
            return;
        }
        if (!InputUtil.isIdCard(idcard)) {
            ToastUtil.showToast(SafetyCenterActivity_fromDialog.this, "身份证号不符合规范", Toast.LENGTH_SHORT);
            return;
        }
        userInfo = UserManager.getUserInfo(activity);
        Map<String, String> map = new HashMap<String, String>();
        map.put("realname", name);
        map.put("card_id", idcard);
        map.put("username", UserManager.getUserInfo(activity).getAccount());
        // The sign hashes the ID number, the fixed literal and the account in that order, so it
        // must match whatever order the receiver uses to compute it.
        String token = Md5Util2.md5(idcard + "mzGame" + userInfo.getAccount());
        map.put("sign", token);
        map.put("game_id", MzApplication.gameId);
        LogUtil.log("参数---->", map.toString());
        // The callback wraps handler, which expects what 1 with the JSON text in obj or what 2 on
        // failure.
        HttpUtils.getForm(AppConstants.beginAuthenUrl, map, new HandlerStringCallback(handler));
    }

    @Override
    public void onBackPressed() {
        // The system back button sets no result, so the caller gets the default cancelled result
        // here, unlike the title arrow.
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public int getLayoutId() {

        // Uses the same layout as the plain verification screen, so the view ids bound above must
        // exist in it.
        return R.layout.activity_safety_center2;
    }

    @Override
    public void initViews() {
        titleView.setOnBackClickedListener(new ActionListener() {

            @Override
            public void onAction() {
                // The title arrow reports RESULT_OK with an empty "authenResult", which the caller
                // can tell apart from the four server codes.
                Intent intent = new Intent();
                intent.putExtra("authenResult", "");
                setResult(RESULT_OK, intent);
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitRealName();
            }
        });

        realName = UserManager.getUserInfo(activity).getRealName();
        nameItemView.editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        // A stored non-empty name is prefilled and made unfocusable so it cannot be edited;
        // without one, the field takes focus for entry.
        if (realName != null && realName.length() > 0) {
            nameItemView.editText.setText(realName);
            // 使edittext不能编辑
            nameItemView.editText.setFocusable(false);
            nameItemView.editText.setFocusableInTouchMode(false);
        } else {
            nameItemView.editText.setFocusableInTouchMode(true);
            nameItemView.editText.setFocusable(true);
            nameItemView.editText.requestFocus();
        }
    }

    /**
     * Nothing is loaded here; user data is read in initViews and again on submit.
     */
    @Override
    public void initData() {

    }

}
