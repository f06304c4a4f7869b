// Replacement for Fragmentation's FragmentAnimator (not served here): only the members this app calls.
package me.yokeyword.fragmentation.anim;

import android.view.animation.Animation;

/** Animations for fragment start (open) and pop (close); this base class animates nothing. */
public class FragmentAnimator {
    /**
     * @param open  true for a start, false for a pop
     * @param enter true for the fragment coming in, false for the one going out
     */
    public Animation createAnimation(boolean open, boolean enter) {
        return null;
    }
}
