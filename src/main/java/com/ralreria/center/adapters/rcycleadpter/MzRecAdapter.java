/*
 * Wraps another RecyclerView adapter and can replace its whole content with a single status row.
 * In state 0, or any value other than 1 to 3, every call is passed to the wrapper superclass.
 * States 1, 2 and 3 report one item of a placeholder, image or button view type. Taps on the image
 * or button run the CompleteListener given to the constructor. setState switches modes and
 * refreshes both adapters.
 */
package com.ralreria.center.adapters.rcycleadpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.ralreria.center.R;
import com.ralreria.center.callback.CompleteListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 封装RecyclerView包含的使用类
 */
public class MzRecAdapter extends WrapperRecycleAdapter {
    /**
     * These fixed type numbers are returned only while a status state is active and are tested in
     * onCreateViewHolder before the call is delegated.
     */
    public static final int VIEW_TYPE_PLACEHOLDER = 1000;
    public static final int VIEW_TYPE_IMAGE = 1001;
    public static final int VIEW_TYPE_BUTTON = 1002;

    // 0: 正常, 1: 占位, 2: 图片, 3: 按钮
    private int state = 0;
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * The listener may be null; a tap then does nothing. One shared click listener serves both the
     * image and the button rows.
     */
    public MzRecAdapter(Context context, RecyclerView.Adapter wrapped, final CompleteListener listener) {
        super(wrapped);
        this.context = context;
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onComplete();
            }
        };
    }

    /**
     * The placeholder row shows its layout as inflated; nothing is bound to it.
     */
    public void bindPlaceholderViewHolder(RecyclerView.ViewHolder vh, int position) {
    }

    /**
     * The holder must be an ImageViewHolder, which holds because state 2 reports VIEW_TYPE_IMAGE.
     */
    public void bindImageViewHolder(RecyclerView.ViewHolder vh, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) vh;
        imageViewHolder.image.setOnClickListener(clickListener);
    }

    /**
     * The holder must be a ButtonViewHolder, which holds because state 3 reports VIEW_TYPE_BUTTON.
     */
    public void bindButtonViewHolder(RecyclerView.ViewHolder vh, int position) {
        ButtonViewHolder buttonViewHolder = (ButtonViewHolder) vh;
        buttonViewHolder.button.setOnClickListener(clickListener);
    }

    /**
     * Both the wrapped adapter and this one are told their data changed, so the list redraws under
     * the new state.
     */
    public void setState(@State int state) {
        this.state = state;
        getWrappedAdapter().notifyDataSetChanged();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // In any status state the list shows exactly one row, whatever the wrapped adapter holds.
        switch (state) {
            case 1:
            case 2:
            case 3:
                return 1;
        }

        return super.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        switch (state) {
            case 1:
                return VIEW_TYPE_PLACEHOLDER;
            case 2:
                return VIEW_TYPE_IMAGE;
            case 3:
                return VIEW_TYPE_BUTTON;
        }

        // With no status state active, the wrapped adapter's types are used for each row.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (state) {
            case 1:
                bindPlaceholderViewHolder(holder, position);
                break;
            case 2:
                bindImageViewHolder(holder, position);
                break;
            case 3:
                bindButtonViewHolder(holder, position);
                break;
            default:
                super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case VIEW_TYPE_PLACEHOLDER:
                return new PlaceholderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_placeholder, parent, false));
            case VIEW_TYPE_IMAGE:
                return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
            case VIEW_TYPE_BUTTON:
                return new ButtonViewHolder(LayoutInflater.from(context).inflate(R.layout.item_button, parent, false));
        }

        // Any type other than the three status types is created by the superclass.
        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Marks the state parameter of setState. It is kept only in source, so it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface State {
    }

    public static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public PlaceholderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }

    public static class ButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * This field is private, but MzRecAdapter can still read it because the holder is nested
         * inside it.
         */
        private Button button;

        public ButtonViewHolder(View view) {
            super(view);
            button = (Button) view.findViewById(R.id.button);
        }
    }

}
