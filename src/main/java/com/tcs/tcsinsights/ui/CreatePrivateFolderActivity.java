/*
 * Creates a private folder on the server from a title the user types, then, unless opened from the
 * my-folder screen, maps the content passed in as ContentJSON into the new folder. A tap on Create
 * runs a chain of AsyncTasks. UploadImageOnServer posts the folder icon bitmap as a base64 PNG. In
 * first-time mode, CreatePrivateFolderFirstTime creates a parent collection, switches to
 * second-time mode and restarts the chain. CreatePrivateFolderSecondTime then creates the named
 * collection under that parent, and createMapping adds the content. The steps pass state through
 * the activity fields mode, imagePathFromServer, userFolderCollectionId, mappingCollectionId and
 * createClicked.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.asynctask.MappingAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreatePrivateFolderActivity extends Activity implements
		ImageChooserListener {
	
	public static final String KEY_LAUNCH_MODE = "launch_mode";
	public static final String KEY_USER_FOLDER_COLLECTION_ID = "user_folder_collection_id";
	public static final int MODE_FIRST_TIME = 0;
	public static final int MODE_SECOND_TIME = 1;
	/**
	 * chooserType and filePath are kept so that reinitializeImageChooser can rebuild the chooser
	 * manager with the same type and file when a result arrives after the manager is gone.
	 */
	private int chooserType;
	private String filePath;
	private ImageChooserManager imageChooserManager;

	private Bitmap bmp;
	/**
	 * Decides which create request follows the image upload; CreatePrivateFolderFirstTime switches
	 * it to MODE_SECOND_TIME after a successful first pass.
	 */
	private int mode = MODE_FIRST_TIME;
	/**
	 * Server path of the uploaded icon, sent as the thumbnail path; getUniqueId also reads this
	 * field, so it must be set before either folder JSON is built.
	 */
	private String imagePathFromServer = null;
	private String folderTitle;
	private String folderDescryption;
	private String addTags;
	private Content item;
	/**
	 * Collection id taken from the latest create response; the mapping request uses the value left
	 * by the second-time create.
	 */
	private String mappingCollectionId = null;
	/**
	 * Starts as the id from the launch extras and is replaced by the first-time create's
	 * collection id; the second-time request sends it as ParentCollectionId.
	 */
	String userFolderCollectionId = null;
	/**
	 * Each success path finishes the activity, so only the failure paths need to clear this flag.
	 */
	private boolean createClicked = false;
	private boolean callFromMyFolderScreen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// requestWindowFeature has to be called before setContentView, which is why it comes
			// first here.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			Bundle bundle = getIntent().getExtras();
			// Bundle.getInt returns 0 for a missing key, so a launch without this extra runs in
			// MODE_FIRST_TIME.
			mode = bundle.getInt(KEY_LAUNCH_MODE);
			callFromMyFolderScreen = bundle.getBoolean("call_from_my_folder");
			// A missing id also reads as 0, which gives the string "0".
			int userFolderId=bundle.getInt(KEY_USER_FOLDER_COLLECTION_ID);
			userFolderCollectionId=String.valueOf(userFolderId);
			
			String jsonStr = bundle.getString("ContentJSON");
			JSONObject jsonObj = null;
			// If parsing fails, jsonObj stays null and the Content constructor below is skipped
			// silently, leaving item null for getMappingJson.
			try {
				jsonObj = new JSONObject(jsonStr);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				
			}

			try {
				item = new Content(jsonObj);
			} catch (Exception e) {
			}
			setContentView(R.layout.personal_slide_pop_up_mobile);
			// Loads bmp, which getBase64Image encodes for every upload, so it has to run before
			// the Create button can be tapped.
			decodeImage();
			
			final TextView tvCreate = (TextView) findViewById(R.id.tvCreate);
			tvCreate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						EditText etFolderTitle = (EditText) findViewById(R.id.etFolderTitle);
						if(etFolderTitle.getText().toString().trim().length()>0){
							// Set while a create runs, so a second tap starts nothing new; a
							// failure clears it so the user can try again.
							if(!createClicked){
								Toast.makeText(CreatePrivateFolderActivity.this, "Creating folder, Please wait",
										Toast.LENGTH_LONG).show();
								createClicked=true;
								// The grey background shows that a create is in progress; no code
								// here restores the colour after a failure.
								tvCreate.setBackgroundColor(getResources().getColor(R.color.color_tcs_light_gray));
								tvCreate.invalidate();
								createPrivateFolder();
							}
							
						}else{
							Toast.makeText(CreatePrivateFolderActivity.this, "Please enter folder title",
									Toast.LENGTH_LONG).show();
							
						}
					}catch(Exception e){
						
					}
				}
			});

			ImageView tvClose = (ImageView) findViewById(R.id.tvClose);
			tvClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			EditText etFolderTitle = (EditText) findViewById(R.id.etFolderTitle);
			EditText etAddTags = (EditText) findViewById(R.id.etAddTags);
			EditText etFolderDescription = (EditText) findViewById(R.id.etFolderDescryption);
			TextView tvFolderLengthMessage = (TextView) findViewById(R.id.tvFolderLengthMessage);
			
			// From the my-folder screen the title starts empty with only a hint; otherwise it is
			// prefilled from the content's title.
			if (callFromMyFolderScreen) {
				etFolderTitle.setHint("Folder Title");
			} else {
				try {
					etFolderTitle.setText(Content.getTitle(jsonObj));
					// Titles over 50 characters are cut to 50, then back to the last space unless
					// character 50 is itself a space or the first 50 hold none. Example: for a
					// 60-character title whose index 50 is a letter and whose last space in the
					// prefix is at index 44, the title becomes the first 44 characters.
					if (Content.getTitle(jsonObj).length() > 50) {

						tvFolderLengthMessage.setVisibility(View.VISIBLE);
						String title = Content.getTitle(jsonObj)
								.substring(0, 50);
						// cut back to the last word if the cut falls inside a word
						if (Content.getTitle(jsonObj).charAt(50) != ' ' && title.contains(" ")) {
							title = title.substring(0,
									title.lastIndexOf(" "));
						}

						etFolderTitle.setText(title);
						tvFolderLengthMessage
								.setText("Default Briefcase title is too long, Truncating title to \""
										+ title + "\"");
					}

				} catch (Exception e) {
				}
			}

			// Tags and description are hidden but prefilled with the collection name;
			// createPrivateFolder still reads them, so the second-time request sends them as
			// CollectionTags and CollectionDescription.
			etAddTags.setText(Content.getCollectionName(jsonObj));
			etAddTags.setVisibility(View.GONE);
			etFolderDescription.setText(Content.getCollectionName(jsonObj));
			etFolderDescription.setVisibility(View.GONE);
			
		} catch (Exception e) {
		}
		
		
	}

	private void reinitializeImageChooser() {
		try {
			imageChooserManager = new ImageChooserManager(this, chooserType,
					"myfolder", true);
			imageChooserManager.setImageChooserListener(this);
			imageChooserManager.reinitialize(filePath);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 291 / 294: image chooser request codes
			if (resultCode == RESULT_OK
					&& (requestCode == 291 || requestCode == 294)) {
				// The manager can be null here, for example after the activity was recreated while
				// the chooser was open, so it is rebuilt from the saved chooserType and filePath
				// before submit.
				if (imageChooserManager == null) {
					reinitializeImageChooser();
				}
				imageChooserManager.submit(requestCode, data);
			} else {
				// Any other result, including a cancelled chooser, only shows this message.
				Toast.makeText(CreatePrivateFolderActivity.this,
						"No image choosen", Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
		}
	}

	private void chooseImage() {
		try {
			chooserType = 291;
			imageChooserManager = new ImageChooserManager(this,
					291, "myfolder", true);
			imageChooserManager.setImageChooserListener(this);
			try {
				// The returned path is kept in filePath so that the manager can be reinitialised
				// later.
				filePath = imageChooserManager.choose();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Runs once per pass: first from the Create tap and, in first-time mode, again from
	 * CreatePrivateFolderFirstTime after the parent collection exists. Each run starts a fresh
	 * image upload.
	 */
	public void createPrivateFolder() {
		try{
			EditText etFolderTitle = (EditText) findViewById(R.id.etFolderTitle);
			EditText etAddTags = (EditText) findViewById(R.id.etAddTags);
			EditText etFolderDescription = (EditText) findViewById(R.id.etFolderDescryption);
			
			// An empty string instead of null lets getUniqueId split the path without a null
			// check.
			if (imagePathFromServer == null) {
				imagePathFromServer = "";
			}
			
			folderTitle = etFolderTitle.getText().toString().trim();
			addTags = etAddTags.getText().toString().trim();
			folderDescryption = etFolderDescription.getText().toString().trim();
			// Applies the same 50-character word-boundary cut as onCreate to whatever the user
			// typed. charAt(50) is read from the trimmed text, which holds more than 50 characters
			// in this branch, so the index is in range.
			if (folderTitle.length() > 50) {
				folderTitle = folderTitle.substring(0, 50);
				if (etFolderTitle.getText().toString().trim().charAt(50) != ' ' && folderTitle.contains(" ")) {
					folderTitle = folderTitle.substring(0,
							folderTitle.lastIndexOf(" "));
				}
			}

			if (folderTitle.length() > 0) {
				// The upload runs first; its onPostExecute chooses which create request follows.
				new UploadImageOnServer().execute();
			} else {
				Toast.makeText(CreatePrivateFolderActivity.this,
						"Please enter folder title", Toast.LENGTH_LONG).show();
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Builds the first-pass request: description, tags, thumbnail path, user id and unique id,
	 * with every feature flag sent as the string "1" and no collection name.
	 */
	public JSONObject getPersonalFolderFirstTimeJson(String folderTitle,
			String tags, String description, String imagePathFromServer) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("CollectionDescription", description);
			jsonObj.put("CollectionTags", tags);
			jsonObj.put("CollectionThumbnailPath", imagePathFromServer);
			jsonObj.put("CreatedBy", AppService.getAppService().getUserId());
			jsonObj.put("IsRating", "1");
			jsonObj.put("FeedURL", "");
			// getUniqueId reads the field imagePathFromServer, not this method's parameter;
			// UploadImageOnServer sets the field before calling here.
			jsonObj.put("UniqueID", getUniqueId());
			jsonObj.put("LevelId", "1");
			jsonObj.put("IsEmail", "1");
			jsonObj.put("IsDownload", "1");
			jsonObj.put("IsComments", "1");
			jsonObj.put("IsFavourite", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return jsonObj;
	}
	
	/**
	 * Returns the second slash-separated segment of imagePathFromServer. For "/x/y" the split
	 * gives ["", "x", "y"] and the result is "x". A path with no slash yields a one-element array,
	 * so the index fails and null is returned.
	 */
	private String getUniqueId(){
		String[] imagePathArray = imagePathFromServer.split("\\/");
		String uniqueId = null;
		if (imagePathArray != null) {
			try {
				uniqueId = imagePathArray[1];
			} catch (Exception e) {
			}
		}

		return uniqueId;
	}

	/**
	 * Builds the second-pass request for a private collection: flags are numeric 0, the name is
	 * the possibly truncated title, and the parent is userFolderCollectionId.
	 */
	public JSONObject getPersonalFolderSecondTimeJson(String folderTitle,
			String tags, String description, String imagePathFromServer) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("FeedURL", "");
			jsonObj.put("UniqueID", getUniqueId());
			jsonObj.put("IsComments", 0);
			jsonObj.put("CreatedBy", AppService.getAppService().getUserId());
			jsonObj.put("RoleID", 7);
			jsonObj.put("CollectionID", 0);
			jsonObj.put("CollectionTags", tags);
			jsonObj.put("IsDownload", 0);
			jsonObj.put("CollectionType", "Private");
			jsonObj.put("CollectionStatusID", 1);
			jsonObj.put("CollectionDescription", description);
			jsonObj.put("IsFavourite", 0);
			jsonObj.put("IsRating", 0);
			jsonObj.put("CollectionTypeID", 13);
			jsonObj.put("IsEmail", 0);
			jsonObj.put("IsPublic", 0);
			jsonObj.put("CollectionThumbnailPath", imagePathFromServer);
			jsonObj.put("LevelId", 1);
			
			jsonObj.put("CreatedDate", Hardware.getTimeForPersonalFolder());
			
			jsonObj.put("ParentCollectionId", userFolderCollectionId);
			jsonObj.put("CollectionName", folderTitle);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return jsonObj;
	}

	/**
	 * Maps the launched content into the collection whose id is in mappingCollectionId.
	 */
	public JSONObject getMappingJson() {
		JSONObject jsonObj = new JSONObject();
		String contentId = item.getContentId();
		// Content without a content id falls back to its plain id.
		if (contentId == null) {
			contentId = item.getId();
		}
		try {

			jsonObj.put("ContentTypeId", item.getTypeId());
			jsonObj.put("CollectionId", mappingCollectionId);
			jsonObj.put("ContentId", contentId);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return jsonObj;
	}

	private void createMapping() {
		try{
			JSONObject jsonObj = getMappingJson();
			// The result is handled in onPostExecute, so the UI thread is not held while the
			// mapping request runs.
			new MappingAsyncTask(this) {
				@Override
				protected void onPostExecute(Boolean mappingSuccess) {
					// On success the activity closes; on failure createClicked is cleared so the
					// Create button works again.
					if (mappingSuccess) {
						Toast.makeText(CreatePrivateFolderActivity.this,
								"Added Successfully", Toast.LENGTH_LONG).show();
						finish();
					} else {
						createClicked = false;
						Toast.makeText(CreatePrivateFolderActivity.this,
								"Failed in adding, Please try again", Toast.LENGTH_LONG)
								.show();
					}
				}
			}.execute(jsonObj);
		}catch(Exception e){
			
		}
	}

	/**
	 * Returns the bitmap as a data URI of the form "data:image/png;base64,...", or null if bmp is
	 * null or encoding fails.
	 */
	private String getBase64Image() {
		String s = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so Bitmap.compress ignores the quality value of 100 for this
			// format.
			bmp.compress(CompressFormat.PNG, 100, baos);

			byte[] b = baos.toByteArray();

			String base64Image = Base64.encode(b);
			s = "data:image/png;base64," + base64Image;
		} catch (Exception e) {

		}
		return s;
	}

	/**
	 * With org.json, putting a null value removes the key, so a failed encoding sends the upload
	 * without DataPathURL.
	 */
	public JSONObject getUploadImageJson(String imageBinaryString) {

		JSONObject jsonObj = new JSONObject();

		try {
			jsonObj.put("DataPathURL", imageBinaryString);
			jsonObj.put("CollectionId", 0);
			jsonObj.put("isResize", true);
			jsonObj.put("UniqueID", "");

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {

		}
		return jsonObj;
	}

	@Override
	public void onError(String message) {

	}

	@Override
	public void onImageChosen(ChosenImage image) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * Decodes the bundled folder icon into bmp; this bitmap is the only image the upload task
	 * sends.
	 */
	private void decodeImage() {
		try {
			bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.icon_folder_active);
			@SuppressWarnings("deprecation")
			Drawable drawable = new BitmapDrawable(bmp);
		} catch (Exception e) {
		}
	}

	/**
	 * First step of each pass: uploads bmp and records the returned path, then starts the create
	 * request that matches mode.
	 */
	private class UploadImageOnServer extends
			AsyncTask<String, Void, String> {
		
		String contentImagePath = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... imageBinaryString) {
			try{
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("objJSON",
						getUploadImageJson(getBase64Image()).toString()));
	
				ServerCommunicator handler = new ServerCommunicator(
						CreatePrivateFolderActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler
							.makeServiceCall(AppService.getAppService().getUrlBuilder()
									.getUploadImageUrl(), ServerCommunicator.POST,
									parameters);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					
				}
	
				if (jsonStr != null) {
					try {
						JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
						// When the response holds several objects, the loop keeps the path from
						// the last one.
						for (int i = 0; i < contentsEnclosed.length(); i++) {
							JSONObject obj = contentsEnclosed.getJSONObject(i);
							contentImagePath = Content.getContentImagePath(obj);
	
						}
						// Both exits return null; the outcome travels in contentImagePath, which
						// onPostExecute reads on the UI thread.
						return null;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						
					}
				}
			}catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// If the upload fails, imagePathFromServer keeps its earlier value, which is an
				// empty string on the first pass, and creation still goes on.
				if(contentImagePath!=null){
					imagePathFromServer = contentImagePath;
				}
				// The first pass sends empty tags and description; only the second pass carries
				// the user's values.
				if (mode == MODE_FIRST_TIME) {
					new CreatePrivateFolderFirstTime()
							.execute(getPersonalFolderFirstTimeJson("", "", "",
									imagePathFromServer));
				} else {
					new CreatePrivateFolderSecondTime()
							.execute(getPersonalFolderSecondTimeJson(folderTitle,
									addTags, folderDescryption, imagePathFromServer));
				}
			}catch(Exception e){
				
			}

		}
	}

	/**
	 * Creates the parent collection and, on success, restarts the chain in second-time mode.
	 */
	private class CreatePrivateFolderFirstTime extends
			AsyncTask<JSONObject, Void, String> {

		boolean isPrivateFolderCreated = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(JSONObject... params) {
			try{
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("objJSON", params[0].toString()));
	
				ServerCommunicator handler = new ServerCommunicator(
						CreatePrivateFolderActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService.getAppService()
							.getUrlBuilder().getCreatePrivateCategoryFirstTimeUrl(),
							ServerCommunicator.POST, parameters);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					
				}
	
				if (jsonStr != null) {
					try {
						JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
						for (int i = 0; i < contentsEnclosed.length(); i++) {
							// The flag is set only when the response array holds at least one
							// object, so an empty array counts as failure.
							isPrivateFolderCreated = true;
							JSONObject obj = contentsEnclosed.getJSONObject(i);
							mappingCollectionId = Content.getCollectionId(obj);
							// Copying the id here makes the second-time request nest the new
							// folder under this collection.
							userFolderCollectionId=mappingCollectionId;
						}
	
						return null;
	
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				if (isPrivateFolderCreated) {
					// Switching mode before calling createPrivateFolder makes the next upload's
					// onPostExecute send the second-time request.
					mode = MODE_SECOND_TIME;
					createPrivateFolder();
				} else {
					createClicked = false;
					Toast.makeText(CreatePrivateFolderActivity.this,
							"Failed in adding, Please try again", Toast.LENGTH_LONG)
							.show();
	
				}
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * Creates the named private collection and then maps the content or closes, depending on where
	 * the screen was opened from.
	 */
	private class CreatePrivateFolderSecondTime extends
			AsyncTask<JSONObject, Void, String> {

		boolean isPrivateFolderCreated = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(JSONObject... params) {
			try{
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("objJSON", params[0].toString()));
	
				ServerCommunicator handler = new ServerCommunicator(
						CreatePrivateFolderActivity.this);
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService.getAppService()
							.getUrlBuilder().getCreatePrivateCategorySecondTimeUrl(),
							ServerCommunicator.POST, parameters);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}  catch (Exception e) {
					
				}
	
				if (jsonStr != null) {
					try {
						JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
						for (int i = 0; i < contentsEnclosed.length(); i++) {
							isPrivateFolderCreated = true;
							JSONObject obj = contentsEnclosed.getJSONObject(i);
							// Leaves the new collection's id for getMappingJson; with several
							// objects the last one wins.
							mappingCollectionId = Content.getCollectionId(obj);
	
						}
						return null;
	
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						
					}
				}
				
			}catch(Exception e){
				
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{
				// Only a response holding the new collection counts; mapping then goes into it.
				if (!isPrivateFolderCreated) {
					createClicked = false;
					Toast.makeText(CreatePrivateFolderActivity.this,
							"Failed in adding, Please try again", Toast.LENGTH_LONG)
							.show();
				} else if(!callFromMyFolderScreen){
					// createMapping reads mappingCollectionId, which doInBackground has just set.
					createMapping();
				}else{
					Toast.makeText(CreatePrivateFolderActivity.this,
							"Folder Created Successfully", Toast.LENGTH_LONG).show();
					Intent returnIntent = new Intent();
					// The my-folder caller receives RESULT_CANCELED with an empty intent, even
					// after a successful create.
					setResult(RESULT_CANCELED, returnIntent);
					finish();
				}
			}catch(Exception e){
				
			}
			
			
		}

	}
}
