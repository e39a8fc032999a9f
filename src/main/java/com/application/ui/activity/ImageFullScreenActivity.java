/*
 * Shows a swipeable full-screen pager over image paths taken from the launching intent, opening at
 * the requested index. The adapter reads the shared imagePaths list for both the page count and
 * each page. Every fragment gets its own index together with the whole list.
 */
package com.application.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.application.ui.actiondetail.FullScreenImageFragment;
import com.sanofi.in.mobcast.R;

import java.util.Arrays;
import java.util.List;

/**
 * Full-screen gallery: the "object" extra holds the local paths or http(s) links of the images,
 * "position" the one shown first. Each page is a zoomable FullScreenImageFragment.
 */
public class ImageFullScreenActivity extends BaseActivity {

    private ViewPager viewPager;
    private List<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_fullscreen);
        setupBaseActivity();
        viewPager = (ViewPager) findViewById(R.id.activityImageFullScreenViewPager);
        // Arrays.asList wraps the extra's array as a fixed-size list, so the pager's count is the
        // array's length.
        imagePaths = Arrays.asList(getIntent().getStringArrayExtra("object"));
        viewPager.setAdapter(new FullScreenPagerAdapter(getSupportFragmentManager()));
        // Set after the adapter, since before that the pager has no pages to move to.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    private class FullScreenPagerAdapter extends FragmentStatePagerAdapter {

        FullScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FullScreenImageFragment.newInstance(position, imagePaths);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }
    }
}
