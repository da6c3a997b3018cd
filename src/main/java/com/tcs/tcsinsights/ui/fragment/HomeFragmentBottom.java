/*
 * Shows the selected industry's bottom-section items one at a time in a clickable panel, and steps
 * to the next item on each broadcast of a repeating ten-second alarm. setLayoutItems fills two
 * parallel lists, Content objects and their JSON text, from stored item arrays and feed responses.
 * It refreshes feeds on worker threads and applies the results on the UI thread. setBottomLayout
 * shows the item at index count and starts the alarm once; the alarm's receiver advances count and
 * calls it again. A click opens the shown item in a PDF or content activity, and count, both lists
 * and br are shared by all these paths.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.ui.CachedImageView;
import com.tcs.tcsinsights.ui.ContentActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragmentBottom extends Fragment implements IndustryCollectionDetailsListener {

    private CachedImageView imgBottom;
    private ProgressBar pbMainBrogress;
    /**
     * Set by each pass of setLayoutItems to the outcome of its last bottom entry;
     * onAllDataDownloadSuccess rebuilds the layout only while it is false.
     */
    private boolean uiSetSuccess = false;
    Context mContext;
    private TextView tvBottomTitle;
    /**
     * JSON text of the item now shown; the click handler puts it first in the navigation list it
     * passes on.
     */
    private String visibleObject;
    private ImageView mImageView;
    private LinearLayout llMainLayout;
    private ImageView imgBottomImage;
    /**
     * navigationList and bottomItemList are always cleared and appended together, so index count
     * picks the same item's JSON text and Content object in each.
     */
    private ArrayList<String> navigationList = new ArrayList<String>();
    private ArrayList<Content> bottomItemList = new ArrayList<Content>();
    private TextView tvBottomLayoutTitle;
    /**
     * Index of the shown item; setLayoutItems resets it to 0 and the alarm receiver advances it,
     * and it can equal the list size for one tick.
     */
    private int count = 0;
    /**
     * Limits SetAlarm to one call per fragment instance; nothing sets it back to false.
     */
    private boolean allarmOn = false;
    /**
     * Created by SetAlarm, so it stays null until a layout pass first reaches the end of
     * setBottomLayout.
     */
    private BroadcastReceiver br;
    private String imagePath;
    private ProgressBar mProgress;
    private ProgressBar pbCachedProgress;

    public HomeFragmentBottom() {
        // Registered in the constructor, so download callbacks can arrive before onAttach has set
        // activity and mContext; onAllDataDownloadSuccess does nothing until then.
        AppService.getAppService().getConfigMgr().registerIndustryCollectionDetailsListener(this);
    }

    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        // Stored for receivers, alarms, intents and runOnUiThread; onAllDataDownloadSuccess checks
        // activity to tell whether this has run yet.
        if (activity != null) {
            mContext = activity;
            this.activity = activity;
        }

        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the lists from scratch on each resume, which returns the rotation to the first
        // item, then registers br again for the alarm broadcast after onPause removed it; any
        // failure in registering is ignored.
        setLayoutItems();
        try {
            mContext.registerReceiver(br, new IntentFilter("com.example.filterMe"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops alarm ticks from reaching this fragment while it is paused; the alarm itself
            // keeps firing until onDestroy cancels it.
            mContext.unregisterReceiver(br);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in the constructor and with the alarm SetAlarm starts.
        AppService.getAppService().getConfigMgr().unregisterIndustryCollectionDetailsListener(this);
        // A PendingIntent with the same action and request code 0 as the one in SetAlarm matches
        // the scheduled one, so cancel stops the repeating alarm.
        try {
            ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).cancel(PendingIntent
                    .getBroadcast(mContext, 0, new Intent("com.example.filterMe"), 0));
        } catch (Exception e) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment_bottom, container, false);
        try {

            imgBottom = (CachedImageView) view.findViewById(R.id.imgBottomSplash);
            pbMainBrogress = (ProgressBar) view.findViewById(R.id.pbMainProgress);
            tvBottomTitle = (TextView) view.findViewById(R.id.tvBottomTitle);
            llMainLayout = (LinearLayout) view.findViewById(R.id.llMainLayout);
            imgBottomImage = (ImageView) view.findViewById(R.id.imgBottomImage);
            tvBottomLayoutTitle = (TextView) view.findViewById(R.id.tvBottomLayoutTitle);
            pbCachedProgress = (ProgressBar) view.findViewById(R.id.pbCachedProgress);
            // Handles a finished image download by decoding the local copy from the user's SD-card
            // content folder and showing it in place of the progress bar; only the three-argument
            // variant does anything.
            listener = new ResourceImageDownloadListener() {

                @Override
                public void onImageDownloadSuccess(String path) {
                }

                @Override
                public void onImageDownloadSuccess(final ImageView imageView,
                                                   final ProgressBar pbProgress, String path) {
                    mImageView = imageView;
                    mProgress = pbProgress;
                    imagePath = path;
                    // runOnUiThread keeps the view changes on the UI thread whichever thread
                    // delivers the callback.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            Bitmap bmp = BitmapFactory.decodeFile(Hardware.getContentPathForSDCard(AppService
                                    .getAppService().getUserId()) + "/"
                                    + Hardware.getFileName(imagePath));
                            mImageView.setImageBitmap(bmp);
                            mProgress.setVisibility(View.GONE);
                            mImageView.setVisibility(View.VISIBLE);
                            mImageView.invalidate();

                        }
                    });
                }

                @Override
                public void onImageDownloadSuccess(ImageView imageView, ProgressBar pbProgress, String path, View view) {

                }

                @Override
                public void onImageDownloadFailed() {
                }
            };
            // Runs here because the views above are now assigned; onResume runs the same build
            // again afterwards.
            setLayoutItems();
            Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();

            // The panel title comes from the first bottom entry; with an empty bottom list get(0)
            // throws, the catch swallows it and the title stays as inflated.
            String collectionName = Content.getCollectionName(industry.getBottom().get(0));
            tvBottomLayoutTitle.setText(collectionName);

        } catch (Exception e) {

        }
        return view;
    }

    ResourceImageDownloadListener listener;

    /**
     * For each bottom entry, loads its item array and appends the items to the field lists, which
     * start empty on each call. Feed items are first parsed from the cached response and then fetched
     * again on a worker thread.
     */
    private void setLayoutItems() {
        try {
            // Clearing both lists and resetting count lets repeat calls from onResume, the retry
            // thread and onAllDataDownloadSuccess start over instead of appending onto an earlier
            // pass.
            bottomItemList.clear();
            navigationList.clear();
            count = 0;
            Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();

            ArrayList<JSONObject> featureBottomList = industry.getBottom();

            for (int j = 0; j < featureBottomList.size(); j++) {
                JSONObject featureBottomObj = featureBottomList.get(j);

                try {
                    String path = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(featureBottomObj), AppService.getAppService().getUserId());
                    if (path != null) {
                        // Reads the stored item array for this entry; an exception here marks only
                        // this entry as failed, and the loop goes on with the next one.
                        JSONArray items = IO.dataArrayAtPath(path);
                        for (int k = 0; k < items.length(); k++) {
                            // Each element is cast to JSONObject; an element that is not an object
                            // throws and ends this entry's loop.
                            JSONObject itemObj = (JSONObject) items.get(k);
                            final Content bottomItem = new Content(itemObj);
                            bottomItem.getCollectionThumbnailPath();
                            // Collection, General and Text items, compared without case, are left
                            // out of both lists.
                            if (!bottomItem.getType().equalsIgnoreCase("Collection") && !bottomItem.getType().equalsIgnoreCase("General") && !bottomItem.getType().equalsIgnoreCase("Text")) {
                                bottomItemList.add(bottomItem);
                                navigationList.add(itemObj.toString());
                            }

                            String type = bottomItem.getType();

                            // Feed types are matched case-sensitively and include Text, so a Text
                            // item is never listed itself but the items of its feed can be.
                            if (type.equals("Flickr") || type.equals("Text") || type.equals("Youtube") || type.equals("Facebook") || type.equals("Twitter") || type.equals("InternalFeed")) {
                                final String id = bottomItem.getContentId();
                                final String url = AppService.getAppService().getUrlBuilder().getFeedUrl(id);
                                // A cached response is shown at once and then refreshed; without
                                // one, the items of the feed appear only after the network call
                                // finishes.
                                String categoryContentDetailsJson = Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext());
                                if (categoryContentDetailsJson != null) {
                                    parseCategoryContentDetailsJson(categoryContentDetailsJson, url, bottomItemList);
                                    new Thread(new Runnable() {
                                        public void run() {
                                            String categoryContentDetailsJson = null;
                                            try {
                                                // The worker thread waits on get() for the response;
                                                // any exception leaves the result null.
                                                categoryContentDetailsJson = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            } catch (Exception ee) {

                                            }
                                            // A null response leaves the list unchanged, because
                                            // the parser checks for null. The lists are changed only
                                            // on the UI thread, which reads them.
                                            final String json = categoryContentDetailsJson;
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        parseCategoryContentDetailsJson(json, url, bottomItemList);
                                                        // Each finished feed shows the item at the current
                                                        // count again, so the panel keeps pace as feed items
                                                        // arrive.
                                                        pbMainBrogress.setVisibility(View.GONE);
                                                        setBottomLayout(bottomItemList);
                                                    } catch (Exception eee) {

                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                                } else {
                                    // Same refresh as above, but nothing was shown from the cache
                                    // first.
                                    new Thread(new Runnable() {

                                        public void run() {
                                            String categoryContentDetailsJson = null;
                                            try {
                                                categoryContentDetailsJson = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
                                            } catch (NullPointerException e) {
                                                e.printStackTrace();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            } catch (ExecutionException e) {
                                                e.printStackTrace();
                                            } catch (Exception ee) {

                                            }
                                            final String json = categoryContentDetailsJson;
                                            activity.runOnUiThread(new Runnable() {
                                                public void run() {
                                                    try {
                                                        parseCategoryContentDetailsJson(json, url, bottomItemList);
                                                        pbMainBrogress.setVisibility(View.GONE);
                                                        setBottomLayout(bottomItemList);
                                                    } catch (Exception ee) {

                                                    }
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }

                        }
                    }

                    // Overwritten for each entry, so only the last entry decides: with three
                    // entries where the second throws and the third parses, uiSetSuccess ends
                    // true.
                    uiSetSuccess = true;
                } catch (Exception e) {
                    uiSetSuccess = false;
                }
            }
            // Shows, at index 0, whatever the stored arrays and cached feeds gave; the feed
            // threads started above call setBottomLayout again when they finish.
            pbMainBrogress.setVisibility(View.GONE);
            setBottomLayout(bottomItemList);
        } catch (Exception ee) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The sleep runs on this new thread, so the UI thread is not held during
                        // the two-second wait; a retry that fails again starts another such
                        // thread.
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {

                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setLayoutItems();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }).start();
            // Reached when the industry is not available yet; the thread above tries again after
            // two seconds. uiSetSuccess keeps its previous value, so onAllDataDownloadSuccess can
            // rebuild the layout too.
            Log.v("BOTTOM BOTTOM", "INDUSTRY IS STILL NOT TAKEN--" + ee.getMessage());
        }
    }

    /**
     * Picasso callback that holds a progress bar; both callbacks are empty, so it changes nothing
     * when a load ends.
     */
    class ImageLoadedCallback implements Callback {
        ProgressBar progressBar;

        public ImageLoadedCallback(ProgressBar progBar) {
            progressBar = progBar;
        }

        @Override
        public void onSuccess() {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * Appends each parsed item that is not a Collection, General or Text item and not already
     * contained to both lists, so one index names the same item in each. The raw response is
     * written to the cache only after the whole array parses, so a JSON error keeps the previous
     * cache.
     */
    public void parseCategoryContentDetailsJson(String categoryContentDetailsJson, String url, ArrayList<Content> bottomItemList) {
        try {

            if (categoryContentDetailsJson != null) {
                JSONArray contents = IO.dataArray(categoryContentDetailsJson);
                // parse the json and add to the list
                for (int k = 0; k < contents.length(); k++) {
                    // getJSONObject throws JSONException on an element that is not an object,
                    // which ends the loop; items already appended stay in both lists.
                    JSONObject mObj = contents.getJSONObject(k);
                    final Content bottomItem = new Content(mObj);
                    bottomItem.getCollectionThumbnailPath();
                    // The type is read from the JSON rather than from bottomItem, and contains
                    // compares with Content.equals, so whether a repeated item is skipped depends
                    // on that method.
                    if (!Content.getType(mObj).equalsIgnoreCase("Collection") && !Content.getType(mObj).equalsIgnoreCase("General") && !Content.getType(mObj).equalsIgnoreCase("Text")
                            && !bottomItemList.contains(bottomItem)) {
                        navigationList.add(mObj.toString());
                        bottomItemList.add(bottomItem);
                    }

                }
                Hardware.writeResponseToFile(categoryContentDetailsJson, url, mContext);

            }
        } catch (JSONException e) {
            try {
                e.printStackTrace();
            } catch (Exception eee) {

            }
        } catch (Exception eee) {

        }
    }

    private void setBottomLayout(ArrayList<Content> bottomItemList) {
        try {
            // When count equals the list size, including an empty list, get throws here; the catch
            // keeps the previous title and image, but the click listener and alarm below still
            // run. With three items the receiver moves count 0, 1, 2, 3; the tick at 3 changes
            // nothing and the next resets it to 0.
            visibleObject = navigationList.get(count);
            Content item = bottomItemList.get(count);
            // Titles may hold HTML markup, so they are rendered through Html.fromHtml.
            tvBottomTitle.setText(Html.fromHtml(item.getTitle()));
            tvBottomTitle.invalidate();

            String imageFileName = item.getCollectionThumbnailPath();
            String completeUrl = imageFileName;
            // Any thumbnail path containing http is loaded by Picasso into the plain ImageView;
            // other paths go to CachedImageView with the cached progress bar shown. A null path
            // throws and ends the update before the tag is set.
            if (completeUrl.contains("http")) {


                imgBottomImage.setVisibility(View.VISIBLE);
                imgBottom.setVisibility(View.GONE);

                pbCachedProgress.setVisibility(View.GONE);
                pbCachedProgress.invalidate();
                imgBottomImage.invalidate();
                imgBottom.invalidate();

                Picasso.with(mContext).load(completeUrl).into(imgBottomImage);

            } else {
                imgBottomImage.setVisibility(View.GONE);
                imgBottom.setVisibility(View.VISIBLE);
                pbCachedProgress.setVisibility(View.VISIBLE);

                pbCachedProgress.invalidate();
                imgBottomImage.invalidate();
                imgBottom.invalidate();
                imgBottom.setImageAtURL(completeUrl, null);

            }
            // The tag is set last, so a click opens the item whose title and image were shown; a
            // failed update keeps the earlier tag.
            llMainLayout.setTag(item);
        } catch (Exception eeeee) {

        }
        // Replaced on every call; it reads the view's tag at click time, so it follows the
        // rotation.
        llMainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Puts the shown item first, then the others in their original order without
                    // duplicates: for navigationList [A, B, C] with B shown it passes [B, A, C].
                    ArrayList<String> contentNavigationList = new ArrayList<String>();
                    contentNavigationList.add(visibleObject);
                    for (int i = 0; i < navigationList.size(); i++) {
                        if (!contentNavigationList.contains(navigationList.get(i))) {
                            contentNavigationList.add(navigationList.get(i));
                        }
                    }
                    Content item = (Content) v.getTag();
                    if (!item.getType().equalsIgnoreCase("Collection")) {
                        Intent intent;
                        // PDF items, matched without case, open in MuPDFActivity; every other
                        // non-Collection type opens in ContentActivity with the same extras.
                        if (item.getType().equalsIgnoreCase("pdf")) {
                            intent = new Intent(mContext, MuPDFActivity.class);
                        } else {
                            intent = new Intent(mContext, ContentActivity.class);
                        }
                        intent.putExtra("key_id", item.getId());
                        intent.putExtra("key_collection_id", item.getCollectionId());
                        intent.putStringArrayListExtra("key", contentNavigationList);
                        intent.putExtra("key_type", item.getType());
                        intent.setAction(Intent.ACTION_VIEW);
                        startActivity(intent);
                    }

                } catch (Exception eeeeeeeee) {

                }
            }
        });
        // The first call that reaches here starts the rotation alarm; later calls only redraw.
        if (!allarmOn) {
            SetAlarm(mContext);
            allarmOn = true;
        }
    }

    /**
     * Decodes a bitmap from an HTTP stream with the given options; any failure is logged and null
     * is returned.
     */
    private Bitmap loadImage(String URL, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = OpenHttpConnection(URL);
            bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e1) {
            Log.v("hdsbakjv", e1.getMessage());
        } catch (Exception e) {
            Log.v("hdsbakjv", e.getMessage());
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    private InputStream OpenHttpConnection(String strURL) throws IOException {
        InputStream inputStream = null;
        URL url = new URL(strURL);
        URLConnection conn = url.openConnection();

        try {
            HttpURLConnection httpConn = (HttpURLConnection) conn;
            httpConn.setRequestMethod("GET");
            httpConn.connect();

            if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConn.getInputStream();
            }
        } catch (Exception expp) {
            Log.v("EXCEPTION", expp.getMessage());
        }
        return inputStream;
    }

    // Rotates the shown bottom item on a repeating 10 second alarm
    public void SetAlarm(Context context) {
        try {
            // Each broadcast advances count by one while it is below the list size, wraps it to 0
            // once it equals the size, then redraws; if count is ever above the size, neither
            // branch runs.
            br = new BroadcastReceiver() {

                @Override
                public void onReceive(Context c, Intent i) {
                    if (bottomItemList.size() > count) {
                        count += 1;
                    } else if (bottomItemList.size() == count) {
                        count = 0;
                    }
                    setBottomLayout(bottomItemList);
                }

            };
            // Registered through mContext rather than the context parameter, as are the alarm
            // calls below.
            mContext.registerReceiver(br, new IntentFilter("com.example.filterMe"));
            AlarmManager mgr = (AlarmManager) mContext
                    .getSystemService(Context.ALARM_SERVICE);
            PendingIntent pi = PendingIntent.getBroadcast(mContext, 0, new Intent(
                    "com.example.filterMe"), 0);

            // ELAPSED_REALTIME_WAKEUP counts time since boot and can wake the device; the first
            // tick is due at once, then every 10000 ms.
            mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 0, 10000, pi);
        } catch (Exception eeeee) {

        }
    }

    /**
     * The section-specific download callbacks are left empty; only onAllDataDownloadSuccess reacts
     * to downloads.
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
        // Before onAttach there is nothing to rebuild; onCreateView builds the layout. The layout
        // is rebuilt only if the last pass did not set uiSetSuccess.
        if (activity == null)
            return;
        // Posted to the UI thread because setLayoutItems touches views and the shared lists.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!uiSetSuccess) {
                    try {
                        setLayoutItems();
                    } catch (Exception ee) {

                    }
                }
            }
        });
    }
}
