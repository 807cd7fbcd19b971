/*
 * A title bar with a title, a left icon and a right message icon; it reports clicks through one
 * OnMsgClickedListener and swaps icons to show new-item state. initViews inflates fragment_title
 * into this layout and gives each of the three views its own static listener class that holds the
 * bar. On a click, each of these looks up msgClickListener at that moment, so a listener set after
 * construction still gets later clicks. The search button is looked up but given no click handler.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralreria.center.R;

public class SearchTitle extends RelativeLayout {

    /**
     * Kept so the update methods can load drawables from its resources.
     */
    Context context;

    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Stays null until setOnMsgClickedListener is called; clicks before then are dropped.
     */
    OnMsgClickedListener msgClickListener;

    /**
     * This is the only constructor, so the bar is built by inflating it from XML, which passes
     * attributes.
     */
    public SearchTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.fragment_title, this, true);

        TextView title = (TextView) findViewById(R.id.title);
        TextView searchBtn = (TextView) findViewById(R.id.ok);
        leftIcon = (ImageView) findViewById(R.id.back);
        rightIcon = (ImageView) findViewById(R.id.right);

        title.setOnClickListener(new TitleClickListener(this));
        leftIcon.setOnClickListener(new LeftButtonClickListener(this));
        rightIcon.setOnClickListener(new RightButtonClickListener(this));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden bar takes up no layout space.
     */
    public void setSearchVisible(boolean isVisible) {
        if (!isVisible) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
        }
    }

    /**
     * true shows new_msg and false shows msg. For example, calling it with true and then false
     * puts the plain message icon back.
     */
    public void updateRightIcon(boolean isNew) {
        if (isNew) {
            rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.new_msg));
        } else {
            rightIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.msg));
        }
    }

    /**
     * true shows new_left and false shows the menu drawable.
     */
    public void updateLeftIcon(boolean isNew) {
        if (isNew) {
            leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.new_left));
        } else {
            leftIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.menu));
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click reporting off.
     */
    public void setOnMsgClickedListener(OnMsgClickedListener msgClickedListener) {
        this.msgClickListener = msgClickedListener;
    }

    /**
     * Told which part of the bar was clicked: the title, the left icon or the message icon.
     */
    public interface OnMsgClickedListener {
        void onTitleClicked();

        void onLeftClicked();

        void onMsgClicked();
    }

    static class TitleClickListener implements OnClickListener {
        private final SearchTitle searchTitle;

        TitleClickListener(SearchTitle searchTitle) {
            this.searchTitle = searchTitle;
        }

        @Override
        public void onClick(View v) {
            // Checked on each click because the listener can be set or cleared at any time after
            // construction.
            if (searchTitle.msgClickListener != null) {
                searchTitle.msgClickListener.onTitleClicked();
            }
        }
    }

    static class LeftButtonClickListener implements OnClickListener {
        private final SearchTitle searchTitle;

        LeftButtonClickListener(SearchTitle searchTitle) {
            this.searchTitle = searchTitle;
        }

        @Override
        public void onClick(View v) {
            if (searchTitle.msgClickListener != null) {
                searchTitle.msgClickListener.onLeftClicked();
            }
        }
    }

    static class RightButtonClickListener implements OnClickListener {
        private final SearchTitle searchTitle;

        RightButtonClickListener(SearchTitle searchTitle) {
            this.searchTitle = searchTitle;
        }

        @Override
        public void onClick(View v) {
            if (searchTitle.msgClickListener != null) {
                searchTitle.msgClickListener.onMsgClicked();
            }
        }
    }
}
