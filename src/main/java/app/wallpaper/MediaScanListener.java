package app.wallpaper;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

import com.rentetix.stockwallpapers.DetailActivity;

/**
 * Only logs the scanned path once the media scanner finishes.
 */
public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    /**
     * Instantiates a new Media scan listener.
     *
     * @param saveWallpaperTask the save wallpaper task
     */
    public MediaScanListener(DetailActivity.SaveWallpaperTask saveWallpaperTask) {
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        Log.d("RARTAT", "scaanned\t"+s);
    }
}
