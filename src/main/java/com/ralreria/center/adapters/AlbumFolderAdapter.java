/*
 * Builds the album-folder picker from the static AlbumActivity.albumFolders list. Each row shows
 * the folder's first image as its cover, or a placeholder drawable when the folder has no image
 * list, along with the folder name and image count. Covers load asynchronously through
 * BitmapCache, and the callback only applies a bitmap while the ImageView's tag still equals the
 * requested image path. Tapping a cover hands that folder's image list to ShowAllPhoto's static
 * photoList, starts ShowAllPhoto with the folder name and shows the row's selection mark. The
 * constructor's context must be an Activity, because initContext casts it.
 */
package com.ralreria.center.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreria.center.activityTools.AlbumActivity;
import com.ralreria.center.activityTools.ShowAllPhoto;
import com.ralreria.center.utils.photo.BitmapCache;
import com.ralreria.center.utils.photo.PhotoHelper;
import com.ralreria.center.utils.photo.PhotoItem;

import java.util.ArrayList;

/**
 * 选择相册适配器
 * 
 */
public class AlbumFolderAdapter extends BaseAdapter {
	final String TAG = AlbumFolderAdapter.class.getSimpleName();
	private Context context;
	private Intent intent;
	private DisplayMetrics metrics;

	/**
	 * Reassigned on every getView call, so it only refers to the row being bound at that moment;
	 * the click listener captures chooseMark itself instead of reading this field later.
	 */
	FolderViewHolder holder = null;

	BitmapCache bitmapCache = new BitmapCache();
	/**
	 * Recycled rows can be rebound before a load finishes, so the bitmap is applied only when the
	 * view's tag still matches; otherwise it is dropped and logged.
	 */
	BitmapCache.ImageCallback imageCallback = new BitmapCache.ImageCallback() {
		@Override
		public void onImageLoaded(ImageView imageView, Bitmap bitmap,
									Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				// The tag is set in getView just before displayImage is called, and it is cleared
				// for placeholder rows, so a late result for an earlier folder fails this check.
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	/**
	 * 需要context进行初始化
	 * 
	 * @param activity
	 */
	public AlbumFolderAdapter(Context activity) {
		initContext(activity);
	}

	/**
	 * 初始化context
	 * 
	 * @param context
	 */
	public void initContext(Context context) {
		// Casting to Activity throws ClassCastException for an application or service context.
		this.context = context;
		// The hosting activity's intent is captured here and handed to each FolderClickListener.
		intent = ((Activity) context).getIntent();
		metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

	}

	/**
	 * 决定有多少个相片文件夹（即选择相册的界面，每个文件夹有一张预览图，文件夹的名字，图片的数量）
	 */
	@Override
	public int getCount() {
		return AlbumActivity.albumFolders.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a folder; callers index albumFolders directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Sentinel path that stays in place unless the folder has a non-null image list; it
		// selects the placeholder branch below.
		String filePath = "android_hybrid_camera_default";
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
                    PhotoHelper.getLayoutId("plugin_camera_select_folder"), null);
			holder = new FolderViewHolder();

			ImageView back_shadow = (ImageView) convertView.findViewById(
                    PhotoHelper.getViewId("file_back"));

			holder.image = (ImageView) convertView.findViewById(
					PhotoHelper.getViewId("file_image"));
			holder.chooseMark = (ImageView) convertView.findViewById(
					PhotoHelper.getViewId("choose_back"));
			holder.folderName = (TextView) convertView.findViewById(PhotoHelper
					.getViewId("name"));
			holder.fileCount = (TextView) convertView.findViewById(PhotoHelper
					.getViewId("filenum"));
			holder.image.setAdjustViewBounds(true);
			holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

			// The holder is stored on the view so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (FolderViewHolder) convertView.getTag();
		}
		// 如果是有图片的文件夹
		if (AlbumActivity.albumFolders.get(position).imageList != null) {
			// The first image is used as the cover; a non-null but empty imageList makes get(0)
			// throw.
			filePath = AlbumActivity.albumFolders.get(position).imageList.get(0).imagePath;
		}
		holder.folderName.setText(AlbumActivity.albumFolders.get(position).folderName);
		holder.fileCount.setText(AlbumActivity.albumFolders.get(position).imageCount + "");
		// 如果是没有图片的文件夹
		if (filePath.contains("android_hybrid_camera_default")) {
			holder.image.setTag(null);
			holder.image.setImageResource(PhotoHelper.getDrawableId(
					"plugin_camera_no_pictures"
					));
		} else {// 如果文件夹中有图片，那么显示一张图片
			PhotoItem item = AlbumActivity.albumFolders.get(position).imageList.get(0);
			holder.image.setTag(item.imagePath);
			bitmapCache.displayImage(holder.image, item.thumbnailPath, item.imagePath,
					imageCallback);
		}

		// 给每个文件夹中的图片添加点击事件（进入文件夹）
		holder.image.setOnClickListener(new FolderClickListener(position,
				intent, holder.chooseMark));
		return convertView;
	}

	/**
	 * 当点击相册中的文件夹时进入的界面
	 * 
	 * 
	 */
	private class FolderClickListener implements View.OnClickListener {

		private int position;
		private ImageView chooseMark;

		public FolderClickListener(int position, Intent intent,
                                   ImageView imageView) {
			this.position = position;
			this.chooseMark = imageView;
		}

		@Override
		public void onClick(View v) {
			// Passes the list to ShowAllPhoto through a static field rather than the intent; the
			// cast requires the list to be an ArrayList.
			ShowAllPhoto.photoList = (ArrayList<PhotoItem>) AlbumActivity.albumFolders
					.get(position).imageList;
			Intent intent = new Intent();
			intent.putExtra("folderName", AlbumActivity.albumFolders.get(position).folderName);
			intent.setClass(context, ShowAllPhoto.class);
			context.startActivity(intent);
			// The mark is shown on the tapped row after the next activity has been started.
			chooseMark.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 每个文件夹的界面元素
	 * 
	 * 
	 */
	private class FolderViewHolder {
		public ImageView image, chooseMark;
		public TextView folderName;
		public TextView fileCount;
	}
}
