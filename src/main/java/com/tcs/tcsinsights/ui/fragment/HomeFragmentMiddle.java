/*
 * Shows the selected industry's "middle" content items as a list of rows, each with a title and a
 * thumbnail. Each row's background is tinted with the thumbnail's most frequent pixel color.
 * Tapping a Collection or General item opens SecondLevelActivity. setLayoutItems turns the
 * industry's raw middle JSON into Content objects and sets a fresh adapter; if that throws, it
 * schedules itself again two seconds later on the UI thread. IndustryThread separately fetches and
 * file-caches content details for the industry's bottom features. The fragment listens to the
 * config manager from construction until onDestroy, and onAllDataDownloadSuccess rebuilds the list
 * only when the last build was not marked successful.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.listeners.ImageRenderListener;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.ui.CachedImageView;
import com.tcs.tcsinsights.ui.SecondLevelActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List fragment for the middle section of the home screen; it also acts as the
 * IndustryCollectionDetailsListener that tells it when the industry data is complete.
 */
public class HomeFragmentMiddle extends Fragment implements
        IndustryCollectionDetailsListener{
    /**
     * Holds the same object as mContext once attached; used for runOnUiThread and for screen-size
     * checks in the adapter.
     */
    Activity activity;
    /**
     * Context used to inflate rows and to build the navigation Intents.
     */
    Context mContext;

    /**
     * Download callback built in onCreateView; its four-argument variant displays a downloaded
     * image in a row and tints that row.
     */
    ResourceImageDownloadListener listener;
    ListView middleList;
    /**
     * Backing rows for MiddleListAdapter, cleared and refilled by every setLayoutItems call.
     */
    ArrayList<Content> middleItemList = new ArrayList<Content>();
    /**
     * Raw JSON middle entries of the selected industry; the click handlers index into it by row
     * position.
     */
    private ArrayList<JSONObject> featureMiddleList;
    /**
     * Set once per parsed entry, so after a build it reflects only the outcome of the last entry;
     * it stays unchanged when the middle list is empty.
     */
    private boolean uiSetSuccess = false;

    /**
     * The four fields below are written by the download callback just before its UI-thread
     * runnable reads them, so a later download replaces the values an earlier runnable will see.
     */
    private ImageView mImageView;
    private ProgressBar mProgress;
    private String imagePath;
    private View mView;

    /**
     * Registration happens at construction, so config-manager callbacks can arrive before onAttach
     * or before the view exists.
     */
    public HomeFragmentMiddle() {

        AppService.getAppService().getConfigMgr()
                .registerIndustryCollectionDetailsListener(this);

    }

    /**
     * Stores the activity only when it is non-null, leaving both fields at their previous values
     * otherwise.
     */
    @Override
    public void onAttach(Activity activity) {

        if (activity != null) {
            mContext = activity;
            this.activity = activity;
        }

        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Paired with the registration in the constructor.
        AppService.getAppService().getConfigMgr()
                .unregisterIndustryCollectionDetailsListener(this);

    }

    /**
     * Rebuilds the rows on every resume, so returning from SecondLevelActivity re-reads the
     * currently selected industry; on first display this runs in addition to the build in
     * onCreateView.
     */
    @Override
    public void onResume() {

        super.onResume();
        setLayoutItems();
    }

    /**
     * Inflates the layout, starts the background prefetch, creates the image-download callback and
     * builds the rows. Any exception is swallowed and the inflated view is still returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment_middle, container,
                false);
        try {

            // A new prefetch thread starts each time the view is created; it touches no views, so
            // it can start before middleList is looked up.
            new IndustryThread().start();
            middleList = (ListView) view.findViewById(R.id.middleList);
            listener = new ResourceImageDownloadListener() {

                @Override
                public void onImageDownloadSuccess(final String path) {


                }

                @Override
                public void onImageDownloadSuccess(
                        final ImageView imageView, final ProgressBar pbProgress,
                        final String path) {

                }

                @Override
                public void onImageDownloadFailed() {

                }

                // Copies the row's views and path into fields, then on the UI thread shows the
                // image from the user's local content folder and tints the row.
                @Override
                public void onImageDownloadSuccess(ImageView imageView,
                                                   final ProgressBar pbProgress, final String path,
                                                   final View rowView) {


                    HomeFragmentMiddle.this.mImageView = imageView;
                    HomeFragmentMiddle.this.mProgress = pbProgress;
                    HomeFragmentMiddle.this.imagePath = path;
                    HomeFragmentMiddle.this.mView = rowView;

                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The path is the user's content folder plus "/" plus the file name
                            // taken from imagePath. This decoded bitmap is only sampled for color;
                            // Picasso loads its own image from the same file.
                            Bitmap bitmap = BitmapFactory.decodeFile(Hardware
                                    .getContentPathForSDCard(AppService
                                            .getAppService().getUserId())
                                    + "/"
                                    + Hardware.getFileName(imagePath));

                            mImageView.setVisibility(View.VISIBLE);

                            // Picasso loads asynchronously; both callback outcomes hide the
                            // progress bar, so it never stays visible after the load ends.
                            Picasso.with(getActivity())
                                    .load(new File(Hardware
                                            .getContentPathForSDCard(AppService
                                                    .getAppService().getUserId())
                                            + "/"
                                            + Hardware.getFileName(imagePath)))
                                    .into(mImageView,
                                            new ImageLoadedCallback(mProgress) {

                                                @Override
                                                public void onSuccess() {

                                                    if (progressBar != null) {
                                                        progressBar
                                                                .setVisibility(View.GONE);

                                                    }
                                                }

                                                @Override
                                                public void onError() {
                                                    if (progressBar != null) {
                                                        progressBar
                                                                .setVisibility(View.GONE);
                                                    }

                                                }
                                            });


                            // Example: a dominant color of 0xFF3366CC, masked to 0x3366CC, formats
                            // as "#3366CC". When bitmap is null, getDominantColor2 returns 0,
                            // giving "#000000", which parseColor reads as opaque black.
                            int color = getDominantColor2(bitmap);
                            String hex = String.format("#%06X", (0xFFFFFF & color));
                            try {

                                // The row background is looked up inside the row view passed to
                                // the callback; if it is absent, the exception is printed and the
                                // recycle below is skipped.
                                LinearLayout ll = (LinearLayout) mView
                                        .findViewById(R.id.llMiddle);
                                ll.setBackgroundColor(Color.parseColor(hex));
                                ll.invalidate();
                                // Recycled after sampling because nothing else holds this decoded
                                // copy.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                    bitmap = null;
                                }

                            } catch (Exception e) {

                                e.printStackTrace();

                            }

                        }
                    });

                }
            };

            setLayoutItems();
        } catch (Exception e) {
        }
        return view;
    }

    /**
     * Runs on the UI thread, called from onCreateView, onResume, onAllDataDownloadSuccess and its
     * own retry. It builds one Content per middle entry and installs a new adapter. Any failure
     * starts the delayed retry below.
     */
    private void setLayoutItems() {

        // Cleared first so repeated calls do not append duplicate rows.
        middleItemList.clear();
        Industry selectedIndustry = null;
        try {
            selectedIndustry = AppService.getAppService()
                    .getIndustryAtSelectedIndex();
            // With no selected industry this throws and lands in the outer catch, which tries again
            // on a worker thread.
            featureMiddleList = selectedIndustry.getMiddle();
            for (int j = 0; j < featureMiddleList.size(); j++) {
                JSONObject featureMiddleObject = featureMiddleList.get(j);
                // A per-entry try skips an unparseable entry and keeps the others.
                try {
                    Content con = new Content(featureMiddleObject);
                    middleItemList.add(con);
                    uiSetSuccess = true;
                } catch (Exception e) {
                    uiSetSuccess = false;
                }

            }

            // A new adapter is created on each build rather than notifying the existing one.
            MiddleListAdapter coll = new MiddleListAdapter();

            middleList.setAdapter(coll);
        } catch (Exception e) {
            e.printStackTrace();
            // The retry repeats every two seconds for as long as the build keeps failing, with one
            // new thread per failure.
            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        // 2 * 1000 ms is a two-second wait before posting back to the UI thread.
                        Thread.sleep(2 * 1000);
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
        }
    }

    /**
     * Base Picasso callback that only carries the progress bar; its methods do nothing, so
     * subclasses override them to act.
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
     * Copies the bitmap to ARGB_4444, which cuts each channel to 16 levels so close shades tend to
     * count as one value. It then counts each exact pixel value and returns the most frequent one.
     * Example: a 2x2 image with three pixels of X and one of Y gives counts {X:3, Y:1} and returns
     * X. Ties go to whichever entry the HashMap iterates first, because only a strictly greater
     * count replaces max. Any exception, such as a null bitmap, returns 0.
     */
    public int getDominantColor2(final Bitmap bitmap) {

        int color = 0;
        try {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            final int size = width * height;
            // Holds one int per pixel alongside the copied bitmap, so memory grows with width
            // times height.
            final int pixelColors[] = new int[size];
            final Bitmap bitmapNew = bitmap.copy(Bitmap.Config.ARGB_4444, false);
            bitmapNew.getPixels(pixelColors, 0, width, 0, 0, width, height);
            final HashMap<Integer, Integer> pixelsMap = new HashMap<Integer, Integer>();
            int counter = 0;
            for (int i = 0; i < pixelColors.length; i++) {
                int pixelColor = pixelColors[i];
                Integer value = pixelsMap.get(pixelColor);
                if (value == null) {
                    value = 0;
                }
                value = value + 1;
                pixelsMap.put(pixelColor, value);
            }
            int max = 0;
            // max starts at 0, so any non-empty map picks some color; an empty bitmap leaves color
            // at 0.
            for (Map.Entry<Integer, Integer> entry : pixelsMap.entrySet()) {
                if (entry.getValue() > max) {
                    max = entry.getValue();
                    color = entry.getKey();
                }

            }
        } catch (Exception e) {

        }
        return color;

    }

    /**
     * The per-section download events are not used; only onAllDataDownloadSuccess triggers a
     * rebuild.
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

    /**
     * Background prefetch for the selected industry's bottom features. For each feature it fetches
     * the category content details, caches them under their URL, and then caches a level response
     * for each content item in them. If no industry is selected, nothing happens.
     */
    private class IndustryThread extends Thread {

        @Override
        public void run() {

            Industry selectedIndustry = null;
            try {
                selectedIndustry = AppService.getAppService()
                        .getIndustryAtSelectedIndex();
            } catch (Exception e) {

            }
            try {
                if (selectedIndustry != null) {
                    // GET BOTTOM FEATURE COLLECTION ARRAY
                    ArrayList<JSONObject> featureBottomList = selectedIndustry
                            .getBottom();

                    // Each pass handles one bottom feature; a failure in the first parse stage
                    // moves straight on to the next feature.
                    for (int j = 0; j < featureBottomList.size(); j++) {
                        JSONObject featureTopObject = featureBottomList.get(j);
                        String categoryContentDetailsJson = null;
                        try {
                            // The result is awaited on this worker thread. Any failure leaves the
                            // body null, so both stages below are skipped for this feature.
                            categoryContentDetailsJson = new JsonGetMethod(
                                    AppService.getAppService()
                                            .getApplicationContext()).execute(
                                    AppService
                                            .getAppService()
                                            .getUrlBuilder()
                                            .getCategoryContentDetailsUrl(
                                                    Content.getId(featureTopObject),
                                                    AppService.getAppService()
                                                            .getUserId())).get();
                        } catch (Exception e) {
                        }

                        // Only responses that IO.dataArray turns into a non-null array are written
                        // to the file cache, keyed by the same URL that was requested.
                        if (categoryContentDetailsJson != null) {
                            try {
                                JSONArray contents = IO
                                        .dataArray(categoryContentDetailsJson);
                                if (contents != null) {

                                    Hardware.writeResponseToFile(
                                            categoryContentDetailsJson,
                                            AppService
                                                    .getAppService()
                                                    .getUrlBuilder()
                                                    .getCategoryContentDetailsUrl(
                                                            Content.getId(featureTopObject),
                                                            AppService.getAppService()
                                                                    .getUserId()),
                                            AppService.getAppService()
                                                    .getApplicationContext());
                                }
                            } catch (NullPointerException e) {
                                // A parse or write failure notifies every registered
                                // ContentLevelListener through onJsonFailed, then continue skips
                                // the level stage for this feature. The general catch below does
                                // the same.
                                ArrayList<ContentLevelListener> listener = AppService
                                        .getAppService().getConfigMgr()
                                        .getContentLevelListener();
                                for (int i = 0; i < listener.size(); i++) {
                                    ContentLevelListener itemListen = listener.get(i);

                                    itemListen.onJsonFailed();

                                }
                                e.printStackTrace();
                                continue;

                            } catch (Exception e) {
                                ArrayList<ContentLevelListener> listener = AppService
                                        .getAppService().getConfigMgr()
                                        .getContentLevelListener();
                                for (int i = 0; i < listener.size(); i++) {
                                    ContentLevelListener itemListen = listener.get(i);

                                    itemListen.onJsonFailed();

                                }
                                e.printStackTrace();
                                continue;
                            }
                        }

                        // The same body is parsed again here; each element supplies the id for one
                        // content-by-level URL.
                        try {
                            if (categoryContentDetailsJson != null) {
                                JSONArray categoryContentDetailsJsonArray = IO
                                        .dataArray(categoryContentDetailsJson);

                                for (int k = 0; k < categoryContentDetailsJsonArray
                                        .length(); k++) {

                                    JSONObject categoryContentDetailsObject = (JSONObject) categoryContentDetailsJsonArray
                                            .get(k);

                                    String completUrl = AppService
                                            .getAppService()
                                            .getUrlBuilder()
                                            .getContentByLevelUrl(
                                                    Content.getId(categoryContentDetailsObject),
                                                    AppService.getAppService()
                                                            .getUserId());
                                    // Cache first: a stored response is re-parsed and written back
                                    // under its URL, and the network is used only when no stored
                                    // response exists.
                                    String jSonresponse = Hardware
                                            .getResponseFromFile(
                                                    completUrl,
                                                    AppService
                                                            .getAppService()
                                                            .getApplicationContext());

                                    if (jSonresponse != null) {
                                        try {
                                            JSONArray reponseArray = IO
                                                    .dataArray(jSonresponse);

                                            if (reponseArray != null) {
                                                Hardware.writeResponseToFile(
                                                        jSonresponse,
                                                        completUrl,
                                                        AppService
                                                                .getAppService()
                                                                .getApplicationContext());
                                            }
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        // Every failure in this fetch leaves contentByLevelJson
                                        // null, so nothing is written for this item.
                                        String contentByLevelJson = null;
                                        try {
                                            contentByLevelJson = new JsonGetMethod(
                                                    AppService.getAppService()
                                                            .getApplicationContext())
                                                    .execute(completUrl).get();
                                        } catch (NullPointerException e) {

                                            e.printStackTrace();
                                        } catch (InterruptedException e) {

                                            e.printStackTrace();
                                        } catch (ExecutionException e) {

                                            e.printStackTrace();
                                        } catch (Exception e) {

                                        }
                                        if (contentByLevelJson != null) {

                                            try {
                                                JSONArray responseArray = IO
                                                        .dataArray(contentByLevelJson);

                                                if (responseArray != null) {
                                                    Hardware.writeResponseToFile(
                                                            contentByLevelJson,
                                                            completUrl,
                                                            AppService
                                                                    .getAppService()
                                                                    .getApplicationContext());
                                                }
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Serves rows straight from middleItemList; getItem returns null and getItemId returns 0, so
     * callers can use neither.
     */
    public class MiddleListAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            int mSize = 0;
            try {
                mSize = middleItemList.size();
            } catch (Exception e) {
            }
            return mSize;
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            try {
                // The row layout is picked only when a view is first inflated; recycled views keep
                // the layout they were created with.
                if (convertView == null) {
                    // get the layoutInflater for inflating a view in a class
                    // (particularly a custom adapter)
                    LayoutInflater inflator = (LayoutInflater) mContext
                            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    // A screen-size value above 4 selects the five-inch row layout, and 4 or less
                    // selects the four-inch one.
                    if (Hardware.getScreenSize(activity) > 4) {
                        convertView = inflator.inflate(
                                R.layout.home_fragment_middle_row_five_inch_screen,
                                null);
                    } else {
                        convertView = inflator
                                .inflate(
                                        R.layout.home_fragment_middle_row_four_inch_screen,
                                        null);
                    }
                }
                final Content item = middleItemList.get(position);

                TextView tvMiddle = (TextView) convertView
                        .findViewById(R.id.tvMiddle);
                // The position is stored in the tag so the click handler reads the index of the
                // row currently bound to this view.
                tvMiddle.setTag(position);
                tvMiddle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            ArrayList<String> selectedChildrenList = new ArrayList<String>();
                            // The tag position indexes the raw JSON list, which relies on
                            // middleItemList holding one Content per entry in the same order.
                            int clickedItemIndex = (Integer) v.getTag();

                            JSONObject item = featureMiddleList.get(clickedItemIndex);
                            selectedChildrenList.add(Content.getCollectionName(item));
                            // Only the types Collection and General, compared case-insensitively,
                            // navigate; a tap on any other type does nothing.
                            if (Content.getType(item).equalsIgnoreCase("Collection")
                                    || Content.getType(item).equalsIgnoreCase("General")) {

                                // go to second level activity as this item is
                                // collection and not leaf.
                                Intent intent = new Intent(mContext,
                                        SecondLevelActivity.class);

                                // The second level receives the item's id, its title as the
                                // collection name, and a one-element path holding the collection
                                // name.
                                intent.putExtra("key_id",
                                        Content.getId(item));
                                intent.putExtra("key_collection_name",
                                        Content.getTitle(item));
                                // passing the navigational children list
                                intent.putExtra("key_selected_children_list",
                                        selectedChildrenList);

                                // to indicate that the navigation menu group was"not" clicked to get this
                                // activity's context..
                                intent.putExtra(
                                        "key_navigation_group_clicked", false);
                                // The value 2 is sent under "mode" for SecondLevelActivity to
                                // read.
                                intent.putExtra("mode", 2);
                                HomeFragmentMiddle.this.startActivity(intent);

                            }
                        } catch (Exception e) {
                        }
                    }
                });
                // The image view carries the same position tag, so image taps resolve the same
                // entry as title taps.
                CachedImageView imgMiddle = (CachedImageView) convertView
                        .findViewById(R.id.imgMiddle);
                imgMiddle.setTag(position);
                tvMiddle.setText(item.getTitle());

                // The thumbnail path is passed unchanged as the URL to CachedImageView, whose
                // render callback tints the row.
                String thumb_nail_paty = item.getCollectionThumbnailPath();
                String completUrl = thumb_nail_paty;

                imgMiddle.setImageAtURL(completUrl, new ImageRenderListener() {
                    @Override
                    public void onImageRenderSuccess(ImageView view,
                                                     String imagePath) {
                        try {
                            // If the drawable is not a BitmapDrawable, the cast throws and the
                            // outer catch leaves the row untinted.
                            BitmapDrawable bitmapDrwable = (BitmapDrawable) view
                                    .getDrawable();
                            Bitmap bmp = bitmapDrwable.getBitmap();
                            int color = getDominantColor2(bmp);
                            String hex = String.format("#%06X", (0xFFFFFF & color));
                            try {

                                // The grandparent of the image view is taken as a LinearLayout
                                // containing llMiddle, so this depends on the row layout's
                                // nesting.
                                LinearLayout ll = (LinearLayout) ((LinearLayout) view
                                        .getParent().getParent())
                                        .findViewById(R.id.llMiddle);
                                ll.setBackgroundColor(Color.parseColor(hex));
                                ll.invalidate();

                            } catch (Exception e) {

                                e.printStackTrace();

                            }
                        } catch (Exception e) {

                        } catch (OutOfMemoryError e) {

                            // Counting pixels can exhaust memory on large thumbnails; a collection
                            // is requested and the row keeps its default background.
                            System.gc();
                        }
                    }

                    @Override
                    public void onImageRenderFailure(ImageView view,
                                                     String imagePath) {

                    }

                });
                // Same navigation as a title tap, resolved through the image view's own tag.
                imgMiddle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        try {
                            ArrayList<String> selectedChildrenList = new ArrayList<String>();
                            int clickedItemIndex = (Integer) v.getTag();

                            JSONObject item = featureMiddleList
                                    .get(clickedItemIndex);
                            selectedChildrenList.add(Content.getCollectionName(item));
                            if (Content.getType(item).equalsIgnoreCase(
                                    "Collection")
                                    || Content.getType(item).equalsIgnoreCase(
                                    "General")) {

                                // go to second level activity as this item is
                                // collection and not leaf.
                                Intent intent = new Intent(mContext,
                                        SecondLevelActivity.class);

                                intent.putExtra("key_id",
                                        Content.getId(item));
                                intent.putExtra("key_collection_name",
                                        Content.getTitle(item));
                                // passing the navigational children list
                                intent.putExtra("key_selected_children_list",
                                        selectedChildrenList);

                                // to indicate that the navigation menu group was"not" clicked to get this
                                // activity's context..
                                intent.putExtra(
                                        "key_navigation_group_clicked", false);
                                intent.putExtra("mode", 2);
                                HomeFragmentMiddle.this.startActivity(intent);

                            }
                        } catch (Exception e) {
                        }
                    }
                });
            } catch (Exception e) {
            }
            // Returned even when binding threw part-way, so the row may show partial data.
            return convertView;
        }

    }

    /**
     * Can be called from any thread; the rebuild is posted to the UI thread and runs only when the
     * last build did not end with uiSetSuccess true.
     */
    @Override
    public void onAllDataDownloadSuccess() {
        // Before onAttach there is nothing to rebuild; onCreateView builds the list.
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (!uiSetSuccess) {
                    setLayoutItems();
                }

            }
        });
    }
}
