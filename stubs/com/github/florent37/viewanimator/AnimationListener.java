// Replacement for ViewAnimator's AnimationListener (not served here): only the members this app calls.
package com.github.florent37.viewanimator;

public interface AnimationListener {
    interface Stop {
        void onStop();
    }
}
