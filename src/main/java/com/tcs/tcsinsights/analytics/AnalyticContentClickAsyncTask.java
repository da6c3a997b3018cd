/*
 * Reports one content click to the server in the background and, if the server does not confirm
 * it, hands the click to the offline analytics queue instead. The constructor keeps the content
 * JSON, and doInBackground builds the request body from it with getContentClickJson. It posts that
 * body and records success only when the reply carries a non-empty data array. onPostExecute then
 * reads that flag and, on failure, builds an AnalyticClickItem from the same JSON and passes it to
 * AppService.pushAnalyticsInQueue, which stores it locally.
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

public class AnalyticContentClickAsyncTask extends AsyncTask < Void, Void, Void > {

    // Name of Content JSON node
    private static final String TAG_CONTENT = "data";

    JSONObject jsonObject;

    /**
     * Set only by doInBackground and read afterwards in onPostExecute; if it stays false (no
     * reply, an unreadable reply, an empty data array or any exception), the click goes to the
     * offline queue.
     */
    private boolean clickSaveSuccessfull = false;

    public AnalyticContentClickAsyncTask(JSONObject jsonObject) {
        this.jsonObject = jsonObject;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public JSONObject getContentClickJson() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("CollectionId", Content.getCollectionId(jsonObject));
            jsonObj.put("ContentID", Content.getContentId(jsonObject));
            // CreatedBy must be numeric: if the user ID fails to parse, the catch-all leaves this
            // key and SourceId, PurposeId and ContainerId out of the returned object, while the
            // two IDs above remain.
            jsonObj.put("CreatedBy", Integer.parseInt(AppService.getAppService().getUserId()));
            jsonObj.put("SourceId", Analytics.KEY_SOURCEID);
            jsonObj.put("PurposeId", Analytics.KEY_PURPOSEID);
            jsonObj.put("ContainerId", Analytics.KEY_CONTAINER_ID);


        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {}
        return jsonObj;
    }


    @Override
    protected Void doInBackground(Void...params) {

        try {

            List < NameValuePair > parameters = new ArrayList < NameValuePair > ();

                // The server takes the whole click record as one form field named objJSON holding
                // the JSON text.
                parameters.add(new BasicNameValuePair("objJSON", getContentClickJson().toString()));

            ServerCommunicator handler = new ServerCommunicator(AppService.getAppService().getApplicationContext());
            String jsonStr = null;

            UrlBuilder builder = AppService.getAppService().getUrlBuilder();
                try {
                    jsonStr = handler.makeServiceCall(builder.getSaveContentClikUrl(), ServerCommunicator.POST, parameters);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }

                // A null jsonStr (the call threw or returned nothing) skips parsing, so the click
                // stays unconfirmed and is queued offline.
                if (jsonStr != null) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray contentsEnclosed = jsonObj.getJSONArray(TAG_CONTENT);
                        if (contentsEnclosed.length() > 0) {
                            this.clickSaveSuccessfull = true;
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
            if (!clickSaveSuccessfull) {
                AnalyticClickItem acAnalytics = new AnalyticClickItem();
                acAnalytics.setCollectionId(Content.getCollectionId(this.jsonObject));
                acAnalytics.setContentId(String.valueOf(Content.getContentId(this.jsonObject)));
                AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
            }
        } catch (Exception e) {}
    }
}
