package com.tcs.tcsinsights.ui.settings;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.MyAccountActivity;
import com.tcs.tcsinsights.ui.fragment.MyDownloads;
import com.tcs.tcsinsights.ui.fragment.MyFolder;
import com.tcs.tcsinsights.ui.fragment.MyLikes;

import org.junit.Test;

public class MyListsTest extends UserJobsTestBase {

	/** Taps the opener, checks the tab asked for and returns the list shown in the container. */
	private static Fragment open(Activity from, int opener, int tab) {
		click(from, opener);
		Intent intent = waitForStart(from, MyListContainerActivity.class);
		assertEquals(tab, intent.getIntExtra("Tabposition", -1));
		MyListContainerActivity lists = start(MyListContainerActivity.class, intent);
		return lists.getSupportFragmentManager().findFragmentById(R.id.myaccountfragment_content);
	}

	@Test
	public void myAccountAndDrawerOpenTheListOnTheTabAskedFor() throws Exception {
		signInRemembered();
		assertEquals(MyFolder.class, open(start(MyAccountActivity.class, new Intent()), R.id.txtmyFolder, 0).getClass());
		assertEquals(MyLikes.class, open(start(MyAccountActivity.class, new Intent()), R.id.txtmyLikes, 1).getClass());
		assertEquals(MyDownloads.class, open(start(HomeActivity.class, new Intent()), R.id.imgDownloadCount, 2).getClass());
	}

	@Test
	public void tabStripSwitchesTheList() throws Exception {
		signInRemembered();
		loadIndustries();
		MyListContainerActivity lists = start(MyListContainerActivity.class, new Intent().putExtra("Tabposition", 0));
		LinearLayout strip = (LinearLayout) lists.findViewById(R.id.myaccountfragment_tab);
		TextView library = (TextView) strip.findViewById(2);
		assertEquals("MY LIBRARY", library.getText().toString());
		library.performClick();
		lists.getSupportFragmentManager().executePendingTransactions();
		assertEquals(MyDownloads.class, lists.getSupportFragmentManager().findFragmentById(R.id.myaccountfragment_content).getClass());
	}
}
