/*
 * Builds a horizontal strip of tab labels from the top items of the currently selected industry,
 * putting a one-pixel white separator after each label, and swaps the content area to a tab
 * fragment when a label is tapped. The strip is rebuilt when the view is created, on every resume,
 * and when the config manager reports that all data has downloaded. The host activity stored in
 * onAttach supplies the context for new views and the shared tabPosition that records the selected
 * tab. Highlighting is chosen from each child's id: ids below BaseId are tabs and ids at or above
 * it are separators.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.ui.HomeActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeFragmentTop extends Fragment implements IndustryCollectionDetailsListener {

	// Separator views get ids offset by this value from the tab ids
	private static final int BaseId = 1409;

	/**
	 * Strip container, assigned in onCreateView; setTabNames clears and refills it, so it must be
	 * set before any rebuild runs.
	 */
	private LinearLayout llTopTabs;
	/**
	 * Set only when the host is a HomeActivity; its tabPosition is written by gotoTab and read
	 * when restyling.
	 */
	private HomeActivity tcsInsightsHome;
	private Activity activity;

	/**
	 * Registering at construction, before attach, is why onAllDataDownloadSuccess must check for a
	 * missing activity.
	 */
	public HomeFragmentTop() {
		AppService.getAppService().getConfigMgr().registerIndustryCollectionDetailsListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registration in the constructor.
		AppService.getAppService().getConfigMgr().unregisterIndustryCollectionDetailsListener(this);
	}

	/**
	 * Rebuilding here makes labels and highlight follow any industry or tab change made while the
	 * fragment was paused.
	 */
	public void onResume() {
		super.onResume();
		setTabNames();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_top, container, false);

		try {
			llTopTabs = (LinearLayout) view.findViewById(R.id.llTopTabs);

			// Runs only after llTopTabs is found, because setTabNames starts by clearing that
			// layout.
			setTabNames();
		} catch (Exception e) {
		}
		return view;
	}

	/**
	 * Records the index in the host before the transaction so a later rebuild highlights it; with
	 * no fragment manager only tabPosition changes.
	 */
	public void gotoTab(int tabIndex) {
		tcsInsightsHome.tabPosition = tabIndex;
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			try {
				FragmentTransaction ft = fm.beginTransaction();
				HomeFragmentTopTab tab = new HomeFragmentTopTab();
				tab.setTabIndex(tabIndex);
				ft.replace(R.id.fragment_content, tab);
				ft.commit();
			} catch (Exception e) {
				
			}
		}
	}

	private void setTabNames() {
		// Clearing first keeps repeated rebuilds from stacking duplicate tabs.
		llTopTabs.removeAllViews();
		Industry industry = null;
		try {
			industry = AppService.getAppService().getIndustryAtSelectedIndex();
		} catch (Exception e) {

		}
		try {
			if (industry != null) {
				final ArrayList<JSONObject> topItems = industry.getTop();
				// Each item adds two children: a tab with id count and a separator with id count +
				// BaseId; three items give child ids 0, 1409, 1, 1410, 2, 1411.
				for (int count = 0; count < topItems.size(); count++) {
					final JSONObject topObj = topItems.get(count);
					TextView tvTab = new TextView(this.activity);

					tvTab.setText(Content.getTitle(topObj).toUpperCase());
					tvTab.setId(count);
					tvTab.setTextColor(this.getResources().getColor(
							R.color.color_tcs_white));

					// Width in pixels is xdpi times a sixth of Hardware.getScreenSize; for a size
					// of 6 and xdpi 320 that is round(320 * 1.0) = 320, so a large screen gets
					// 331.
					double thirdPartOfScreen = Hardware
							.getScreenSize(activity) / 6;
					DisplayMetrics metrics = new DisplayMetrics();
					this.activity.getWindowManager().getDefaultDisplay()
							.getMetrics(metrics);
					int twoInches = (int) Math.round(metrics.xdpi
							* thirdPartOfScreen);
					// Sizes above 4.5 get width + 11 and text size 10; models whose name contains
					// HTC in any of three casings drop to the bare width and size 9; others get
					// width + 5 and size 8.
					if (Hardware.getScreenSize(activity) > 4.5) {
						tvTab.setLayoutParams(new LayoutParams((twoInches + 11),
								LayoutParams.MATCH_PARENT));
						tvTab.setTextSize((float) 10);
						tvTab.setMaxLines(2);
						if ((android.os.Build.MODEL.contains("HTC"))
								|| (android.os.Build.MODEL.contains("htc"))
								|| (android.os.Build.MODEL.contains("Htc"))) {
							tvTab.setLayoutParams(new LayoutParams(twoInches,
									LayoutParams.MATCH_PARENT));
							tvTab.setTextSize((float) 9);
						}

					} else {
						tvTab.setLayoutParams(new LayoutParams((twoInches + 5),
								LayoutParams.MATCH_PARENT));
						tvTab.setTextSize((float) 8);
						tvTab.setMaxLines(2);
					}
					tvTab.setPadding(3, 0, 3, 0);
					tvTab.setGravity(Gravity.CENTER);
					tvTab.requestLayout();
					// Walks every sibling, casting each to TextView, which works because
					// separators are TextViews too. The tapped tab turns magenta and the rest
					// gray, using the left-rounded shape for id 0, right-rounded for the last id
					// and square otherwise. Separators stay white. With one item, id 0 is tested
					// first, so it gets the left shape.
					tvTab.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								int count = ((ViewGroup) v.getParent())
										.getChildCount();
								for (int i = 0; i < count; i++) {
									final TextView nextChild = (TextView) ((ViewGroup) v
											.getParent()).getChildAt(i);
									int id = nextChild.getId();
									Log.v("IDS", String.valueOf(id));
									if (v.getId() == (id)) {
										if (nextChild.getId() >= BaseId) {
											nextChild
													.setBackgroundResource(R.drawable.shape_square_white);
										} else {
											if (nextChild.getId() == 0) {
												nextChild
														.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
											} else {
												if (nextChild.getId() == topItems
														.size() - 1) {
													nextChild
															.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
												} else {
													nextChild
															.setBackgroundResource(R.drawable.shape_square_maginta);
												}
											}
										}
									} else {
										if (nextChild.getId() >= BaseId) {
											nextChild
													.setBackgroundResource(R.drawable.shape_square_white);
										} else {
											if (nextChild.getId() == 0) {
												nextChild
														.setBackgroundResource(R.drawable.shape_rounded_corners_gray_left);
											} else {
												if (nextChild.getId() == topItems
														.size() - 1) {
													nextChild
															.setBackgroundResource(R.drawable.shape_rounded_corners_gray_right);
												} else {
													nextChild
															.setBackgroundResource(R.drawable.shape_square_gray);
												}
											}
										}
									}
								}

								// The tab switch happens only while an industry is still selected;
								// any exception in this handler is swallowed.
								Industry industry = AppService
										.getAppService()
										.getIndustryAtSelectedIndex();
								if (industry != null) {
									final ArrayList<JSONObject> topItems = industry
											.getTop();
									JSONObject object = topItems.get(v.getId());

									gotoTab(v.getId());
								}
							} catch (Exception e) {
							}
						}
					});
					llTopTabs.addView(tvTab);
					
					// Separator is one pixel wide with a white background; its title text is kept
					// to a single line.
					TextView tvTabSeperator = new TextView(activity);
					tvTabSeperator.setText(Content.getTitle(topObj));
					tvTabSeperator.setId(count + BaseId);
					tvTabSeperator.setLayoutParams(new LayoutParams(1,
							LayoutParams.MATCH_PARENT));
					tvTabSeperator.setBackgroundColor(activity.getResources()
							.getColor(android.R.color.white));
					tvTabSeperator.setGravity(Gravity.CENTER);
					tvTabSeperator.setSingleLine(true);
					
					llTopTabs.addView(tvTabSeperator);
				}
				
				// Initial highlight from the stored position handles only 0, 1 and 2; any other
				// value leaves every background unset. For position 1 with three items: id 0 gets
				// gray left, id 1 square magenta, id 2 gray right, and separators white.
				int posSelected = tcsInsightsHome.tabPosition;
				final int count = llTopTabs.getChildCount();
				for (int i = 0; i < count; i++) {
					final TextView nextChild = (TextView) llTopTabs.getChildAt(i);
					if (posSelected == 0) {
						if (nextChild.getId() == (posSelected)) {
							nextChild
									.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
						} else {
							if (nextChild.getId() >= BaseId) {
								nextChild
										.setBackgroundResource(R.drawable.shape_square_white);
							} else {
								if (nextChild.getId() == topItems.size() - 1) {
									nextChild
											.setBackgroundResource(R.drawable.shape_rounded_corners_gray_right);
								} else {
									nextChild
											.setBackgroundResource(R.drawable.shape_square_gray);
								}
							}
						}
					} else if (posSelected == 1) {
						if (nextChild.getId() == (posSelected)) {
							nextChild
									.setBackgroundResource(R.drawable.shape_square_maginta);
						} else {
							if (nextChild.getId() >= BaseId) {
								nextChild
										.setBackgroundResource(R.drawable.shape_square_white);
							} else {
								if (nextChild.getId() == topItems.size() - 1) {
									nextChild
											.setBackgroundResource(R.drawable.shape_rounded_corners_gray_right);
								} else {
									nextChild
											.setBackgroundResource(R.drawable.shape_rounded_corners_gray_left);
								}
							}
						}
					} else if (posSelected == 2) {
						if (nextChild.getId() == (posSelected)) {
							nextChild
									.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
						} else {
							if (nextChild.getId() >= BaseId) {
								nextChild
										.setBackgroundResource(R.drawable.shape_square_white);
							} else {
								if (nextChild.getId() == 0) {
									nextChild
											.setBackgroundResource(R.drawable.shape_rounded_corners_gray_left);
								} else {
									nextChild
											.setBackgroundResource(R.drawable.shape_square_gray);
								}
							}
						}
					}
				}
			}
		} catch (Exception e1) {
			// getMessage may return null; the inner catch stops any failure of this logging from
			// leaving the method.
			try{
			Log.v("MESSAGE", e1.getMessage());
			}catch(Exception ex){
				
			}
		}
	}

	/**
	 * Keeps the previous activity if passed null. A host that is not a HomeActivity leaves
	 * tcsInsightsHome null, so tabPosition access throws and is absorbed by the callers' catches.
	 */
	public void onAttach(Activity activity) {
		try{
		if (activity != null) {
			this.activity = activity;
		}

			if (activity instanceof HomeActivity) {
			tcsInsightsHome = (HomeActivity) activity;
		}
		}catch (Exception e) {
		}
		super.onAttach(activity);
	}

	/**
	 * Partial download results need no action here; only the all-data callback triggers a rebuild.
	 */
	@Override
	public void featureTopDownloadSuccess() {}

	@Override
	public void featureTopDownloadFail() {}

	@Override
	public void featureBottomDownloadSuccess() {}

	@Override
	public void featureBottomDownloadFail() {}

	@Override
	public void middleDownloadSuccess() {}

	@Override
	public void middleDownloadFail() {}

	@Override
	public void onAllDataDownloadSuccess() {

		// Before onAttach there is nothing to restyle; onCreateView builds the tabs.
		if (activity == null)
			return;
		// Posts the rebuild to the UI thread so view changes happen there whatever thread delivers
		// the callback.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					setTabNames();
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Divides by density relative to the 160 dpi baseline; 320 px at densityDpi 480 gives 320 / 3
	 * ≈ 106.67 dp.
	 */
	public static float convertPixelsToDp(float px, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float dp = px / (metrics.densityDpi / 160f);
		return dp;
	}

}
