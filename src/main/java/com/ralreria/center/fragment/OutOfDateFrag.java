/*
 * Lists the active user's expired coupons as read-only rows. When the views are set up,
 * initChildrenViews sends one coupon request. outOfDateHandler turns the JSON reply into
 * CouponBean rows, saves them through CouponStorage and reports the count to the host. It then
 * installs a fresh ExpiredAdapter. The host must be a GiftCertificateActivity, because the code
 * casts context to it. A progress dialog that can cancel the request appears only when the host is
 * showing page 2, and an empty reply adds a single footer view.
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
import com.ralreria.center.util.CouponStorage;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.CouponBean;
import com.ralreria.center.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 过期优惠券
 * */
public class OutOfDateFrag extends BaseFragment {

	@ViewById(R.id.lv_out_of_date)
	public ListView lv_out_of_date;
	/**
	 * Created only when the host is on page 2, so it may be null; cancelDialog checks for that.
	 */
	private CancelableDialog proBarDialog;
	private ExpiredAdapter myAdapter;
	/**
	 * what 1 carries the reply as a JSON array string, and what 2 a failed request. A body that
	 * does not parse is handled as a failed request.
	 */
	private Handler outOfDateHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Replies that arrive while context is null are dropped, because the code below uses
			// context for the cast and inflation.
			if (null == context) {
				return;
			}
			String json;
			JSONArray datas = null;
			switch (message.what) {
			case 1:
				json = (String) message.obj;
				try {
					datas = new JSONArray(json);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (datas == null) {
					setFailAction();
					return;
				}
				List<CouponBean> couponList = new ArrayList<CouponBean>();
				if (datas.length() > 0) {
					try {
						try {
							for (int i = 0, len = datas.length(); i < len; i++) {
								JSONObject obj = datas.getJSONObject(i);
								CouponBean coupon = new CouponBean(obj);
								couponList.add(coupon);
							}
							// The save and the count update run only if every element parses. If
							// parsing fails partway, the finally block still shows the rows built
							// so far, and the count is left as it was.
							CouponStorage.save(couponList);
							((GiftCertificateActivity) context).setOutOfDateCount(couponList.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} finally {
						dealSuccess(couponList);
					}
				} else {
					// An empty reply installs an empty adapter, which clears earlier rows, and
					// then reports a count of 0.
					couponList.clear();
					myAdapter = new ExpiredAdapter(couponList);
					lv_out_of_date.setAdapter(myAdapter);
					setFailAction();
				}
				// The footer is added only for an empty reply and only once, because the footer
				// count check stops a second one.
				if (lv_out_of_date.getFooterViewsCount() == 0 && datas.length() == 0) {
					View foot = View.inflate(context, R.layout.footview_lv, null);
					lv_out_of_date.addFooterView(foot);
				}
				break;
			case 2:
				setFailAction();
				break;
			}
		}
	};

	private void cancelDialog() {
		if (proBarDialog != null) {
			proBarDialog.cancel();
		}

	}

	/**
	 * Replaces the adapter rather than updating it, and closes the dialog.
	 */
	private void dealSuccess(List<CouponBean> datas) {
		myAdapter = new ExpiredAdapter(datas);
		lv_out_of_date.setAdapter(myAdapter);
		cancelDialog();
	}

	/**
	 * With type 1 and rebateNum 20 this gives "20%"; any other type gives "￥20".
	 */
	private String getTextForImg(int rebateNum, int type) {
		if (1 == type)
			return rebateNum + "%";

		return "￥" + rebateNum;
	}

	/**
	 * Used both for failed requests and for empty replies; it closes the dialog and reports 0 to
	 * the host.
	 */
	private void setFailAction() {
		cancelDialog();
		((GiftCertificateActivity) context).setOutOfDateCount(0);
	}

	@Override
	protected void initChildrenViews() {
		super.initChildrenViews();

		UserInfo activeUser = UserManager.getUserInfo(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", activeUser.getAccount());
		params.put("flag", "5");
		params.put("amount", "0");

		// Kept final so the dialog's cancel listener can cancel this same request.
		final RequestCall request = HttpUtils.getForm(AppConstants.getCouponUrl, params,
				new HandlerStringCallback(outOfDateHandler));

		int currentPage = ((GiftCertificateActivity) context).getCurrentPage();
		// The host's page 2 is taken to be this tab, so the dialog appears only when this list is
		// on screen.
		if (2 == currentPage) {
			proBarDialog = new CancelableDialog(context, new ActionListener() {
				@Override
				public void onAction() {
					if (request != null) {
						request.cancel();
					}
				}
			});
			proBarDialog.show();
		}
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_out_of_data_list_item, null, false);
	}

	private class ExpiredViewHolder {
		TextView amountText;
		TextView dateText;
		TextView titleText;
	}

	/**
	 * Holds the caller's list by reference and has no click handling, so rows are display only.
	 */
	class ExpiredAdapter extends BaseAdapter {
		List<CouponBean> items;

		public ExpiredAdapter(List<CouponBean> couponList) {
			items = couponList;
		}

		@Override
		public int getCount() {
			// Both branches return size(), so the count is just the list size.
			return items.size() == 0 ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ExpiredViewHolder holder = null;

			// Inflates and looks up the child views only for a new row, and recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new ExpiredViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_out_of_date_list_item, null);
				holder.amountText = (TextView) convertView.findViewById(R.id.out_of_date_amount);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_coupon_date_out);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_coupon_name_out);
				convertView.setTag(holder);
			} else {
				holder = (ExpiredViewHolder) convertView.getTag();
			}

			// rebateType 为 1 时金额显示为百分比
			String amount = getTextForImg(items.get(position).getRebateNum(), items.get(position).getRebateType());

			holder.amountText.setText(amount);
			holder.amountText.setSaveEnabled(true);
			holder.dateText.setText(items.get(position).getStartDate() + "-" + items.get(position).getEndDate());
			holder.titleText.setText(items.get(position).getRemark());
			return convertView;
		}
	}
}
