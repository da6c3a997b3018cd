/*
 * Builds id and name arrays from AppService's industry JSON, shows the names in a single-choice
 * list with the stored industry checked, and on a tap writes the chosen id and name to
 * AppPreferences, records the position in AppService and restarts HomeActivity in a fresh task.
 * The two arrays, the list rows and AppService's industry index all share one position, which is
 * why a row position can stand for all three.
 */
package com.tcs.tcsinsights.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.ui.HomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the industries, with the current one checked. A tap stores the choice the same way the
 * login popup does and rebuilds the home screen for it.
 */
public class ChangeIndustryActivity extends Activity {

	/**
	 * Kept parallel to industryNameArray: index a holds the id of the row shown at position a.
	 */
	private String[] industryIdArray;
	private String[] industryNameArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.industrytype_container);

			final ListView lvIndustryTypes = (ListView) findViewById(R.id.lvIndustryTypes);

			// Rows follow the order of getIndustries(), so a row's position is the industry index.
			JSONArray indArray = AppService.getAppService().getIndustries();
			industryIdArray = new String[indArray.length()];
			industryNameArray = new String[indArray.length()];
			for (int a = 0; a < indArray.length(); a++) {
				// If element a cannot be read as an object, null is still passed to Industry, so
				// the row stays and the indexes remain aligned.
				JSONObject jsObjIndustry = null;
				try {
					jsObjIndustry = indArray.getJSONObject(a);
				} catch (Exception e) {
				}
				Industry industry = new Industry(jsObjIndustry);
				industryIdArray[a] = industry.getIndustryId();
				industryNameArray[a] = industry.getIndustryName();
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice,
					industryNameArray);
			lvIndustryTypes.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			lvIndustryTypes.setAdapter(adapter);

			// Every row whose id equals the stored one gets checked; a null id never matches, and
			// with no match nothing is checked.
			String selectedIndustryId = AppService.getAppService()
					.getSelectedIndustryId();
			for (int a = 0; a < industryIdArray.length; a++) {
				if (industryIdArray[a] != null
						&& industryIdArray[a].equals(selectedIndustryId)) {
					lvIndustryTypes.setItemChecked(a, true);
				}
			}

			lvIndustryTypes
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							try {
								// Both preference keys are written before HomeActivity starts, so
								// they are in place when it starts up.
								AppPreferences.putString(
										AppKeys.KEY_SELECTED_INDUSTRY_ID,
										industryIdArray[position]);
								AppPreferences.putString(
										AppKeys.KEY_SELECTED_INDUSTRY_NAME,
										industryNameArray[position]);
								AppService.getAppService()
										.setSelectedIndustryIndex(position);

								// Home rebuilds its fragments for the new industry in onResume.
								Intent intent = new Intent(
										ChangeIndustryActivity.this,
										HomeActivity.class);
								// CLEAR_TASK together with NEW_TASK discards the whole back stack,
								// so Back from the new Home returns neither to this list nor to
								// the previous Home.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TASK);
								startActivity(intent);
								finish();
							} catch (Exception e) {
							}
						}
					});
		} catch (Exception e) {
		}
	}
}
