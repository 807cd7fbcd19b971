/*
 * Lists the active user's unused coupons and lets the user act on each one. refFragDatas requests
 * the list when the views are set up and again from onUpdate. notUsedHandler turns the JSON reply
 * into CouponDetailBean rows, saves them through CouponStorage and reports the count to the host.
 * It then installs a fresh CouponAdapter. The host must be a GiftCertificateActivity, because the
 * code casts context to it. A progress dialog that can cancel the request appears only when the
 * host is showing page 0. A row's button either redeems the coupon straight away, with the reply
 * handled by mzbHandler, or opens ChargerWebActivity with the coupon's fields.
 */
package com.ralreria.center.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zhy.http.okhttp.request.RequestCall;

import com.ralreria.center.R;
import com.ralreria.center.activity.ChargerWebActivity;
import com.ralreria.center.activity.GiftCertificateActivity;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.callback.http2.HandlerStringCallback;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.data.storage.UserAccountDao;
import com.ralreria.center.dialog.CancelableDialog;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.CouponStorage;
import com.ralreria.center.util.HttpUtils;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.util.ToastUtil;
import com.ralreria.center.util.UserManager;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.model.CouponDetailBean;
import com.ralreria.center.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotUsedFrag extends BaseFragment {
	@ViewById(R.id.lv_notused)
	public ListView lv;
	private CouponAdapter adapter;
	/**
	 * Created only when the host is on page 0, so it may be null; cancelDialog checks for that.
	 */
	private CancelableDialog proBarDialog;
	/**
	 * Row position of the coupon whose direct-use reply is being handled; mzbHandler removes that
	 * row once the server confirms.
	 */
	private int clickId;

	/**
	 * what 1 carries the reply as a JSON array string, what 2 a failed request. A body that does
	 * not parse is handled as a failed request.
	 */
	private Handler notUsedHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			// Replies that arrive while context is null are dropped, because the code below uses
			// context for the cast, toasts and inflation.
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
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (datas == null) {
					setFailAction();
					return;
				}
				LogUtil.log("notUsedHandler", datas.toString());

				List<CouponDetailBean> couponDetailBeen = new ArrayList<CouponDetailBean>();
				// Each element must be a JSON object that builds a CouponDetailBean.
				if (datas.length() > 0) {
					try {
						try {
							for (int i = 0, len = datas.length(); i < len; i++) {
								JSONObject obj = datas.getJSONObject(i);

								CouponDetailBean detail = new CouponDetailBean(obj);

								couponDetailBeen.add(detail);

							}
							// The save and the count update run only if every element parses. If
							// the third of three elements is not an object, the list keeps two
							// rows, the count is left as it was, and the finally block still shows
							// those two rows.
							CouponStorage.save(couponDetailBeen);
							((GiftCertificateActivity) context).setNotUsedCount(couponDetailBeen.size());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} finally {
						// In the finally block, so the list is installed and the dialog closed
						// even when parsing stops partway.
						dealSuccess(couponDetailBeen);
					}
				} else { // 数据长度为0
					// An empty reply still installs an empty adapter, which clears rows from an
					// earlier load, and then reports a count of 0.
					couponDetailBeen.clear();
					adapter = new CouponAdapter(couponDetailBeen);
					lv.setAdapter(adapter);
					setFailAction();
				}

				// The footer is added only for an empty reply and only once, because the footer
				// count check stops a second one on refresh.
				if (lv.getFooterViewsCount() == 0 && datas.length() == 0) {
					View foot = View.inflate(context, R.layout.footview_lv, null);
					lv.addFooterView(foot);
				}

				break;
			case 2:
				setFailAction();
				break;
			}

		}
	};
	private Handler mzbHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (null == context) {
				return;
			}
			String json;
			JSONObject res = null;
			switch (message.what) {
			case 1:
				json = (String) message.obj;
				try {
					res = new JSONObject(json);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply that does not parse is ignored, with no toast and no row removed.
				if (res == null) {
					return;
				}
				LogUtil.log(TAG, res.toString());

				// A missing "res" key counts as false, so the row stays.
				Boolean flag = res.optBoolean("res");
				if (flag) {
					ToastUtil.showToast(context, "拇指币获取成功，请查看您的账户", Toast.LENGTH_SHORT);

					// clickId is -1 when the row listener's indexOf could not find the coupon, for
					// example after a refresh replaced the list; then no row is removed.
					if (clickId >= 0) {
						adapter.removeCoupon(clickId);
					}

					((GiftCertificateActivity) context).setNotUsedCount(adapter.getCouponCount());
				}

				break;
			case 2:
				ToastUtil.showToast(context, "获取拇指币失败，请检查网络后稍后重试", Toast.LENGTH_SHORT);
				break;
			}

		}

	};

	private void cancelDialog() {
		if (proBarDialog != null)
			proBarDialog.cancel();
	}

	/**
	 * Replaces the adapter rather than updating it, so removeCoupon's notifyDataSetChanged on the
	 * field reaches the adapter now shown.
	 */
	private void dealSuccess(List<CouponDetailBean> datas) {
		adapter = new CouponAdapter(datas);
		lv.setAdapter(adapter);
		cancelDialog();
	}

	/**
	 * 获取金额图标处显示的字符串，type 为 1 时显示百分比
	 */
	private String getTextForImg(int rebateNum, int type) {
		// With type 1 and rebateNum 15 this gives "15%"; any other type gives "￥15".
		if (1 == type)
			return rebateNum + "%";
		return "￥" + rebateNum;
	}

	/**
	 * The request is sent before the dialog is created, so the reply may arrive while the dialog
	 * is still showing.
	 */
	private void refFragDatas() {
		UserInfo activeUser = UserManager.getUserInfo(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", activeUser.getAccount());

		params.put("flag", "3");
		params.put("amount", "100");

		// Kept final so the dialog's cancel listener can cancel this same request.
		final RequestCall request = HttpUtils.getForm(AppConstants.getCouponUrl, params,
				new HandlerStringCallback(notUsedHandler));

		// 当请求的页面是当前页面时
		int currentPage = ((GiftCertificateActivity) context).getCurrentPage();
		// The host's page 0 is taken to be this tab, so the dialog appears only when this list is
		// on screen.
		if (0 == currentPage) {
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

	/**
	 * Used both for failed requests and for empty replies. It reports 0 to the host and closes the
	 * dialog.
	 */
	private void setFailAction() {
		((GiftCertificateActivity) context).setNotUsedCount(0);
		cancelDialog();
	}

	@Override
	protected void initChildrenViews() {
		super.initChildrenViews();
		// First load happens once the child views are set up.
		refFragDatas();
	}

	@Override
	public View initRootView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_nouse_list_item, null, false);
	}

	/**
	 * 刷新页面数据
	 */
	public void onUpdate() {
		LogUtil.log("----->", "页面刷新数据");
		// 重新拉取数据
		refFragDatas();
	}

	private class CouponViewHolder {
		ImageView badgeImage;
		TextView amountText;
		TextView titleText;
		TextView dateText;
		TextView actionButton;
	}

	/**
	 * Holds the caller's list by reference, so removeCoupon changes the list that was passed in.
	 */
	private class CouponAdapter extends BaseAdapter {
		private List<CouponDetailBean> coupons;

		public CouponAdapter(List<CouponDetailBean> datas) {
			coupons = datas;
		}

		/**
		 * 获取优惠券个数
		 */
		public int getCouponCount() {
			// Treats a null list as 0 coupons.
			if (coupons == null) {
				return 0;
			}
			return coupons.size();
		}

		public void removeCoupon(int position) {
			coupons.remove(position);
			// Calls notifyDataSetChanged on the fragment's adapter field, which is this instance
			// as long as it is the one set on lv.
			adapter.notifyDataSetChanged();
			lv.invalidate();
		}

		@Override
		public int getCount() {
			// Both branches return size(), so the count is just the list size.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			CouponViewHolder holder = null;

			// Inflates and looks up the child views only for a new row, and recycled rows reuse
			// the holder stored in the tag.
			if (convertView == null) {
				holder = new CouponViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.coupon_list_item_2, null);
				holder.amountText = (TextView) convertView.findViewById(R.id.tv_left_amount);
				holder.badgeImage = (ImageView) convertView.findViewById(R.id.iv_badge);
				holder.titleText = (TextView) convertView.findViewById(R.id.tv_coupon_name);
				holder.dateText = (TextView) convertView.findViewById(R.id.tv_coupon_date);
				holder.actionButton = (TextView) convertView.findViewById(R.id.option_button);
				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			holder.titleText.setText(coupons.get(position).getRemark());
			holder.dateText.setText(coupons.get(position).getStartDate() + "-"
					+ coupons.get(position).getEndDate());

			// rebateType 为 1 时金额显示为百分比
			String amount = getTextForImg(coupons.get(position).getRebateNum(), coupons.get(position).getRebateType());

			holder.amountText.setText(amount);
			holder.amountText.setSaveEnabled(true);
			// 提醒日期非0时显示徽标
			if (0 != coupons.get(position).getCueDate()) {
				// A cue date other than 0 shows the badge, and GONE on the other branch clears a
				// badge left by a recycled row.
				holder.badgeImage.setVisibility(View.VISIBLE);
			} else {
				holder.badgeImage.setVisibility(View.GONE);
			}

			// The listener is set again on every bind because a recycled row may now stand for a
			// different position.
			holder.actionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 使用规则为 1 时直接使用优惠券，否则打开充值页面
					int useRule = coupons.get(position).getUseRule();
					if ((1 == useRule)) {

						// Set again from the coupon itself when its reply arrives, so later clicks
						// do not change which row is dropped.
						clickId = position;
						// Captured so that the reply can find this coupon by indexOf even after
						// other rows have moved.
						final CouponDetailBean coupon = coupons.get(position);
						// 直接使用优惠券
						UserAccountDao useraccountDao = new UserAccountDao(context);
						UserInfo useAccount = useraccountDao.getActiveAccount();

						Map<String, String> params = new HashMap<String, String>();
						params.put("username", useAccount.getAccount());
						params.put("coupon_no", String.valueOf(coupons.get(position).getCouponNo()));

						LogUtil.log(TAG, params.toString());
						HttpUtils.getForm(AppConstants.directUseCouponUrl, params,
								new HandlerStringCallback(new Handler() {
									@Override
									public void handleMessage(Message message) {
										// indexOf compares with equals and returns -1 once the
										// coupon is gone. mzbHandler then calls its handleMessage
										// directly, on this handler's thread.
										clickId = adapter.coupons.indexOf(coupon);
										mzbHandler.handleMessage(message);
									}
								}));

						// 不单独弹出页面, 直接使用优惠券
					} else {
						// Coupons whose use rule is not 1 open the charge page, passing the
						// coupon's fields in the bundle.
						Bundle bundle = new Bundle();
						bundle.putString("remark", coupons.get(position).getRemark());
						bundle.putInt("rebate_num", coupons.get(position).getRebateNum());
						bundle.putInt("mini_amount", coupons.get(position).getMiniAmount());
						bundle.putInt("max_amount", coupons.get(position).getMaxAmount());
						bundle.putInt("coupon_no", coupons.get(position).getCouponNo());
						bundle.putInt("rebate_type", coupons.get(position).getRebateType());

						ActivityNavigator.startActivityWithBundle(context, ChargerWebActivity.class, bundle);
					}

				}
			});

			return convertView;
		}
	}

}
