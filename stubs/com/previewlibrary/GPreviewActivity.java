// Replacement for ImagePreviewLibrary's GPreviewActivity (not served here): pages through the images of a GPreviewBuilder.
package com.previewlibrary;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;

public class GPreviewActivity extends FragmentActivity {
    private ArrayList<String> urls;
    private TextView indicator;
    private boolean numberType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls = getIntent().getStringArrayListExtra(GPreviewBuilder.KEY_URLS);
        if (urls == null) urls = new ArrayList<>();
        numberType = !GPreviewBuilder.IndicatorType.Dot.name().equals(getIntent().getStringExtra(GPreviewBuilder.KEY_TYPE));
        final boolean singleFling = getIntent().getBooleanExtra(GPreviewBuilder.KEY_SINGLE_FLING, false);
        // The screen is built in code from a plain pager and a text indicator, with dots drawn as
        // characters, and has no zoom-in or zoom-out animation from the thumbnail, unlike the
        // library's activity.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PageFragment.newInstance(urls.get(position), singleFling);
            }

            @Override
            public int getCount() {
                return urls.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        root.addView(pager);
        indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        int pad = (int) (24 * getResources().getDisplayMetrics().density);
        indicator.setPadding(0, 0, 0, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        int position = Math.max(0, Math.min(getIntent().getIntExtra(GPreviewBuilder.KEY_POSITION, 0), urls.size() - 1));
        pager.setCurrentItem(position, false);
        showIndicator(position);
    }

    private void showIndicator(int position) {
        if (urls.size() < 2) {
            indicator.setVisibility(View.GONE);
        } else if (numberType) {
            indicator.setText((position + 1) + "/" + urls.size());
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < urls.size(); i++) dots.append(i == position ? '●' : '○');
            indicator.setText(dots);
        }
    }

    @Override
    protected void onDestroy() {
        IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
        if (loader != null) loader.clearMemory(this);
        super.onDestroy();
    }

    /** One image page, loaded through the ZoomMediaLoader. */
    public static class PageFragment extends Fragment {
        static PageFragment newInstance(String url, boolean singleFling) {
            PageFragment f = new PageFragment();
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putBoolean("singleFling", singleFling);
            f.setArguments(args);
            return f;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout page = new FrameLayout(inflater.getContext());
            // This is a plain ImageView fitted to the page, so images cannot be pinch-zoomed here,
            // unlike the library's zoomable pages.
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image);
            final ProgressBar loading = new ProgressBar(inflater.getContext());
            page.addView(loading, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            if (getArguments().getBoolean("singleFling")) image.setOnClickListener(v -> getActivity().finish());
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            String url = getArguments().getString("url", "");
            if (loader == null) {
                loading.setVisibility(View.GONE);
            } else {
                loader.displayImage(this, url, image, new MySimpleTarget() {
                    @Override
                    public void onResourceReady() {
                        loading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadFailed(@Nullable android.graphics.drawable.Drawable errorDrawable) {
                        loading.setVisibility(View.GONE);
                        if (errorDrawable != null) image.setImageDrawable(errorDrawable);
                    }
                });
            }
            return page;
        }

        @Override
        public void onStop() {
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null) loader.onStop(this);
            super.onStop();
        }
    }
}
