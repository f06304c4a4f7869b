/*
 * Hosts a stack of BaseFragment pages in R.id.fragment_container. The first page's class comes
 * from the Serializable "frag" extra and its arguments from the "bundle" extra. On first creation
 * it builds that page as the root; on recreation it shows the existing instance found by class. A
 * later intent with a "fragment" class name starts a new page from the current top fragment.
 */
package com.base.page

import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.base.R
import com.base.activity.BaseActivity
import com.base.fragment.BaseFragment
import com.base.util.setTranslucentStatus

import me.yokeyword.fragmentation.ISupportFragment
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator

class SecondActivity : BaseActivity() {

    lateinit var bundle: Bundle

    override fun getLayoutRes(): Int {
        return R.layout.second_page_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTranslucentStatus()
        // the saved bundle is only written for persistable state, so fall back to the intent's
        bundle = savedInstanceState?.getBundle("bundle") ?: intent.getBundleExtra("bundle")
        // asSubclass throws a ClassCastException if the extra is not a BaseFragment subclass, and
        // the cast fails if the extra is missing.
        val frag = (intent.getSerializableExtra("frag") as Class<*>).asSubclass(BaseFragment::class.java)
        if (savedInstanceState == null) {
            // newInstance needs a no-argument constructor; the new fragment gets the same bundle
            // that was resolved above.
            val fragment = frag.newInstance()
            fragment.arguments = bundle
            loadRootFragment(R.id.fragment_container, fragment)
        } else {
            showHideFragment(findFragment(frag))
        }
    }

    override fun initialize() {
        registerEvent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            if (it.hasExtra("fragment")) {
                // Loading passes false, so the class's static initialisers do not run here. A
                // class that is not a BaseFragment is skipped without error.
                val fragmentClass = Class.forName(it.getStringExtra("fragment"), false, classLoader)
                if(BaseFragment::class.java.isAssignableFrom(fragmentClass)){
                    val fragment = fragmentClass.newInstance() as BaseFragment
                    fragment.arguments = it.getBundleExtra("bundleData")
                    (topFragment as BaseFragment).start(fragment)
                }

            }
        }
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState?.putBundle("bundle", bundle)
    }
}
