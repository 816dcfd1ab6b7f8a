/*
 * Drives DetailActivity against a Loopback server. Each test opens the activity with the extras
 * the grid passes, after either serving the big image or caching a PNG in .Temp, and then checks
 * loading and caching, the failure caption, the info dialog, saving to the saved folder or through
 * the download manager, and setting home and lock wallpapers. waitFor steps the main looper while
 * network and file work finish on other threads.
 */
package com.rentetix.stockwallpapers;

import static com.rentetix.stockwallpapers.Loopback.png;
import static com.rentetix.stockwallpapers.Loopback.text;
import static com.rentetix.stockwallpapers.Loopback.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public Loopback server = new Loopback();
    Context context = RuntimeEnvironment.getApplication();
    /**
     * The cache folder: the test expects a fetched big image to be stored here under the last
     * segment of its URL, and a file placed here to be shown without any request.
     */
    File temp = new File(Environment.getExternalStorageDirectory(), "Stock Wallpapers/.Temp");
    File saved = new File(Environment.getExternalStorageDirectory(), "Stock Wallpapers");

    /** DetailActivity with the extras that ItemTapListener puts. */
    DetailActivity open(String bigImage) {
        Intent intent = new Intent(context, DetailActivity.class)
                .putExtra("title", "1080 X 1920")
                .putExtra("thumb_image", server.serve("/thumb.png", 200, "x"))
                .putExtra("big_image", bigImage);
        // setup runs create through visible, so whatever the activity does on the main thread
        // during those steps, such as showing a cached file, is done when open returns.
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /** A picture already cached in .Temp under name. */
    File cache(String name, int width, int height) throws Exception {
        File file = new File(temp, name);
        // mkdirs comes first because Files.write does not create missing parent folders.
        temp.mkdirs();
        Files.write(file.toPath(), png(width, height));
        return file;
    }

    @Test
    public void showsAndCachesTheBigImage() throws Exception {
        byte[] picture = png(200, 100);
        DetailActivity activity = open(server.serve("/walls/big.png", 200, picture));
        // The bytes written to .Temp must equal the served bytes exactly.
        waitFor(() -> activity.loadState == 1);
        File file = new File(temp, "big.png");
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));
        // sizeKb is the byte count divided by 1024 with the remainder dropped; a 200 by 100
        // random-pixel PNG is far below 1 MB, so sizeMb stays 0.
        assertEquals(picture.length / 1024, activity.sizeKb);
        assertEquals(0, activity.sizeMb);
        assertEquals(200, activity.imageWidth);
        assertEquals(100, activity.imageHeight);
        assertNotNull(activity.photoView.getDrawable());
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals("1080 X 1920", activity.toolbarTitle.getText().toString());

        // The back arrow finishes the activity.
        activity.backImage.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cachedFileIsShownWithoutARequestAndAFailedLoadShowsTheCaption() throws Exception {
        File file = cache("cached.png", 60, 40);
        DetailActivity cached = open(server.serve("/walls/cached.png", 200, "x"));
        // A cached file leaves loadState at 0 and is decoded during setup, so the dimensions and
        // size are already filled in.
        assertEquals(0, cached.loadState);
        assertEquals(60, cached.imageWidth);
        assertEquals(40, cached.imageHeight);
        assertEquals(file.length() / 1024, cached.sizeKb);
        assertNotNull(cached.photoView.getDrawable());
        // Zero hits shows the picture came from .Temp, not from the server.
        assertEquals(0, server.hits("/walls/cached.png"));

        DetailActivity failed = open(server.serve("/walls/broken.png", 404, "x"));
        // A 404 for the big image fills the caption with R.string.goruntu_hata and leaves no file
        // in .Temp for that URL.
        waitFor(() -> failed.captionText.getText().length() > 0);
        assertEquals(context.getString(R.string.goruntu_hata), failed.captionText.getText().toString());
        assertFalse(new File(temp, "broken.png").exists());
    }

    @Test
    public void infoDialogShowsTitleDimensionsAndSize() throws Exception {
        cache("info.png", 60, 40);
        // url registers no handler, so the server would answer 404; the picture can only come from
        // the file cached under the same name.
        DetailActivity activity = open(server.url("/walls/info.png"));
        activity.infoButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1080 X 1920", text(dialog, R.id.toolbartxt));
        assertEquals("60 X 40", text(dialog, R.id.sizetv));
        // With sizeMb at 0 the dialog uses the "< 1 MB" form.
        assertEquals(activity.sizeKb + " KB (< 1 MB)", text(dialog, R.id.sizembtv));

        // The dialog reads the size fields at each click, so setting them directly switches it to
        // the "~ N MB" form: 3500 KB with sizeMb 3 gives "3500 KB (~ 3 MB)".
        activity.sizeKb = 3500;
        activity.sizeMb = 3;
        activity.infoButton.performClick();
        assertEquals("3500 KB (~ 3 MB)", text(ShadowDialog.getLatestDialog(), R.id.sizembtv));
    }

    @Test
    public void downloadCopiesTheCachedFileOrQueuesADownload() throws Exception {
        File cachedFile = cache("save.png", 60, 40);
        DetailActivity activity = open(server.url("/walls/save.png"));
        activity.downloadButton.performClick();
        // While the copy runs, both action buttons are disabled and a progress dialog is shown;
        // the download button is enabled again once the toast appears.
        assertFalse(activity.downloadButton.isEnabled());
        assertFalse(activity.wallpaperButton.isEnabled());
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> context.getString(R.string.image_saved).equals(ShadowToast.getTextOfLatestToast()));
        File copy = new File(saved, "save.png");
        assertArrayEquals(Files.readAllBytes(cachedFile.toPath()), Files.readAllBytes(copy.toPath()));
        // The media scanner is handed the copy's absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        assertTrue(activity.downloadButton.isEnabled());

        // already in Stock Wallpapers, where the download button looks through the public directory
        File existing = new File(Environment.getExternalStoragePublicDirectory("/Stock Wallpapers"), "exists.png");
        // The file is only created, never filled; its presence alone makes the button show
        // R.string.exists instead of copying.
        existing.createNewFile();
        try {
            open(server.url("/walls/exists.png")).downloadButton.performClick();
            assertEquals(context.getString(R.string.exists), ShadowToast.getTextOfLatestToast());
        } finally {
            // It is removed even when an assertion fails, so it can't affect the checks that
            // follow.
            existing.delete();
        }

        // not cached: the download manager fetches it
        String url = server.serve("/walls/remote.png", 404, "x");
        DetailActivity remote = open(url);
        // The 404 leaves .Temp without remote.png but still brings loadState to 1, so the download
        // button falls through to the download manager.
        waitFor(() -> remote.loadState == 1);
        remote.downloadButton.performClick();
        waitFor(() -> context.getString(R.string.download_started).equals(ShadowToast.getTextOfLatestToast()));
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one request is queued, carrying the big image URL, the title extra and a
        // destination named after the URL's last segment.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertEquals("1080 X 1920", shadowOf(request).getTitle().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/Stock Wallpapers/remote.png"));
    }

    @Test
    public void wallpaperButtonSetsHomeAndLockScreens() throws Exception {
        cache("wall.png", 60, 40);
        DetailActivity activity = open(server.url("/walls/wall.png"));
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);
        // Both rows are tried in turn on one activity, which also checks that the sheet opens
        // again after the first choice closes it.
        for (String row : new String[]{"home", "lock"}) {
            activity.wallpaperButton.performClick();
            // The sheet isn't there right after the click; it only appears after 300 ms of looper
            // time.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog");
            // Rows are found by their tag, "home" or "lock", and each is mapped to the
            // WallpaperManager flag it should set.
            sheet.getView().findViewWithTag(row).performClick();
            int flag = row.equals("home") ? WallpaperManager.FLAG_SYSTEM : WallpaperManager.FLAG_LOCK;
            // The wait also covers the progress dialog closing, so the toast and the gone sheet
            // are checked only after the work ends; width 60 shows the cached picture was used.
            waitFor(() -> shadowOf(wallpapers).getBitmap(flag) != null && !activity.progressDialog.isShowing());
            assertEquals(60, shadowOf(wallpapers).getBitmap(flag).getWidth());
            assertEquals(context.getString(R.string.wallpaper_changed_successfully), ShadowToast.getTextOfLatestToast());
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("ActionBottomDialog"));
        }
    }
}
