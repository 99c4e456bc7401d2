// Stand-in for the carousel library's view, because that library is served by no registry here; a FrameLayout paging ImageViews (androidx ViewPager) filled by its ImageListener, with a "n / count" indicator.
package com.synnapps.carouselview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Puts a text counter over a ViewPager's bottom centre; setting the listener or page count
 * installs a fresh adapter whose new ImageViews the listener fills, and each page change refreshes
 * the counter, hidden below two pages.
 */
public class CarouselView extends FrameLayout {
    private final ViewPager pager;
    private final TextView indicator;
    private ImageListener imageListener;
    private int pageCount;

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setShadowLayer(2f, 1f, 1f, Color.BLACK);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        // Unlike the library's view, nothing here advances pages on a timer; pages change only by
        // swiping.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        updateIndicator();
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
        pager.setAdapter(new ImagePagerAdapter());
        updateIndicator();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = Math.max(0, pageCount);
        pager.setAdapter(new ImagePagerAdapter());
        updateIndicator();
    }

    public void setIndicatorGravity(int gravity) {
        ((LayoutParams) indicator.getLayoutParams()).gravity = gravity;
        indicator.requestLayout();
    }

    private void updateIndicator() {
        indicator.setVisibility(pageCount > 1 ? View.VISIBLE : View.GONE);
        indicator.setText((pager.getCurrentItem() + 1) + " / " + pageCount);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            if (imageListener != null) imageListener.setImageForPosition(position, imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
