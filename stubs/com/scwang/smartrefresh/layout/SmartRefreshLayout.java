// Replacement for SmartRefreshLayout 1.1's SmartRefreshLayout (not served here): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qualedor.isport.coach.R;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Wraps one content view. Pulling the content down past the header height (or autoRefresh) refreshes;
 * pulling up at the end, scrolling a RecyclerView to its end, or autoLoadMore loads more. A child that
 * implements RefreshFooter is the footer; otherwise a text footer is used. The header is a text line.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final float DRAG_RATE = 0.5f;
    private final int mTouchSlop;
    private final TextView mHeader;
    private View mContent, mScrollTarget, mFooter;
    private RefreshFooter mRefreshFooter;
    private boolean mEnableRefresh = true, mEnableLoadMore, mManualLoadMore, mNoMoreData, mFooterInitialized;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private RefreshState mState = RefreshState.None;
    private int mSpinner;
    private float mTouchY;
    private boolean mDragging, mDragDown;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmartRefreshLayout);
        mEnableRefresh = a.getBoolean(R.styleable.SmartRefreshLayout_srlEnableRefresh, true);
        mManualLoadMore = a.hasValue(R.styleable.SmartRefreshLayout_srlEnableLoadMore);
        mEnableLoadMore = a.getBoolean(R.styleable.SmartRefreshLayout_srlEnableLoadMore, false);
        a.recycle();
        // In this stub the header and the default footer are plain text labels, unlike the
        // library, whose default header and footer are animated views unless a creator, a child
        // view or setRefreshFooter replaces them.
        mHeader = label(context);
        mFooter = label(context);
    }

    private static TextView label(Context context) {
        TextView v = new TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        v.setPadding(0, pad, 0, pad);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(0xff666666);
        v.setTextSize(14);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return v;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureParts();
    }

    private void ensureParts() {
        // Any number of children is accepted, and the first child that is not a RefreshFooter
        // becomes the content; the library throws when the layout has more than three children and
        // also takes a header child.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshFooter && child != mFooter && mRefreshFooter == null) {
                mFooter = child;
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContent == null && child != mHeader && child != mFooter && !(child instanceof RefreshFooter)) {
                mContent = child;
            }
        }
        if (mHeader.getParent() == null) addView(mHeader);
        if (mFooter.getParent() == null) addView(mFooter);
        if (mContent != null && mScrollTarget == null) {
            mScrollTarget = findScrollTarget(mContent);
            if (mScrollTarget instanceof RecyclerView) {
                ((RecyclerView) mScrollTarget).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView rv, int dx, int dy) {
                        if (dy > 0 && !rv.canScrollVertically(1)) autoLoadMore();
                    }
                });
            }
        }
    }

    private static View findScrollTarget(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView || !(view instanceof ViewGroup))
            return view;
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = findScrollTarget(group.getChildAt(i));
            if (found instanceof RecyclerView || found instanceof AbsListView || found instanceof ScrollView) return found;
        }
        return view;
    }

    public SmartRefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (mFooter.getParent() == this) removeView(mFooter);
        mRefreshFooter = footer;
        mFooter = footer.getView();
        mFooterInitialized = false;
        if (mFooter.getLayoutParams() == null) mFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooter);
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureParts();
        int pw = getPaddingLeft() + getPaddingRight(), ph = getPaddingTop() + getPaddingBottom();
        if (mContent != null) measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(mContent == null ? pw : mContent.getMeasuredWidth() + pw, widthMeasureSpec);
        int height = resolveSize(mContent == null ? ph : mContent.getMeasuredHeight() + ph, heightMeasureSpec);
        setMeasuredDimension(width, height);
        if (mContent != null)
            mContent.measure(MeasureSpec.makeMeasureSpec(width - pw, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height - ph, MeasureSpec.EXACTLY));
        int w = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mHeader.measure(w, h);
        mFooter.measure(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        if (mContent != null) mContent.layout(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        mHeader.layout(0, -mHeader.getMeasuredHeight(), w, 0);
        mFooter.layout(0, h, w, h + mFooter.getMeasuredHeight());
        if (!mFooterInitialized && mRefreshFooter != null) {
            mFooterInitialized = true;
            mRefreshFooter.onInitialized(this, footerHeight(), maxDrag());
        }
        if (mAnimator == null && mState == RefreshState.Refreshing) mSpinner = mHeader.getMeasuredHeight();
        if (mAnimator == null && mState == RefreshState.Loading) mSpinner = -footerHeight();
        applySpinner();
    }

    private int footerHeight() {
        return mFooter.getMeasuredHeight();
    }

    private int maxDrag() {
        return Math.max(getHeight() / 3, 2 * Math.max(mHeader.getMeasuredHeight(), footerHeight()));
    }

    private void applySpinner() {
        if (mContent != null) mContent.setTranslationY(mSpinner);
        mHeader.setTranslationY(mSpinner);
        mFooter.setTranslationY(mSpinner);
    }

    private void moveSpinner(int spinner, boolean dragging) {
        mSpinner = spinner;
        applySpinner();
        if (spinner <= 0 && mRefreshFooter != null && footerHeight() > 0)
            mRefreshFooter.onMoving(dragging, -spinner / (float) footerHeight(), -spinner, footerHeight(), maxDrag());
    }

    private void animateSpinner(int target, final Runnable end) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mSpinner, target).setDuration(250);
        mAnimator.addUpdateListener(a -> moveSpinner((Integer) a.getAnimatedValue(), false));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
                if (end != null) end.run();
            }
        });
        mAnimator.start();
    }

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) return;
        mState = state;
        switch (state) {
            case PullDownToRefresh: mHeader.setText("下拉刷新"); break;
            case ReleaseToRefresh: mHeader.setText("释放立即刷新"); break;
            case Refreshing: mHeader.setText("正在刷新..."); break;
            case RefreshFinish: mHeader.setText("刷新完成"); break;
            default: break;
        }
        if (mRefreshFooter != null) mRefreshFooter.onStateChanged(this, old, state);
        else if (state == RefreshState.PullUpToLoad || state == RefreshState.ReleaseToLoad || state == RefreshState.Loading)
            ((TextView) mFooter).setText(state == RefreshState.PullUpToLoad ? "上拉加载更多" : state == RefreshState.ReleaseToLoad ? "释放立即加载" : "正在加载...");
    }

    private boolean canLoadMore() {
        return mEnableLoadMore && !mNoMoreData;
    }

    private boolean canScroll(int direction) {
        return mScrollTarget != null && mScrollTarget.canScrollVertically(direction);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Drags come only from touch events here; the library also follows nested scrolling and
        // can bounce the content past its ends, which this stub does not.
        if (mContent == null || !isEnabled()) return super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mTouchY;
                if (!mDragging && mState == RefreshState.None
                        && ((dy > mTouchSlop && mEnableRefresh && !canScroll(-1)) || (dy < -mTouchSlop && canLoadMore() && !canScroll(1)))) {
                    mDragging = true;
                    mDragDown = dy > 0;
                    mTouchY += mDragDown ? mTouchSlop : -mTouchSlop;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    int spinner = (int) ((ev.getY() - mTouchY) * DRAG_RATE);
                    spinner = mDragDown ? Math.min(Math.max(spinner, 0), maxDrag()) : Math.max(Math.min(spinner, 0), -maxDrag());
                    if (mDragDown) setState(spinner >= mHeader.getMeasuredHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                    else setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
                    moveSpinner(spinner, true);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mState == RefreshState.ReleaseToRefresh) startRefresh();
                    else if (mState == RefreshState.ReleaseToLoad) {
                        if (mRefreshFooter != null) mRefreshFooter.onReleased(this, footerHeight(), maxDrag());
                        startLoadMore();
                    } else animateSpinner(0, () -> setState(RefreshState.None));
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        animateSpinner(mHeader.getMeasuredHeight(), null);
        if (mRefreshListener != null) mRefreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        setState(RefreshState.Loading);
        if (mRefreshFooter != null) mRefreshFooter.onStartAnimator(this, footerHeight(), maxDrag());
        animateSpinner(-footerHeight(), null);
        if (mLoadMoreListener != null) mLoadMoreListener.onLoadMore(this);
    }

    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        startRefresh();
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !canLoadMore()) return false;
        startLoadMore();
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Closes the header at once, unlike the library's finishRefresh(), which keeps the header
        // open for at least a short time before closing it.
        if (mState == RefreshState.Refreshing) {
            setState(RefreshState.RefreshFinish);
            animateSpinner(0, () -> setState(RefreshState.None));
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        if (mState == RefreshState.Loading) {
            int delay = mRefreshFooter != null ? mRefreshFooter.onFinish(this, true) : 0;
            setState(RefreshState.LoadFinish);
            Runnable close = () -> animateSpinner(0, () -> setState(RefreshState.None));
            if (delay > 0) postDelayed(close, delay);
            else close.run();
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore();
        return setNoMoreData(true);
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) mRefreshFooter.setNoMoreData(noMoreData);
        else ((TextView) mFooter).setText(noMoreData ? "没有更多数据了" : "上拉加载更多");
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Also enables load more, unless setEnableLoadMore (or srlEnableLoadMore) decided it. */
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        if (!mManualLoadMore) mEnableLoadMore = listener != null;
        return this;
    }

    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
