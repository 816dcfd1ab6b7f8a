/*
 * Shows a three-column grid of wallpaper images read from a JSON feed, above a horizontal strip of
 * category items. onCreate builds the views and the category list, then calls fetchWallpapers,
 * which clears the shared item list, starts a fresh Volley queue and, on response, parses the
 * "Data" array into WallpaperItem objects and sets a new WallpaperAdapter on the grid.
 * updateCategory swaps the feed URL and fetches again. A preference listener keeps cacheEnabled in
 * step while the activity is resumed. onStop empties the app's cache directory, and onDestroy, if
 * cacheEnabled is set, deletes files in a Temp folder on external storage.
 */
package com.rentetix.stockwallpapers;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.wallpaper.ChartAdapter;
import app.wallpaper.ChartItem;
import app.wallpaper.ExitDialogListener;
import app.wallpaper.ExitConfirmListener;
import app.wallpaper.GestureTouchListener;
import app.wallpaper.ItemTapListener;
import app.wallpaper.MenuSheetFragment;
import app.wallpaper.RecreateDialogListener;
import app.wallpaper.WallpaperItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Created once in onCreate and then only cleared and refilled, so each WallpaperAdapter shows
     * this same list.
     */
    public List<WallpaperItem> wallpaperItems;
    public GridLayoutManager gridLayoutManager;
    public WallpaperAdapter wallpaperAdapter;
    public AlertDialog.Builder errorDialogBuilder, internetDialogBuilder;
    public RecyclerView mainRecyclerView, horizontalRecyclerView;
    public ProgressDialog loadingDialog;
    public Context context = this;
    public String title, sourceUrl, sourceThumbUrl, sourceTitle;
    /**
     * Set to the current activity in onCreate, so it exposes the latest created instance.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;

    public List<ChartItem> categories = new ArrayList<>();
    public ChartAdapter categoryAdapter;


    /**
     * Starts as the first category's feed and is replaced by updateCategory before each refetch.
     */
    public String dataUrl = "https://wallpapers.example/StockWallpapers/master/GalaxyNoteSeriesData.json";

    public String categoryName = "Galaxy Note Series";

    public SharedPreferences prefs;
    public String mainPrefsName = "com.example.hdwallpaper.MAIN";
    public String cachePrefKey = "com.example.hdwallpaper.CACHE";
    /**
     * Read in onCreate with a default of true and updated by prefListener; it decides whether
     * onDestroy clears the Temp folder.
     */
    public boolean cacheEnabled;
    public SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    /**
     * Compared against requestCode in onRequestPermissionsResult; other codes are ignored there.
     */
    public int permissionRequestCode = 1;

    public RequestQueue requestQueue;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; an empty result array counts as denied. On grant
        // the activity is recreated before the toast is shown.
        if (requestCode == permissionRequestCode) {
            Toast toast;
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                recreate();
                toast = Toast.makeText(context, getString(R.string.permission_granted), Toast.LENGTH_LONG);
            } else {
                toast = Toast.makeText(context, getString(R.string.permission_denied), Toast.LENGTH_SHORT);
            }
            toast.show();
        }
    }

    @Override
    public void onResume() {
        // Registered here and unregistered in onPause. cacheEnabled is not re-read on resume, so
        // it keeps the value from onCreate or from the last callback.
        SharedPreferences prefs = context.getSharedPreferences(mainPrefsName, MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);

        // Check for internet before doing anything.
        // If there's no internet, show an error dialog.
        final ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        assert connManager != null;
        final NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // A null active network means no connection at all; both cases open a non-cancelable
        // dialog whose only button is Exit.
        boolean internetAbsent = activeNetwork == null || !activeNetwork.isConnected();
        if (internetAbsent) {
            internetDialogBuilder = new AlertDialog.Builder(this);
            internetDialogBuilder.setTitle(getString(R.string.internet_error_title));
            internetDialogBuilder.setCancelable(false);
            internetDialogBuilder.setMessage(getString(R.string.always_exit));
            // Exit button.
            internetDialogBuilder.setPositiveButton(getString(R.string.exit), new ExitDialogListener(this));
            internetDialogBuilder.create().show();
        }

        Log.d("TAGGGGG", cacheEnabled + "");
        super.onResume();
    }

    @Override
    public void onStop() {
        Log.d("TAGGGGG", cacheEnabled + "");
        // Deletes the whole internal cache directory, including the "volley" folder used by the
        // request queue's DiskBasedCache, so cached responses do not survive a stop. Any exception
        // is printed and swallowed so super.onStop still runs.
        try {
            File cacheDirectory = this.getCacheDir();
            if (cacheDirectory != null && cacheDirectory.isDirectory()) {
                deleteRecursive(cacheDirectory);
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        super.onStop();
    }

    /**
     * Must run after onCreate has created wallpaperItems, loadingDialog and mainRecyclerView,
     * because both the request setup and the response handler use them.
     */
    public final void fetchWallpapers() {
        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Cleared again on arrival because the list is shared with the grid's adapter.
                // Each "Data" entry must have all six string keys; a missing key throws, ends the
                // loop, and leaves the entries parsed before it in the list.
                wallpaperItems.clear();
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray array = object.getJSONArray("Data");
                    for (int i = 0; i < array.length(); i++) {

                        JSONObject imageObject = array.getJSONObject(i);
                        wallpaperItems.add(new WallpaperItem(

                                imageObject.getString("Image Full"),
                                imageObject.getString("Image Low"),
                                imageObject.getString("Extension"),
                                imageObject.getString("Size"),
                                imageObject.getString("Width"),
                                imageObject.getString("Height")


                        ));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                    // A new adapter wrapping the same list is set even when parsing failed, so the
                    // grid shows whatever was parsed. The dialog is dismissed only if it is
                    // showing.
                    wallpaperAdapter = new WallpaperAdapter(wallpaperItems, context);
                    mainRecyclerView.setAdapter(wallpaperAdapter);
                    if (loadingDialog.isShowing()){
                        loadingDialog.dismiss();}

            }

        };

        // Create a new volley request and queue it up.

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A response with status 403 shows the "title" field of its UTF-8 JSON body; if
                // decoding or parsing fails the message is an empty string. Other status codes
                // that carry a response show no dialog. Errors without a response, such as
                // timeouts or lost connections, show the default error text.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 403) {
                        String titleStr = "";
                        try {
                            final String body = new String(error.networkResponse.data, "UTF-8");
                            JSONObject object = new JSONObject(body);
                            titleStr += object.getString("title");

                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showErrorDialog(MainActivity.this, titleStr);
                    }
                } else {
                    showErrorDialog(MainActivity.this, getString(R.string.default_error));
                }
            }
        };
        Request<String> request = new StringRequest(
                Request.Method.GET, dataUrl,
                responseListener, errorListener
        );

        // Cleared before the request so the previous category's items never stay behind while the
        // new data loads; the grid's adapter shares this list, so it is told.
        wallpaperItems.clear();
        if (wallpaperAdapter != null)
            wallpaperAdapter.notifyDataSetChanged();
        // Every call builds and starts a fresh queue, and stops the one before it.
        if (requestQueue != null)
            requestQueue.stop();
        // The queue caches under a "volley" folder inside the app's cache directory, which onStop
        // deletes.
        File cacheDir = new File(getApplicationContext().getCacheDir(), "volley");
        // The old queue is stopped just before this, so only the newest queue's request can
        // deliver a response.
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));

        // Stop any running dispatchers, then start the cache and network dispatchers.
        requestQueue.start();
        requestQueue.add(request);
    }

    /**
     * Deletes depth first, because File.delete fails on a directory that still has entries; for
     * directory a holding file b, a/b is deleted and then a. Returns false at the first failed
     * delete and leaves the remaining entries in place.
     */
    public static boolean deleteRecursive(File f) {
        if (f.isDirectory()) {
            String[] children = f.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(f, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return f.delete();
    }

    @SuppressLint("CutPasteId")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, which comes next.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        instance = this;
        prefs = context.getSharedPreferences(mainPrefsName, MODE_PRIVATE);
        // With no stored value the cache flag defaults to true.
        cacheEnabled = prefs.getBoolean(cachePrefKey, true);

        // Initialise shared preference change listener.
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                cacheEnabled = sharedPreferences.getBoolean(cachePrefKey, true);
            }
        };

        wallpaperItems = new ArrayList<>();
        // Non-cancelable, so it can only be closed by the dismiss in the fetch response handler.
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(getString(R.string.loading_adsstr));
        loadingDialog.setCancelable(false);

        // Initialise RecyclerView.
        mainRecyclerView = findViewById(R.id.mainrecyclerview);

        // Initialise Horizontal RecyclerView.
        horizontalRecyclerView = findViewById(R.id.horizontalRecycler);
        horizontalRecyclerView.setHasFixedSize(true);
        // Horizontal, not reversed, for the category strip.
        horizontalRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
        horizontalRecyclerView.setNestedScrollingEnabled(false);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the menu bottom sheet.
                DialogFragment bottomSheetFragment = new MenuSheetFragment();
                bottomSheetFragment.show(getSupportFragmentManager(), "MenuBottomDialog");
            }
        });

        // Seven fixed categories; categoryName starts as the first one's label.
        categories.add(new ChartItem("Galaxy Note Series"));
        categories.add(new ChartItem("Galaxy S Series"));
        categories.add(new ChartItem("Galaxy A Series"));
        categories.add(new ChartItem("Galaxy C Series"));
        categories.add(new ChartItem("Galaxy J Series"));
        categories.add(new ChartItem("Galaxy M Series"));
        categories.add(new ChartItem("Galaxy Fold"));


        categoryAdapter = new ChartAdapter(categories, MainActivity.this);
        horizontalRecyclerView.setAdapter(categoryAdapter);

        // After initializing the recycler view, initializing the layout manager.
        gridLayoutManager = new GridLayoutManager(context, 3);
        // The grid's layout manager is set before fetchWallpapers so the adapter set in the
        // response has a laid-out view to fill.
        mainRecyclerView.setLayoutManager(gridLayoutManager);
        mainRecyclerView.setHasFixedSize(true);


        fetchWallpapers();
    }

    @Override
    public void onDestroy() {
        // Only direct files in the Temp folder are deleted; a subdirectory that still holds files
        // fails to delete and is left. If listing fails, list() returns null and only a log line
        // is written.
        if (cacheEnabled) {
            // Clear the Temp folder on exit.
            File storageDir = Environment.getExternalStorageDirectory();
            File appDir = new File(storageDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
            Log.d("TAGGGGG", cacheEnabled + "");
            if (appDir.isDirectory() && appDir.exists()) {
                String[] files = appDir.list();
                if (files != null) {
                    for (String file : files) {
                        File currentFile = new File(appDir, file);
                        currentFile.delete();
                    }
                } else {
                    Log.d("TAGG", "bos_dir");
                }
            }
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        SharedPreferences prefs = context.getSharedPreferences(mainPrefsName, MODE_PRIVATE);
        // Pairs with the registration in onResume, so preference changes while paused do not reach
        // cacheEnabled.
        prefs.unregisterOnSharedPreferenceChangeListener(prefListener);

        Log.d("TAGGGGG", cacheEnabled + "");
        super.onPause();
    }

    /**
     * categoryName is only stored; dataUrl decides what fetchWallpapers loads.
     */
    public void updateCategory(String category, String url) {
        categoryName = category;
        dataUrl = url;
        fetchWallpapers();
    }

    /**
     * Static and given the activity, so anonymous listeners can call it; the builder is stored on
     * the activity. The dialog cannot be cancelled, leaving Refresh, handled by
     * RecreateDialogListener, and Exit, handled by ExitConfirmListener.
     */
    public static void  showErrorDialog(final MainActivity instance, String message) {
        instance.errorDialogBuilder = new AlertDialog.Builder(instance);
        instance.errorDialogBuilder.setTitle(instance.getString(R.string.default_error_title));
        instance.errorDialogBuilder.setCancelable(false);
        instance.errorDialogBuilder.setMessage(message);
        // Refresh button.
        instance.errorDialogBuilder.setNegativeButton(instance.getString(R.string.refresh), new RecreateDialogListener(instance));
        // Exit button.
        instance.errorDialogBuilder.setPositiveButton(instance.getString(R.string.exit), new ExitConfirmListener(instance));
        instance.errorDialogBuilder.create().show();
    }

    /**
     * Holds the list it was given rather than a copy, so clearing or refilling wallpaperItems
     * changes what it shows once it is notified.
     */
    public class WallpaperAdapter extends RecyclerView.Adapter {
        public List<WallpaperItem> items;
        public Context context;
        public MainActivity mainActivity = MainActivity.this;

        public WallpaperAdapter(List<WallpaperItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {
            public ImageView photo;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                photo = itemView.findViewById(R.id.items_photo);
            }
        }

        @NonNull
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to its parent itself.
            View view = LayoutInflater.from(context).inflate(R.layout.main_items, viewGroup, false);
            return new PhotoViewHolder(view);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;

            // Shows a placeholder while loading, asks for the image at its full original size
            // rather than the view's size, and caches both the original and the resized data on
            // disk.
            RequestOptions glideRequestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_place_holder)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            String imageUrl = items.get(position).imageUrl;
            Glide.with(context)
                    .load(imageUrl)
                    .apply(glideRequestOptions)
                    .into(photoViewHolder.photo);



            // A new GestureDetector and touch listener are made on every bind, capturing the
            // position at bind time for ItemTapListener.
            GestureDetector gestureDetector = new GestureDetector(context, new ItemTapListener(WallpaperAdapter.this, position));
            photoViewHolder.photo.setOnTouchListener(new GestureTouchListener(WallpaperAdapter.this, gestureDetector));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }



}
