// Replacement for Fragmentation's DefaultHorizontalAnimator (not served here): only the members this app calls.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/** Start: the new page slides in from the right; pop: it slides back out to the right. */
public class DefaultHorizontalAnimator extends FragmentAnimator {
    @Override
    public Animation createAnimation(boolean open, boolean enter) {
        float from = open ? (enter ? 1f : 0f) : (enter ? -0.3f : 0f);
        float to = open ? (enter ? 0f : -0.3f) : (enter ? 0f : 1f);
        Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        a.setDuration(300);
        a.setInterpolator(new DecelerateInterpolator());
        return a;
    }
}
