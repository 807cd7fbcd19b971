/*
 * Shows each AppGameBean as one line of text holding its app name. A tag holder keeps the TextView
 * so recycled rows skip the lookup. The list can be swapped through setItems.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.bean.AppGameBean;

import java.util.List;

public class TextItemAdapter extends BaseAdapter {
	private Context context;
	private List<AppGameBean> items;
	/**
	 * Reassigned on every getView call to the current row's holder; it holds no state between
	 * rows.
	 */
	private TextHolder holder;

	public TextItemAdapter(Context context, List<AppGameBean> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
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
		if (convertView == null) {
			holder = new TextHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.single_text_item, parent, false);
			holder.textView = (TextView) convertView
					.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (TextHolder) convertView.getTag();
		}
		// Only getAppName is shown, so any other field of the bean has no effect on the row.
		holder.textView.setText(items.get(position).getAppName());
		return convertView;
	}

	/**
	 * Replaces the list reference without notifying. getCount and getView read the new list only
	 * when the view next asks, so callers should call notifyDataSetChanged after this.
	 */
	public void setItems(List<AppGameBean> items) {
		this.items = items;
	}

	private class TextHolder {
		TextView textView;
	}
}
