/*
 * Builds a two-page tab pager for one gift: a details page and a usage page. Both fragments get
 * the same gift object through one shared argument Bundle. Pages and titles are created once in
 * the constructor and kept in parallel lists, so getCount, getItem and getPageTitle all index them
 * by the same position.
 */
package com.ralreria.center.adapters.vpadapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreria.center.fragment.ActGiftContFrag;
import com.ralreria.center.fragment.ActGiftUmethodFrag;
import com.ralreria.center.model.AppGift;

import java.util.ArrayList;
import java.util.List;

public class ActivityGiftVPAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments;
	private List<String> titles;
	private AppGift gift;
	public ActivityGiftVPAdapter(FragmentManager fm,AppGift gift) {
		super(fm);
		this.gift=gift;
		initFragments();
	}
	private void initFragments() {
		fragments = new ArrayList<>();
		titles = new ArrayList<>();
		ActGiftContFrag contentFrag=new ActGiftContFrag();
		Bundle args=new Bundle();
		// The gift goes in under key "2". The same Bundle instance is then set on both fragments.
		args.putSerializable("2", gift);
		contentFrag.setArguments(args);
		fragments.add(contentFrag);
		ActGiftUmethodFrag usageFrag=new ActGiftUmethodFrag();
		usageFrag.setArguments(args);
		fragments.add(usageFrag);
		
		// Titles must be added in the same order as the fragments, because getPageTitle and
		// getItem use the same index.
		titles.add("礼包详情");
		titles.add("使用方法");
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

}
