/*
 * Reports one content e-mail event to the server in the background and falls back to the offline
 * analytics queue when the server does not confirm it. The constructor keeps the content JSON, and
 * doInBackground builds the request body with getContentEmailJson, adding the current user's ID,
 * name and e-mail from AppService. It posts that body and sets the success flag only if the reply
 * holds a non-empty data array. onPostExecute checks the flag and, on failure, fills an
 * AnalyticEmailItem from the same JSON and user details and pushes it into AppService's queue for
 * local storage.
 */
package com.tcs.tcsinsights.analytics;

import android.os.AsyncTask;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Content;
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

public class AnalyticContentEmailAsyncTask extends AsyncTask < Void, Void, Void > {

    // Name of Content JSON node
    private static final String TAG_CONTENT = "data";

    JSONObject jsonObject;

    /**
     * Written in doInBackground and read afterwards in onPostExecute; false after any failure
     * path, which routes the event to the offline queue.
     */
    private boolean contentEmailSuccessfull = false;

    public AnalyticContentEmailAsyncTask(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public JSONObject getContentEmailJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("ContentID", Content.getContentId(jsonObject));
            // If the user ID is not numeric, parsing throws and the catch-all drops this key and
            // all keys put after it, leaving only ContentID in the object.
            jsonObj.put("CreatedBy", Integer.parseInt(AppService.getAppService().getUserId()));
            jsonObj.put("PurposeId", Analytics.KEY_PURPOSEID);
            // Recipient is sent empty; the offline fallback below likewise stores an empty
            // to-address.
            jsonObj.put("Recipient", "");
            jsonObj.put("UserName", AppService.getAppService().getUserName());
            jsonObj.put("Email", AppService.getAppService().getUserEmailId());
            jsonObj.put("CollectionId", Content.getCollectionId(jsonObject));
            jsonObj.put("ContainerId", Analytics.KEY_CONTAINER_ID);
            jsonObj.put("SourceId", Analytics.KEY_SOURCEID);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {}
        return jsonObj;
    }


    @Override
    protected Void doInBackground(Void...params) {

        try {

            List < NameValuePair > parameters = new ArrayList < NameValuePair > ();

            // Sent as a single form field objJSON carrying the JSON text.
            parameters.add(new BasicNameValuePair("objJSON", getContentEmailJson().toString()));

            ServerCommunicator handler = new ServerCommunicator(AppService.getAppService().getApplicationContext());
            String jsonStr = null;

            UrlBuilder builder = AppService.getAppService().getUrlBuilder();
            try {
                jsonStr = handler.makeServiceCall(builder.getContetEmailAnalyticUrl(), ServerCommunicator.POST, parameters);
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
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray contentsEnclosed = jsonObj.getJSONArray(TAG_CONTENT);
                    // Only a reply whose data array has at least one element counts as saved; a
                    // missing data key throws JSONException and leaves the flag false.
                    if (contentsEnclosed.length() > 0) {
                        this.contentEmailSuccessfull = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {}
            }
        } catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
            if (!contentEmailSuccessfull) {
                AnalyticEmailItem acAnalytics = new AnalyticEmailItem();
                acAnalytics.setCollectionId(String.valueOf(Content.getCollectionId(this.jsonObject)));
                acAnalytics.setContentId(String.valueOf(Content.getContentId(this.jsonObject)));
                acAnalytics.setToEmailId("");
                acAnalytics.setUserEmailId(AppService.getAppService().getUserEmailId());
                acAnalytics.setUserName(AppService.getAppService().getUserName());
                AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
            }
        } catch (Exception e) {}
    }
}
