/*
 * Serves three lazily created pages for one game. The introduction page is built from the whole
 * game object, and the other two pages are built from its app id as a string. Fragments are cached
 * by position in a list that grows on demand, so getItem builds a page only while its slot is
 * missing or null. canScrollPage asks that cached page whether it can scroll vertically.
 */
package com.ralreria.center.adapters.vpadapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreria.center.fragment.BaseScrollableLazyFragment;
import com.ralreria.center.fragment.GameActActFrag;
import com.ralreria.center.fragment.GameActGiftFrag;
import com.ralreria.center.fragment.GameActIntroduceFrag;
import com.ralreria.center.model.AppGame;

import java.util.ArrayList;

public class GameVPAdapter extends FragmentPagerAdapter {

	private AppGame detail;
	private ArrayList<BaseScrollableLazyFragment> fragments;
	public GameVPAdapter(FragmentManager fm,AppGame detail) {
		super(fm);
		this.detail=detail;
	}
	
	/**
	 * This goes through getItem, so it builds the page if it has not been created yet.
	 */
	public boolean canScrollPage(int currentPage,int direction){
	    BaseScrollableLazyFragment f = this.getItem(currentPage);
	    return f.canScrollVertically(direction);
	}

	@Override
	public BaseScrollableLazyFragment getItem(int position) {
		if(fragments==null||fragments.size()<position+1||fragments.get(position)==null){
			if(fragments==null){
				fragments=new ArrayList<>();
			}
			BaseScrollableLazyFragment fragment = null;
			if (position == 0) {
				fragment = GameActIntroduceFrag.getInstance(detail);
			} else if (position == 1) {
				fragment = GameActActFrag.getInstance(String.valueOf(detail.getAppId()));
			}else if (position == 2) {
				fragment = GameActGiftFrag.getInstance(String.valueOf(detail.getAppId()));
			}
				// Pads the list with nulls so that set(position) works when pages are requested
				// out of order. For example, asking for position 2 first on an empty list adds
				// three nulls and then fills index 2. A position outside 0..2 leaves fragment
				// null, and that null is stored and returned.
				while(fragments.size()<position+1){
					fragments.add(null);
				}
				fragments.set(position, fragment);
				return fragment;
		}
		return fragments.get(position);
	}
	@Override
	public int getCount() {
		return 3;
	}

}
