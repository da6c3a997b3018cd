/*
 * Collects an email, first name, last name and industry on a sign-up screen. Each field is checked
 * when it loses focus, and all of them are checked again when the register button is tapped. The
 * industry field opens a popup list built from the industry JSON array held by AppService. Picking
 * a row records the chosen id in selectedIndustryID and in AppPreferences. The activity listens
 * for industry downloads from construction until onDestroy. If no industries are loaded when the
 * screen is created, it shows a progress dialog that onAllDataDownloadSuccess dismisses.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.NetUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationActivity extends Activity implements IndustryCollectionDetailsListener{
	private TextView tvLogin;
	private EditText tbEmail;
	private EditText tbFirstName;
	private EditText tbLastName;
	private Button btnRegister;
	private AlertDialog createDialog;
	private PopupWindow popup;
	private ProgressDialog dialog;
	/**
	 * True while the industry popup is open with the up arrow shown; industryTypeClick sets it and
	 * the popup's dismiss listener clears it.
	 */
	private boolean editPopupOpened=false;
	/**
	 * Maps each industry display name to its id, refilled every time the popup is built; two
	 * industries with the same name keep only the later id.
	 */
	private HashMap<String, String> industryListMap=new HashMap<String, String>();
	/**
	 * An empty string means no industry has been picked, which the register check treats as
	 * missing.
	 */
	private String selectedIndustryID="";
	
	public RegistrationActivity(){
		// Registration happens at construction, before onCreate, so download callbacks can arrive
		// as soon as the instance exists; onDestroy removes it.
		AppService.getAppService().getConfigMgr().registerIndustryCollectionDetailsListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.registration);
		tvLogin = (TextView) findViewById(R.id.tvRegLogin);
		tbEmail = (EditText) findViewById(R.id.tbEmail);
		tbFirstName = (EditText) findViewById(R.id.tbFirstname);
		tbLastName = (EditText) findViewById(R.id.tbLastname);
		btnRegister = (Button) findViewById(R.id.btnRegister);

		tvLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tbFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					// Input is trimmed first, so a name of only spaces counts as empty and gets
					// the error.
					if (tbFirstName.getText().toString().trim().length() != 0) {
						tbFirstName.setError(null);
					} else
						tbFirstName.setError("Invalid Firstname");
				}
			}
		});

		tbLastName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (tbLastName.getText().toString().trim().length() != 0) {
						tbLastName.setError(null);
					} else
						tbLastName.setError("Invalid Lastname");
				}
			}
		});
		tbEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

				if (!hasFocus) {

					if (isValidEmail(tbEmail.getText().toString().trim()))

					{
						tbEmail.setError(null);
					} else
						tbEmail.setError("Invalid Email");
				}
			}
		});

		btnRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The network check comes first, so without a connection no field is validated and
				// only the dialog appears.
				if(!NetUtils.isNetworkConnected(RegistrationActivity.this)){
		    		showNetworkDialog(getString(R.string.no_internet_connection_please_check_your_internet_and_try_again_));
		    	}else if (!isValidEmail(tbEmail.getText().toString().trim())
						|| tbFirstName.getText().toString().trim().length() == 0
						|| tbLastName.getText().toString().trim().length() == 0
						|| selectedIndustryID.length() == 0) {
					// Each check is re-run separately because the condition above stops at the
					// first failure; this way every bad field shows its error at once.
					if (isValidEmail(tbEmail.getText().toString().trim())) {
						tbEmail.setError(null);
					} else
						tbEmail.setError("Invalid Email");
					if (tbFirstName.getText().toString().trim().length() != 0) {
						tbFirstName.setError(null);
					} else
						tbFirstName.setError("Invalid Firstname");
					if (tbLastName.getText().toString().trim().length() != 0) {
						tbLastName.setError(null);
					} else
						tbLastName.setError("Invalid Lastname");
					// The industry field shows no inline error, so a missing choice is reported
					// with a toast instead.
					if (selectedIndustryID.length() == 0) {
						Toast industryNameToast = Toast.makeText(getApplicationContext(),"Please Select Industry", Toast.LENGTH_SHORT);
						industryNameToast.show();
					}
				}
			}
		});
		
		ImageView imgBtnInfo = (ImageView) findViewById(R.id.imgBtnInfo);
		imgBtnInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent aboutAppIntent = new Intent(RegistrationActivity.this, AboutAppActivity.class);
				aboutAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				aboutAppIntent.putExtra("flag", "Registration");
				startActivity(aboutAppIntent);

			}
		});	
		
		// A null array means industries are not loaded yet; the dialog is cancelable, so the user
		// can close it before the download finishes.
		JSONArray applist = AppService.getAppService().getIndustries();

		if(applist==null)
		{
			dialog = new ProgressDialog (this);
			 dialog.setMessage ("Please wait, Fetching Industry Details..");
			 dialog.setCancelable (true);
			 dialog.show ();
		}
	}

	private void showNetworkDialog(String msg){
    	try{
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle(R.string.network_error);
			dialogbuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// The handler reaches the dialog through createDialog, which is assigned
					// before show, so it is set by the time OK can be tapped.
					createDialog.dismiss();
				}
			});
			dialogbuilder.setMessage(msg);
			createDialog = dialogbuilder.create();
			createDialog.show();
    	}catch(Exception e){}
	}

	/**
	 * Builds and shows the industry popup under the tapped view, then switches its right drawable
	 * to the up arrow; the casts assume v is an EditText.
	 */
	public void industryTypeClick (View v) {
		try {
			addPopupToEditText(v);

			if(!editPopupOpened){
				editPopupOpened=true;
				((EditText)v).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_arrow_gray_up, 0);
			}
			
		} catch (Exception e) {
		}
	}

	private void addPopupToEditText(final View v) {
		try{
		View popupView = getLayoutInflater().inflate(R.layout.edit_text_popup_window, null);

		// Popup width is Hardware.getScreenSize divided by 3, times the horizontal dpi; for
		// example a value of 6.0 gives a factor of 2.0, and at 320 xdpi the popup is 640 pixels
		// wide.
		double screenSize=Hardware.getScreenSize(this)/3.0;

		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    float mXDpi = metrics.xdpi;
	    float mYDpi = metrics.ydpi;
		int xDpi=(int)Math.round(mXDpi*screenSize);
		int yDpi=(int)Math.round(mYDpi*screenSize);
		// This first popup, 200 pixels high, is what is shown if building the list below throws
		// before the measured popup replaces it.
		popup = new PopupWindow(popupView, xDpi, 200, true);
		popup.setBackgroundDrawable(new BitmapDrawable());		
		final ListView listView=(ListView)popupView.findViewById(R.id.list);
		
		try{
		JSONArray applist = AppService.getAppService().getIndustries();
		String [] values=new String [applist.length()];
		int s=0;

			// Names are copied in array order, so list position i matches JSON index i; the click
			// handler relies on this when it stores the position as the selected index.
			for(int i=0;i <applist.length();i++){

				JSONObject obj=null;
				try {
					obj = applist.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch(Exception e){}

				Industry industry = new Industry(obj);		
				String id= industry.getIndustryId();
				String value = industry.getIndustryName();
				industryListMap.put(value, id);
				
				values[s++]=value;
			}
		
		
		
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, R.layout.popup_window_row_item, R.id.tvRowItem, values);

		// Assign adapter to ListView
		listView.setAdapter(adapter); 

		// Size the popup to the rows it shows, at most five
		int lvRowHeight=1;
		
		// Height rule: over five rows uses five measured rows minus 5, under two uses two rows,
		// and two to five uses all rows plus 65; for example three 48-pixel rows give 144 + 65 =
		// 209.
		if(values.length>5){
			lvRowHeight=getItemHeightofListView(listView, 5)-5;}
		else if(values.length<2){
			lvRowHeight=getItemHeightofListView(listView, 2);
		}
		else if(values.length>1 && values.length<6){
			lvRowHeight=getItemHeightofListView(listView,values.length)+65;}
		
		// The popup is rebuilt with the measured height; the click and dismiss handlers below use
		// this instance through the popup field.
		popup = new PopupWindow(popupView, xDpi, lvRowHeight, true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		}
		catch(Exception e){}
		          
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	try {
					// The chosen name maps back to its id through industryListMap; the name is set
					// as the hint, so the field's text stays empty.
					final String itemValue = (String) listView.getItemAtPosition(position);
					
					popup.dismiss();
					String selectedId=industryListMap.get(itemValue);
					selectedIndustryID=industryListMap.get(itemValue);
					AppPreferences.putString("selected_industry_id", selectedId);
					AppPreferences.putString("selected_industry_name", itemValue);
					AppService.getAppService().setSelectedIndustryIndex(position);
					((EditText)v).setHint(itemValue);
				} catch (Exception e) {}
		    }
		});
		
		// Touches outside close the popup; PopupWindow needs the background drawable set earlier
		// for this to work.
		popup.setOutsideTouchable(true);
		
		// If locateView returns null, the next line throws, the outer catch handles it, and no
		// popup is shown.
		Rect location = locateView(v);
		// The popup is placed 50 pixels right of the field's left edge, just below its bottom.
		popup.showAtLocation(v, Gravity.TOP|  Gravity.LEFT,
			       location.left+50, location.bottom);
		popup.update();
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	editPopupOpened=false;
            	((EditText)v).setCompoundDrawablesWithIntrinsicBounds( 0, 0, R.drawable.icon_arrow_gray_down, 0);
            }
        });
		}
		catch(Exception e){}
	}
	
   /**
    * Sums the natural heights of the first items rows by asking the adapter for new row views and
    * measuring them without size limits. An exception ends the loop and returns the height summed
    * so far, or 0.
    */
   public static int getItemHeightofListView(ListView listView, int items) {

           int listviewElementsheight=0;
           try{
           ListAdapter mAdapter = listView.getAdapter();      

           for (int i = 0; i < items; i++) {
                   View mView = mAdapter.getView(i, null, listView);
                 mView.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED));
                 listviewElementsheight += mView.getMeasuredHeight();
           }
           
           }catch(Exception e)
           {}
           return listviewElementsheight;
   }
    
   /**
    * Returns the view's on-screen rectangle, or null for a null view or any failure; a 200x40 view
    * at (100, 300) gives right 300 and bottom 340.
    */
   public static Rect locateView(View v)
   {
       if(v==null)return null;
       try
       {
           int[] loc_int = new int[2];
           try 
           {
               v.getLocationOnScreen(loc_int);        
           } catch (NullPointerException npe) 
           {
               //Happens when the view doesn't exist on screen anymore.
               return null;
           }
           Rect location = new Rect();
           location.left = loc_int[0];
           location.top = loc_int[1];
           location.right = location.left + v.getWidth();
           location.bottom = location.top + v.getHeight();
           return location;
       } catch (Exception e) 
       {
           return null;
       }
   }

	/**
	 * Of the download callbacks, only onAllDataDownloadSuccess acts here; the rest are empty.
	 */
	@Override
	public void featureTopDownloadSuccess() {
		
	}

	@Override
	public void featureTopDownloadFail() {
		
	}

	@Override
	public void featureBottomDownloadSuccess() {
		
	}

	@Override
	public void featureBottomDownloadFail() {
		
	}

	@Override
	public void middleDownloadSuccess() {
	}

	@Override
	public void middleDownloadFail() {
	}

	@Override
	public void onAllDataDownloadSuccess() {
		// The dialog is null when industries were already loaded at creation, so there is nothing
		// to dismiss.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		AppService.getAppService().getConfigMgr().unregisterIndustryCollectionDetailsListener(this);
		super.onDestroy();
	}
	
	public static final boolean isValidEmail(CharSequence target) {
	    if (target == null) {
	        return false;
	    } else {
	        // matches() requires the whole string to fit Android's email pattern, not just a part
	        // of it.
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
}
