/*
 * Draws a fixed seven-day sign-in strip. Each cell shows a day label, a gold amount from two
 * parallel arrays, and a state icon. The icon is chosen by comparing the cell's position with
 * currentDay, so the first currentDay cells get one drawable and the rest another. currentDay is
 * set in the constructor and can be replaced later through setCurrentDay.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

public class SignInAdapter extends BaseAdapter {
	/**
	 * Count of days already claimed. Only 0 through 7 are handled by the switch in getView.
	 */
	private int currentDay;
	private SignInHolder holder;
	private Context context;
	/**
	 * Indexed directly by position, so both arrays must keep exactly seven entries to match
	 * getCount.
	 */
	private String[] dayNames = { "第1天", "第2天", "第3天", "第4天", "第5天", "第6天", "第7天" };
	private String[] goldAmounts = { "+2", "+3", "+4", "+6", "+7", "+8", "+10" };

	public SignInAdapter(Context context, int currentDay) {
		this.context = context;
		this.currentDay = currentDay;
	}

	@Override
	public int getCount() {
		// Fixed at seven cells to match the length of dayNames and goldAmounts, not taken from the
		// arrays.
		return 7;
	}

	@Override
	public Object getItem(int position) {
		// Cells carry no data object; callers should use the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new SignInHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.seven_day_item, parent, false);
			holder.dayText = (TextView) convertView.findViewById(R.id.day_tv);
			holder.stateImage = (ImageView) convertView
					.findViewById(R.id.states_iv);
			holder.goldText = (TextView) convertView
					.findViewById(R.id.gold_tv);
			convertView.setTag(holder);
		} else {
			holder = (SignInHolder) convertView.getTag();
		}
		holder.dayText.setText(dayNames[position]);
		holder.goldText.setText(goldAmounts[position]);
		// For currentDay n from 1 to 7, positions below n get sign_in_04 and the rest get
		// sign_in_05. For example, currentDay 3 marks positions 0, 1 and 2 as claimed and 3
		// through 6 as not. Case 0 marks every cell unclaimed.
		switch (currentDay) {
		case 0:
			holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
					R.drawable.sign_in_05));// 未领取
			break;

		case 1:
			if (position <= 0) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 2:
			if (position <= 1) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 3:
			if (position <= 2) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 4:
			if (position <= 3) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 5:
			if (position <= 4) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 6:
			if (position <= 5) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;
		case 7:
			if (position <= 6) {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_04));// 已经领取
			} else {
				holder.stateImage.setImageDrawable(ContextCompat.getDrawable(context,
						R.drawable.sign_in_05));
			}
			break;

		// A currentDay outside 0 to 7 sets no icon, so a recycled cell keeps whatever drawable it
		// showed before.
		default:
			break;
		}
		return convertView;
	}

	/**
	 * Only stores the value. Visible cells change only when the adapter is redrawn, for example
	 * after notifyDataSetChanged.
	 */
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}

	private class SignInHolder {
		TextView dayText;
		ImageView stateImage;
		TextView goldText;
	}
}
