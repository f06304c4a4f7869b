// Replacement for BGABanner's BGABanner (not served here): only the members this app calls.
package cn.bingoogolapple.bgabanner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualedor.isport.coach.R;

import java.util.ArrayList;
import java.util.List;

/** A ViewPager banner: one page per item view, dot indicator and tip text, optional auto-play, guide enter/skip views. */
public class BGABanner extends RelativeLayout {
    public interface Adapter<V extends View, M> {
        void fillBannerItem(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface Delegate<V extends View, M> {
        void onBannerItemClick(BGABanner banner, V itemView, @Nullable M model, int position);
    }

    public interface GuideDelegate {
        void onClickEnterOrSkip();
    }

    private final ViewPager viewPager;
    private final LinearLayout pointContainer;
    private final TextView tipView;
    private ImageView placeholderView;
    private final List<View> views = new ArrayList<>();
    private List<?> models;
    private List<String> tips;
    private Adapter adapter;
    private Delegate delegate;
    private int enterViewId, skipViewId;
    private GuideDelegate guideDelegate;
    private boolean autoPlayAble;
    private int autoPlayInterval = 3000;
    private Drawable pointDrawable;
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = views.size();
            // Here the pager has only as many pages as items, so auto-play wraps by scrolling back
            // from the last page to the first (3 pages: current 2 → (2 + 1) % 3 = 0, animating
            // back over page 1). The library instead gives the pager a very large page count while
            // auto-play is on, so the last page leads straight on to the first.
            if (count > 1) viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            startAutoPlay();
        }
    };

    public BGABanner(Context context) {
        this(context, null);
    }

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BGABanner);
        autoPlayAble = a.getBoolean(R.styleable.BGABanner_banner_pointAutoPlayAble, false);
        autoPlayInterval = a.getInteger(R.styleable.BGABanner_banner_pointAutoPlayInterval, autoPlayInterval);
        pointDrawable = a.getDrawable(R.styleable.BGABanner_banner_pointDrawable);
        Drawable placeholder = a.getDrawable(R.styleable.BGABanner_banner_placeholderDrawable);
        a.recycle();

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = views.get(position);
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(10);
        bottom.setPadding(pad, pad / 2, pad, pad / 2);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setSingleLine();
        bottom.addView(tipView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pointContainer = new LinearLayout(context);
        bottom.addView(pointContainer);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottom, lp);

        if (placeholder != null) {
            placeholderView = new ImageView(context);
            placeholderView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            placeholderView.setImageDrawable(placeholder);
            addView(placeholderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** Pages are the given views; the adapter (if any) is called for each with a null model. */
    public void setData(List<View> views) {
        setData(views, null, null);
    }

    /** One default ImageView page per model, filled through the adapter; tips are shown per page. */
    public void setData(List<?> models, List<String> tips) {
        List<View> list = new ArrayList<>();
        if (models != null) {
            for (int i = 0; i < models.size(); i++) {
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                list.add(iv);
            }
        }
        setData(list, models, tips);
    }

    @SuppressWarnings("unchecked")
    public void setData(List<View> views, @Nullable List<?> models, @Nullable List<String> tips) {
        this.views.clear();
        if (views != null) this.views.addAll(views);
        this.models = models;
        this.tips = tips;
        for (int i = 0; i < this.views.size(); i++) {
            final int position = i;
            final View v = this.views.get(i);
            final Object model = getItemModel(i);
            // This stub calls the adapter once per page, here in setData, whereas the library
            // calls fillBannerItem from the pager adapter's instantiateItem each time a page view
            // is built.
            if (adapter != null) adapter.fillBannerItem(this, v, model, position);
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (delegate != null) delegate.onBannerItemClick(BGABanner.this, v, model, position);
                }
            });
        }
        removePlaceholder();
        pointContainer.removeAllViews();
        if (this.views.size() > 1) {
            for (int i = 0; i < this.views.size(); i++) {
                ImageView point = new ImageView(getContext());
                if (pointDrawable != null) point.setImageDrawable(pointDrawable.getConstantState().newDrawable().mutate());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(pointDrawable != null ? LayoutParams.WRAP_CONTENT : dp(6), pointDrawable != null ? LayoutParams.WRAP_CONTENT : dp(6));
                lp.leftMargin = lp.rightMargin = dp(3);
                pointContainer.addView(point, lp);
            }
        }
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        updateIndicator();
        if (autoPlayAble) startAutoPlay();
    }

    @Nullable
    public Object getItemModel(int position) {
        return models != null && position >= 0 && position < models.size() ? models.get(position) : null;
    }

    public int getItemCount() {
        return views.size();
    }

    public View getItemView(int position) {
        return views.get(position);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item, false);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void removePlaceholder() {
        if (placeholderView != null) {
            removeView(placeholderView);
            placeholderView = null;
        }
    }

    /** Views with these ids (looked up in the parent) end the guide; the enter view shows on the last page only, the skip view on the others. */
    public void setEnterSkipViewIdAndDelegate(int enterResId, int skipResId, GuideDelegate delegate) {
        enterViewId = enterResId;
        skipViewId = skipResId;
        guideDelegate = delegate;
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (guideDelegate != null) guideDelegate.onClickEnterOrSkip();
            }
        };
        View enter = findGuideView(enterViewId), skip = findGuideView(skipViewId);
        if (enter != null) enter.setOnClickListener(click);
        if (skip != null) skip.setOnClickListener(click);
        updateIndicator();
    }

    private View findGuideView(int id) {
        if (id == 0) return null;
        ViewParent parent = getParent();
        View v = parent instanceof View ? ((View) parent).findViewById(id) : null;
        return v != null ? v : getRootView().findViewById(id);
    }

    private void updateIndicator() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            ImageView point = (ImageView) pointContainer.getChildAt(i);
            point.setSelected(i == current);
            if (pointDrawable == null) {
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(i == current ? Color.WHITE : 0x88FFFFFF);
                point.setImageDrawable(dot);
            }
        }
        String tip = tips != null && current < tips.size() ? tips.get(current) : null;
        tipView.setText(tip);
        tipView.setVisibility(tip == null || tip.isEmpty() ? INVISIBLE : VISIBLE);
        boolean last = views.isEmpty() || current == views.size() - 1;
        View enter = findGuideView(enterViewId), skip = findGuideView(skipViewId);
        if (enter != null) enter.setVisibility(last ? VISIBLE : GONE);
        if (skip != null) skip.setVisibility(last ? GONE : VISIBLE);
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        if (autoPlayAble) startAutoPlay();
        else stopAutoPlay();
    }

    public void setAutoPlayInterval(int interval) {
        autoPlayInterval = interval;
    }

    /**
     * Nothing in this stub stops the timer while the user drags or holds a page, unlike the
     * library, which stops auto-play on touch down and starts it again on release or cancel.
     */
    public void startAutoPlay() {
        stopAutoPlay();
        if (autoPlayAble && views.size() > 1) postDelayed(autoPlayTask, autoPlayInterval);
    }

    public void stopAutoPlay() {
        removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateIndicator();
        if (autoPlayAble) startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
