package com.example.cugxy.vegetationresearch2.base;

import android.support.v4.view.ViewPager;

/**
 * Page change listener that does nothing, so callers override only what they need.
 */
public class SimplePageChangeListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
