/*
 * Wraps every subclass layout in a shared frame that holds a status-bar spacer, a CustomTitle bar
 * and a content container. onViewCreated inflates getLayoutRes() into that container and only then
 * calls initialize(), so the title helpers, which look views up through view!!, work from
 * initialize() onward. The lightStatusBar and softInputMode fields remember page settings so they
 * can be applied again on later lifecycle calls. The startFrag variants either open SecondActivity
 * to host the new fragment or push it with start on this fragment or its parent. Apollo events are
 * bound by registerEvent and released in onDestroyView.
 */
package com.base.fragment

import io.reactivex.Flowable
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.annotation.ColorRes
import android.support.annotation.StringRes
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.base.R
import com.base.dialog.LoadingDialog
import com.base.interfaces.PageInterface
import com.base.page.SecondActivity
import com.base.popup.SelectImagePopup
import com.base.util.AndroidVersion
import com.base.util.LogUtil
import com.base.util.Methods
import com.base.util.PhotoUtil
import com.base.util.getTopAct
import com.base.widget.CustomTitle
import com.base.widget.RxToast
import com.blankj.utilcode.util.BarUtils
import com.lsxiao.apollo.core.Apollo
import com.lsxiao.apollo.core.contract.ApolloBinder

import org.jetbrains.anko.internals.AnkoInternals

abstract class BaseFragment : RxSupportFragment(), PageInterface {

    lateinit var mContext: Context
    /**
     * Stays null until registerEvent runs; onDestroyView unbinds it only when it is set.
     */
    private var mBinder: ApolloBinder? = null
    /**
     * Stays 0 until setSoftInputMode stores a mode; onActivityCreated applies whatever value is
     * held.
     */
    private var softInputMode = 0
    var firstNetSuccess = false
    /**
     * Starts true; hideStatusBar and setLightBarColor clear it. It is applied to the window only
     * by top-level fragments, in onViewCreated and onSupportVisible.
     */
    private var lightStatusBar = true
    /**
     * Taken when the object is constructed, not when its view is created; hideLoading measures its
     * one-second window from here.
     */
    private var enterTime = System.currentTimeMillis()
    override var needCrop = true
    override var imageView: ImageView? = null
    override var loadDialog: LoadingDialog? = null

    abstract fun getLayoutRes(): Int
    protected abstract fun initialize()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Returns only the shared frame; the subclass layout is added into content_container in
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.base_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated with a null parent, so the root's layout_ attributes are not applied, and
        // addView gives it the container's default layout params.
        val fragmentRoot = View.inflate(mContext, getLayoutRes(), null)
        this.view!!.findViewById<FrameLayout>(R.id.content_container).addView(fragmentRoot)
        // The back button goes through onBackPressedSupport, so nested fragments return false and
        // top-level ones pop or finish.
        this.view!!.findViewById<CustomTitle>(R.id.titleLayout).setBackListener(View.OnClickListener { onBackPressedSupport() })
        val name = javaClass.name
        // Matches anywhere in the fully qualified class name, so a package segment containing
        // "coach" also selects the coach title style.
        if (name.contains("coach")) {
            this.view!!.findViewById<CustomTitle>(R.id.titleLayout).changeCoachStyle()
        }
        if (AndroidVersion.atLeast(Build.VERSION_CODES.KITKAT)) {
            // From KitKat on, the spacer is sized to the system status bar height; on older
            // versions it keeps its XML height.
            this.view!!.findViewById<View>(R.id.statusBar).layoutParams.height = BarUtils.getStatusBarHeight()
            AndroidVersion.atLeast(Build.VERSION_CODES.M)
        }
        // Exceptions from initialize() are logged and swallowed, so the page stays shown with
        // whatever setup ran before the throw.
        try {
            initialize()
        } catch (e: Exception) {
            LogUtil.getInstance().info("通用初始化出错")
            e.printStackTrace()
        }
        // Runs after initialize() so that hideStatusBar or setLightBarColor called there takes
        // effect. Child fragments leave the window's status bar mode to their top-level parent.
        if (parentFragment == null) {
            BarUtils.setStatusBarLightMode(_mActivity, lightStatusBar)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        _mActivity.window.setSoftInputMode(softInputMode)
    }

    protected fun hidePageTitle() {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).visibility = View.GONE
    }

    protected fun hideStatusBar() {
        // Also clears lightStatusBar, so light status-bar mode is turned off the next time the
        // flag is applied.
        view!!.findViewById<View>(R.id.statusBar).visibility = View.GONE
        lightStatusBar = false
    }

    protected fun hideTitleAndStatusBar() {
        hidePageTitle()
        hideStatusBar()
    }

    private fun setTitleBarColor(@ColorRes colorRes: Int) {
        val color = ContextCompat.getColor(mContext, colorRes)
        view!!.findViewById<View>(R.id.statusBar).setBackgroundColor(color)
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setTitleBgColor(color)
    }

    /**
     * Colors both the spacer and the title, switches the title to its light style and turns off
     * light status-bar mode. The flag reaches the window only in onViewCreated or
     * onSupportVisible.
     */
    protected fun setLightBarColor(@ColorRes colorRes: Int) {
        setTitleBarColor(colorRes)
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setLightStatus()
        lightStatusBar = false
    }

    protected fun setPageTitle(title: String) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setTitleText(title)
    }

    protected fun setPageTitle(@StringRes strRes: Int) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setTitleText(strRes)
    }

    protected fun hideBackIcon() {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).hideBackIcon()
    }

    protected fun setTitleColor(color: Int) {
        // The argument is treated as a color resource id and resolved through the context's
        // resources.
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setBackgroundColor(mContext.resources.getColor(color))
    }

    fun setTitleBack(click: View.OnClickListener) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).setBackListener(click)
    }

    fun addRightLabel(strRes: String, listener: View.OnClickListener) {
        // This overload passes R.color.black explicitly instead of the deep_black_text default
        // that the longer overloads use.
        addRightLabel(strRes, listener, 15f, R.color.black)
    }

    fun addRightLabel(@StringRes strRes: Int, listener: View.OnClickListener, textSize: Float = 15f, @ColorRes textColor: Int = R.color.deep_black_text) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).addRightLabel(strRes, listener, textSize, textColor)
    }

    fun addRightLabel(labelText: String, listener: View.OnClickListener, textSize: Float = 15f, @ColorRes textColor: Int = R.color.deep_black_text) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).addRightLabel(labelText, listener, textSize, textColor)

    }

    fun addRightIcon(imageRes: Int, listener: View.OnClickListener, size: Float = 15f, spaceSize: Float = 0f) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).addRightIcon(imageRes, listener, size, spaceSize)
    }

    fun addRightWidget(view: View, listener: View.OnClickListener) {
        this.view!!.findViewById<CustomTitle>(R.id.titleLayout).addRightWidget(view, listener)
    }

    fun hasRightView(): Boolean {
        return view!!.findViewById<CustomTitle>(R.id.titleLayout).hasRightView()
    }

    fun removeRightViewAtPos(pos: Int) {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).removeRightViewAtPos(pos)
    }

    fun removeAllRightViews() {
        view!!.findViewById<CustomTitle>(R.id.titleLayout).removeAllRightViews()
    }

    fun getRightViewAtPos(pos: Int): View? {
        return view!!.findViewById<CustomTitle>(R.id.titleLayout).getRightViewAtPos(pos)
    }

    fun getTitleLayout(): RelativeLayout {
        return view!!.findViewById<CustomTitle>(R.id.titleLayout).getTitleLayout()
    }

    /**
     * Only on API 28 and above, hiding is held until one second after enterTime. For example, a
     * call 300 ms after construction posts super.hideLoading() 700 ms later, while a call at 1500
     * ms hides at once. Handler() binds to the calling thread's Looper, so the call must come from
     * a thread that has one.
     */
    override fun hideLoading() {
        var nowTime = System.currentTimeMillis()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (nowTime - enterTime > 1000) {
                super.hideLoading()
            } else {
                Handler().postDelayed({
                    super.hideLoading()
                }, 1000 - (nowTime - enterTime))
            }
        } else {
            super.hideLoading()
        }
    }

    fun getTitle(): CustomTitle {
        return view!!.findViewById<CustomTitle>(R.id.titleLayout)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Applied again each time this top-level fragment becomes visible, since another page may
        // have changed the window's status bar mode meanwhile.
        if (parentFragment == null){
            BarUtils.setStatusBarLightMode(_mActivity, lightStatusBar)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result goes to handleSelectResult after the superclass has seen it.
        handleSelectResult(requestCode, resultCode, data)

    }

    override fun onDestroyView() {
        mBinder?.let {
            it.unbind()
        }
        super.onDestroyView()
    }

    /**
     * 注册事件,绑定会在onDestroyView()中解除
     */

    fun registerEvent() {
        // Keeps the binder so onDestroyView can unbind it.
        mBinder = Apollo.bind(this)
    }

    /** [requestNet] called on the request itself. */
    @JvmName("requestNetOf")
    fun <T> Flowable<T>.requestNet(onNext: (t: T) -> Unit, isLoadingDialog: Boolean = false, onError: ((throwable: Throwable) -> Unit)? = null) =
            requestNet(this, onNext, isLoadingDialog, onError)

    /**
     * One-argument form that delegates to requestNet(this, onNext), so that method's own defaults
     * apply for the loading dialog and error handler.
     */
    @JvmName("requestNetOf")
    fun <T> Flowable<T>.requestNet(onNext: (t: T) -> Unit) = requestNet(this, onNext)

    override val fragManager: android.app.FragmentManager get() {
        // Returns the activity's platform FragmentManager, not the support one this fragment lives
        // in.
        return _mActivity.fragmentManager
    }

    override fun onBackPressedSupport(): Boolean {
        // A nested fragment declines the back event so its parent handles it.
        if (parentFragment != null) {
            return false
        }
        trueBack()
        return true
    }

    private fun trueBack() {
        // With two or more back-stack entries the top fragment is popped. With one entry, where
        // this fragment is the root, or with no fragmentManager (counted as 0), the activity
        // finishes.
        if ((fragmentManager?.backStackEntryCount ?: 0) > 1) {
            pop()
        } else {
            ActivityCompat.finishAfterTransition(_mActivity)
        }
    }

    override val selectImagePopup: SelectImagePopup
        get() = SelectImagePopup(this)


    override fun initUCrop(uri: Uri?) {
        PhotoUtil.getInstance().initUCrop(mContext, this, uri)
    }


    override fun toast(message: CharSequence) {
        RxToast.normal(message.toString())
    }

    override fun toast(message: Int) {
        RxToast.normal(mContext.getString(message))
    }

    //设置软键盘模式

    protected fun setSoftInputMode(softInputMode: Int) {
        // Stored so onActivityCreated applies the same mode again when the view is recreated.
        this.softInputMode = softInputMode
        _mActivity.window.setSoftInputMode(softInputMode)
    }

    /**
     * 跳转fragment,
     * 如果顶层是MainActivity,启动SecondActivity来装载Fragment
     * 否则使用Fragmentation跳转方式,子fragment交给父fragment跳转
     */

    fun startFrag(fragment: Class<out BaseFragment>, vararg params: Pair<String, Any?>) {
        // When the top activity's name ends with "MainActivity", SecondActivity is started with
        // the bundle under "bundle" and the fragment class under "frag". Otherwise the class is
        // created through its no-argument constructor, given the bundle, and started from this
        // fragment or from its parent, which must be a BaseFragment for the cast to succeed.
        val bundle = Methods.createBundle(*params)
        val topLocalClassName = getTopAct().localClassName
        if (topLocalClassName.endsWith("MainActivity")){
            // 启动一个用于装Fragment的Activity
            AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java, arrayOf<Pair<String, Any?>>("bundle" to bundle, "frag" to fragment))
        }else{
            val newFragment =  fragment.newInstance()
            newFragment.arguments = bundle
            if (parentFragment == null) {
                start(newFragment)
            } else {
                (parentFragment as BaseFragment).start(newFragment)
            }
        }
    }

    /**
     * Same routing as the class-argument version; being inline with reified T lets T::class.java
     * resolve at each call site.
     */
    inline fun <reified T : BaseFragment> startFrag(vararg params: Pair<String, Any?>) {
        val bundle = Methods.createBundle(*params)
        val topLocalClassName = getTopAct().localClassName
        if (topLocalClassName.endsWith("MainActivity")){
            // 启动一个用于装Fragment的Activity
            AnkoInternals.internalStartActivity(mContext, SecondActivity::class.java, arrayOf<Pair<String, Any?>>("bundle" to bundle, "frag" to T::class.java))
        }else{
            val newFragment = T::class.java.newInstance()
            newFragment.arguments = bundle
            if (parentFragment == null) {
                start(newFragment)
            } else {
                (parentFragment as BaseFragment).start(newFragment)
            }
        }
    }

    /**
     * Has no MainActivity check: it always uses Fragmentation's startWithPop, which replaces this
     * fragment, or its parent when nested, with the new one.
     */
    inline fun <reified T : BaseFragment> startFragWithPop(vararg params: Pair<String, Any?>) {
        val bundle = Methods.createBundle(*params)
        val newFragment =  T::class.java.newInstance()
        newFragment.arguments = bundle
        if (parentFragment == null) {
            startWithPop(newFragment)
        } else {
            (parentFragment as BaseFragment).startWithPop(newFragment)
        }
    }

    override val lifecycleOwner: LifecycleOwner get() {
        // The fragment itself serves as the lifecycle owner for PageInterface.
        return this
    }
}
