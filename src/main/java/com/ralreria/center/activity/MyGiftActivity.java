/*
 * Lists the signed-in user's gift codes. initViews wraps an ActivationCodeRecycleAdapter over
 * giftList in an MzRecAdapter, sets its state to 1 and calls loadGiftList, which sends the
 * username form request. HandlerStringCallback delivers the reply to responseHandler, which
 * refills giftList in place and sets the wrapper's state. The wrapper's completion callback calls
 * loadGiftList again, so every reload follows the same path.
 */
package com.ralreria.center.activity;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.ralreria.center.R;
import com.ralreria.center.adapters.rcycleadpter.ActivationCodeRecycleAdapter;
import com.ralreria.center.adapters.rcycleadpter.MzRecAdapter;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.CompleteListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.AppGift;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CommonTitleView;
import com.switfpass.pay.MainApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGiftActivity extends BaseActivity {
    @ViewById(R.id.my_gift_title)
    public CommonTitleView titleView;

    @ViewById(R.id.code_list)
    public RecyclerView recyclerView;

    /**
     * Shared with the inner adapter, so it is cleared and refilled in place rather than replaced.
     */
    private List<AppGift> giftList;
    private MzRecAdapter giftAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.activity_my_gift;
    }

    @Override
    public void initData() {

    }

    /**
     * what 1 carries the response text and what 2 a failed request. The states set here are 3 for
     * a parse failure or failed request, 2 for a false ret or an empty giftList array, and 0 once
     * at least one AppGift was added. Only a true ret clears the old list, so after other outcomes
     * the previous entries remain in giftList.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(response);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        giftAdapter.setState(3);
                        break;
                    }

                    // optBoolean yields false when ret is missing, which falls into the state 2
                    // branch.
                    Boolean ret = obj.optBoolean("ret");

                    if (ret) {
                        JSONArray rows = obj.optJSONObject("rows").optJSONArray("giftList");
                        giftList.clear();
                        if (rows.length() == 0) {
                            giftAdapter.setState(2);
                        } else {
                            for (int i = 0; i < rows.length(); i++) {
                                AppGift gift = new AppGift(rows.optJSONObject(i));
                                giftList.add(gift);
                            }
                            giftAdapter.setState(0);
                        }
                    } else {
                        giftAdapter.setState(2);

                    }
                    break;
                case 2:
                    giftAdapter.setState(3);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityNavigator.closeActivityWithAnim(activity);
    }

    @Override
    public void initViews() {

        titleView.setOnBackClickedListener(new ActionListener() {

            @Override
            public void onAction() {
                ActivityNavigator.closeActivityWithAnim(activity);
            }
        });

        giftList = new ArrayList<>();
        ActivationCodeRecycleAdapter codeRecycleAdapter = new ActivationCodeRecycleAdapter(MyGiftActivity.this, giftList);
        giftAdapter = new MzRecAdapter(MyGiftActivity.this, codeRecycleAdapter, new CompleteListener() {
            @Override
            public void onComplete() {
                loadGiftList();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(MainApplication.getContext()));
        recyclerView.setAdapter(giftAdapter);
        // State 1 is set before the first request is sent.
        giftAdapter.setState(1);
        //请求数据
        loadGiftList();

    }

    private void loadGiftList() {
        Map<String, String> params = new HashMap<>();
        // The username comes from the stored user info and is the only parameter sent.
        UserInfo userInfo = UserManager.getUserInfo(this);
        String username = userInfo.getAccount();
        params.put("username", username);


        HttpUtils.getForm("https://game.gamecenter.example/plat/api2/gift/findMyCode", params,
                new HandlerStringCallback(responseHandler));

    }


}
