/*
 * Shows the pro_type string array as a list and returns the tapped entry to the caller under the
 * pro extra with RESULT_OK. Leaving through the title bar or the back key closes the screen with
 * animation and never calls setResult.
 */
package com.ralreria.center.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.callback.ActionListener;
import com.ralreria.center.ioc.ViewById;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.views.CommonTitleView;
import com.ralreria.center.views.MyListView;

/**
 * 选择类型
 */
public class ChoiceProTypeActivity extends BaseActivity {
	@ViewById(R.id.title)
	public CommonTitleView	titleView;

	@ViewById(R.id.act_choice_pro_type_list)
	public MyListView		typeList;

	private ProTypeListAdapter	adapter;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityNavigator.closeActivityWithAnim(activity);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_choice_prot_type_layout;
	}

	@Override
	public void initViews() {
		titleView.setOnBackClickedListener(new ActionListener() {

			@Override
			public void onAction() {
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

		// Final, so the click listener below can read the same array the adapter shows, which
		// keeps the tapped position and the returned string aligned.
		final String[] types = getResources().getStringArray(R.array.pro_type);
		adapter = new ProTypeListAdapter(activity, types);
		typeList.setAdapter(adapter);
		typeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				intent.putExtra("pro", types[position]);
				setResult(RESULT_OK, intent);
				ActivityNavigator.closeActivityWithAnim(activity);
			}
		});

	}

	@Override
	public void initData() {

	}

	/**
	 * Adapter over a fixed array; the count never changes, so it never needs notifyDataSetChanged.
	 */
	private class ProTypeListAdapter extends BaseAdapter {

		private LayoutInflater	inflater;

		private String[]		types;

		@Override
		public int getCount() {
			return types.length;
		}

		@Override
		public Object getItem(int position) {
			return types[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ProTypeViewHolder holder;
			// Inflates a row and caches its label only for new rows; recycled rows reuse the
			// holder stored in the tag.
			if (convertView == null) {
				holder = new ProTypeViewHolder();
				convertView = inflater.inflate(R.layout.item_pro_type_layout, null);
				holder.label = (TextView) convertView.findViewById(R.id.item_pro_type_label);
				convertView.setTag(holder);
			} else {
				holder = (ProTypeViewHolder) convertView.getTag();
			}
			holder.label.setText(types[position]);
			return convertView;
		}

		/**
		 * Private, yet the enclosing activity can still call it, because Java allows access
		 * between an outer class and its nested classes.
		 */
		private ProTypeListAdapter(Context context, String[] types) {
			inflater = LayoutInflater.from(context);
			this.types = types;
		}

		private class ProTypeViewHolder {
			private TextView	label;
		}
	}
}
