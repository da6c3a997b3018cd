/*
 * Lists JSON folder records by title and shows a checkbox icon on each row whose record maps to
 * true in a selection map. The adapter reads the caller's list and map directly, so the caller
 * updates the selection there.
 */
package com.tcs.tcsinsights.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.model.Content;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class PersonalFolderListAdapter extends BaseAdapter{
	
	Context mContext;
	ArrayList<JSONObject> list;
	HashMap<JSONObject, Boolean> map = new HashMap<JSONObject, Boolean>();
	
	public PersonalFolderListAdapter(Context context, ArrayList<JSONObject> ObjList,HashMap<JSONObject, Boolean> hashMap) {
		try
		{
			mContext = context;
			list = ObjList;
			map = hashMap;
		}catch(Exception error)
		{
			
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			count = list.size();
		} catch (Exception error) {
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		try {
			obj = pos;
		} catch (Exception error) {
			obj = 0;
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		try{
			if (null == view) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.personal_folder_list_item_row, null);
			}

			JSONObject obj = list.get(pos);
			// JSONObject keeps identity equality, so the map must hold the same instances as the
			// list. A missing key makes this unboxing throw, and the outer catch then returns the
			// row with its icon left as before.
			boolean isSelected = map.get(obj);
			
			TextView tvFolderName = (TextView)view.findViewById(R.id.tvFolderName);
			tvFolderName.setText(Content.getTitle(obj));
			
			ImageView imgFolderName = (ImageView)view.findViewById(R.id.imgFolderName);
			imgFolderName.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_checkbox));
			
			// Both branches are needed because a recycled row keeps the visibility set for
			// whichever item it showed last.
			if (!isSelected) {
				imgFolderName.setVisibility(View.GONE);
			}
			else {
				imgFolderName.setVisibility(View.VISIBLE);
			}
			imgFolderName.invalidate();
		}catch(Exception error)
		{
			
		}
		return view;
	}

}
