/*
 * Keeps a spinner turning by restarting the stored ObjectAnimator whenever an animation ends. It
 * must be added as a listener to that same animator, because onAnimationEnd ignores its argument
 * and always restarts the stored one.
 */
package app.ui.spinner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

/**
 * Starts the spinner's animator again each time it ends, so the spinner keeps turning.
 */
public class SpinnerAnimatorListener extends AnimatorListenerAdapter {
    public final PolygonSpinner spinner;
    public final ObjectAnimator animator;

    public SpinnerAnimatorListener(PolygonSpinner spinner, ObjectAnimator animator) {
        this.spinner = spinner;
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.start();
    }
}
