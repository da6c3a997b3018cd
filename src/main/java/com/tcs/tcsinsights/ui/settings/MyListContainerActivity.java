/*
 * Inflates a layout that holds a MyAccountFragment and switches that fragment to the tab given in
 * the launching Intent, falling back to the tab position stored in Globals when the Intent carries
 * no Tabposition extra.
 */
package com.tcs.tcsinsights.ui.settings;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.ui.fragment.MyAccountFragment;

/**
 * Hosts the My Folders / My Likes / My Library tabs and opens the tab given by the "Tabposition"
 * extra (0 folders, 1 likes, 2 library).
 */
public class MyListContainerActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.listcontainerview);

			int tabPosition = getIntent().getIntExtra("Tabposition",
					Globals.getInstance().getfragmentTabPos());

			// The fragment is declared in the layout, so it exists once setContentView returns;
			// the cast requires that fragment to be a MyAccountFragment.
			MyAccountFragment tabFragment = (MyAccountFragment) getSupportFragmentManager()
					.findFragmentById(R.id.myaccountfragment_tab);
			tabFragment.gotoTab(tabPosition);
		} catch (Exception e) {
		}
	}
}
