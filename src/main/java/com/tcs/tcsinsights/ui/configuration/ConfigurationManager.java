/*
 * Holds the industry list as a JSONArray, tracks which index in it is selected and keeps two lists
 * of listeners. setConfigs stores the array and moves the selected index to the entry whose
 * industry id matches the saved "selected_industry_id" preference, compared without regard to
 * case. Each getter builds a new Industry from the array entry each time it is called. Register
 * adds a listener unless an equal one is already in the list. Unregister swaps in a copy without
 * the listener, so a list fetched earlier through a getter keeps its old contents.
 */
package com.tcs.tcsinsights.ui.configuration;

import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.Industry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager {

	/**
	 * Stays null until setConfigs is called, and while it is null the index getters return null.
	 */
	private JSONArray configs = null;
	/**
	 * Not checked against the array size when it is set; the getters check the upper bound when
	 * they read it.
	 */
	private int selectedIndustryIndex = 0;
	/**
	 * Volatile so that the list swapped in by unregister is seen by other threads. Register, by
	 * contrast, adds to the current list in place.
	 */
	private volatile ArrayList<IndustryCollectionDetailsListener> industryCollectionDetailsListener = new ArrayList<IndustryCollectionDetailsListener>();
	private volatile ArrayList<ContentLevelListener> contentLevelListener = new ArrayList<ContentLevelListener>();

	public void setConfigs(JSONArray config) {
		try {
			this.configs = config;
			// If no entry matches, the index keeps its previous value. For example, if it was 3
			// and the new array has no matching id, it stays 3.
			String selectedIndustryId = AppPreferences.getString("selected_industry_id");
			if (selectedIndustryId != null && config != null) {
				for (int i = 0; i < config.length(); i++) {

					JSONObject jsonObject = null;
					try {
						jsonObject = config.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Industry industry = new Industry(jsonObject);
					String id = industry.getIndustryId();
					// The first match wins, because the loop breaks on it.
					if (id != null
							&& id.equalsIgnoreCase(selectedIndustryId)) {
						selectedIndustryIndex = i;
						break;
					}
				}
			}
		} catch (Exception e) {

		}
	}

	public void setSelectedIndustryIndex(int selectedIndustryIndex) {
		this.selectedIndustryIndex = selectedIndustryIndex;
	}

	public int getSelectedIndustryIndex() {
		return selectedIndustryIndex;
	}

	public Industry getIndustryAtSelectedIndex() {
		try {
			// With 5 entries, index 4 builds the fifth industry and index 5 returns null.
			if (configs != null && configs.length() > selectedIndustryIndex) {
				JSONObject jsonObject = null;
				try {
					// If this throws, Industry is built from null.
					jsonObject = configs.getJSONObject(selectedIndustryIndex);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return new Industry(jsonObject);
			}
		} catch (Exception exception) {
		}
		return null;
	}

	public Industry getIndustryAtIndex(int index) {
		try {
			if (configs != null && configs.length() > index) {
				JSONObject jsonObject = null;
				try {
					jsonObject = configs.getJSONObject(index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return new Industry(jsonObject);
			}
		} catch (Exception exception) {
		}
		return null;
	}

	public JSONArray getIndustries() {
		return configs;
	}

	/**
	 * Returns the live list, so changes made through it change which listeners are registered
	 * here, until an unregister replaces it with a copy.
	 */
	public ArrayList<IndustryCollectionDetailsListener> getIndustryCollectionDetailsListener() {
		return industryCollectionDetailsListener;
	}

	public ArrayList<ContentLevelListener> getContentLevelListener() {
		return contentLevelListener;
	}

	public void registerIndustryCollectionDetailsListener(IndustryCollectionDetailsListener listener) {
		try {
			boolean found = false;
			// Compares with equals, so a listener that is equal to one already registered is not
			// added twice.
			for (IndustryCollectionDetailsListener registered : industryCollectionDetailsListener) {
				found = registered.equals(listener);
				if (found) {
					return;
				}
			}
			industryCollectionDetailsListener.add(listener);
		} catch (Exception exception) {
		}

	}

	public void unregisterIndustryCollectionDetailsListener(IndustryCollectionDetailsListener listener) {
		try {
			boolean found = false;
			for (IndustryCollectionDetailsListener registered : industryCollectionDetailsListener) {
				found = registered.equals(listener);
				if (found) {
					// A copy without the listener replaces the list, so a thread going through
					// the list it got earlier is not disturbed. The loop is left right after.
					ArrayList<IndustryCollectionDetailsListener> rest = new ArrayList<IndustryCollectionDetailsListener>(industryCollectionDetailsListener);
					rest.remove(listener);
					industryCollectionDetailsListener = rest;
					break;
				}
			}
		} catch (Exception exception) {
		}
	}

	public void registerContentLevelListener(ContentLevelListener listener) {
		try {
			boolean found = false;
			// Follows the same duplicate check as registerIndustryCollectionDetailsListener, then
			// adds to the live list in place.
			for (ContentLevelListener registered : contentLevelListener) {
				found = registered.equals(listener);
				if (found) {
					return;
				}
			}
			contentLevelListener.add(listener);
		} catch (Exception exception) {
		}

	}

	public void unregisterContentLevelListener(ContentLevelListener listener) {
		try {
			boolean found = false;
			for (ContentLevelListener registered : contentLevelListener) {
				found = registered.equals(listener);
				if (found) {
					// As in the other unregister method, a copy without the listener replaces
					// the list, and the loop is left right after.
					ArrayList<ContentLevelListener> rest = new ArrayList<ContentLevelListener>(contentLevelListener);
					rest.remove(listener);
					contentLevelListener = rest;
					break;
				}
			}
		} catch (Exception exception) {
		}
	}

}
