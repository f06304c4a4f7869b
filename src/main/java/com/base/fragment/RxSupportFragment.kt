package com.base.fragment

import me.yokeyword.fragmentation.SupportFragment

/**
 * Fragmentation's SupportFragment; as a support LifecycleOwner it binds streams through
 * rxlifecycle-android-lifecycle-kotlin's bindToLifecycle(owner) / bindUntilEvent(owner, event).
 */
abstract class RxSupportFragment : SupportFragment()
