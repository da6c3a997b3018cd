/*
 * Supplies three tab fragments by index: 0 is MyFolder, 1 is MyLikes and 2 is MyDownloads, the
 * last two built with null. getCount of 3 keeps indexes within 0 to 2; any other index yields
 * null.
 */
package com.tcs.tcsinsights.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tcs.tcsinsights.ui.fragment.MyDownloads;
import com.tcs.tcsinsights.ui.fragment.MyFolder;
import com.tcs.tcsinsights.ui.fragment.MyLikes;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

	public TabPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		try {
			switch (index) {
			case 0:
				return new MyFolder();
			case 1:
				return new MyLikes(null);
			case 2:
				return new MyDownloads(null);			
			}
		} catch (Exception error) {
		}

		return null;
	}

	@Override
	public int getCount() {
		return 3;
	}

}
