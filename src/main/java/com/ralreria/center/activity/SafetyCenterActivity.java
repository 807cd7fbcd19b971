/*
 * Shows the account safety screen: phone-binding state from the locally stored user, and real-name
 * verification state fetched from AppConstants.realNameAuthUrl. initViews loads the user, starts
 * the status request and wires item clicks. responseHandler turns the server's "result" code into
 * the verification tip. Sub-screens opened with request codes 0, 1 and 12 report back through
 * onActivityResult, which updates a tip or closes this screen.
 */
package com.ralreria.center.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.common.MzApplication;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.Md5Util2;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.ClickableItemView1;
import com.ralreria.center.views.CommonTitleView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyCenterActivity extends BaseActivity {

    @ViewById(R.id.title)
    public CommonTitleView titleView;

    @ViewById(R.id.ctiv_bind_mobile)
    public ClickableItemView1 bindMobileItem;

    @ViewById(R.id.ctiv_security_center)
    public ClickableItemView1 accountSafetyItem;

    @ViewById(R.id.ctiv_auth)
    public ClickableItemView1 authItem;

    private UserInfo user;
    /**
     * Holds the "forceauthen" value from the latest status response.
     */
    String forceAuthen;

    private void updateBindStatus(UserInfo user) {
        String bindStatus = user.getBindStatus();
        bindMobileItem.tipTv.setVisibility(View.VISIBLE);
        // Only the exact string "true" counts as bound; any other value shows the unbound tip.
        if (bindStatus.equals("true")) {
            bindMobileItem.setTip("已绑定");
        } else {
            bindMobileItem.setTip("未绑定");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 0 comes from the verification screen and carries the new tip text under
                // "value"; code 1 from phone binding re-reads the stored user; code 12 from the
                // account safety screen passes RESULT_OK up to the caller and closes this screen.
                case 0:
                    String value = data.getStringExtra("value");
                    authItem.setTip(value);
                    break;
                case 1:
                    UserInfo nUser = UserManager.getUserInfo(activity);
                    updateBindStatus(nUser);
                    break;
                case 12:
                    setResult(RESULT_OK);
                    ActivityNavigator.closeActivityWithAnim(activity);
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            JSONObject resultObject = null;
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    try {
                        resultObject = new JSONObject(response);
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        ToastUtil.showToast(SafetyCenterActivity.this, "网络异常", Toast.LENGTH_SHORT);
                    }
                    // After a parse failure the toast has already been shown, so the handler just
                    // stops.
                    if (resultObject == null) {
                        break;
                    }
                    String result = resultObject.optString("result");
                    forceAuthen = resultObject.optString("forceauthen");
                    // Codes "beginCollectData", "0", "-1" and "1" set the tip to not verified, in
                    // progress, failed and verified; "negation" (no such user) and "signError"
                    // only show a toast; any other value leaves the tip as it was.
                    if (result.equals("beginCollectData")) {
                        authItem.setTip("未认证");
                    }
                    if (result.equals("0")) {
                        authItem.setTip("认证中");
                    }
                    if (result.equals("-1")) {
                        authItem.setTip("认证失败");
                    }
                    if (result.equals("1")) {
                        authItem.setTip("已认证");
                    }
                    if (result.equals("negation")) {
                        ToastUtil.showToast(SafetyCenterActivity.this, "用户不存在", Toast.LENGTH_SHORT);
                    }
                    if (result.equals("signError")) {
                        ToastUtil.showToast(SafetyCenterActivity.this, "签名失败", Toast.LENGTH_SHORT);
                    }
                    if (result.equals("closed")) {

                    }
                    break;
                case 2:
                    ToastUtil.showToast(SafetyCenterActivity.this, "网络异常", Toast.LENGTH_SHORT);
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.safety_center;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {
        // user must be assigned before loadSafetyStatus, which reads its account.
        user = UserManager.getUserInfo(activity);
        authItem.tipTv.setVisibility(View.VISIBLE);
        loadSafetyStatus();
        updateBindStatus(user);
        titleView.setOnBackClickedListener(new ActionListener() {

            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });
        bindMobileItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(SafetyCenterActivity.this, BindMobileActivity.class, 1);
            }
        });
        accountSafetyItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityForResult(SafetyCenterActivity.this, SafetyCenterActivity1.class, 12);
            }
        });

        authItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tip text serves as the state, so the verification screen opens only after
                // the handler has set "failed" or "not verified".
                if (authItem.getTip().equals("认证失败") || authItem.getTip().equals("未认证")) {
                    ActivityNavigator.startActivityForResult(SafetyCenterActivity.this, SafetyCenterActivity2.class, 0);
                }

            }
        });

    }

    public void loadSafetyStatus() {
        Map paramsMap = new HashMap<>();
        paramsMap.put("username", user.getAccount());
        // The signature is the MD5 of a fixed prefix followed by the account, and is sent together
        // with the account and game id.
        paramsMap.put("sign", Md5Util2.md5("SIGN_KEY_PLACEHOLDER" + user.getAccount()));
        paramsMap.put("game_id", MzApplication.gameId);
        LogUtil.log("----->", user.getAccount() + "  " + Md5Util2.md5("SIGN_KEY_PLACEHOLDER" + user.getAccount()));
        HttpUtils.getForm(AppConstants.realNameAuthUrl, paramsMap, new HandlerStringCallback(responseHandler));
    }

}
