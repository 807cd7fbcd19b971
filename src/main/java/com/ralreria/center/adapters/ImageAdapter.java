package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e.b_2;
import com.ralreria.center.R;

import java.util.ArrayList;

/**
 * 包含图片的适配器
 */
public class ImageAdapter extends BaseAdapter {
	private ArrayList<String> imageUrls;
	private Context context;
	/**
	 * The holder is a field, but each getView call reassigns it before use, so it only has meaning
	 * within that call.
	 */
	private ImageHolder holder;
	private c_2 options;

	/**
	 * The list is kept by reference. getCount reads its size on every call, so any change the
	 * caller makes shows after the adapter is notified.
	 */
	public ImageAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.imageUrls = arrayList;
		options = new c_2.a_2()
				.b(R.drawable.bg_error_circle).a(R.drawable.bg_error_circle)
				.a(true).b(true).a(Bitmap.Config.ARGB_8888)
				.a();
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused. The holder kept in the view's tag avoids calling findViewById again for
		// a recycled row.
		if (convertView == null) {
			holder = new ImageHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.single_image_item_bg, parent, false);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_bg);
			convertView.setTag(holder);
		} else {
			holder = (ImageHolder) convertView.getTag();
		}
		String url = imageUrls.get(position);
		d_2.a().a(url, new b_2(holder.image,
				false), options);
		return convertView;
	}

	private class ImageHolder {
		ImageView image;
	}
}
