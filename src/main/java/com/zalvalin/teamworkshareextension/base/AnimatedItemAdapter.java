/*
 * Base adapter that fades and slides each newly bound row into place. Binding starts a value
 * animator for any position at or past a running counter, so rows animate only the first time they
 * appear. The adapter itself and an inner listener both track the start and end of each animator
 * in a shared count. When that count falls back to zero, staggered start delays stop.
 * resetAnimations cancels the tracked animators and restores the first-run state so the sequence
 * plays again.
 */
package com.zalvalin.teamworkshareextension.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply item count and view holder creation; if they override onBindViewHolder without
 * calling super, rows are not animated.
 */
public abstract class AnimatedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Animator.AnimatorListener {

    /**
     * Counts animations started rather than holding a position. For example, binding 0, 1 and 2
     * leaves it at 3, so rebinding row 1 is skipped.
     */
    private int mLastAnimatedPosition = 0;
    /**
     * Each animator adds 2 at start and removes 2 at end, because both listeners run; zero means
     * nothing is still animating.
     */
    private int mItemsAnimating = 0;
    /**
     * True until the first batch of animations has all ended; while true, rows get staggered start
     * delays.
     */
    private boolean mFirstAnimation = true;

    private final Animator.AnimatorListener mAnimationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            // The adapter counts each animation down at its end as well, so both count it up.
            mItemsAnimating++;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            mItemsAnimating--;
            // Once every running animator has ended, later rows appear with no delay.
            if (mItemsAnimating == 0) {
                mFirstAnimation = false;
            }
        }
    };


    private List<Animator> mAnimators = new ArrayList<>();

    // Call this whenever we want to play the initial animation
    public void resetAnimations() {
        // Clearing these state fields before cancelling lets the next bind pass replay the
        // staggered entry from row 0.
        mLastAnimatedPosition = 0;
        mItemsAnimating = 0;
        mFirstAnimation = true;

        // Stop any remaining animators that are running
        for(Animator anim : mAnimators) {
            // Without its listeners a cancelled animator no longer counts down from the zero above.
            anim.removeAllListeners();
            anim.cancel();
        }
        mAnimators.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Animate a view
        animateItem(holder, position);
    }

    // Item animation
    private void animateItem(final RecyclerView.ViewHolder holder, final int position) {
        // A row far past the counter still animates but only moves the counter up by one, so row
        // 10 bound at counter 3 leaves it at 4.
        if(position >= mLastAnimatedPosition) {
            // Duration is in milliseconds and the offset in pixels.
            final int duration = 300;
            final int yDelta = 300;

            // The view starts invisible so it does not flash before the start delay runs out.
            holder.itemView.setAlpha(0.0f);
            ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = animation.getAnimatedFraction();
                    holder.itemView.setAlpha(value);
                    // The offset shrinks from 300 to 0 as the fraction goes from 0 to 1, for
                    // example 150 px at 0.5.
                    holder.itemView.setTranslationY(yDelta - (value * yDelta));
                }
            });

            anim.addListener(mAnimationListener);
            anim.addListener(this);
            anim.setDuration(duration);
            anim.setInterpolator(new DecelerateInterpolator());

            if(mFirstAnimation) {
                // Staggers rows by 100 ms each, so row 3 waits 300 ms before fading in.
                anim.setStartDelay(position * 100);
            }
            anim.start();

            // Keep a list of animators to stop
            mAnimators.add(anim);

            mLastAnimatedPosition++;
        }
    }


    @Override
    public void onAnimationStart(Animator animation) {
        mItemsAnimating++;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        mItemsAnimating--;
        if (mItemsAnimating == 0) {
            mFirstAnimation = false;
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
