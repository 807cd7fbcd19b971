/*
 * Shows one picture per entry of a list of image URL strings. Each row inflates a single-image
 * layout and keeps its ImageView in a tag holder so recycled rows skip the lookup. It then asks
 * the shared Universal Image Loader instance to load that row's URL into the view. One options
 * object, built once in the constructor, is used for every load.
 */
package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ralreria.center.R;

import java.util.ArrayList;

/**
 * 包含图片的适配器
 */
public class ImageAdapter extends BaseAdapter {
	private ArrayList<String> imageUrls;
	private Context context;
	/**
	 * Reassigned on every getView call to the current row's holder; it holds no state between
	 * rows.
	 */
	private ImageHolder holder;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, ArrayList<String> arrayList) {
		this.context = context;
		this.imageUrls = arrayList;
		// The same placeholder drawable is shown while loading and on failure, and decoded bitmaps
		// are kept in both the memory and disk caches so scrolling back does not download again.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_error_circle).showImageOnFail(R.drawable.bg_error_circle)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.build();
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
		// A null convertView means no recycled row is available, so a new view and holder are
		// created; otherwise the holder stored in the tag is reused.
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
		// The loader is called for every row, recycled or not, so a reused view is pointed at the
		// URL for its new position rather than keeping the old picture.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(holder.image,
				false), options);
		return convertView;
	}

	private class ImageHolder {
		ImageView image;
	}
}
