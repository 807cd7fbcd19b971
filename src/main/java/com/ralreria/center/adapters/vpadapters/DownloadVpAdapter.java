/*
 * Supplies a two-page pager with a downloading fragment and a downloaded fragment. Both are
 * created once in the constructor and returned by position, and getCount is fixed at 2 to match
 * that list.
 */
package com.ralreria.center.adapters.vpadapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralreria.center.frag.DownloadedFrag;
import com.ralreria.center.frag.DownloadingFrag;

import java.util.ArrayList;
import java.util.List;

public class DownloadVpAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments = new ArrayList<Fragment>();
	
	public DownloadVpAdapter(FragmentManager fm) {
		super(fm);
		DownloadingFrag downloadingFrag = new DownloadingFrag();
		DownloadedFrag downloadedFrag = new DownloadedFrag();
		// The order of these adds sets the page order: position 0 is downloading and position 1 is
		// downloaded.
		fragments.add(downloadingFrag);
		fragments.add(downloadedFrag);
	}

	
	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

}
