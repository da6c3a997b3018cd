/*
 * Feeds an ExpandableListView with header JSON objects as groups, and for each one a list of child
 * JSON objects looked up in a map keyed by that header object. Both levels show the content title
 * upper-cased, with the BaNCS spelling restored. A group whose title matches the selection string
 * is highlighted and expanded, and children named in selectedChildrens get a tick. Lookup failures
 * yield null or zero rather than an exception, and a failing bind returns the view as far as it
 * got.
 */
package com.tcs.tcsinsights.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Content;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Adapter to render the collections in drop down
 */


public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<JSONObject> _listDataHeader; // header items
	// child items keyed by their header item
	private HashMap<JSONObject, List<JSONObject>> _listDataChild;
	private ExpandableListView expListView;
	/**
	 * Title of the group to highlight, compared without case to the upper-cased header text; when
	 * null, group backgrounds are never set.
	 */
	private String selection;
	/**
	 * Child titles to mark as chosen, matched against each child's raw title.
	 */
	private ArrayList<String> selectedChildrens;
	public ExpandableListAdapter(Context context, List<JSONObject> listDataHeader,
			HashMap<JSONObject, List<JSONObject>> listChildData, String selection, ExpandableListView expListView, ArrayList<String> selectedChildrens) {
		try{
		this._context = context;
		this._listDataHeader = listDataHeader;
		this.selection=selection;
		this._listDataChild = listChildData;
		this.expListView = expListView;
		this.selectedChildrens = selectedChildrens;
		} catch (Exception e) {
			
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		Object obj =null;
		try{
		// Looks up the header by position, then its children by that header object; a null map, a
		// missing key or a bad index gives null.
		obj = this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.get(childPosititon);}catch(Exception ex){return obj;}
		return obj;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		try{
		final JSONObject childObj = (JSONObject) getChild(
				groupPosition, childPosition);
		String childText = Content.getTitle(childObj);
		

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.expandable_list_item, null);
		}
		TextView txtListChild = (TextView) convertView
				.findViewById(R.id.tvListItem);
		ImageView imgCollectionSellection =(ImageView)convertView.findViewById(R.id.imgCollectionSellected);
		// The tick shows when the child's title, before upper-casing, is in selectedChildrens, so
		// the match is exact and case-sensitive. It is hidden otherwise, as the row may be recycled.
		if(selectedChildrens!=null && selectedChildrens.contains(childText)){
			imgCollectionSellection.setVisibility(View.VISIBLE);
		} else {
			imgCollectionSellection.setVisibility(View.GONE);
		}
		
		// Upper-casing comes after the tick check, so selectedChildrens holds titles in their
		// stored case; e.g. "Bancs core" becomes "BANCS CORE" and then "BaNCS CORE".
		childText = childText.toUpperCase();
		//Capitalization for BaNCS.
		if(childText.contains("BANCS")){
			childText = childText.replace("BANCS", "BaNCS");
		}

		txtListChild.setText(childText);

		}catch(Exception ex){}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int groupCount = 0;
		try{
		// A group with no entry in the child map throws here and is reported as having no
		// children.
		groupCount = this._listDataChild.get(this._listDataHeader.get(groupPosition))
				.size();
		}catch(Exception ex){
			return groupCount;
		}
		return groupCount;
	}

	@Override
	public Object getGroup(int groupPosition) {
		Object obj=null;
		try{
		obj = this._listDataHeader.get(groupPosition);}catch(Exception ex){return obj;}
		return obj;
	}

	@Override
	public int getGroupCount() {
		int groupCount = 0;
		try{
		groupCount = this._listDataHeader.size();}catch(Exception ex){return groupCount;}
		return groupCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			ViewGroup parent) {

		try{
		final JSONObject groupTitle = (JSONObject) getGroup(groupPosition);
		String headerTitle = Content.getTitle(groupTitle);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(
					R.layout.expandable_list_header, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.tvListHeader);
		TextView tvGroupDivider = (TextView)convertView
				.findViewById(R.id.tvGroupDivider);
		
		// Only groups at positions 2 and 5 show the divider; every other position hides it, which
		// also clears it on recycled rows.
		if(groupPosition==2||groupPosition==5){
			tvGroupDivider.setVisibility(View.VISIBLE);
			tvGroupDivider.invalidate();
		}else{
			tvGroupDivider.setVisibility(View.GONE);
			tvGroupDivider.invalidate();
		}
			headerTitle = headerTitle.toUpperCase();
		//Capitalization for BaNCS.
		if(headerTitle.contains("BANCS")){
			headerTitle = headerTitle.replace("BANCS", "BaNCS");
		}
		lblListHeader.setText(headerTitle);
		if(selection!=null){
			// The comparison uses the display title after the BaNCS change and ignores case, so
			// selection may be given in any case.
			if(selection.equalsIgnoreCase(headerTitle)){
				LinearLayout llGroupName =(LinearLayout)convertView.findViewById(R.id.llGroupName);
				llGroupName.setBackgroundColor(AppService.getAppService().getApplicationContext().getResources()
				.getColor(R.color.color_tcs_maginta));
				// Expanding inside the bind keeps the selected group open whenever it is drawn.
				expListView.expandGroup(groupPosition);
				
			}else {
				LinearLayout llGroupName =(LinearLayout)convertView.findViewById(R.id.llGroupName);
				llGroupName.setBackgroundColor(AppService.getAppService().getApplicationContext().getResources()
				.getColor(R.color.color_tcs_dark_blue));
			}
		}
		}catch(Exception ex){}
		return convertView;
	}

	/**
	 * Ids are plain positions, so they do not stay the same when the data changes.
	 */
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report themselves selectable so taps reach the list's child click listener.
		return true;
	}

}
