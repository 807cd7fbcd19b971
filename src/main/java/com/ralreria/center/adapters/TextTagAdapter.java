package com.ralreria.center.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralreria.center.R;
import com.ralreria.center.util.DensityUtil;

import java.util.List;

/**
 * Shows text labels as outlined tags, one of which can be marked as selected. getView reuses a
 * passed view or inflates one, and each time it sets the outline and text colour to the theme
 * colour for selectedIndex and to gray for every other tag. The setters replace data without
 * notifying, so the caller must call notifyDataSetChanged.
 */
public class TextTagAdapter extends BaseAdapter {

    private Context context;
    private List<String> labels;

    /**
     * Positions start at 0, so the default -1 means no tag is selected.
     */
    private int selectedIndex = -1;//被选中的标签索引

    public TextTagAdapter(Context context, List<String> labels) {
        this.context = context;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String label = labels.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_text_tag, parent, false);
        }

        TextView txtTagTv = convertView.findViewById(R.id.tv_txt_tag);

        // Both the background and the text colour are set on each call, so a reused view never
        // keeps the highlight it had for another tag.
        if (selectedIndex == position) {
            convertView.setBackgroundDrawable(createBackground(R.color.theme_color));
            txtTagTv.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
        } else {
            convertView.setBackgroundDrawable(createBackground(R.color.gray_unused));
            txtTagTv.setTextColor(ContextCompat.getColor(context, R.color.gray_unused));
        }


        txtTagTv.setText(label);

        return convertView;
    }

    /**
     * 创建标签背景
     *
     * @param colorResId 颜色资源id
     */
    private GradientDrawable createBackground(int colorResId) {
        // A new drawable is built for each call, so views never share one drawable instance.
        GradientDrawable gradientDrawable = new GradientDrawable();

        // The corner radius and the stroke are given in dp and converted to pixels. Example: 3dp
        // becomes 6px at a density of 2.
        int radius = DensityUtil.dip2px(context, 3.0F);
        int strokeWidth = DensityUtil.dip2px(context, 1.0F);

        gradientDrawable.setCornerRadius(radius);
        // No fill colour is set, so only the outline in the given colour is drawn.
        gradientDrawable.setStroke(strokeWidth, ContextCompat.getColor(context, colorResId));

        return gradientDrawable;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    /**
     * Any value that matches no position, such as -1, leaves every tag unselected.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }
}
