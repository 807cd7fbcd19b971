/*
 * Red badge icon that draws a filled circle with a white count in its top-right corner whenever
 * the count is positive. The radius scales with the view width, and counts of 99 or more are shown
 * as 99.
 */
package com.ralreria.center.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralreria.center.common.MzApplication;

/**
 * 带数字的红点通知
 */
public class NumberImageView extends ImageView {
	private int num = 0;
	private int paddingRight,paddingTop ;
	private float textSize,radius;

	public NumberImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NumberImageView(Context context) {
		super(context);
	}

	public NumberImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getTextSize(){
		return textSize;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(num>0){
			//半径
			if(MzApplication.downloadCount == 3){
				// Integer division: a 100 px wide view gets radius 20 here, or 16 in the other
				// branch. A single digit then uses text size 25, and two digits use 20.
				radius = getWidth()/5  ;
			}else{
				radius = getWidth()/6  ;
			}
			//字体大小
			textSize = num < 10?(radius+5):radius ;
			// Both paddings are halved before use, so the circle sits half a padding in from the
			// top-right corner.
			paddingRight = getPaddingRight(); //右间距
			paddingTop = getPaddingTop(); //上间距

			Paint paint = new Paint();
			paint.setAntiAlias(true);  //消除锯齿
	        paint.setColor(0xffff4444);
	        paint.setStyle(Paint.Style.FILL);	//填充
	        canvas.drawCircle(getWidth()-radius-paddingRight/2, radius+paddingTop/2 ,radius, paint);

	       paint.setColor(android.graphics.Color.WHITE);
	       paint.setTextSize(textSize);
	       // Any value of 99 or more prints as "99".
	       String text = num < 99 ? num + "" : 99+"";
	       // Single digits are shifted left by a quarter of the text size, and longer numbers by
	       // half. This roughly centres the text horizontally on the circle's centre.
	       canvas.drawText(text, num < 10?(getWidth()-radius-textSize/4-paddingRight/2):(getWidth()-radius-textSize/2-paddingRight/2),
					radius+textSize/3+paddingTop/2, paint);
		}
	}

	public void setNum(int num){
		this.num = num;
		invalidate();
	}

	public void setRadiusRidio(int ridio){
		// Integer division by the given divisor. onDraw sets radius again whenever num > 0.
		radius = getWidth()/ridio  ;
		invalidate();
	}

	
 	
}
