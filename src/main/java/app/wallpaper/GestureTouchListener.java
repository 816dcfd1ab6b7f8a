/*
 * Touch listener that feeds every event to a GestureDetector, so taps are recognized by that
 * detector's gesture callbacks.
 */
package app.wallpaper;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.rentetix.stockwallpapers.MainActivity;

public class GestureTouchListener implements View.OnTouchListener{
    public final GestureDetector detector;

    public GestureTouchListener(final MainActivity.WallpaperAdapter owner, GestureDetector detector) {
        this.detector = detector;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        detector.onTouchEvent(motionEvent);
        // Returning true consumes every event, so the view's own touch handling never runs.
        return true;
    }
}
