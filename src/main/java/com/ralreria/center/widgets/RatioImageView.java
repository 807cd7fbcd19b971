/*
 * Image view that derives one dimension from the other with a fixed ratioX:ratioY taken from XML
 * attributes. An exact width sets the height, or else an exact height sets the width. With no
 * positive ratio, measuring is left unchanged.
 */
package com.ralreria.center.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreria.center.R;

/**
 * 按宽高比例自适应的图片
 */
@SuppressLint("NewApi") 
public class RatioImageView extends ImageView {
	
	/**
	 * -1 means unset. Both ratio values must be positive before onMeasure applies the ratio.
	 */
	protected int ratioX = -1;
	protected int ratioY = -1;

	public RatioImageView(Context context) {
        super(context);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
     	// Grab the ratios
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
			// Index 0 of the styleable array is the X ratio and index 1 is the Y ratio. Both
			// default to -1.
			ratioX = a.getInt(0, -1);
			ratioY = a.getInt(1, -1);
			a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		if (ratioX > 0 && ratioY > 0) {
			// An exact width takes priority. For a 300 px width and a 4:3 ratio, the height
			// becomes 300*3/4 = 225, and integer division truncates any fraction.
			if (widthMode == MeasureSpec.EXACTLY) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						widthSize * ratioY / ratioX, MeasureSpec.EXACTLY);
			} else if (heightMode == MeasureSpec.EXACTLY) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(
						heightSize * ratioX / ratioY, MeasureSpec.EXACTLY);
			}
		}

		// The adjusted specs are passed to ImageView, so it measures with the forced EXACTLY size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


}
