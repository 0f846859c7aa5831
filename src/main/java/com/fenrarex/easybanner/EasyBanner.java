/*
 * Builds a FrameLayout with a ViewPager and a caption bar docked at its bottom. setBannerData
 * copies the entries into data and sets a new adapter, which makes an ImageView for each page,
 * hands it to the image loader and wires its click to the item listener. The loader is read only
 * when a page is made, so pages made before it is set stay empty; the click listener is read at
 * each click. The caption follows the selected page through showTitle.
 */
package com.fenrarex.easybanner;

import android.content.Context;
import android.text.TextUtils;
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

import com.fenrarex.easybanner.entity.EasyBannerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A paging picture banner: one ImageView a page, filled by the image loader, with the page's
 * caption, when it has one, over its foot.
 */
public class EasyBanner extends FrameLayout {

    public interface OnItemClickListener {
        void onItemClick(EasyBanner banner, Object model, View view, int position);
    }

    public interface ImageLoader {
        /**
         * model is the page's EasyBannerInfo, and view is the ImageView to load into.
         */
        void loadImage(EasyBanner banner, Object model, View view, int position);
    }

    private final ViewPager pager;
    private final TextView titleText;
    private final List<EasyBannerInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private ImageLoader imageLoader;

    public EasyBanner(Context context) {
        this(context, null);
    }

    public EasyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleText = new TextView(context);
        titleText.setTextColor(0xFFFFFFFF);
        titleText.setBackgroundColor(0x66000000);
        // The padding is in raw pixels, not dp.
        titleText.setPadding(16, 8, 16, 8);
        titleText.setVisibility(GONE);
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void loadImage(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * The list is copied, so later changes to bannerData don't reach the banner.
     */
    public void setBannerData(List<? extends EasyBannerInfo> bannerData) {
        data.clear();
        data.addAll(bannerData);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each page is a fresh ImageView added to the container and returned as its own
                // key, which is why isViewFromObject compares by identity and destroyItem removes
                // that same view.
                container.addView(image, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (imageLoader != null) {
                    imageLoader.loadImage(EasyBanner.this, data.get(position), image, position);
                }
                // The listener is read at click time and given the position captured when the page
                // was made.
                image.setOnClickListener(v -> {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(EasyBanner.this, data.get(position), v, position);
                    }
                });
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // The caption for the first page is set here rather than left to the page listener.
        showTitle(0);
    }

    private void showTitle(int position) {
        // An out-of-range position, such as 0 with an empty list, gives null, and a null or empty
        // caption hides the bar.
        String title = position < data.size() ? data.get(position).getBannerTitle() : null;
        titleText.setText(title);
        titleText.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
    }
}
