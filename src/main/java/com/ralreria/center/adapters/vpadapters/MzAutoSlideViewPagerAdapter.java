/*
 * Feeds an endlessly scrolling banner pager. With at least one ad it reports Integer.MAX_VALUE
 * pages and maps each position onto an ad by modulo, reusing the ImageView built for that ad. Each
 * instantiation detaches the view, reloads its image, rebinds its click to open the ad, and adds
 * it back to the container. destroyItem leaves views in place. notifyDataSetChanged passes the ad
 * count to the pager's indicator before the normal refresh.
 */
package com.ralreria.center.adapters.vpadapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralreria.center.api.ImageLoader;
import com.ralreria.center.common.AppConstants;
import com.ralreria.center.model.AdBean;
import com.ralreria.center.util.ActivityNavigator;
import com.ralreria.center.util.LogUtil;
import com.ralreria.center.views.MzAutoSlideViewPager;

import java.util.ArrayList;

public class MzAutoSlideViewPagerAdapter extends PagerAdapter{

	private ArrayList<ImageView> imageViews;	
	private ArrayList<AdBean> items;
	private Context context;
	private MzAutoSlideViewPager viewPager;

	/** One ImageView per banner, which instantiateItem reuses for every position of that banner. */
	public MzAutoSlideViewPagerAdapter(Context context, ArrayList<AdBean> items, MzAutoSlideViewPager viewPager) {
		this.context = context;
		this.items = items;
		this.viewPager = viewPager;
		imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < items.size(); i++) {
			imageViews.add(new ImageView(context));
		}
	}
	
	public ArrayList<AdBean> getItems() {
		return items;
	}
	@Override
	public int getCount() {
		if(items==null||items.size()==0)return 0;
		// The huge count lets the user keep swiping in either direction, and instantiateItem folds
		// every position back into the ad range.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int index) {
		if(items==null||items.size()==0){
			return null;
		}
		// For example, with 3 ads, position 7 maps to ad 1 and its ImageView.
		index=index%items.size();
		LogUtil.log(AppConstants.appName, "instantiateItem--------111111111111---------"+index);
		ImageView v=imageViews.get(index);
		// The same view can be requested for another position while it is still attached. A view
		// can have only one parent, so it is removed before addView.
		container.removeView(v);
		
		// Relative paths are resolved against the platform host
		String url = items.get(index).getBigPicUrl();
		if(!url.contains("cdn")&&!url.contains("http")){
			url = "https://game.vendor.example/plat"+url;
		}
		ImageLoader.loadImageFitXYLogged(context, url,v);
		// This final copy lets the click listener capture the folded index rather than the raw
		// pager position.
		final int i=index;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openAd(context, items.get(i));
			}
		});
		container.addView(v);
		return v;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0==arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
	@Override
	public void notifyDataSetChanged() {
		// The indicator shows items.size() dots, not the virtual page count.
		if(viewPager!=null&&items!=null){
			viewPager.setIndicatorNum(items.size());
		}
		super.notifyDataSetChanged();
	}
	
}
