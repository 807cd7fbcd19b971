/*
 * Banner view built from an inflated layout that holds a ViewPager and a row of dot indicators.
 * setAdapter gives the adapter to the pager and sizes the dot row to the adapter's item count.
 * Sizing the dots also jumps the pager to a starting page far along its range. Dots are ImageViews
 * kept both in the indicators list and in the layout, added and removed at the tail so the two
 * stay in step. The handler moves the pager one page on when it receives a message whose what is
 * 1.
 */
package com.ralreria.center.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralreria.center.R;
import com.ralreria.center.adapters.vpadapters.MzAutoSlideViewPagerAdapter;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.common.AppConfig;
import com.ralreria.center.util.LogUtil;

import java.util.ArrayList;

public class MzAutoSlideViewPager extends RelativeLayout{
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ArrayList<ImageView> indicators;
    private Context context;
    private int indicatorNum;
    private int currentItem;
    private boolean autoSlideEnabled=true;
    private boolean looping=true;

    public MzAutoSlideViewPager(Context context) {
        this(context,null);
    }

    public MzAutoSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * This must run before any other method, since every one of them uses the views found here.
     */
    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.mzauto_slide_viewpager, this, true);
        viewPager = (ViewPager) findViewById(R.id.mzautoslide_viewpager_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.mzautoslide_viewpager_indicator);
        indicators = new ArrayList<ImageView>();
    }
    public void setAdapter(MzAutoSlideViewPagerAdapter adapter){
        LogUtil.log(AppConfig.appName, "MzAutoSlideViewPager---------setAdapter---------");
        viewPager.setAdapter(adapter);
        ArrayList<AdBean> data = adapter.getItems();
        indicatorNum = data.size();
        if (data!=null&&data.size()!=0) {
            setIndicator(data.size());
        }
    }

    /**
     * 根据图片的数量设置指示器
     */
    public void setIndicator(int count){
        LogUtil.log(AppConfig.appName, "MzAutoSlideViewPager---------setIndicator---------");
        // Compares the dots already in the layout with count and grows or shrinks from the end.
        // For example, with 5 present and count 3, the last two are removed from both the list and
        // the layout.
        int indicatorCount = indicatorLayout.getChildCount();
        if(indicatorCount < count){
            int addCount = count-indicatorCount ;
            for(int i=0;i<addCount;i++){
                addIndicator();
            }
        }else if(indicatorCount>count){
            int deCount = (indicatorCount - count);
            for(int i=0;i<deCount;i++){
                indicatorLayout.removeView(indicators.remove(indicators.size() - 1));
            }
        }
        if (indicators.size() > 0) {
            for (ImageView imageView : indicators) {
                imageView.setEnabled(true);
            }
        }

        // Starts far along the pager at a multiple of count; for example, 4 images give item
        // 40000.
        setCurrentItem(count * 10000);
    }


    private void addIndicator() {
        LogUtil.log(AppConfig.appName, "MzAutoSlideViewPager---------addIndicator---------");
        // Each dot is 12 by 12 with a 10 gap on its left; LayoutParams values are raw pixels, not
        // dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(12, 12);
        params.leftMargin = 10;
        ImageView indicator = new ImageView(context);
        indicator.setImageResource(R.drawable.home_point_indicator);
        indicators.add(indicator);
        indicator.setLayoutParams(params);
        indicatorLayout.addView(indicator);
    }

    public void setCurrentItem(int item){
        // The position is stored locally, and getCurrentItem returns this stored value rather than
        // the pager's, so later swipes and handler steps are not reflected in it.
        currentItem = item;
        viewPager.setCurrentItem(item);
        LogUtil.log(AppConfig.appName, "MzAutoSlideViewPager---------setCurrentItem---------");

    }

    public int getCurrentItem(){
        return  currentItem;
    }



    public void setIndicatorNum(int indicatorNum){
        this.indicatorNum = indicatorNum;
        LogUtil.log(AppConfig.appName, "MzAutoSlideViewPager---------setIndicatorNum---------");
    }


    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1){
                // Moves one page past the pager's own current position.
                viewPager.setCurrentItem(viewPager.getCurrentItem()+1);
            }
        }
    };

}
