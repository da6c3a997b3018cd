package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the registration form's industry picker and field checks (the code has no registration call). */
public class RegistrationActivityTest extends AppTestBase {

	private RegistrationActivity form;

	@Before
	public void openFormWithIndustries() {
		new IndustryCollectionDetailsThread().start();
		waitFor("industries", () -> AppService.getAppService().getIndustries() != null);
		form = start(RegistrationActivity.class, new Intent());
	}

	/** The industry field has no id: it is the one wired to industryTypeClick in the layout. */
	private static EditText industryField(View v) {
		if (v instanceof EditText && !((EditText) v).isFocusable()) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText found = industryField(((ViewGroup) v).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void pickIndustry(int position) {
		EditText field = industryField(form.getWindow().getDecorView());
		field.performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.list);
		list.performItemClick(null, position, position);
		assertEquals(list.getAdapter().getItem(position), field.getHint().toString());
	}

	private void type(int id, String text) {
		((EditText) form.findViewById(id)).setText(text);
	}

	private CharSequence error(int id) {
		return ((EditText) form.findViewById(id)).getError();
	}

	@Test
	public void industryPickerStoresTheChoiceAsLoginDoes() {
		pickIndustry(1);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		assertEquals("2", prefs.getString("selected_industry_id", null));
		assertEquals("Retail and Consumer Business", prefs.getString("selected_industry_name", null));
		assertEquals("2", AppService.getAppService().getIndustryAtSelectedIndex().getIndustryId());
	}

	@Test
	public void registerMarksEveryBadFieldAndSendsNothingWhenAllAreValid() {
		type(R.id.tbEmail, "ann.lee@");
		type(R.id.tbFirstname, "  ");
		type(R.id.tbLastname, "Lee");
		click(form, R.id.btnRegister);
		assertEquals("Invalid Email", error(R.id.tbEmail).toString());
		assertEquals("Invalid Firstname", error(R.id.tbFirstname).toString());
		assertNull(error(R.id.tbLastname));
		assertEquals("Please Select Industry", ShadowToast.getTextOfLatestToast());

		type(R.id.tbEmail, " new.user@example.com ");
		type(R.id.tbFirstname, "New");
		pickIndustry(0);
		int toasts = ShadowToast.shownToastCount();
		click(form, R.id.btnRegister);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertNull(nextStarted(form));
		assertTrue(!form.isFinishing());

		// Offline, Register only says so.
		ConnectivityManager cm = (ConnectivityManager) form.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		type(R.id.tbLastname, "");
		click(form, R.id.btnRegister);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(error(R.id.tbLastname));
	}

	@Test
	public void aClosedFormIsNoLongerToldOfIndustryDownloads() {
		ActivityController<RegistrationActivity> closed = Robolectric.buildActivity(RegistrationActivity.class).setup();
		closed.pause().stop().destroy();
		assertFalse(AppService.getAppService().getConfigMgr().getIndustryCollectionDetailsListener().contains(closed.get()));
	}
}
