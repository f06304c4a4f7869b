// Replacement for SkeletonLayout's Skeleton (not served here): only the members this app calls.
package com.faltenreich.skeletonlayout

/** Something that can show grey placeholder shapes instead of its real content, and back. */
interface Skeleton {
    fun showSkeleton()
    fun showOriginal()
    fun isSkeleton(): Boolean
}
