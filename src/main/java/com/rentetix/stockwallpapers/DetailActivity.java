/*
 * Shows one wallpaper image full screen from URLs passed in the launching intent, keeps a copy of
 * the full image in a hidden temp folder on external storage, and lets the user save it, set it as
 * the home or lock wallpaper, or view its size. onCreate reads the intent extras and either
 * decodes an existing temp copy or calls loadImage, where Glide shows a thumbnail and then the
 * full image while DownloadPreviewTask writes the same image to the temp file. The save task and
 * both wallpaper tasks find that temp file by the last path segment of the big image URL. The size
 * and dimension fields are filled by whichever loader runs and are read later by the info dialog.
 */
package com.rentetix.stockwallpapers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import app.wallpaper.BottomSheetFragment;
import app.wallpaper.MediaScanListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import io.getstream.photoview.OnViewTapListener;
import io.getstream.photoview.PhotoView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

/**
 * Implements the bottom sheet's item listener so that the home or lock choice made in
 * BottomSheetFragment comes back through onItemClick.
 */
public class DetailActivity extends AppCompatActivity implements BottomSheetFragment.ItemClickListener {

    /**
     * Holds this activity, set in the constructor; dialogs, toasts and the media scan use it as
     * their context.
     */
    public Context context;
    public Dialog infoDialog;
    public ImageView infoButton;
    public TextView captionText, sizeText, toolbarTitle, infoToolbarText, sizeMbText;
    /**
     * loadState starts at 1, is set to 10 before the temp-file check, becomes 0 on a temp-file
     * hit, and goes back to 1 when DownloadPreviewTask posts. sizeKb and sizeMb are whole numbers
     * from integer division of the file length.
     */
    public int loadState, sizeKb, sizeMb, imageHeight, imageWidth;
    public PhotoView photoView;
    /**
     * The raw bigImageUrl gives the file name and the DownloadManager source. The encoded copies,
     * with spaces turned into %20, go to Glide and to URLConnection.
     */
    public String bigImageUrl, thumbImageUrl, encodedBigImageUrl, encodedThumbImageUrl, title;
    public ImageButton wallpaperButton, downloadButton;
    /**
     * Written on the background thread by DownloadPreviewTask and returned as that task's result.
     */
    public Bitmap loadedBitmap;
    /**
     * Created in onCreate for the button delays; each wallpaper task replaces it with a new dialog
     * in its onPreExecute.
     */
    public ProgressDialog progressDialog;
    public FrameLayout progressFrame, reloadLayout;
    public RequestOptions requestOptions;
    public RelativeLayout toolbar;
    public ImageView backImage;
    public CardView cardView;

    /**
     * Runs before onCreate, so context already points at this activity when the first dialog is
     * built.
     */
    public DetailActivity() {
        context = this;
        loadState = 1;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window draw under the status bar, which is why the
        // toolbar is given status-bar padding further down.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The light status bar flag exists only from API 23, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_detail);

        reloadLayout = findViewById(R.id.yenile);
        toolbar = findViewById(R.id.toolbar);
        backImage = findViewById(R.id.backimg);
        progressFrame = findViewById(R.id.progressframe);
        infoButton = findViewById(R.id.info);

        progressDialog = new ProgressDialog(this.context);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        toolbarTitle = findViewById(R.id.toolbartext);
        captionText = findViewById(R.id.goruntutxt);
        cardView = findViewById(R.id.bookmarks_detail_cardview);
        downloadButton = findViewById(R.id.detail_download_button);
        RelativeLayout imageRelativeLayout = findViewById(R.id.relative_layout);
        wallpaperButton = findViewById(R.id.detail_wallpaper_button);
        photoView = findViewById(R.id.bookmarks_photo_view);

        // The intent must carry the extras "title", "thumb_image" and "big_image".
        title = this.getIntent().getStringExtra("title");
        thumbImageUrl = this.getIntent().getStringExtra("thumb_image");

        bigImageUrl = this.getIntent().getStringExtra("big_image");
        assert bigImageUrl != null;
        // Only spaces are replaced, so "sky blue.jpg" becomes "sky%20blue.jpg" and every other
        // character passes through unchanged.
        encodedBigImageUrl = bigImageUrl.replace(" ", "%20");

        encodedThumbImageUrl = thumbImageUrl.replace(" ", "%20");

        reloadLayout.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = toolbar.getLayoutParams();
        // Toolbar height is 64dp converted to pixels plus the status bar height; at density 3 with
        // a 72px status bar that is 192 + 72 = 264px. The top padding then keeps its content below
        // the status bar.
        int height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64
                , this.getResources().getDisplayMetrics()))
                + getStatusBarHeight();
        params.height = height;
        toolbar.setPadding(0, getStatusBarHeight(), 0,
                0);

        // Loads at source resolution, caches everything on disk, shows GIFs as a still frame and
        // bypasses the memory cache; the same options are applied to both the thumbnail and the
        // full request.
        requestOptions = new RequestOptions().override(Target.SIZE_ORIGINAL,
                Target.SIZE_ORIGINAL).diskCacheStrategy(DiskCacheStrategy.ALL).set(GifOptions.DISABLE_ANIMATION, Boolean.TRUE).skipMemoryCache(true);

        // The file name is the text after the last '/', so ".../img/sky.jpg" gives "sky.jpg"; with
        // no '/' lastIndexOf returns -1, start becomes 0 and the whole string is used. Every task
        // repeats this derivation, so all of them must stay in step to find the same file.
        int start = bigImageUrl.lastIndexOf('/') + 1;
        int end = bigImageUrl.length();
        String imageName = bigImageUrl.substring(start, end);
        File extPubDir = Environment.getExternalStorageDirectory();
        // The leading dot in the folder name marks it hidden on Android file systems.
        File parentDir = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
        File myFile = new File(parentDir, imageName);

        Log.d("GTAGG1", "\t" + imageName);

        loadState = 10;
        // Temp-file hit: the image is decoded locally with no network use and the sizes come from
        // the file. A 2,621,440-byte file gives 2560 KB and 2 MB.
        if (myFile.exists()) {

            Bitmap bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());
            photoView.setImageBitmap(bitmap);
            long size = myFile.length() / 1024;
            long size1 = size / 1024;
            Log.d("TAGGGexist", "\t" + myFile.length());
            this.sizeKb = (int) size;
            this.sizeMb = (int) size1;
            this.imageWidth = bitmap.getWidth();
            this.imageHeight = bitmap.getHeight();
            progressFrame.setVisibility(View.GONE);
            loadState = 0;
        } else {
            // With no temp copy, loadImage both displays the image and starts the download that
            // creates the copy.
            loadImage();
        }

        toolbarTitle.setText(title);

        // Tapping the image is accepted but has no effect.
        photoView.setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {

            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save is skipped with a toast when a file of the same name is already in the
                // public folder.
                boolean exists = false;
                int start = bigImageUrl.lastIndexOf('/') + 1;
                int end = bigImageUrl.length();
                String imageName = bigImageUrl.substring(start, end);
                File myDir = new File(Environment.
                        getExternalStoragePublicDirectory("/Stock Wallpapers") + "/"
                        + imageName);
                if (myDir.exists())
                    exists = true;
                if (exists) {
                    Toast.makeText(context, getString(R.string.exists),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Both buttons stay disabled while the dialog shows for 300ms, so neither
                    // action can start twice during that window.
                    downloadButton.setEnabled(false);
                    progressDialog.show();
                    wallpaperButton.setEnabled(false);
                    // The no-argument Handler binds to the looper of the current thread, here the
                    // main thread, so the delayed runnable may touch views.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            wallpaperButton.setEnabled(true);
                            downloadButton.setEnabled(true);
                            // The task starts after the buttons are re-enabled, so a later tap can
                            // start a second save.
                            new SaveWallpaperTask().execute(bigImageUrl);
                        }

                    }, 300);
                }
            }
        });

        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same 300ms delay pattern as the download button; the sheet's choice arrives
                // later in onItemClick.
                wallpaperButton.setEnabled(false);
                downloadButton.setEnabled(false);
                progressDialog.show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        wallpaperButton.setEnabled(true);
                        downloadButton.setEnabled(true);
                        DialogFragment bottomSheet = new BottomSheetFragment();
                        bottomSheet.show(getSupportFragmentManager(), "ActionBottomDialog");
                    }

                }, 300);
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap and reads the shared size fields at that
                // moment; if no loader has filled them yet it shows zeros.
                infoDialog = new Dialog(context);
                Window window = infoDialog.getWindow();
                assert window != null;
                window.setBackgroundDrawableResource(R.color.transparent);
                infoDialog.setContentView(R.layout.info_dialog);

                sizeMbText = infoDialog.findViewById(R.id.sizembtv);
                sizeText = infoDialog.findViewById(R.id.sizetv);
                infoToolbarText = infoDialog.findViewById(R.id.toolbartxt);
                infoToolbarText.setText(title);

                sizeText.setText(imageWidth + " X " + imageHeight);

                // sizeMb is below 1 only when sizeKb is under 1024. 800 KB shows "800 KB (< 1
                // MB)", while 3000 KB gives 3000 / 1024 = 2 and shows "3000 KB (~ 2 MB)".
                if (sizeMb < 1)
                    sizeMbText.setText(sizeKb + " KB (< 1 MB)");
                else
                    sizeMbText.setText(sizeKb + " KB (~ " + sizeMb + " MB)");

                infoDialog.show();
            }
        });
    }

    /**
     * Starts two separate fetches of the big image: Glide for display and DownloadPreviewTask for
     * the temp file and sizes. The toolbar stays hidden until the task's onPostExecute shows it
     * again and replaces the Glide image with its own decoded bitmap.
     */
    public final void loadImage() {

        RequestBuilder<Bitmap> imageRequest = Glide.with(this).asBitmap().
                load(encodedBigImageUrl);
        imageRequest.transition(BitmapTransitionOptions.withCrossFade(300)).
                error(R.drawable.ic_place_holder)
                .thumbnail(Glide.with(this).
                        asBitmap().
                        load(encodedThumbImageUrl).
                        apply(requestOptions)).apply(requestOptions).
                listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target,
                                        DataSource dataSource, boolean isFirstResource) {
                        // The recorded dimensions feed the info dialog.
                        progressFrame.setVisibility(View.GONE);
                        cardView.setVisibility(View.VISIBLE);
                        imageHeight = bitmap.getHeight();
                        imageWidth = bitmap.getWidth();
                        // Returning false lets Glide still deliver the bitmap to the PhotoView.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target,
                                         boolean isFirstResource) {
                        progressFrame.setVisibility(View.GONE);
                        captionText.setText(getString(R.string.goruntu_hata));
                        cardView.setVisibility(View.VISIBLE);
                        // A retry runs only when the failed result is not the first resource;
                        // either way the error text and card are shown.
                        if (!isFirstResource)
                            loadImage();
                        return false;
                    }
                }).into(photoView);
        toolbar.setVisibility(View.GONE);

        // The task reads the encoded URL from the field, so the argument passed here is not used.
        new DownloadPreviewTask().execute(encodedBigImageUrl);

    }

    /**
     * "home" sets the home screen wallpaper; any other string sets the lock screen.
     */
    @Override
    public void onItemClick(String item) {
        if (item.equals("home")) {
            new SetHomeWallpaperTask().execute();
        } else {
            new SetLockWallpaperTask().execute();
        }
    }

    /**
     * If the temp copy exists, it is copied into the public folder and scanned, so the gallery
     * lists it; otherwise DownloadManager fetches the raw URL to the same destination. Either way
     * doInBackground returns a message string, and onPostExecute shows it.
     */
    @SuppressLint("StaticFieldLeak")
    public class SaveWallpaperTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] urls) {

            // The raw URL is used here, unlike the encoded one used for display.
            Uri imageUri = Uri.parse(bigImageUrl); // to convert to Uri type
            int start = bigImageUrl.lastIndexOf('/') + 1;
            int end = bigImageUrl.length();
            String imageName = bigImageUrl.substring(start, end);
            File extPubDir = Environment.getExternalStorageDirectory();
            File parentDir = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
            File parentDir2 = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers");
            File myFile = new File(parentDir, imageName);
            File myFile2 = new File(parentDir2, imageName);

            InputStream in = null;

            if (myFile.exists()) {

                try {
                    in = new FileInputStream(myFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // try-with-resources closes the output stream, and the finally block closes the
                // input stream.
                try (OutputStream out = new FileOutputStream(myFile2)) {
                    byte[] buf = new byte[4096];
                    int len;
                    // read returns -1 at end of stream, which ends the 4 KB copy loop.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        Objects.requireNonNull(in).close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // The scan runs asynchronously, so the success message is returned before it
                // finishes.
                MediaScannerConnection.scanFile(context,
                        new String[]{myFile2.getAbsolutePath()}, null, //to scan recently created/imported files
                        new MediaScanListener(this));
                return getString(R.string.image_saved);

            } else {
                DownloadManager downloadManager = (DownloadManager)
                        getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Request request = new
                        DownloadManager.Request(imageUri);
                // Wi-Fi and mobile data are both allowed for the transfer.
                request.
                        setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI |
                                DownloadManager.Request.NETWORK_MOBILE);
                request.setTitle(title);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // From API 29 setDestinationInExternalPublicDir takes only the standard directories.
                request.setDestinationUri(Uri.fromFile(myFile2));
                request.setMimeType("*/*");
                // enqueue returns at once and the system service carries out the transfer, so the
                // message only says the download started.
                Objects.requireNonNull(downloadManager).enqueue(request); //add the download to queue
                return getString(R.string.download_started);
            }

        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        @Override
        public void onPostExecute(Object result) {
            // Both branches of doInBackground return a String, so this cast holds.
            String message = (String) result;
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Downloads the full image into the temp folder, records its size in KB and MB, and decodes it
     * to read its dimensions. If an IOException occurs, loadedBitmap keeps whatever value it held
     * before and is still returned.
     */
    @SuppressLint("StaticFieldLeak")
    public class DownloadPreviewTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            String urlimage = encodedBigImageUrl;
            int start = bigImageUrl.lastIndexOf('/') + 1;
            int end = bigImageUrl.length();
            String imageName = bigImageUrl.substring(start, end);
            int irnbyte;
            try {
                File extPubDir = Environment.getExternalStorageDirectory();
                File parentDir = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
                // mkdirs creates the parent folder as well as the hidden temp folder.
                if (!parentDir.exists())
                    parentDir.mkdirs();
                URL myfileurl = new URL(urlimage);
                File myFile = new File(parentDir, imageName);

                URLConnection ucon = myfileurl.openConnection();
                InputStream instream = ucon.getInputStream();
                BufferedInputStream bis = new BufferedInputStream(instream);

                // 8192 is only the starting capacity; the buffer grows to hold the whole response
                // in memory before the file is written.
                ByteArrayOutputStream baf = new ByteArrayOutputStream(8192);
                while ((irnbyte = bis.read()) != -1) {
                    baf.write(irnbyte);
                }

                FileOutputStream outstraem = new FileOutputStream(myFile);
                outstraem.write(baf.toByteArray());
                outstraem.flush();
                outstraem.close();
                long size = myFile.length() / 1024;
                long size1 = size / 1024;
                Log.d("TAGGG", String.valueOf(myFile.length()));
                sizeKb = (int) size;
                sizeMb = (int) size1;
                String path = myFile.getPath();
                // Decoding the saved file rather than the byte buffer reads back exactly what the
                // wallpaper tasks will later read.
                loadedBitmap = BitmapFactory.decodeFile(path);
                imageWidth = loadedBitmap.getWidth();
                imageHeight = loadedBitmap.getHeight();

            } catch (IOException e) {
                e.printStackTrace();
            }

            return loadedBitmap;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the UI thread: it swaps in the decoded bitmap, restores the toolbar hidden by
         * loadImage and clears the progress frame.
         */
        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            loadState = 1;
            photoView.setImageBitmap(bitmap);
            toolbar.setVisibility(View.VISIBLE);
            progressFrame.setVisibility(View.GONE);
        }


    }

    /**
     * A new progress dialog is shown before work and dismissed after. A null result means failure
     * and shows the error toast.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetHomeWallpaperTask extends AsyncTask {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @SuppressLint("MissingPermission")
        @Override
        public Object doInBackground(Object[] objects) {

            int start = bigImageUrl.lastIndexOf('/') + 1;
            int end = bigImageUrl.length();
            String imageName = bigImageUrl.substring(start, end);
            File extPubDir = Environment.getExternalStorageDirectory();
            File parentDir = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
            File myFile = new File(parentDir, imageName);

            Bitmap bitmap = null;

            // When the temp file is missing, the activity is recreated on the UI thread, which
            // runs onCreate again and so starts a fresh download. The bitmap stays null, so this
            // attempt reports an error.
            if (myFile.exists()) {
                bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());

            } else
                runOnUiThread(DetailActivity.this::recreate);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try {

                // A null crop hint uses the whole image, true allows backup, and FLAG_SYSTEM
                // targets the home screen only.
                if (bitmap != null)
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_SYSTEM);
            } catch (IOException e) {
                e.printStackTrace();
                // Clearing the bitmap on failure makes onPostExecute show the error message.
                bitmap = null;
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(result != null ? R.string.wallpaper_changed_successfully
                    : R.string.default_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same flow as SetHomeWallpaperTask, but writes to the lock screen through FLAG_LOCK.
     */
    @SuppressLint("StaticFieldLeak")
    public class SetLockWallpaperTask extends AsyncTask {

        @SuppressLint("MissingPermission")
        @Override
        public Object doInBackground(Object[] objects) {

            int start = bigImageUrl.lastIndexOf('/') + 1;
            int end = bigImageUrl.length();
            String imageName = bigImageUrl.substring(start, end);
            File extPubDir = Environment.getExternalStorageDirectory();
            File parentDir = new File(extPubDir.getAbsolutePath() + "/Stock Wallpapers/.Temp");
            File myFile = new File(parentDir, imageName);

            Bitmap bitmap = null;
            if (myFile.exists()) {
                bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());

            } else
                runOnUiThread(DetailActivity.this::recreate);

            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

            try {
                if (bitmap != null)
                    wallpaperManager.setBitmap(bitmap, null, true, WallpaperManager.FLAG_LOCK);
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(DetailActivity.this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Object resultado) {
            super.onPostExecute(resultado);
            progressDialog.dismiss();
            Toast.makeText(getApplicationContext(), getString(resultado != null ? R.string.wallpaper_changed_successfully
                    : R.string.default_error), Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Looks up the platform dimension "status_bar_height". getIdentifier returns 0 when it is
     * absent, so the height stays 0, and getDimensionPixelOffset truncates the value to whole
     * pixels.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }


}
