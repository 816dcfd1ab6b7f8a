/*
 * Checks PolygonSpinner's geometry, drawing and animation under Robolectric. It pins the pentagon
 * vertices for 300 by 300 bounds, renders one frame into a bitmap and samples a pixel in each
 * quarter for its color, then steps the main looper to see the rotation move and start again.
 */
package app.ui.spinner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode makes Canvas write real pixels, so getPixel can see what draw produced.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PolygonSpinnerTest {

    @Test
    public void drawsFourTurnedPentagonsAndKeepsTurning() {
        PolygonSpinner spinner = new PolygonSpinner(new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW});
        spinner.setBounds(0, 0, 300, 300);
        // All five vertices lie in the top-left quarter, the nearest 6 px from the center at
        // 150,150, so 100,100 falls inside the unturned, first-color pentagon.
        assertArrayEquals(new Point[]{new Point(144, 144), new Point(144, 124), new Point(64, 44), new Point(44, 64),
                new Point(124, 144)}, spinner.vertices);

        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        spinner.rotationAngle = 0;
        spinner.draw(new Canvas(bitmap));
        // one pentagon in each quarter, turned 0, 90, 180 and 270 degrees about the center
        assertEquals(Color.RED, bitmap.getPixel(100, 100));
        assertEquals(Color.GREEN, bitmap.getPixel(200, 100));
        assertEquals(Color.BLUE, bitmap.getPixel(200, 200));
        assertEquals(Color.YELLOW, bitmap.getPixel(100, 200));

        // 0..180 in 150 ms, started again at each end
        runFor(75);
        assertTrue(spinner.rotationAngle > 30 && spinner.rotationAngle < 150);
        runFor(150);
        // At 225 ms the second run is 75 of its 150 ms in, so the angle is near 90 again; without
        // the restart it would rest at 180 and fail this check.
        assertTrue(spinner.rotationAngle > 30 && spinner.rotationAngle < 150);
    }

    /** Runs the animation frames that fall in the next millis of the main looper's clock. */
    static void runFor(long millis) {
        long end = SystemClock.uptimeMillis() + millis;
        // The loop also stops when nothing is scheduled, because runOneTask is what moves the
        // paused clock forward; without that check the clock would never reach end.
        while (SystemClock.uptimeMillis() < end && shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0)
            shadowOf(Looper.getMainLooper()).runOneTask();
    }
}
