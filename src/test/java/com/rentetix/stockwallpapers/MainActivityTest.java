/*
 * Runs MainActivity against a Loopback server that serves the JSON list and the small images. The
 * tests cover the first load and the category strip, switching category, the error and
 * no-connection dialogs, opening a wallpaper with and without the storage permission, the menu
 * sheet's links and cache switch, and clean-up on stop and destroy. launch points dataUrl at the
 * server before the lifecycle starts, and waitFor pumps the main looper while Volley and Glide
 * work on their own threads.
 */
package com.rentetix.stockwallpapers;

import static com.rentetix.stockwallpapers.Loopback.entry;
import static com.rentetix.stockwallpapers.Loopback.text;
import static com.rentetix.stockwallpapers.Loopback.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.suke.widget.SwitchButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.wallpaper.MenuSheetFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public Loopback server = new Loopback();
    Context context = RuntimeEnvironment.getApplication();
    ActivityController<MainActivity> controller;

    /** Builds MainActivity with dataUrl pointed at url and takes it to resumed and visible. */
    MainActivity launch(String url) {
        controller = Robolectric.buildActivity(MainActivity.class);
        // dataUrl is set on the activity before setup runs onCreate, so the very first request
        // goes to the test server.
        controller.get().dataUrl = url;
        return controller.setup().get();
    }

    /**
     * Builds {"Data":[...]} with count entries under prefix. Each low image is served with a
     * one-byte body so that Glide's requests are counted, while the full image URL is never
     * registered; tests compare the grid and the detail intent with these URLs.
     */
    String list(int count, String prefix) {
        StringBuilder json = new StringBuilder("{\"Data\":[");
        for (int i = 0; i < count; i++)
            json.append(i > 0 ? "," : "").append(entry(server.url(prefix + "full" + i + ".png"), server.serve(prefix + "low" + i + ".png", 200, "x")));
        return json.append("]}").toString();
    }

    /**
     * Reads a strip card's background color by child index, which equals the adapter position
     * while all seven cards are laid out.
     */
    static int cardColor(RecyclerView strip, int position) {
        return ((CardView) strip.getChildAt(position).findViewById(R.id.charts_cv)).getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void startShowsCategoriesAndFillsTheGrid() throws Exception {
        String data = list(3, "/a/");
        // an entry that lacks "Height" ends the list there
        data = data.replace("]}", ",{\"Image Full\":\"f\",\"Image Low\":\"l\",\"Extension\":\"png\",\"Size\":\"1\",\"Width\":\"1\"},"
                + entry("f2", "l2") + "]}");
        // Of the five entries only the first three should reach the grid: the short fourth one
        // stops parsing, so the f2 entry after it never appears.
        MainActivity activity = launch(server.serve("/data.json", 200, data));
        waitFor(() -> activity.mainRecyclerView.getAdapter() != null && activity.mainRecyclerView.getChildCount() == 3);

        RecyclerView strip = activity.horizontalRecyclerView;
        String[] names = {"Galaxy Note Series", "Galaxy S Series", "Galaxy A Series", "Galaxy C Series",
                "Galaxy J Series", "Galaxy M Series", "Galaxy Fold"};
        // All seven category cards are laid out, and at start only the first has 0xFF050607,
        // against 0xFF979797 for the rest.
        assertEquals(7, strip.getChildCount());
        for (int i = 0; i < 7; i++) {
            assertEquals(names[i], ((TextView) strip.getChildAt(i).findViewById(R.id.topchartstv)).getText().toString());
            assertEquals(i == 0 ? 0xFF050607 : 0xFF979797, cardColor(strip, i));
        }
        assertEquals(3, activity.mainRecyclerView.getAdapter().getItemCount());
        // The grid lays its cells out in three columns.
        assertEquals(3, ((androidx.recyclerview.widget.GridLayoutManager) activity.mainRecyclerView.getLayoutManager()).getSpanCount());
        // each cell loads its "Image Low" through Glide
        waitFor(() -> server.hits("/a/low0.png") + server.hits("/a/low1.png") + server.hits("/a/low2.png") == 3);
        // The menu button is shown once the list has loaded.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }

    static long volleyThreads() {
        // Counts live Volley dispatcher threads by their type, to tell whether an old request
        // queue has been stopped.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher || t instanceof CacheDispatcher).count();
    }

    @Test
    public void tappingACategoryHighlightsItAndReloadsTheGrid() throws Exception {
        MainActivity activity = launch(server.serve("/data.json", 200, list(30, "/a/")));
        waitFor(() -> activity.mainRecyclerView.getChildCount() > 0);
        // The second category's URL is replaced after launch, so the tap fetches two entries from
        // /s.json; the thread count is taken before the switch so the check below can compare with
        // it.
        activity.categoryAdapter.sSeriesUrl = server.serve("/s.json", 200, list(2, "/s/"));
        long dispatchers = volleyThreads();

        activity.horizontalRecyclerView.getChildAt(1).performClick();
        // the grid is scrolled before the new category arrives
        activity.mainRecyclerView.scrollBy(0, 2000);
        // Two children means the two new items replaced the 30 old ones even though the grid had
        // just been scrolled.
        waitFor(() -> activity.mainRecyclerView.getChildCount() == 2);
        // the previous category's queue stops its threads
        waitFor(() -> volleyThreads() <= dispatchers);
        // categoryName follows the tapped card, and the highlight color moves from the first card
        // to the second.
        assertEquals("Galaxy S Series", activity.categoryName);
        assertEquals(server.url("/s/full0.png"), activity.wallpaperItems.get(0).bigImage);
        assertEquals(0xFF979797, cardColor(activity.horizontalRecyclerView, 0));
        assertEquals(0xFF050607, cardColor(activity.horizontalRecyclerView, 1));
    }

    @Test
    public void failedLoadsShowTheErrorDialog() throws Exception {
        // other statuses show nothing
        MainActivity notFound = launch(server.serve("/missing.json", 404, "{\"title\":\"gone\"}"));
        waitFor(() -> server.hits("/missing.json") == 1);
        // Another 500 ms of looper time after the request gives any dialog the chance to show
        // before the check that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(ShadowDialog.getLatestDialog());

        // A 403 shows an AlertDialog whose message is the body's "title" and whose title is
        // R.string.default_error_title; its positive button finishes the activity.
        MainActivity forbidden = launch(server.serve("/closed.json", 403, "{\"title\":\"Closed for today\"}"));
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Closed for today", text(dialog, android.R.id.message));
        assertEquals(context.getString(R.string.default_error_title), text(dialog, R.id.alertTitle));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forbidden.isFinishing());

        // no response at all: the server is gone
        server.server.stop(0);
        MainActivity offline = launch(server.url("/data.json"));
        // The 403 dialog stays the latest until the new one shows, so the wait compares against
        // it.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.default_error), text(second, android.R.id.message));
        assertEquals(context.getString(R.string.refresh), second.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After refresh, MainActivity.instance must no longer be the offline activity.
        assertNotSame(offline, MainActivity.instance);
    }

    @Test
    public void noConnectionShowsTheInternetDialog() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        String data = server.serve("/data.json", 200, list(1, "/a/"));
        // With no active network the dialog is already there when setup returns, with no request
        // to wait for.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = launch(data);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.always_exit), text(dialog, android.R.id.message));
        // Back and outside taps can't dismiss it; only its positive button acts, and that finishes
        // the activity.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // a network that is there but not connected counts as none
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        launch(data);
        Dialog second = ShadowDialog.getLatestDialog();
        // A new dialog, not the first one again, shows the same message.
        assertNotSame(dialog, second);
        assertEquals(context.getString(R.string.always_exit), text(second, android.R.id.message));
    }

    static void tap(View view) {
        // Sends a real down and up at 5,5, 50 ms apart, since performClick sends no touch events,
        // then runs 400 ms of looper time for any handling posted with a delay.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void tappingAWallpaperOpensItsDetail() throws Exception {
        MainActivity activity = launch(server.serve("/data.json", 200, list(2, "/a/")));
        waitFor(() -> activity.mainRecyclerView.getChildCount() == 2);

        // without the storage permission the tap asks for it
        tap(activity.mainRecyclerView.getChildAt(1));
        // Without the permission the tap requests it with permissionRequestCode, and Robolectric
        // records the request as a started REQUEST_PERMISSIONS activity.
        assertEquals(activity.permissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Results are fed in directly: a denial only shows a toast, while a grant shows a toast
        // and then, once the looper runs, MainActivity.instance changes.
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(context.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(context.getString(R.string.permission_granted), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(activity, MainActivity.instance);

        // With the permission granted to the application, the same list is loaded again from
        // /data.json, which is still registered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity granted = launch(server.url("/data.json"));
        waitFor(() -> granted.mainRecyclerView.getChildCount() == 2);
        tap(granted.mainRecyclerView.getChildAt(1));
        // The intent carries the tapped item's title, built from its width and height, its low
        // image as thumb_image and its full image as big_image.
        Intent intent = shadowOf(granted).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1080 X 1920", intent.getStringExtra("title"));
        assertEquals(server.url("/a/low1.png"), intent.getStringExtra("thumb_image"));
        assertEquals(server.url("/a/full1.png"), intent.getStringExtra("big_image"));
    }

    View openMenu(MainActivity activity) {
        // idle lets the fragment transaction run, so the sheet tagged MenuBottomDialog has its
        // view when it is looked up.
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuBottomDialog")).getView();
    }

    @Test
    public void menuSheetRatesSharesSendsFeedbackAndSavesTheCacheSwitch() throws Exception {
        MainActivity activity = launch(server.serve("/data.json", 200, list(1, "/a/")));

        openMenu(activity).findViewById(R.id.uygulamayi_degerlendir).performClick();
        // Rating first opens R.string.paylas_url_market.
        assertEquals(Uri.parse(context.getString(R.string.paylas_url_market)), shadowOf(activity).getNextStartedActivity().getData());
        // when no app takes the store link, the web link opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity fails for intents that no activity resolves; only
        // the web link gets a resolver here, so the store link fails and the web link opens. It is
        // turned off again so later starts need no resolver.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.paylas_url)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        openMenu(activity).findViewById(R.id.uygulamayi_degerlendir).performClick();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        openMenu(activity).findViewById(R.id.uygulamayi_paylas).performClick();
        // Share and feedback each start a chooser, and the intent they build is its EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the two strings joined by a newline.
        assertEquals(context.getString(R.string.paylas_tanitim) + "\n" + context.getString(R.string.paylas_url),
                share.getStringExtra(Intent.EXTRA_TEXT));

        openMenu(activity).findViewById(R.id.geribildirim_layout).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:"), mail.getData());
        assertArrayEquals(new String[]{context.getString(R.string.geribildirim_mail)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(context.getString(R.string.geribildirim_konu), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // the cache row flips the switch; the state is saved when the sheet goes, and MainActivity follows it
        View menu = openMenu(activity);
        SwitchButton cacheSwitch = menu.findViewById(R.id.switch_button);
        assertTrue(cacheSwitch.isChecked());
        menu.findViewById(R.id.sil_layout).performClick();
        // A second of looper time lets the switch finish toggling, while cacheEnabled stays true
        // until the sheet is dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(cacheSwitch.isChecked());
        assertTrue(activity.cacheEnabled);
        ((MenuSheetFragment) activity.getSupportFragmentManager().findFragmentByTag("MenuBottomDialog")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.cacheEnabled);
        // Reopening the sheet shows the saved, unchecked state.
        assertFalse(openMenu(activity).<SwitchButton>findViewById(R.id.switch_button).isChecked());
    }

    @Test
    public void stopAndDestroyCleanUp() throws Exception {
        MainActivity activity = launch(server.serve("/data.json", 200, list(1, "/a/")));
        // A nested folder in the cache dir checks that stop removes subfolders too.
        File nested = new File(activity.getCacheDir(), "a/b.txt");
        nested.getParentFile().mkdirs();
        nested.createNewFile();
        // .Temp gets one loose file and one file inside a subfolder.
        File temp = new File(Environment.getExternalStorageDirectory(), "Stock Wallpapers/.Temp");
        File cached = new File(temp, "one.png");
        File inFolder = new File(temp, "folder/two.png");
        inFolder.getParentFile().mkdirs();
        cached.createNewFile();
        inFolder.createNewFile();

        controller.pause().stop();
        // Stop alone has already cleared the cache dir, before destroy runs.
        assertFalse(nested.getParentFile().exists());
        controller.destroy();
        // only the files directly in .Temp go; a folder with files stays
        assertFalse(cached.exists());
        assertTrue(inFolder.exists());

        // with the cache switch off, onDestroy leaves .Temp alone
        context.getSharedPreferences(activity.mainPrefsName, Context.MODE_PRIVATE).edit().putBoolean(activity.cachePrefKey, false).commit();
        cached.createNewFile();
        // /data.json is still registered from the first launch, so no new handler is needed.
        launch(server.url("/data.json"));
        controller.pause().stop().destroy();
        assertTrue(cached.exists());
    }
}
