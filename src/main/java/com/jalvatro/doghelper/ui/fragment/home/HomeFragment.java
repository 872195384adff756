/*
 * Home tab built from a TabLayout over a ViewPager of HomepubFragment pages, one per entry of
 * TITLES. loadContent sets the adapter first and then links the tabs to the pager, so the tab
 * labels come from getPageTitle. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on
 * screen reaches the resumed state; neighbouring pages that the pager keeps created stay merely
 * started.
 */
package com.jalvatro.doghelper.ui.fragment.home;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseFragment;
import com.jalvatro.doghelper.ui.fragment.home.homepub.HomepubFragment;

/**
 * Home tab: one HomepubFragment page per type, 0 推荐, 1 不良行为, 2 行为管理, 3 才艺训练, 4 养宠指南.
 * Only the current page is resumed, so each page loads when it is first shown.
 */
public class HomeFragment extends BaseFragment {

    /**
     * A title's index is also the type passed to HomepubFragment.newInstance, so inserting or
     * moving a title changes which content each tab loads.
     */
    public static final String[] TITLES = {"推荐", "不良行为", "行为管理", "才艺训练", "养宠指南"};

    public TabLayout tabLayout;
    public ViewPager viewPager;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View createView() {
        View view = inflateLayout(R.layout.fragment_home);
        tabLayout = view.findViewById(R.id.fh_tab);
        viewPager = view.findViewById(R.id.fh_vp);
        return view;
    }

    @Override
    public void loadContent() {
        // The position in TITLES is the HomepubFragment type.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it has no fragment for the position
                // yet; after that it reuses the one it made, found by position.
                return HomepubFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // This has to follow setAdapter, because setupWithViewPager builds the tabs from the
        // adapter's count and titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void setListeners() {
    }
}
