/*
 * Gathers every queued analytics row into one XML batch and posts it under a fresh device token.
 * Before that, it settles any earlier batch whose reply never came. onHandleIntent drives the
 * whole run: it reads and writes the local tables through OfflineAnalyticsDBHelper, takes both
 * endpoint URLs from UrlBuilder, and sends both requests through postJson. The LastToken table is
 * the only state carried from one run to the next. It must be written before the upload, so that a
 * lost reply can still be resolved on a later run.
 */
package com.tcs.tcsinsights.analytics;

import android.app.IntentService;
import android.content.Intent;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.OfflineAnalyticsDBHelper;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.ResponseStatus;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;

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

/**
 * Uploads the analytics stored offline, started on each connectivity broadcast. Requests are
 * handled one at a time off the main thread.
 *
 * A batch is recorded in LastToken (its token and the row ids of each table) before it is sent,
 * and its rows are deleted only once the server has it. A token still pending from an earlier run
 * (the reply never arrived) is first looked up with OfflineTokenStatus: if the server stored it,
 * its rows are deleted; if not, the token is dropped and its rows go out again with the next
 * batch; with no reply at all, nothing more is done this time.
 */
public class OfflineAnalyticsHandlingService extends IntentService {

	/**
	 * Order matters. Index t is also the index into rowIds, so the XML, the stored row-id columns
	 * and the final deletes all line up by position. A table added here needs a matching column
	 * named after it plus "RowIds" in LastToken.
	 */
	private static final String[] TABLES = { OfflineAnalyticsDBHelper.TBL_CONTENT_VIEW,
			OfflineAnalyticsDBHelper.TBL_CONTENT_FAVOURITE, OfflineAnalyticsDBHelper.TBL_CONTENT_TIME_SPENT,
			OfflineAnalyticsDBHelper.TBL_CONTENT_CLICKED, OfflineAnalyticsDBHelper.TBL_CONTENT_COMMENT,
			OfflineAnalyticsDBHelper.TBL_CONTENT_RATING, OfflineAnalyticsDBHelper.TBL_CONTENT_EMAIL };

	public OfflineAnalyticsHandlingService() {
		// The name given to IntentService labels its single worker thread.
		super("OfflineAnalyticsHandlingService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			OfflineAnalyticsDBHelper dbHelper = AppService.getAppService().getAnalyticsDBHelper();
			UrlBuilder builder = AppService.getAppService().getUrlBuilder();

			// Only the first LastToken row is read, so only one pending token is asked about per
			// run.
			if (dbHelper.checkTokenRecordCount()) {
				String token = dbHelper.getLastToken().get(0).getLastToken();
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("DeviceToken", token);
				// postJson gives null on any failure, and dataArray maps null or unreadable text
				// to null, so a network error and a garbled reply both end the run here.
				JSONArray statusArray = IO.dataArray(postJson(builder.getOfflineAnalyticsTokenStatus(), jsonObj));
				// No readable answer: the token stays for the next run.
				if (statusArray == null) {
					return;
				}
				// One element reading "true" is enough. An empty array counts as false, which
				// drops the token and leaves its rows to be sent again below.
				if (isStatusTrue(statusArray)) {
					// These are the ids recorded when the pending batch was built, so rows queued
					// since then are not touched.
					OfflineAnalyticsEntry rowIds = dbHelper.getRowIdsFromLastToken().get(0);
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_VIEW, rowIds.getContentViewRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_FAVOURITE, rowIds.getContentFavoriteRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_TIME_SPENT, rowIds.getContentTimeSpentRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_CLICKED, rowIds.getContentClickRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_COMMENT, rowIds.getContentCommentRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_RATING, rowIds.getContentRatingRowIds());
					dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_CONTENT_EMAIL, rowIds.getContentEmailRowIds());
				}
				// Cleared in both cases, so the token inserted below is the only one in the table.
				dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_LAST_TOKEN);
			}

			// This block runs even after a pending batch was handled, so one run can both settle
			// an old batch and send a new one.
			if (dbHelper.getTotalRecordCountFromAllTable() > 0) {
				StringBuilder xml = new StringBuilder("<OfflineAnalytics>");
				// An entry stays null for a table with no rows. A null entry skips the column
				// update below and is passed as it is to the final delete.
				String[] rowIds = new String[TABLES.length];
				for (int t = 0; t < TABLES.length; t++) {
					if (dbHelper.checkNodeRecordCount(TABLES[t])) {
						ArrayList<OfflineAnalyticsEntry> nodeList = dbHelper.getNodeValueFromTable(TABLES[t]);
						// Record ids are joined with commas; for example, rows 4, 7 and 9 give
						// "4,7,9".
						StringBuilder ids = new StringBuilder();
						for (int i = 0; i < nodeList.size(); i++) {
							// A row whose node could not be built holds null; it is not sent but is
							// deleted with the batch.
							if (nodeList.get(i).getNodeValue() != null) {
								xml.append(nodeList.get(i).getNodeValue());
							}
							if (ids.length() > 0) {
								ids.append(",");
							}
							ids.append(nodeList.get(i).getRecordId());
						}
						rowIds[t] = ids.toString();
					}
				}
				xml.append("</OfflineAnalytics>");

				// Device id plus the current time makes each batch's token distinct. If the device
				// id is null, Java string concatenation makes the token start with "null".
				String token = AppService.getAppService().getDeviceId() + "_" + Hardware.getCurrentDateTime();
				// When the token row can't be written, nothing is sent, so no batch reaches the
				// server without a local record of it.
				if (dbHelper.insertIntoLastToken(token)) {
					// The row-id columns are named after their tables, e.g. ContentViewRowIds.
					for (int t = 0; t < TABLES.length; t++) {
						if (rowIds[t] != null) {
							dbHelper.updateLastToken(rowIds[t], TABLES[t] + "RowIds");
						}
					}

					JSONObject jsonObj = new JSONObject();
					jsonObj.put("DeviceToken", token);
					jsonObj.put("OfflineXml", xml.toString());
					try {
						// UserId is optional. A missing or non-numeric id just leaves the key out
						// instead of stopping the upload.
						jsonObj.put("UserId", Integer.parseInt(AppService.getAppService().getUserId()));
					} catch (Exception e) {
					}
					String jsonStr = postJson(builder.getOfflineAnalyticsPost(), jsonObj);

					// An empty reply keeps the token, so the next run asks about it first.
					JSONArray contents = IO.dataArray(jsonStr);
					// Success means a non-empty data array. Deleting by the recorded id lists
					// keeps any rows queued during the upload.
					if (contents != null && contents.length() > 0) {
						for (int t = 0; t < TABLES.length; t++) {
							dbHelper.deleteRowsFromTable(TABLES[t], rowIds[t]);
						}
						dbHelper.deleteRowsFromTable(OfflineAnalyticsDBHelper.TBL_LAST_TOKEN);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
	}

	/**
	 * POSTs jsonObj as the body; null when the request fails.
	 */
	private String postJson(String url, JSONObject jsonObj) {
		// The JSON text travels as the single form field objJSON, and the service itself serves as
		// the Context for ServerCommunicator.
		String jsonStr = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			parameters.add(new BasicNameValuePair("objJSON", jsonObj.toString()));
			ServerCommunicator handler = new ServerCommunicator(this);
			try {
				jsonStr = handler.makeServiceCall(url, ServerCommunicator.POST, parameters);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return jsonStr;
	}

	/**
	 * Scans every element and returns true if any status reads "true" in any letter case. A JSON
	 * error partway keeps what was found so far, and an empty array gives false.
	 */
	private boolean isStatusTrue(JSONArray contents) {
		boolean status = false;
		try {
			for (int i = 0; i < contents.length(); i++) {
				if ("true".equalsIgnoreCase(ResponseStatus.getUnfavouriteStatus(contents.getJSONObject(i)))) {
					status = true;
				}
			}
		} catch (Exception e) {
		}
		return status;
	}

}
