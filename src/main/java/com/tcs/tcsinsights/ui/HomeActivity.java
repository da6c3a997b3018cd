/*
 * Runs the home screen. It hosts four fragments (top tabs, middle, bottom and the navigation
 * drawer) inside a DrawerLayout, under a custom action bar that shows a notification badge.
 * onCreate sets up the drawer toggle and the menu button, then draws the first badge. onResume
 * re-parses the cached industry collection response and refreshes the badge. It also starts
 * NotificationListAsyncTask, whose message to notificationCountHandler redraws the badge, and then
 * re-attaches every fragment. Most steps run inside catch blocks that discard the exception, so a
 * failure silently ends the rest of that block.
 */
package com.tcs.tcsinsights.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.model.Collection;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.notification.NotificationListAsyncTask;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.fragment.HomeFragmentBottom;
import com.tcs.tcsinsights.ui.fragment.HomeFragmentMiddle;
import com.tcs.tcsinsights.ui.fragment.HomeFragmentTop;
import com.tcs.tcsinsights.ui.fragment.NavigationFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HomeActivity extends FragmentActivity{
	
	LinearLayout llHome, llCollection, llNavigationLayout;
	public DrawerLayout mDrawerLayout;
	ArrayList<Collection> collectionList = new ArrayList<Collection>();
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mDrawerTitle;
	private CharSequence mTitle;
	public ImageView imgLeft, imgRight;
	ImageView imgLeftMenu;
	ResourceImageDownloadListener listener;
	
	/**
	 * Public flag set to true in onCreate; nothing in this class reads it.
	 */
	public boolean fromHomeActivity = false; 
	/**
	 * Tab index passed to HomeFragmentTop.gotoTab in onCreate; nothing in this class assigns it
	 * first, so it is still 0 there.
	 */
	public int tabPosition = 0;
	
	/**search box clicked and not done any operation in the box*/
	public boolean searchEditBoxClicked = false;
	/**
	 * Loaded by setNotificationBadge and read by getUpdateCount, so the list must be fetched
	 * before the count is taken.
	 */
	private ArrayList<JSONObject> notificationContent;
	/**
	 * Reset and recomputed on every getUpdateCount call; it holds downloaded items that have a
	 * newer notification version.
	 */
	int updateCount = 0;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 
		super.onCreate(savedInstanceState);
		try{
			fromHomeActivity = true;
			setContentView(R.layout.home);

			llHome = (LinearLayout)findViewById(R.id.llHome);
			llCollection = (LinearLayout)findViewById(R.id.llCollection);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
			// This custom view holds the tvFolderCount text and the imgFolderCount icon that
			// setNotificationBadge looks up.
			getActionBar().setCustomView(R.layout.custom_action_bar_notification_badge);
			
			ActionBar bar = getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources()
					.getColor(R.color.color_tcs_dark_blue)));

			ImageView imgHome = (ImageView)findViewById(R.id.imgHome);
			imgHome.setVisibility(View.GONE);
			
			mTitle = mDrawerTitle = getTitle();
			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			llNavigationLayout = (LinearLayout) findViewById(R.id.llNavigationLayout);
			// Besides moving the drawer indicator, the callbacks below toggle the soft keyboard
			// and swap the action bar title between mTitle and mDrawerTitle.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, 
					R.drawable.icon_list, R.string.app_name, R.string.app_name) {

				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					// toggleSoftInput flips the keyboard's current state, so this brings it back
					// when the search box had been tapped before the drawer closed.
					if (searchEditBoxClicked) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}
					// Another drawer closed while the navigation drawer is still open, so the
					// keyboard is toggled again.
					if (mDrawerLayout.isDrawerOpen(llNavigationLayout)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}

					getActionBar().setTitle(mTitle);
					invalidateOptionsMenu(); 
				}

				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					// Only a drawer other than the navigation layout toggles the keyboard on
					// opening.
					if (!mDrawerLayout.isDrawerOpen(llNavigationLayout)) {
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					}

					getActionBar().setTitle(mDrawerTitle);
					invalidateOptionsMenu(); 
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setIcon(android.R.color.transparent);
			
			// If this fragment is missing, the cast or gotoTab throws into the outer catch, and
			// the swipe images, menu listener and first badge are then never set up.
			HomeFragmentTop tabFragment = (HomeFragmentTop) getSupportFragmentManager().findFragmentById(R.id.fragment_tab);
			tabFragment.gotoTab(tabPosition);

			imgLeft = (ImageView)findViewById(R.id.swipe_left);
			imgRight = (ImageView)findViewById(R.id.swipe_right);
			
			// Own try block, so a failure here does not abort the remaining onCreate setup.
			try{
				mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			
				imgLeftMenu = (ImageView)findViewById(R.id.imgLeftMenu);
				// Toggles the navigation drawer by hand: it closes it when open and opens it
				// otherwise.
				imgLeftMenu.setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					try{
						if(mDrawerLayout.isDrawerOpen(llNavigationLayout)){
							mDrawerLayout.closeDrawer(llNavigationLayout);
						}
						else{
							mDrawerLayout.openDrawer(llNavigationLayout);
						}
					}
					catch(Exception ex){

					}
				}

			});
				
				setNotificationBadge();
		}catch(Exception ex){

		}
	}
	
	/**
	 * Created with the activity on the main thread, so handleMessage runs on the UI thread; the
	 * message content is ignored and only triggers a badge redraw.
	 */
	Handler notificationCountHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try{
				setNotificationBadge();
			}catch (Exception e) {
			}
		}
	};

			
		/**
		 * Shows the badge as the total notification count minus the count of downloaded items with
		 * pending updates, and wires the badge icon to MyAccountActivity.
		 */
		private void setNotificationBadge() {

		try {
			notificationContent = AppService.getAppService().getNotifications();
			View view = getActionBar().getCustomView();
			TextView tvNotificationCount = (TextView)view.findViewById(R.id.tvFolderCount);
			String notificationCount = String.valueOf(notificationContent.size());

			updateCount = getUpdateCount();
			// For example, 5 notifications with 2 downloaded updates gives 3; a result of 0 hides
			// the badge.
			int newNot = Integer.parseInt(notificationCount)-updateCount;
			if(updateCount > 0){
				tvNotificationCount.setText(String.valueOf(newNot));
			}
			else{
				tvNotificationCount.setText(String.valueOf(newNot));
			}
			if(newNot == 0){
				tvNotificationCount.setVisibility(View.GONE);
			}
			else{
				tvNotificationCount.setVisibility(View.VISIBLE);
			}
			tvNotificationCount.invalidate();
			ImageView imgFolderCount = (ImageView)view.findViewById(R.id.imgFolderCount);
			// A new listener replaces the old one on each call, so repeated refreshes never stack
			// click handlers.
			imgFolderCount.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(HomeActivity.this, MyAccountActivity.class);
					startActivity(intent);
					mDrawerLayout.closeDrawers();
				}
			});
		}

		catch(Exception ex){}
	
	}
		
		/**
		 * Counts notifications whose root content is downloaded and whose version is higher than
		 * the stored version for that content.
		 */
		private int getUpdateCount(){

			try {
				updateCount=0;

				for (int i = 0; i < notificationContent.size(); i++) {
					JSONObject json = notificationContent.get(i);
					String strOldVersion = "";

					/**counting downloaded contents whose notification version 
					 * is newer than the downloaded one*/
					String strRootContentId = Content.getRootContentId(json);
					// Notifications for content that was never downloaded are skipped and never
					// add to the count.
					boolean isDownloaded = AppService.getAppService().getDatabaseManager().isNotificationPresentInDownload(strRootContentId);

					if(isDownloaded){

						Log.v("NOTIFICATION PRESENT IN DOWNLOAD", "TRUE");

						try{
							strOldVersion = AppService.getAppService().getDatabaseManager().getNotificationVersion(strRootContentId);
						}
						catch(Exception ex){
							ex.printStackTrace();
						}
						String strVersion = Content.getVersion(json);

						// Any failure while parsing or looking up reaches the outer catch, which
						// ends the loop and returns the count gathered so far.
						int iVersion = Integer.parseInt(strVersion);
						int iOldVersion = Integer.parseInt(strOldVersion);

						// For example, notification version 3 against stored version 2 counts as
						// one update; equal versions do not.
						if(iVersion>iOldVersion){
							updateCount++;
						}
					}
				}
			} catch (Exception e) {}
			return updateCount;

		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			// The toggle handles the home/drawer icon first; a true result means it opened or
			// closed the drawer.
			if (mDrawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
			int id = item.getItemId();
			// Same destination as tapping the badge icon; the drawers are closed after the
			// activity starts.
			if (id == R.id.action_settings) {

				Intent intent = new Intent(this, MyAccountActivity.class);
				startActivity(intent);
				mDrawerLayout.closeDrawers();

			}
		}
		catch(Exception ex){

		}

		// Also reached after handling settings, so the superclass still sees every item.
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title) {
		try{
			// Kept so onDrawerClosed can restore this title after the drawer title was shown.
			mTitle = title;
			getActionBar().setTitle(mTitle);
		}
		catch(Exception exception){}

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try{
			mDrawerToggle.onConfigurationChanged(newConfig);
		}
		catch(Exception ex){}				
	}


	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		try{
			// Called after restoration so the toggle indicator matches whether the drawer is
			// actually open.
			mDrawerToggle.syncState();
		}
		catch(Exception ex){}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try{
			mDrawerLayout.isDrawerOpen(llNavigationLayout);
		}
		catch(Exception ex){}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//parse the saved industry collection details response, if one exists
				final String oldResponse = Hardware.getResponseFromFile(AppService.getAppService().getUrlBuilder().getIndustryCollectionDetailsUrl(), AppService.getAppService().getApplicationContext());
				// A null result means no saved response exists for that URL, and parsing is
				// skipped.
				if (oldResponse != null){
					IndustryCollectionDetailsThread.parseIndustryCollectionJson(oldResponse, 0);
				}
		
		// Draws the badge from the current list right away; the async task's handler message
		// redraws it once it finishes.
		setNotificationBadge();
		new NotificationListAsyncTask(this, notificationCountHandler).execute(new String[0]);
		
		try{
			FragmentManager fm = getSupportFragmentManager();
			HomeFragmentTop tabFragment = (HomeFragmentTop)fm.findFragmentById(R.id.fragment_tab);
			HomeFragmentMiddle fragmentMiddle = (HomeFragmentMiddle)fm.findFragmentById(R.id.fragment_tab_middle);
			HomeFragmentBottom fragmentBottom = (HomeFragmentBottom)fm.findFragmentById(R.id.fragment_tab_bottom);
			NavigationFragment navigationFragment = (NavigationFragment)fm.findFragmentById(R.id.fragment_navigation);

			// Detaching and re-attaching in one transaction tears down and rebuilds each
			// fragment's view, so each one reloads its content; a null fragment throws and skips
			// the transactions after it.
			getSupportFragmentManager().beginTransaction().detach(tabFragment).attach(tabFragment).commit();
			getSupportFragmentManager().beginTransaction().detach(fragmentMiddle).attach(fragmentMiddle).commit();
			getSupportFragmentManager().beginTransaction().detach(fragmentBottom).attach(fragmentBottom).commit();
			getSupportFragmentManager().beginTransaction().detach(navigationFragment).attach(navigationFragment).commit();

		}
		catch(Exception ex){

		}
	}
}
