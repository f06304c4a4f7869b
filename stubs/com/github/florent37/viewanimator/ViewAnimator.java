// Replacement for ViewAnimator's ViewAnimator (not served here): only the members this app calls.
// One ViewAnimator is one step of a chain: its property animators play together, then its onStop
// listener runs, then the step added by thenAnimate starts.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {
    private final View[] views;
    private final List<Animator> animators = new ArrayList<>();
    private long duration = 3000;
    private AnimationListener.Stop stopListener;
    private ViewAnimator prev, next;

    private ViewAnimator(View[] views) {
        this.views = views;
    }

    public static ViewAnimator animate(View... views) {
        return new ViewAnimator(views);
    }

    /** Animates the layout height of each view through the given pixel values. */
    public ViewAnimator height(float... heights) {
        for (final View v : views) {
            ValueAnimator a = ValueAnimator.ofFloat(heights);
            a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lp = v.getLayoutParams();
                    if (lp == null) return;
                    lp.height = (int) (float) (Float) animation.getAnimatedValue();
                    v.setLayoutParams(lp);
                }
            });
            animators.add(a);
        }
        return this;
    }

    /** Animates scaleX and scaleY of each view through the given values. */
    public ViewAnimator scale(float... scale) {
        for (View v : views) {
            animators.add(ObjectAnimator.ofFloat(v, View.SCALE_X, scale));
            animators.add(ObjectAnimator.ofFloat(v, View.SCALE_Y, scale));
        }
        return this;
    }

    public ViewAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Runs when this step ends, before the next step starts. */
    public ViewAnimator onStop(AnimationListener.Stop listener) {
        stopListener = listener;
        return this;
    }

    /** A new step on the given views, started when this one ends. */
    public ViewAnimator thenAnimate(View... views) {
        ViewAnimator n = new ViewAnimator(views);
        n.prev = this;
        next = n;
        return n;
    }

    /** Starts the chain from its first step. */
    public ViewAnimator start() {
        if (prev != null) {
            prev.start();
            return this;
        }
        run();
        return this;
    }

    private void run() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(duration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (stopListener != null) stopListener.onStop();
                if (next != null) next.run();
            }
        });
        set.start();
    }
}
