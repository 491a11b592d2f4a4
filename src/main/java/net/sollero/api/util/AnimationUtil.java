package net.sollero.api.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * Circular reveal and hide. A reveal can't start on a view that is not laid out yet, so each one
 * waits for the view's first layout.
 */
public class AnimationUtil {

    public static void circularReveal(View view) {
        circularReveal(view, null);
    }

    /**
     * Reveals the view from its centre; onEnd, when given, runs once the reveal has ended.
     */
    public static void circularReveal(final View view, final Runnable onEnd) {
        whenLaidOut(view, new Runnable() {
            @Override
            public void run() {
                int cx = view.getWidth() / 2;
                int cy = view.getHeight() / 2;
                Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, (float) Math.hypot(cx, cy));
                if (onEnd != null) {
                    anim.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            onEnd.run();
                        }
                    });
                }
                anim.start();
            }
        });
    }

    /**
     * Shrinks the view into the point (cx, cy), leaves it invisible, then tells the listener.
     */
    public static void circularHide(final View view, final int cx, final int cy, final AnimatorListenerAdapter listener) {
        whenLaidOut(view, new Runnable() {
            @Override
            public void run() {
                float radius = (float) Math.hypot(Math.max(cx, view.getWidth() - cx), Math.max(cy, view.getHeight() - cy));
                Animator anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.INVISIBLE);
                    }
                });
                anim.addListener(listener);
                anim.start();
            }
        });
    }

    private static void whenLaidOut(View view, final Runnable action) {
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }
}
