/*
 * Lists the user's used coupons. When child views are set up, it sends a form request with the
 * account name and flag "4". The reply comes through HandlerStringCallback to alreadyUsedHandler,
 * which parses a JSON array into CouponBeans, stores them, shows them through CouponAdapter and
 * reports the count to the hosting GiftCertificateActivity. A cancelable progress dialog appears
 * only when that activity is on page 1, and dismissing it cancels the request. Transport errors,
 * unparsable text and empty arrays report a count of 0.
 */
package com.ralreria.center.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.activity.GiftCertificateActivity;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.CouponBean;
import com.ralreria.center.model.UserInfo;
import com.ralreria.center.util.CouponStorage;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.views.CouponTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlreadyUsedFrag extends BaseFragment {
    @ViewById(R.id.lv_already_used)
    public ListView lv_already_used;
    private CouponAdapter myAdapter;
    /**
     * Created only when the host is on page 1, so it may stay null. cancelDialog checks for that.
     */
    private CancelableDialog proBarDialog;



    @Override
    public View initRootView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_already_used, null, false);

        return view;
    }

    @Override
    protected void initChildrenViews() {
        super.initChildrenViews();

        UserInfo userInfo = UserManager.getUserInfo(context);

        Map<String, String> params = new HashMap<>();
        params.put("username", userInfo.getAccount());
        params.put("flag", "4");
        params.put("amount", "0");

        // Wrapping alreadyUsedHandler means success arrives there as what=1 with the body text and
        // failure as what=2.
        final RequestCall call = HttpUtils.getForm(AppConstants.getCouponUrl, params, new HandlerStringCallback(alreadyUsedHandler));

        // The host must be a GiftCertificateActivity, or this cast throws.
        if (1 == ((GiftCertificateActivity) context).getCurrentPage()) {
            proBarDialog = new CancelableDialog(context, new ActionListener() {
                @Override
                public void onAction() {
                    if (null != call) {
                        call.cancel();
                    }
                }
            });
            proBarDialog.show();
        }

    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that constructs the
     * fragment.
     */
    private Handler alreadyUsedHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages arriving after onDestroy has cleared context are dropped, since every
            // branch below casts context to the activity.
            if (null == context) {
                return;
            }
            switch (msg.what) {
                case 1:
                    LogUtil.log(TAG, msg.obj.toString());
                    JSONArray root = null;
                    String json = (String) msg.obj;
                    try {
                        root = new JSONArray(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Text that is not a JSON array ends handling here after closing the dialog
                    // and reporting a count of 0; the list stays as it was.
                    if (null == root) {
                        setFailAction();
                        return;
                    }
                    LogUtil.log(TAG, root.toString());
                    ArrayList<CouponBean> list = new ArrayList<>();
                    // A parse failure on any element stops the loop, and then neither save nor the
                    // count update runs. The finally still shows what was read, so with elements 0
                    // and 1 good and 2 bad, two coupons appear.
                    if (root.length() > 0)
                        try {
                            try {
                                for (int i = 0, j = root.length(); i < j; i++) {
                                    JSONObject temp = root.getJSONObject(i);
                                    list.add(new CouponBean(temp));
                                }
                                CouponStorage.save(list);
                                ((GiftCertificateActivity) context).setAlreadyUsedCount(list.size());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } finally {
                            dealSuccess(list);
                        }
                    else {
                        // An empty array installs an empty adapter, closes the dialog and reports
                        // 0.
                        list.clear();
                        myAdapter = new CouponAdapter(list);
                        lv_already_used.setAdapter(myAdapter);
                        setFailAction();
                    }
                    // The empty-state footer is added once, guarded by the footer count, and only
                    // for an empty reply. Nothing here removes it after a later non-empty reply.
                    if (lv_already_used.getFooterViewsCount() == 0 && 0 == root.length()) {
                        View emptyView = View.inflate(context, R.layout.empty_listview, null);
                        lv_already_used.addFooterView(emptyView);
                    }
                    break;
                case 2:
                    setFailAction();
                    break;
            }
        }
    };

    /**
     * Shared by transport errors, unparsable replies and empty arrays.
     */
    private void setFailAction() {
        cancelDialog();
        ((GiftCertificateActivity) context).setAlreadyUsedCount(0);
    }

    /**
     * Replaces the adapter on each call instead of updating the old one.
     */
    private void dealSuccess(List<CouponBean> list) {
        myAdapter = new CouponAdapter(list);
        lv_already_used.setAdapter(myAdapter);
        cancelDialog();
    }

    private void cancelDialog() {
        if (null != proBarDialog)
            proBarDialog.cancel();
    }

    class CouponAdapter extends BaseAdapter {
        List<CouponBean> coupons;

        public CouponAdapter(List<CouponBean> coupons) {
            this.coupons = coupons;
        }

        @Override
        public int getCount() {
            // Both branches yield the size, so an empty list gives 0.
            return coupons.size() == 0 ? 0 : coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mvh = null;
            if (null == convertView) {
                mvh = new ViewHolder();
                // The holder caches the three child views on the row's tag, so recycled rows skip
                // the lookups.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_coupon, null);
                mvh.couponValue = (CouponTextView) convertView.findViewById(R.id.coupon_value);
                mvh.validityDate = (TextView) convertView.findViewById(R.id.validity_date);
                mvh.couponTitle = (TextView) convertView.findViewById(R.id.coupon_title);
                convertView.setTag(mvh);

            } else
                mvh = (ViewHolder) convertView.getTag();

            mvh.couponValue.setText(getTextForImg(coupons.get(position).getRebateNum(), coupons.get(position).getRebateType()));
            mvh.couponValue.setSaveEnabled(true);
            // For example, start "2020.1.1" and end "2020.2.1" display as "2020.1.1-2020.2.1".
            mvh.validityDate.setText(coupons.get(position).getStartDate() + "-" + coupons.get(position).getEndDate());
            mvh.couponTitle.setText(coupons.get(position).getRemark());
            return convertView;
        }
    }

    // type 1 is a percentage rebate, otherwise an amount in yuan
    private String getTextForImg(int num, int type) {
        // For example, num 15 with type 1 gives "15%", and num 15 with type 2 gives "￥15".
        String result;
        if (1 == type) {
            result = num + "%";
        } else {
            result = "￥" + num;
        }
        return result;
    }

    private class ViewHolder {

        CouponTextView couponValue;
        TextView validityDate, couponTitle;
    }
}
