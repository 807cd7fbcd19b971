/*
 * An ImageView that shows a LoadingDrawable and runs its animation only while attached and
 * visible. When the view is inflated from XML, the renderer id comes from the LoadingView
 * styleable and LoadingRendererFactory builds the renderer. Any failure is printed and leaves the
 * view without a drawable, and then start and stop do nothing. Attaching or becoming visible
 * starts the animation, and detaching or hiding stops it.
 */
package com.ralreria.center.animations;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ralreria.center.R;

public class LoadingView extends ImageView {

    private LoadingDrawable loadingDrawable;

    /**
     * This constructor sets no renderer, so code that uses it must call setLoadingRenderer.
     */
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    	loadAttributes(context,attrs);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable.LoadingView);

            // Index 0 is the first attribute of the styleable. If the attribute is missing, the
            // default 0 is not a registered id, so the factory throws and the catch below handles
            // it.
            setLoadingRenderer(LoadingRendererFactory.create(context, typedArray.getInt(0, 0)));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    private void startLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.start();
        }
    }

    private void stopLoading() {
        if (loadingDrawable != null) {
            loadingDrawable.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopLoading();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Both the changed view, which may be an ancestor, and this view must be VISIBLE. For
        // example, hiding a parent stops loading even though this view stays VISIBLE.
        boolean isVisible = visibility == VISIBLE && getVisibility() == VISIBLE;
        if (isVisible) {
            startLoading();
        } else {
            stopLoading();
        }
    }

    public void setLoadingRenderer(LoadingRenderer loadingRenderer) {
        // Each call wraps the renderer in a new LoadingDrawable, and startLoading and stopLoading
        // act on the latest one.
        this.loadingDrawable = new LoadingDrawable(loadingRenderer);
        setImageDrawable(loadingDrawable);
    }
}
