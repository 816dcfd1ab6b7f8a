/*
 * Runs the app's launcher activity under Robolectric against a local file server, and before the
 * activity loads anything it points each remote URL it uses at the file of the same name on that
 * server. The main activity's URL is swapped before create(), and the chart adapter's URLs are
 * swapped between create() and start(). Then the main looper is driven until the grid appears, and
 * the strip and grid are printed.
 */
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.rentetix.stockwallpapers.MainActivity;
import com.rentetix.stockwallpapers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.wallpaper.ChartAdapter;
import wallpaperhost.WallpaperHost;

/**
 * Starts the app under Robolectric as its launcher does, with the host stand-in of stubs/ serving
 * its lists, and prints what the main screen shows after the first load. Not part of the tests:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which onHost reads back through host.url.
        WallpaperHost host = new WallpaperHost(new File("stubs/wallpaperhost/data"), 0);
        Context context = RuntimeEnvironment.getApplication();
        // The class to build comes from the manifest's launch intent, so this runs whatever the
        // launcher would open; asSubclass throws ClassCastException if that class is not a
        // MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(MainActivity.class), launch);
        MainActivity app = controller.get();
        app.dataUrl = onHost(host, app.dataUrl);
        controller.create();
        // categoryAdapter is read only after create(), and its URLs must be swapped before
        // start().
        ChartAdapter series = app.categoryAdapter;
        series.notesSeriesUrl = onHost(host, series.notesSeriesUrl);
        series.sSeriesUrl = onHost(host, series.sSeriesUrl);
        series.aSeriesUrl = onHost(host, series.aSeriesUrl);
        series.cSeriesUrl = onHost(host, series.cSeriesUrl);
        series.jSeriesUrl = onHost(host, series.jSeriesUrl);
        series.mSeriesUrl = onHost(host, series.mSeriesUrl);
        series.foldSeriesUrl = onHost(host, series.foldSeriesUrl);
        controller.start().resume().visible();

        // The looper is idled repeatedly, with a 10 ms sleep between rounds, until the grid has an
        // adapter or 20 s pass; after the deadline the report below still runs and prints "nothing
        // loaded".
        long deadline = System.currentTimeMillis() + 20000;
        while (app.mainRecyclerView.getAdapter() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        RecyclerView strip = app.horizontalRecyclerView;
        System.out.println("Categories:");
        // getChildCount counts only the cards attached to the strip, not every item its adapter
        // holds.
        for (int i = 0; i < strip.getChildCount(); i++) {
            View card = strip.getChildAt(i);
            // A card counts as highlighted only when its background is exactly this opaque colour.
            boolean dark = ((CardView) card.findViewById(R.id.charts_cv)).getCardBackgroundColor().getDefaultColor() == 0xFF050607;
            System.out.println((dark ? "  * " : "    ") + ((TextView) card.findViewById(R.id.topchartstv)).getText()
                    + (dark ? "  (highlighted)" : ""));
        }
        RecyclerView.Adapter grid = app.mainRecyclerView.getAdapter();
        System.out.println("Grid: " + (grid == null ? "nothing loaded" : grid.getItemCount() + " wallpapers"));
        host.stop();
    }

    /** The same file on the host stand-in: the URL's last segment. */
    private static String onHost(WallpaperHost host, String url) {
        // For a path ending in /lists/cats.json this gives the host's /cats.json, so the folders
        // are dropped and the file must sit at the top of data/.
        return host.url(Uri.parse(url).getLastPathSegment());
    }
}
