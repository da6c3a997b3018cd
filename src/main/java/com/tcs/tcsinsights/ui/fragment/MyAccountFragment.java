/*
 * Builds a row of three tab captions with thin separators, and swaps the matching screen into the
 * content area when a tab is tapped. onCreateView reads the starting tab from Globals and calls
 * setTabNames, which draws the row only when AppService reports a selected industry. A tap
 * recolours every view in the row and calls gotoTab, which puts MyFolder, MyLikes or MyDownloads
 * into myaccountfragment_content. The Activity kept by onAttach is used to build the tab views and
 * two of the screens. onAllDataDownloadSuccess rebuilds the row on the UI thread.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.model.Industry;

import java.util.ArrayList;

public class MyAccountFragment extends Fragment {
		
	private Activity activity;
	/**
	 * Tab captions. A caption's position is also its view id, and the click handler compares that
	 * id with the last index.
	 */
	final ArrayList<String> tabItems = new ArrayList<String>();	
	private LinearLayout llmyaccountcontent;
	/**
	 * Index of the tab drawn highlighted when the row is built. It is set from Globals at creation
	 * and again by gotoTab.
	 */
	private int clickedTab = 0;
	
	// Separator views get ids starting here so they can be told apart from tab views
	private static final int BaseId = 1409;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View linkView 					= 	 inflater.inflate(R.layout.myaccount_fragment, container, false);	
		try{
			llmyaccountcontent			=	(LinearLayout)linkView.findViewById(R.id.llmyaccountcontent);
			Globals g 		=   Globals.getInstance();
			// Restores the tab chosen earlier, so the row opens with that tab highlighted.
			clickedTab = g.getfragmentTabPos();
			setTabNames();
	    }catch(Exception ex){
	    	
	    }
		return linkView;
	}
	
	/**
	 * Replaces the content area in one transaction. Indexes 0, 1 and 2 map to MyFolder, MyLikes
	 * and MyDownloads, and the later replace in the same transaction wins; for any other index the
	 * HomeFragmentTopTab stays. When there is no FragmentManager nothing is shown, though
	 * clickedTab is still updated.
	 */
	public void gotoTab(int tabIndex){
		try{
			FragmentManager fm = getFragmentManager();
			clickedTab = tabIndex;
			if (fm != null){
				
				FragmentTransaction ft = fm.beginTransaction();
				
				HomeFragmentTopTab tab =  new HomeFragmentTopTab();
				tab.setTabIndex(tabIndex);
		        ft.replace(R.id.myaccountfragment_content, tab);
		        
				if(tabIndex==0){
					MyFolder folder = new MyFolder();
					folder.setTabIndex(tabIndex);
					ft.replace(R.id.myaccountfragment_content, folder);
					
				}else if(tabIndex==1){					
					// MyLikes and MyDownloads take the Activity stored in onAttach as their
					// context.
					MyLikes myfavourite = new MyLikes(activity);				
					myfavourite.setTabIndex(tabIndex);
					ft.replace(R.id.myaccountfragment_content, myfavourite);
					
				}else if(tabIndex==2){					
					MyDownloads mydownloads = new MyDownloads(activity);				
					mydownloads.setTabIndex(tabIndex);
					ft.replace(R.id.myaccountfragment_content, mydownloads);
				}
				ft.commit();
			}
			
		}catch(Exception ex){
			
		}
	}
	
	private void setTabNames(){
		try{
			// Clearing both first lets the method run again, as from onAllDataDownloadSuccess,
			// without doubling the row.
			llmyaccountcontent.removeAllViews();
			tabItems.clear();
			tabItems.add("MY FOLDERS");
			tabItems.add("MY LIKES");
			tabItems.add("MY LIBRARY");
			
			Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();
			
			// Without a selected industry the row stays empty.
			if (industry != null){
				for (int i=0; i<tabItems.size(); i++){
					String tabName = tabItems.get(i);
					{
						TextView tvTab = new TextView(activity);
						tvTab.setText(tabName);
						
						// Tabs get ids 0 to 2 and separators get BaseId+i, so the click handler
						// can tell them apart and pass a tab's id straight to gotoTab.
						tvTab.setId(i);
						tvTab.setTextColor(getResources().getColor(R.color.color_tcs_white));
						tvTab.setTextSize(10);
						tvTab.setSingleLine(true);
						tvTab.setEllipsize(TextUtils.TruncateAt.END);
						
						double tempVal = Hardware.getScreenSize(activity) / 6.0;
						DisplayMetrics metrics = new DisplayMetrics();
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
						float mXDpi = metrics.xdpi;		    		     
						// The width is one sixth of Hardware.getScreenSize times the horizontal
						// dpi, rounded. A value of 9.6 gives 1.6, and at 160 dpi that is 256
						// pixels.
						int twoInches = (int) Math.round(tempVal * mXDpi);
						
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams (twoInches, ViewGroup.LayoutParams.MATCH_PARENT);
						tvTab.setLayoutParams(params);
						tvTab.requestLayout();
						
						// A highlighted tab takes its magenta shape from clickedTab: 0 is rounded
						// left, 1 is square and 2 is rounded right. An unhighlighted tab takes its
						// gray shape from its position: the first is rounded left, the last is
						// rounded right and a middle one is square.
						if (i == 0){
							if (clickedTab == (i)){
								if (clickedTab == 0)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
								else if (clickedTab == 1)
									tvTab.setBackgroundResource(R.drawable.shape_square_maginta);
								else if (clickedTab == 2)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
							}
							else
								tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_gray_left);									
						}else if (i == tabItems.size()-1){							
							if (clickedTab == (i)){
								if (clickedTab == 0)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
								else if (clickedTab == 1)
									tvTab.setBackgroundResource(R.drawable.shape_square_maginta);
								else if (clickedTab == 2)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
							}
							else
								tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_gray_right);									
						}else{												
							if (clickedTab == (i)){
								if (clickedTab == 0)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
								else if (clickedTab == 1)
									tvTab.setBackgroundResource(R.drawable.shape_square_maginta);
								else if (clickedTab == 2)
									tvTab.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
							}
							else
								tvTab.setBackgroundResource(R.drawable.shape_square_gray);
						}
						tvTab.setGravity(Gravity.CENTER);
						tvTab.setSingleLine(true);						
						
						tvTab.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {								
								try{									
									// Walks every child of the row, separators included. The cast
									// to TextView holds because the separators are TextViews too.
									for (int i=0; i < ((ViewGroup)v.getParent()).getChildCount(); i++){
										TextView nextChild = (TextView)  ((ViewGroup)v.getParent()).getChildAt(i);							
										int id = nextChild.getId();
										// The tapped tab turns magenta and every other tab turns
										// gray, shaped by position: id 0 is rounded left, the last
										// index is rounded right and the others are square.
										if (v.getId() == id){
											// Separators keep a white square whichever tab is
											// tapped; their ids start at BaseId, above any tab
											// index.
											if (nextChild.getId() >= BaseId){
												nextChild.setBackgroundResource(R.drawable.shape_square_white);
											}
											else if (nextChild.getId() == 0)
												nextChild.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_left);
											else if (nextChild.getId() == (tabItems.size()-1))
												nextChild.setBackgroundResource(R.drawable.shape_rounded_corners_maginta_right);
											else
												nextChild.setBackgroundResource(R.drawable.shape_square_maginta);
									    }else{
									    	if (nextChild.getId() >= BaseId){
												nextChild.setBackgroundResource(R.drawable.shape_square_white);
											}
											else if (nextChild.getId() == 0)
												nextChild.setBackgroundResource(R.drawable.shape_rounded_corners_gray_left);
											else if (nextChild.getId() == (tabItems.size()-1))
												nextChild.setBackgroundResource(R.drawable.shape_rounded_corners_gray_right);
											else
												nextChild.setBackgroundResource(R.drawable.shape_square_gray);
									    }
									}
									
									Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();
									// The screen changes only while an industry is selected; the
									// recolouring above happens either way.
									if (industry != null){
										industry.getTop();
										gotoTab(v.getId());
									}
								}catch (Exception e){
									
								}
							}
						});
						
						llmyaccountcontent.addView(tvTab);
						
						TextView tvTabSeperator = new TextView(activity);
				    	tvTabSeperator.setText(tabName);
			            // The separator is one pixel wide with a white background. Its id is
			            // BaseId+i, so the one after the second tab gets 1410.
			            tvTabSeperator.setId(i + BaseId);
			            ViewGroup.LayoutParams separatorParams = new ViewGroup.LayoutParams (1, ViewGroup.LayoutParams.MATCH_PARENT);
						tvTabSeperator.setLayoutParams(separatorParams);
			            tvTabSeperator.setBackgroundColor(activity.getResources().getColor(android.R.color.white));
			            tvTabSeperator.setGravity(Gravity.CENTER);
			            tvTabSeperator.setSingleLine(true);
			            llmyaccountcontent.addView(tvTabSeperator);
					}
				}
        	}        
		}catch(Exception ex){
			
		}		
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		try {
			if (activity != null)
				this.activity = activity;
		} catch (Exception e) {
			
		}
				
		super.onAttach(activity);
	}

	public void featureTopDownloadSuccess() {
		
	}

	public void featureTopDownloadFail() {
		
	}

	public void featureBottomDownloadSuccess() {
		
		
	}

	public void featureBottomDownloadFail() {
		
		
	}

	public void middleDownloadSuccess() {
		
	}

	public void middleDownloadFail() {
		
	}

	/**
	 * Needs onAttach to have run, because the stored Activity posts the rebuild. setTabNames
	 * touches views, so it goes through runOnUiThread.
	 */
	public void onAllDataDownloadSuccess() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				setTabNames();
				
			}
		});
		
		
	}
}
