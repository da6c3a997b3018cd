/*
 * Lists the user's downloaded items from Globals, with checkboxes, a select-all box and a delete
 * button. The select-all listener rebuilds the adapter with its state and copies that state onto
 * every item. Delete removes each checked item's file and record and drops the item from the list.
 * It then unchecks select-all, which rebuilds the adapter again. When the list ends up empty, the
 * no-content label replaces the bottom panel.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.MyDownloadsAdapter;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.Database;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.model.ManageDataItem;

import java.io.File;
import java.util.ArrayList;

public class MyDownloads extends Fragment {

	ManageDataItem collectionItem;
	ArrayList<ManageDataItem> myDownloadContentList;
	MyDownloadsAdapter adapter;
	private ListView list;
	LinearLayout llBottomDownloadPannel;
	TextView tvNoContent;
	DatabaseManager dbMgr;
	/**
	 * Defaults to 2, the position gotoTab in MyAccountFragment gives this screen.
	 */
	int tabIndex = 2;
	Globals g;
	Context context ;
    public MyDownloads() {}   
   

	/**
	 * Sets context at once. The no-arg constructor, which the system uses to recreate the
	 * fragment, leaves it to onAttach.
	 */
	public MyDownloads(Context context)
	{
		this.context = context;


	}
    
    public void setTabIndex(int tabIndex){
    	this.tabIndex = tabIndex;
    }

	@Override
	public void onAttach(Activity activity) {
		if (activity != null)
			context = activity;
		super.onAttach(activity);
	}
    
	public  View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle bundle){

		
		View mydownloads = inflater.inflate(R.layout.mydownloads_frag, container,false);    	
		
		try{
			list = (ListView) mydownloads.findViewById(R.id.lvMyDownloads); //get the list view.
			tvNoContent	=	(TextView) mydownloads.findViewById(R.id.tvNoContent);
			llBottomDownloadPannel = (LinearLayout) mydownloads.findViewById(R.id.llBottomDownloadPannel);
			g = Globals.getInstance();
			myDownloadContentList = g.getMyDownloadList();
			
			adapter = new MyDownloadsAdapter(context,myDownloadContentList, false);			
			list.setAdapter(adapter);
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					 
				}
				
			});
			
			final CheckBox cbSelectAll = (CheckBox) mydownloads.findViewById(R.id.cbCheckAll);
			
			// Select-all starts checked only when every item is checked; an empty list gives 0 ==
			// 0, so it also starts checked. It is set before its listener is attached, so this
			// step does not rebuild the adapter.
			int checkedContent = 0;
			try {
				for (int i=0; i < myDownloadContentList.size(); i++){
					ManageDataItem item = myDownloadContentList.get(i);
					boolean isChecked = item.isChecked();
					if (isChecked){
						checkedContent++;
					}
				}
				if (checkedContent == myDownloadContentList.size()){
					cbSelectAll.setChecked(true);
				}else{
					cbSelectAll.setChecked(false);
				}
			} catch (Exception e) {
				
			}
		
			ImageButton 	imgbtnDelete	=	(ImageButton) mydownloads.findViewById(R.id.imgbtnDelete);
	    	
			imgbtnDelete.setOnClickListener(new View.OnClickListener() {
	    		
	    		@Override
	    		public void onClick(View v) {	    			
	    			
	    			try{
	    				int itemCount = myDownloadContentList.size();
	    				int deleteCount = 0;
	    				for (int i=0; i < itemCount; i++){
		    				ManageDataItem item = myDownloadContentList.get(i);
		    				
		    				// A Database is opened and closed for every visited item, checked or
		    				// not.
		    				Database db = new Database(context);	
		    				db.open();
		    				
		    				if (item.isChecked()){
								File file = new File(item.getContentDownloadPath());
			    			    file.delete();
			    			    AppService.getAppService().deleteDownload(item.getContentId());
			    			    
			    			    // Removing shifts the rest down, so revisit the same index
			    			    myDownloadContentList.remove(i);	
			    			    itemCount = myDownloadContentList.size();
			    			    // Example: checked A, unchecked B, checked C. At i=0 A is removed,
			    			    // i steps back, and 0 is revisited as B, which stays. At i=1 the
			    			    // item is C, which is removed, and the loop ends at size 1.
			    			    i--;
		    					
			    			    deleteCount++;
		    				}
		    				db.close();
		    			}
	    				// If select-all was checked, this fires its listener, which rebuilds the
	    				// adapter unchecked and clears every remaining item's flag. If it was
	    				// already unchecked, nothing fires.
	    				cbSelectAll.setChecked(false);
	    				// itemCount holds the size after the deletions. With nothing checked in a
	    				// non-empty list the user is told there was nothing to delete; an empty
	    				// list shows no message.
	    				if (deleteCount > 0)	    				
	    					Toast.makeText(context, "Deleted successfully!", Toast.LENGTH_LONG).show();
	    	    		else if (itemCount > 0){
	    	    			Toast.makeText(context, "No content to delete", Toast.LENGTH_LONG).show();
	    	    		}
	    				// Records the remaining count in Globals.
	    				g.setMyDownloadCount(myDownloadContentList.size());
	    				 
	    				if(myDownloadContentList.size() ==  0)
	    				{
	    					tvNoContent.setVisibility(View.VISIBLE);
	    					llBottomDownloadPannel.setVisibility(View.GONE);
	    				} 
	    				
	    				adapter				=	new MyDownloadsAdapter(context,myDownloadContentList, false);				
	    				list.setAdapter(adapter);
	    	    	}catch(Exception e){
	    	    		
	    	    	}    			
	    		}
	    	});
		
			cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					try {
						
						// The adapter gets the new state as a constructor argument, and then each
						// item's own flag is set, so the delete button sees the same selection.
						adapter	=	new MyDownloadsAdapter(context,myDownloadContentList, isChecked);				
						list.setAdapter(adapter); 
						
						for (int i=0; i < myDownloadContentList.size(); i++){
							ManageDataItem item = myDownloadContentList.get(i);
							item.setChecked(isChecked);
							
						}
					} catch (Exception e) {
					}
				
				}
			});
		
			if(myDownloadContentList.size()>0)
			{
				llBottomDownloadPannel.setVisibility(View.VISIBLE);
				
			}else{
				tvNoContent.setVisibility(View.VISIBLE);
				llBottomDownloadPannel.setVisibility(View.GONE);
			}
			
		}catch (Exception ex){
		}
        
        return mydownloads;
    }
	
	
}
