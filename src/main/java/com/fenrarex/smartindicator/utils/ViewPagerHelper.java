package com.fenrarex.smartindicator.utils;

import androidx.viewpager.widget.ViewPager;

import com.fenrarex.smartindicator.SmartIndicator;

/**
 * Hands a pager's page events to an indicator.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {
    }

    public static void bind(SmartIndicator indicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
