/*
 * Dialog built entirely in code: an optional title, a message, and a row with cancel and confirm
 * buttons that both report to one ConfirmListener. Cancel reports false and then closes the
 * dialog; confirm reports true and leaves closing to the listener.
 */
package com.ralreria.center.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：取消时回调false并关闭，确认时回调true，由调用方决定是否关闭
 */
public class ConfirmDialog extends Dialog {
	private TextView titleText;
	private Button confirmButton;

	/**
	 * theme is passed to Dialog; message fills the body; listener may be null, in which case the
	 * buttons report nothing.
	 */
	public ConfirmDialog(Context context, int theme, String message, final ConfirmListener listener) {
		super(context, theme);
		// 16dp converted once to pixels and used both for the outer padding and the message's
		// vertical padding.
		int padding = DensityUtil.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(padding, padding, padding, padding);

		titleText = new TextView(context);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		titleText.setTextColor(Color.BLACK);
		titleText.setGravity(Gravity.CENTER);
		// Hidden so the layout has no empty title line until setTitleText is called.
		titleText.setVisibility(View.GONE);
		root.addView(titleText);

		TextView messageText = new TextView(context);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		messageText.setTextColor(Color.DKGRAY);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(0, padding, 0, padding);
		messageText.setText(message);
		root.addView(messageText);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		final Button cancelButton = new Button(context);
		cancelButton.setText("取消");
		confirmButton = new Button(context);
		confirmButton.setText("确定");
		// Zero width with weight 1 each splits the row into two equal halves whatever the label
		// lengths.
		buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onConfirm(ConfirmDialog.this, cancelButton, false);
				}
				// The listener may already have dismissed the dialog, so it is closed only if
				// still showing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No dismiss here; the listener must close the dialog itself, for example after
				// checking input.
				if (listener != null) {
					listener.onConfirm(ConfirmDialog.this, confirmButton, true);
				}
			}
		});
	}

	/**
	 * Changes only the confirm label; the cancel label stays fixed.
	 */
	public void setConfirmText(String text) {
		confirmButton.setText(text);
	}

	public void setTitleText(String text) {
		titleText.setText(text);
		// Made visible on the first call, since the title starts hidden.
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * textView is the button that was clicked, and isConfirm is true only for the confirm button.
	 */
	public interface ConfirmListener {
		void onConfirm(Dialog dialog, TextView textView, boolean isConfirm);
	}
}
