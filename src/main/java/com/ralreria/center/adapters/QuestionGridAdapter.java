/*
 * Lists question strings in a grid and highlights at most one cell, the one whose index equals
 * checkedPosition, with a checked icon and orange text. All other cells get the unchecked icon and
 * black text. No view holder is used, so both child views are looked up on each getView call.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.R;

import java.util.List;

public class QuestionGridAdapter extends BaseAdapter {
	private List<String> questions;
	private Context context;
	/**
	 * -1 matches no position, so no cell is highlighted until setCheckedPosition is called.
	 */
	private int checkedPosition = -1;

	public QuestionGridAdapter(Context context, List<String> list) {
		this.context = context;
		this.questions = list;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only stores the index. Cells already on screen keep their look until the adapter redraws
	 * them, for example after notifyDataSetChanged.
	 */
	public void setCheckedPosition(int position) {
		checkedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String item = questions.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_question_grid_item, parent, false);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.question_check_states_iv);
		TextView textView = (TextView) convertView
				.findViewById(R.id.question_grid_item_tv);
		// Both branches set the icon and the color, so a recycled cell never keeps the highlight
		// of its earlier position. With checkedPosition 2, only cell 2 is checked and orange.
		if (checkedPosition == position) {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.question_checked));
			textView.setTextColor(context.getResources().getColor(
					R.color.title_orange));
		} else {
			imageView.setImageDrawable(context.getResources().getDrawable(
					R.drawable.question_no_check));
			textView.setTextColor(context.getResources()
					.getColor(R.color.wordblack));

		}
		textView.setText(item);
		return convertView;
	}
}
