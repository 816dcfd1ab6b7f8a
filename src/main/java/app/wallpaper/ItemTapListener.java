package app.wallpaper;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.rentetix.stockwallpapers.DetailActivity;
import com.rentetix.stockwallpapers.MainActivity;

/**
 * One per list item, where a confirmed single tap opens that item's detail screen.
 */
public class ItemTapListener extends GestureDetector.SimpleOnGestureListener{// SimpleOnGestureListener implements OnGestureListener, OnDoubleTapListener, and OnContextClickListener.

    public final MainActivity.WallpaperAdapter owner;

    public final int position;
    /**
     * Instantiates a new Item tap listener.
     *
     * @param position the position
     */
    public ItemTapListener(MainActivity.WallpaperAdapter owner,int position) {// instantiate instance
        this.owner = owner;
        this.position = position;
    }
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // initialize instance
        MainActivity instance = owner.mainActivity;
        // Check permission for android marshmallow and upper
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(instance.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 the permission is granted at install, so the check is skipped. Here the
            // tap only asks for permission, and opening the item needs another tap.
            instance.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, instance.permissionRequestCode);
        } else { // check if permission granted
            // move to detail activity
            instance.sourceTitle = String.valueOf(instance.wallpaperItems.get(position).title); // get title
            // Also stored on the activity, which keeps the last opened item.
            instance.sourceThumbUrl = String.valueOf(instance.wallpaperItems.get(position).thumbImage); // get thumb image for preview in detail activity
            instance.sourceUrl = String.valueOf(instance.wallpaperItems.get(position).bigImage);// get hd images url

            // move to new activity
            Intent intent = new Intent(instance, DetailActivity.class);// set context and new Activity to move
            // DetailActivity receives the item through these three keys.
            intent.putExtra("title", instance.sourceTitle);// put title to intent
            intent.putExtra("thumb_image", instance.sourceThumbUrl);// put thumb image to intent
            intent.putExtra("big_image",instance.sourceUrl);// put full image url to intent
            instance.startActivity(intent);// move!

        }
        // Consumes the tap even when only permission was requested.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {
        return super.onDoubleTap(event);
    }
}
