package app.ui.spinner;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

/**
 * Draws one pentagon path four times, turned 0, 90, 180 and 270 degrees about the center, each in
 * its own paint. It also passes child drawable callbacks on to its own callback.
 */
public class PolygonSpinner extends Drawable implements Drawable.Callback{
    // angle for rotate animation
    public int rotationAngle;
    // paint for fill polygon
    public Paint firstPaint, secondPaint, thirdPaint, fourthPaint;
    public Path path = new Path();
    public static final Interpolator linearInterpolator = new LinearInterpolator();
    public Point[] vertices = new Point[5];

    /**
     * Used as both the x and the y of the pivot, so the figure is centered only when the bounds
     * are square with equal left and top.
     */
    public int centerX;

    /**
     * colors needs at least four entries. The animation starts as soon as the drawable is built,
     * before any bounds are set.
     */
    public PolygonSpinner(int[] colors) {
        firstPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        firstPaint.setColor(colors[0]);

        secondPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        secondPaint.setColor(colors[1]);


        thirdPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thirdPaint.setColor(colors[2]);

        fourthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fourthPaint.setColor(colors[3]);

        /**
         * animates the rotation angle from 0 to 180 degrees
         */
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this,"rotationAngle",0,180);
        objectAnimator.setInterpolator(linearInterpolator);
        objectAnimator.setDuration(150);
        objectAnimator.addListener(new SpinnerAnimatorListener(this, objectAnimator));
        objectAnimator.start();
    }

    @Override
    public void draw(Canvas canvas) {
        // This rotation applies to all four copies, and the outer save/restore keeps it off the
        // caller's canvas. Each quarter's save/restore undoes only its own extra turn.
        canvas.save();
        canvas.rotate(rotationAngle,centerX,centerX);// rotate
        path.reset();
        // move to first point (P1)
        path.moveTo(vertices[0].x,vertices[0].y);
        // draw line to each point from P1 to P5
        for(int i=1;i<vertices.length;i++)
            path.lineTo(vertices[i].x,vertices[i].y);
        // then draw line from p5 to p1, this line is last side of pentagon
        path.lineTo(vertices[0].x,vertices[0].y);
        // draw first part of spinner
        canvas.save();
        canvas.drawPath(path,firstPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(90.0f,centerX,centerX);
        canvas.drawPath(path,secondPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(180,centerX,centerX);
        canvas.drawPath(path,thirdPaint);
        canvas.restore();

        canvas.save();
        canvas.rotate(270,centerX,centerX);
        canvas.drawPath(path,fourthPaint);
        canvas.restore();
        canvas.restore();
    }

    @Override
    public void onBoundsChange(Rect bounds){
        super.onBoundsChange(bounds);
        // vertices stay null until this runs, so draw needs bounds first. Example with bounds
        // 0..300: centerX 150, padding 6, spinnerPadding 20, offset 150-106=44, giving P1
        // (144,144), P2 (144,124), P3 (64,44), P4 (44,64), P5 (124,144).
        centerX = bounds.centerX();
        int padding = bounds.width()/50;
        int spinnerPadding = bounds.width()/15;

        // distance from the edge to the 45 degree point of the circle around the center
        int offset = centerX - (int)(centerX /Math.sqrt(2));

        // point P1
        vertices[0] = new Point(centerX -padding, centerX -padding);
        // P2
        vertices[1] = new Point(vertices[0].x,vertices[0].y - spinnerPadding);
        // P3
        vertices[2] = new Point(offset+spinnerPadding,offset);
        // P4
        vertices[3] = new Point(offset,offset + spinnerPadding);
        // P5
        vertices[4] = new Point(vertices[0].x-spinnerPadding,vertices[0].y);
    }

    // called by the "rotationAngle" ObjectAnimator
    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.invalidateDrawable(this);
        }
    }
    @Override public void scheduleDrawable(Drawable who, Runnable what, long when) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.scheduleDrawable(this, what, when);
        }
    }
    @Override public void unscheduleDrawable(Drawable who, Runnable what) {
        final Callback callback = getCallback();
        if (callback != null) {
            callback.unscheduleDrawable(this, what);
        }
    }
    @Override
    public void setAlpha(int alpha) {
        firstPaint.setAlpha(alpha); secondPaint.setAlpha(alpha); thirdPaint.setAlpha(alpha); fourthPaint.setAlpha(alpha);
    }
    @Override public void setColorFilter(ColorFilter cf) {
        firstPaint.setColorFilter(cf); secondPaint.setColorFilter(cf); thirdPaint.setColorFilter(cf); fourthPaint.setColorFilter(cf);
    }
}
