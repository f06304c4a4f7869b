/*
 * Provides stateless Kotlin extension helpers that each wrap a single platform or library call for
 * views, activities and third-party widgets. Context lookups go through ActivityUtils' top
 * activity, so they work from any receiver but need an activity in front. The banner helper turns
 * drawable ids into views. The divider, status-bar and bottom-navigation helpers change the
 * receiver in place and do not return new objects.
 */
package com.base.util

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.ColorRes
import android.support.annotation.DimenRes
import android.support.design.internal.BottomNavigationItemView
import android.support.design.internal.BottomNavigationMenuView
import android.support.design.widget.BottomNavigationView
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.bingoogolapple.bgabanner.BGABanner
import cn.bingoogolapple.bgabanner.BGABannerUtil
import cn.bingoogolapple.bgabanner.BGALocalImageSize
import com.base.R
import com.base.fragment.BaseFragment
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.faltenreich.skeletonlayout.createSkeleton
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import org.jetbrains.anko.internals.AnkoInternals

/**
 * The receiver is ignored; the result is whatever ActivityUtils reports as the top activity, so
 * this can be called from any object.
 */
fun Any.getTopAct(): Activity = ActivityUtils.getTopActivity()

/**
 * Takes the application context from the top activity, so an activity must be on screen when it is
 * called.
 */
fun Any.getAppContext(): Context = ActivityUtils.getTopActivity().applicationContext

/**
 * 扩展方法(BGABanner)
 *
 **/
fun BGABanner.setData(pictures: IntArray) {
    // Builds one ImageView per drawable id, in array order, each sized from the screen width and
    // height and stretched with FIT_XY. An empty array hands the banner an empty list.
    val imageViews: MutableList<View> = ArrayList(pictures.size)
    pictures.forEach {
        imageViews.add(BGABannerUtil.getItemImageView(context, it
                , BGALocalImageSize(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(),
                640f, 320f), ImageView.ScaleType.FIT_XY))
    }
    // Resolves to the banner's own List<View> overload rather than this IntArray extension,
    // because the argument type differs.
    setData(imageViews)
}

/**
 * Starts T from the fragment's mContext with the pairs as intent extras; the reified T lets
 * callers name the class without passing it.
 */
inline fun <reified T : Activity> BaseFragment.startActivity(vararg params: Pair<String, Any>) {
    AnkoInternals.internalStartActivity(mContext, T::class.java, params)
}

/**
 * 文本改变调用
 */
inline fun EditText.onTextChanged(crossinline onTextChanged: (content: String) -> Unit) {
    // Only onTextChanged forwards, giving the callback the full current text on every edit,
    // including setText calls. Each call adds another listener, so repeated calls stack.
    addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence becomes the string "null" through toString().
            onTextChanged(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
        }
    })
}

/**
 * 获取文本
 */
fun TextView.getContent(): String {
    return text.toString()
}

/**
 * Takes the size from a dimension resource; the overload below takes dp instead. showLastDivider
 * also draws a divider after the final item.
 */
fun RecyclerView.addDivider(@ColorRes color: Int, @DimenRes size: Int, horizontal: Boolean = true) {
    addItemDecoration(if (horizontal) HorizontalDividerItemDecoration.Builder(context)
            .colorResId(color)
            .sizeResId(size)
            .showLastDivider()
            .build() else VerticalDividerItemDecoration.Builder(context)
            .colorResId(color)
            .sizeResId(size)
            .showLastDivider()
            .build())
}

fun RecyclerView.addDivider(@ColorRes color: Int = R.color.divider, size: Float = 1f,
                            horizontal: Boolean = true) {
    // Converts dp to pixels first, so the defaults give a one-dp line in R.color.divider.
    val px = SizeUtils.dp2px(size)
    addItemDecoration(if (horizontal) HorizontalDividerItemDecoration.Builder(context)
            .colorResId(color)
            .size(px)
            .showLastDivider()
            .build() else VerticalDividerItemDecoration.Builder(context)
            .colorResId(color)
            .size(px)
            .showLastDivider()
            .build())
}

@TargetApi(Build.VERSION_CODES.KITKAT)
fun AppCompatActivity.setTranslucentStatus() {
    // From Lollipop on, lays content under a fully transparent status bar; older releases fall
    // back to the translucent flag only.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        // The translucent flag must be cleared, because while it is set the window ignores
        // statusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        val decorView = window.decorView
        // Replaces the whole systemUiVisibility, dropping any flags set earlier, so content draws
        // behind the status bar while insets stay stable.
        decorView.systemUiVisibility = option
        // statusBarColor only takes effect when this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    } else window.attributes.flags = window.attributes.flags or
            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
}

fun View.isVisible() = visibility == View.VISIBLE

fun View.setVisible(value: Boolean) {
        // Uses GONE rather than INVISIBLE, so a hidden view frees its layout space. isVisible
        // counts only VISIBLE, so an INVISIBLE view reads as false.
        visibility = if (value) View.VISIBLE else View.GONE
    }

/**
 * 为View设置骨架布局
 */
fun View.applySkeleton(cornerRadius: Float = 15f): SkeletonLayout =
        createSkeleton(
                ContextCompat.getColor(context,
                        SkeletonLayout.DEFAULT_MASK_COLOR),
                cornerRadius, true,
                ContextCompat.getColor(context, SkeletonLayout.DEFAULT_SHIMMER_COLOR),
                1000L) as SkeletonLayout

fun CharSequence.toEditable(): Editable {
    // Wraps the text in a new builder, keeping any spans, so it can be assigned where an Editable
    // is required.
    return SpannableStringBuilder(this)
}

fun Animation.onAnimationStart(action: () -> Unit) {
    // Replaces any listener already set on the animation; only the start event runs the action.
    setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {}
        override fun onAnimationEnd(animation: Animation?) {}
        override fun onAnimationStart(animation: Animation?) {
            action()
        }
    })
}

/**
 * 通过反射关闭BottomNavigationView的位移模式
 */
@SuppressLint("RestrictedApi")
fun BottomNavigationView.disableShiftMode() {
    // The menu view must be the first child; any other child makes this cast throw outside the
    // try.
    val menuView = getChildAt(0) as BottomNavigationMenuView
    try {
        // Looks the private field up by name, so a library without mShiftingMode lands in the
        // NoSuchFieldException branch and keeps shifting.
        val shiftingMode = menuView.javaClass.getDeclaredField("mShiftingMode")
        shiftingMode.isAccessible = true
        shiftingMode.setBoolean(menuView, false)
        shiftingMode.isAccessible = false
        // The loop runs after the menu flag is changed, and the cast requires every child to be an
        // item view.
        for (i in 0 until menuView.childCount) {
            val item = menuView.getChildAt(i) as BottomNavigationItemView
            item.setShifting(false)
            // set once again checked value, so view will be updated
            item.setChecked(item.itemData.isChecked)
        }
    }
    catch (e: NoSuchFieldException) {
        // Failures are only logged, and the view keeps its default shifting behaviour.
        Log.e("BNVHelper", "Unable to get shift mode field", e)
    }
    catch (e: IllegalAccessException) {
        Log.e("BNVHelper", "Unable to change value of shift mode", e)
    }
}

/**
 * 将View的高度设置为状态栏高度
 */
fun View.setFitStatuBarHeight() {
    // Needs existing layoutParams on the view, or this throws. Below KitKat the height becomes 0.
    layoutParams.height = if (AndroidVersion.atLeast(Build.VERSION_CODES.KITKAT)) BarUtils.getStatusBarHeight() else 0
}
