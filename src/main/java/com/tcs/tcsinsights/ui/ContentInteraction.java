/*
 * Gives screens three asynchronous operations on one content item: reading its favourite state,
 * favouriting it and unfavouriting it. The first two run private AsyncTasks that store a boolean
 * in doInBackground and pass it to the callback in onPostExecute. Unfavouriting is delegated to
 * UnFavouriteContentAsyncTask, whose message is turned into the same callback through a Handler on
 * the main looper. For the two tasks here, any failure reaches the callback as false.
 */
package com.tcs.tcsinsights.ui;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.asynctask.UnFavouriteContentAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favourite status, favourite and unfavourite requests for one content item. Each callback runs
 * on the UI thread.
 */
public class ContentInteraction {

	public ContentInteraction() {
	}

	/**
	 * Returns at once; the answer arrives later through callback.
	 */
	public void getContentFavouriteStatus(String contentId,
			ContentInteractionCallback callback) {
		try {
			new CheckFavouriteStatusAsyncTask(contentId, callback).execute();
		} catch (Exception e) {
		}
	}

	public void favouriteContent(String contentId, String collectionId,
			ContentInteractionCallback callback) {
		try {
			new FavouriteContentAsyncTask(contentId, collectionId, callback)
					.execute();
		} catch (Exception e) {
		}
	}

	public void unfavouriteContent(String contentId, String collectionId,
			final ContentInteractionCallback callback) {
		try {
			// UnFavouriteContentAsyncTask sends 0 on success and 1 on failure.
			Handler handler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					try {
						// Any message code other than KEY_SUCCESS is reported as false.
						callback.onStatus(msg.what == AppKeys.KEY_SUCCESS);
					} catch (Exception e) {
					}
				}
			};
			new UnFavouriteContentAsyncTask(contentId, collectionId, handler)
					.execute();
		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the favourite state on the server, or from the stored response when offline.
	 */
	private class CheckFavouriteStatusAsyncTask extends
			AsyncTask<String, Void, String> {

		private String contentId;
		private ContentInteractionCallback callback;
		/**
		 * Stays false whenever no response is obtained or its data array is empty.
		 */
		private boolean favouriteStatus = false;

		private CheckFavouriteStatusAsyncTask(String contentId,
				ContentInteractionCallback callback) {
			this.contentId = contentId;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				ServerCommunicator handler = new ServerCommunicator(
						AppService.getAppService().getApplicationContext());

				String jsonStr = null;

				// The URL is built before the network check because it is also the key of the
				// stored response.
				String url = AppService
						.getAppService()
						.getUrlBuilder()
						.getCheckFavouriteStatusUrl(
								String.valueOf(contentId),
								AppService.getAppService().getUserId());
				if (NetUtils.isNetworkConnected(AppService.getAppService()
						.getApplicationContext())) {

					try {
						jsonStr = handler.makeServiceCall(url, ServerCommunicator.GET);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {

					}
				} else {
					// Offline, the last stored response for the same URL is used.
					jsonStr = Hardware.getResponseFromFile(url, AppService
							.getAppService().getApplicationContext());
				}

				if (jsonStr != null) {

					try {

						// A non-empty data array counts as favourited.
						if (IO.dataArray(jsonStr).length() > 0)
							favouriteStatus = true;
						// The response is stored under its URL after the status is read, so the
						// next offline check finds it; offline, this writes back what was just
						// read. If parsing throws first, nothing is written.
						Hardware.writeResponseToFile(jsonStr, url, AppService
								.getAppService().getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				callback.onStatus(favouriteStatus);
			} catch (Exception e) {
			}
		}
	}

	private class FavouriteContentAsyncTask extends
			AsyncTask<String, Void, String> {

		private String contentId;
		private String collectionId;
		private ContentInteractionCallback callback;
		private boolean favouriteSuccessfull = false;

		private FavouriteContentAsyncTask(String contentId,
				String collectionId, ContentInteractionCallback callback) {
			this.contentId = contentId;
			this.collectionId = collectionId;
			this.callback = callback;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("objJSON",
						getFavouriteContentJson().toString()));

				ServerCommunicator handler = new ServerCommunicator(
						AppService.getAppService().getApplicationContext());

				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService
							.getAppService().getUrlBuilder()
							.getFacvouriteContentUrl(), ServerCommunicator.POST, parameters);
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
						// Same rule as the status check: a non-empty data array means the
						// favourite was stored.
						if (IO.dataArray(jsonStr).length() > 0)
							favouriteSuccessfull = true;
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				callback.onStatus(favouriteSuccessfull);
			} catch (Exception e) {
			}
		}

		/**
		 * Unlike the comment body, no PostedVia field is sent. CreatedBy is the user id as an int;
		 * if parsing fails, the object holds only CollectionId and ContentId.
		 */
		private JSONObject getFavouriteContentJson() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("CollectionId", collectionId);
				jsonObj.put("ContentId", contentId);
				jsonObj.put("CreatedBy", Integer.parseInt(AppService
						.getAppService().getUserId()));
				jsonObj.put("SourceId", AppKeys.KEY_SOURCEID);
				jsonObj.put("PurposeId", AppKeys.KEY_PURPOSEID);
				jsonObj.put("ContainerId", AppKeys.KEY_CONTAINER_ID);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			return jsonObj;
		}
	}
}
