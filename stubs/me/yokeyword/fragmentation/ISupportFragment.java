// Replacement for Fragmentation's ISupportFragment (not served here): only the members this app calls.
package me.yokeyword.fragmentation;

public interface ISupportFragment {
    /** @return true if this fragment consumed the back press. */
    boolean onBackPressedSupport();

    boolean isSupportVisible();
}
