/*
 * Circular image view: it gives the parent's shader drawable an oval shape and paints an optional
 * filled background disc and a stroked border ring underneath the image.
 */
package com.ralreria.center.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;

/**
 * 圆形的ImageView
 */
public class CircleShaderImageView extends ShaderImageView  {
	public CircleShaderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void createShape() {
		shape = new OvalShape();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if(bgWidth > 0) {
			// The radius comes from the width only. It is one pixel short of half the width, so
			// the disc stays inside the view's edge.
			canvas.drawCircle(getWidth() / 2,  getHeight() / 2, (getWidth() / 2) - 1 , bgPaint);
		}
		
		if(borderWidth>0) {
			canvas.drawCircle(getWidth() / 2,  getHeight() / 2, (getWidth() / 2) - borderWidth, borderPaint);
		}
		if (shapeDrawable != null) {
			shapeDrawable.draw(canvas);
		}
	}
	
}
