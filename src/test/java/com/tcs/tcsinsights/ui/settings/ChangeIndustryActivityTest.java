package com.tcs.tcsinsights.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.MyAccountActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 10: from My account, pick another industry; the choice is stored as at login and Home is rebuilt for it. */
public class ChangeIndustryActivityTest extends AppTestBase {

	@Test
	public void pickingAnIndustryStoresItAndRebuildsHome() throws Exception {
		signIn();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		prefs.edit().putString("selected_industry_id", "1").putString("selected_industry_name", "Banking and Financial Services")
				.putBoolean("key_remember_me", true).commit();
		Hardware.makeDirectoriesOnSDCard();
		new IndustryCollectionDetailsThread().start();
		waitFor("industries", () -> AppService.getAppService().getIndustries() != null);

		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		TextView link = (TextView) account.findViewById(R.id.txtchangeIndustry);
		assertEquals("Change Industry: Banking and Financial Services", link.getText().toString());
		link.performClick();
		ChangeIndustryActivity change = start(ChangeIndustryActivity.class, waitForStart(account, ChangeIndustryActivity.class));

		ListView list = (ListView) change.findViewById(R.id.lvIndustryTypes);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Retail and Consumer Business", list.getAdapter().getItem(1));
		assertEquals(0, list.getCheckedItemPosition());
		list.performItemClick(list.getChildAt(1), 1, 1);

		assertEquals("2", prefs.getString("selected_industry_id", null));
		assertEquals("Retail and Consumer Business", prefs.getString("selected_industry_name", null));
		assertEquals("Retail and Consumer Business", AppService.getAppService().getIndustryAtSelectedIndex().getIndustryName());
		assertTrue(change.isFinishing());
		Intent next = waitForStart(change, HomeActivity.class);
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Home re-reads the industries on resume; its middle list now opens industry 2's collections.
		HomeActivity home = start(HomeActivity.class, next);
		// The middle fragment's list carries the <fragment> tag's id.
		ListView middle = (ListView) home.findViewById(R.id.fragment_tab_middle);
		middle.getAdapter().getView(0, null, middle).findViewById(R.id.tvMiddle).performClick();
		assertEquals("240", waitForStart(home, SecondLevelActivity.class).getStringExtra("key_id"));
	}
}
