/*
 * A scrollable editor whose single vertical LinearLayout holds a sequence of EditText blocks and
 * image blocks. Images go in at the cursor of the last focused EditText, splitting its text around
 * them. Backspace at the start of a block removes the image above or merges the text into the
 * EditText above. A focus listener keeps lastFocusEdit current, and insertion, backspace and
 * keyboard hiding all rely on it. buildEditorItems reads the children back in order as text or
 * image-path items. A LayoutTransition animates changes, except that it is detached around text
 * inserts and merges.
 */
package com.ralreria.center.richEditor;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralreria.center.R;
import com.ralreria.center.util.LogUtil;

import java.util.ArrayList;

// RichTextEditor继承ScrollView,是个容器，它的子容器是LinearLayout。
// LinearLayout的子View是EditText（文字）或RelativeLayout（图片）。
@SuppressLint({ "NewApi", "InflateParams" })
public class RichTextEditor extends ScrollView {

	// One entry in buildEditorItems' output: text is set for text blocks and imagePath for images,
	// and the other field stays null.
	public class EditorItem {
		public boolean isImage;
		public String text;
		public String imagePath;
	}

	// idCounter gives each new EditText and image layout a distinct Integer tag. imageCount tracks
	// images currently shown and drops on removal. padding holds the 10dp horizontal inset set in
	// the constructor.
	private int idCounter = 0;
	private int imageCount = 0;
	private int padding = 0;
	// 插入的文本框数量
	private int textCount = 0;

	private OnKeyListener keyListener;
	private OnClickListener clickListener;
	private OnFocusChangeListener focusListener;

	private Context context;
	// 利用在context获取inflater
	private LayoutInflater inflater;
	// RichTextEditor这个scrollview中的内容容器
	private LinearLayout container;
	// Starts as the first EditText and changes on focus or merge; insertImage and hideKeyboard
	// assume it is set.
	private EditText lastFocusEdit;

	private LayoutTransition transition;

	public RichTextEditor(Context context) {
		this(context, null);
	}

	public RichTextEditor(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	// Inserts a text block at index with the transition detached, so the new EditText appears
	// without animation. textCount counts blocks ever added, not the blocks present now.
	private void addEditText(int index, String text) {
		textCount += 1;
		EditText editText = createEditText("", getResources()
				.getDimensionPixelSize(R.dimen.or_5));
		editText.setText(text);
		container.setLayoutTransition(null);
		container.addView(editText, index);
		container.setLayoutTransition(transition);
		LogUtil.log("输入字符计数", textCount + "");
	}

	private void addImageView(final int index, Bitmap bitmap,
			final String imagePath) {
		final RelativeLayout imageLayout = createImageLayout();
		DataImageView imageView = (DataImageView) imageLayout
				.findViewById(R.id.editor_imageView);
		imageView.setImageBitmap(bitmap);
		imageView.setBitmap(bitmap);
		imageView.setAbsolutePath(imagePath);
		imageView.setPadding(0, getResources().getDimensionPixelSize(
				R.dimen.or_5), 0, 0);
		// The height keeps the bitmap's aspect ratio at the editor's full width. For example, a
		// 1000x500 bitmap in a 720px-wide editor gets 720*500/1000 = 360.
		int imageHeight = getWidth() * bitmap.getHeight() / bitmap.getWidth();
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, imageHeight);
		imageView.setLayoutParams(lp);
		// The layout is added 200 ms later on the UI thread. By then the text block that
		// insertImage added just before is already in place, so index is applied to the container
		// as it is at that moment.
		container.postDelayed(new Runnable() {
			@Override
			public void run() {
				container.addView(imageLayout, index);
			}
		}, 200);
	}

	/**
	 * 生成文本输入框
	 */
	private EditText createEditText(String hint, int paddingTop) {
		// Inflated with no parent, so the caller adds it to the container and sets its layout
		// params.
		EditText editText = (EditText) inflater.inflate(R.layout.edit_text,
				null);
		editText.setOnKeyListener(keyListener);
		editText.setTag(idCounter++); // 设置tag
		editText.setPadding(padding, paddingTop, padding, 0);
		editText.setHintTextColor(ContextCompat.getColor(context, R.color.or_c));
		editText.setHint(hint);
		editText.setOnFocusChangeListener(focusListener);
		return editText;
	}

	/**
	 * 生成图片View
	 */
	private RelativeLayout createImageLayout() {
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.edit_image, null);
		layout.setTag(idCounter++); // 设置tag
		View closeView = layout.findViewById(R.id.image_close);
		// The close button carries the layout's tag, and its click listener removes the button's
		// parent, so the button must stay a direct child of this layout.
		closeView.setTag(layout.getTag());
		closeView.setOnClickListener(clickListener);

		imageCount += 1;
		LogUtil.log("当前添加图片数量--->", String.valueOf(imageCount));
		return layout;
	}

	// 获取压缩后的图片
	/**
	 * param pathName 图片路径 param reqWidth 图片进行压缩后的宽度 return Bitmap
	 */
	private Bitmap decodeSampledBitmap(String pathName, int reqWidth) {
		// 第一次解析将inJustDecodeBounds设置为true，来获取图片宽度
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions. The sample size is then outWidth/reqWidth plus
		// one: a 3000px-wide file for a 720px editor gives 3000/720 = 4, plus 1 = 5. BitmapFactory
		// rounds that down to the power of two 4, giving about 750px. Widths at or below reqWidth,
		// or reqWidth 0 before layout, decode at full size.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, opts);
		int sampleSize = 1;
		if (reqWidth > 0 && opts.outWidth > reqWidth) {
			sampleSize = opts.outWidth / reqWidth;
			sampleSize++;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize;

		return BitmapFactory.decodeFile(pathName, opts);
	}

	/**
	 * 在光标位置插入图片
	 * 
	 * @param imagePath
	 */
	private void insertImage(Bitmap bitmap, String imagePath) {
		// Worked case: text "abc def" with the cursor at 3 gives "abc" before the cursor and "def"
		// after it. The edit keeps "abc", and a new EditText holding "def" goes in at
		// lastEditIndex+1. The image is then also inserted at lastEditIndex+1 after 200 ms, so it
		// lands between them. Both halves are trimmed, so spaces at the split are dropped.
		String lastEditStr = lastFocusEdit.getText().toString();
		// 当前focus的edittext的光标位置
		int cursorIndex = lastFocusEdit.getSelectionStart();
		// 截取到光标位置
		String textBeforeCursor = lastEditStr.substring(0, cursorIndex).trim();

		int lastEditIndex = container.indexOfChild(lastFocusEdit);
		// With no non-space text before the cursor, the image goes above the current EditText,
		// pushing it down, and its text is kept whole.
		if (lastEditStr.length() == 0 || textBeforeCursor.length() == 0) {
			// 如果EditText为空，或者光标已经顶在了editText的最前面，则直接插入图片，并且EditText下移
			addImageView(lastEditIndex, bitmap, imagePath);
		} else {
			// 如果EditText非空且光标不在最顶端，则需要添加新的imageView和EditText
			lastFocusEdit.setText(textBeforeCursor);
			String textAfterCursor = lastEditStr.substring(cursorIndex).trim();
			// After an image at the end of the container, an EditText is always added so there is
			// somewhere to type below it. In the middle of the content, an empty remainder adds
			// nothing.
			if (container.getChildCount() - 1 == lastEditIndex
					|| textAfterCursor.length() > 0) {
				addEditText(lastEditIndex + 1, textAfterCursor);
			}

			addImageView(lastEditIndex + 1, bitmap, imagePath);
			lastFocusEdit.requestFocus();
			lastFocusEdit.setSelection(textBeforeCursor.length(), textBeforeCursor.length());
		}
		hideKeyboard();
	}

	/**
	 * 处理软键盘backSpace回退事件
	 * 
	 * @param editTxt
	 *            光标所在的文本输入框
	 */
	private void onBackspaceInEditText(EditText editTxt) {
		// Called on the DEL key down. The key listener returns false, so the EditText still
		// handles the key itself. Only a cursor at position 0 triggers removal or merging.
		if (editTxt.getSelectionStart() == 0) {
			// 如果光标已经顶在了editText的最前面，则需要把光标前的view删除掉，或把两个EditText合并
			int editIndex = container.indexOfChild(editTxt);
			// getChildAt returns null for index -1, so backspace in the first block does nothing
			// here.
			View preView = container.getChildAt(editIndex - 1); // 获取光标上边的View
			if (preView != null) {
				if (preView instanceof RelativeLayout) {
					// 若为图片时，直接删除图片
					removeImageView(preView);
				} else if (preView instanceof EditText) {
					// 若为文字时，将EditText的文字内容合并，并删除一个EditText
					String currentText = editTxt.getText().toString();
					EditText preEdit = (EditText) preView;
					String previousText = preEdit.getText().toString();
					container.setLayoutTransition(null);
					container.removeView(editTxt);
					container.setLayoutTransition(transition);

					// The cursor is placed at the join, e.g. "ab" merged with "cd" gives "abcd"
					// with the cursor at 2.
					preEdit.setText(previousText + currentText);
					preEdit.requestFocus();
					preEdit.setSelection(previousText.length(), previousText.length());
					lastFocusEdit = preEdit;
				}
			}
		}
	}

	/**
	 * 删除图片View
	 */
	private void removeImageView(View view) {

		// Removal is skipped while a layout animation is running, so a tap during the 300 ms
		// animation removes nothing; imageCount changes only when a view is actually removed.
		if (!transition.isRunning()) {
			container.indexOfChild(view);
			// 删除图片后需要将图片计数减一
			container.removeView(view);
			imageCount -= 1;
		}
			LogUtil.log("当前删除图片数量为--->", String.valueOf(imageCount));

	}

	// 初始化布局动画
	private void initLayoutTransition() {
		transition = new LayoutTransition();
		container.setLayoutTransition(transition);
		transition.addTransitionListener(new LayoutTransition.TransitionListener() {
			@Override
			public void startTransition(LayoutTransition transition,
					ViewGroup t, View v, int i) {

			}

			@Override
			public void endTransition(LayoutTransition transition, ViewGroup t,
					View v, int i) {
				transition.isRunning();

			}
		});
		// The 300 ms duration applies to every animation phase of this transition.
		transition.setDuration(300);
	}

	/**
	 * 对外提供的接口, 生成编辑数据
	 */

	// 把集合数组以EditorItem,item.text或者item.imagePath item.isImage保存形式存储
	// item.isImage表示区分图片与文字
	public ArrayList<EditorItem> buildEditorItems() {
		// Children are read in display order, and each child yields one item; a child that is
		// neither an EditText nor a RelativeLayout gives an item with both fields null.
		ArrayList<EditorItem> list = new ArrayList<EditorItem>();
		int num = container.getChildCount();
		for (int index = 0; index < num; index++) {
			View itemView = container.getChildAt(index);
			EditorItem item = new EditorItem();
			if (itemView instanceof EditText) {
				item.text = ((EditText) itemView).getText().toString();
				item.isImage = false;
			} else if (itemView instanceof RelativeLayout) {
				DataImageView imageView = (DataImageView) itemView
						.findViewById(R.id.editor_imageView);

				item.imagePath = imageView.getAbsolutePath();
				item.isImage = true;
			}
			list.add(item);
		}
		return list;
	}

	public EditText getLastFocusEdit() {
		return lastFocusEdit;
	}

	public int getPhotosSize() {
		LogUtil.log("getPhotosSize", imageCount + "   ");
		return imageCount;
	}

	/**
	 * dp和pixel转换
	 * 
	 * @param dpValue
	 *            dp值
	 * @return 像素值
	 */
	public int dpToPx(float dpValue) {
		// Rounds to the nearest pixel, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28 px.
		final float scale = getContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(lastFocusEdit.getWindowToken(), 0);
	}

	public void insertImageFromPath(String filePath) {
		// getWidth is 0 before layout, and in that case the file decodes at full size. A null
		// bitmap from an unreadable file inserts nothing.
		Bitmap bitmap = decodeSampledBitmap(filePath, getWidth());
		if (bitmap == null) {
			return;
		}
		insertImage(bitmap, filePath);
	}

	public RichTextEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		inflater = LayoutInflater.from(context);
		// 监听退格键
		keyListener = new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the down event of DEL starts backspace handling, and returning false lets
				// the EditText still process the key.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
					EditText editTxt = (EditText) v;
					// 处理退格
					onBackspaceInEditText(editTxt);
				}
				return false;
			}
		};
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按图片关闭键后处理事件
				RelativeLayout parentView = (RelativeLayout) v.getParent();
				// The clicked close button's parent is the image layout built by
				// createImageLayout.
				removeImageView(parentView);
			}
		};
		focusListener = new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// 记录最后获取到EditText焦点的那个
				if (hasFocus) {
					lastFocusEdit = (EditText) v;
				}
			}
		};

		// 设置布局
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setBackgroundColor(Color.WHITE);
		initLayoutTransition();
		// The container wraps its content height, so the ScrollView can scroll once the blocks
		// grow taller than the view.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		padding = dpToPx(10f);
		// 在容器container中增加一个EditText
		final EditText firstEdit = createEditText("你想要说点什么...", dpToPx(10f));
		// The first EditText gets the hint and a 10dp top inset and becomes lastFocusEdit, so
		// image insertion and keyboard hiding work before the user taps any field.
		container.addView(firstEdit, lp);
		this.lastFocusEdit = firstEdit;
	}

}
