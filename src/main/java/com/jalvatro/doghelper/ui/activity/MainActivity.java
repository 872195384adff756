/*
 * Hosts the app's four bottom-navigation tabs as fragments in one container, nav_main_fragment.
 * initData builds the fragment list, wires the bar's listener and selects home. The listener maps
 * each menu item to an index in that list and sets a status bar color. Then switchFragment hides
 * the current fragment and adds or shows the target. currentFragment is the one piece of state
 * shared between the listener and switchFragment.
 */
package com.jalvatro.doghelper.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.jalvatro.doghelper.ui.base.BaseFragment;
import com.jalvatro.doghelper.ui.fragment.home.HomeFragment;
import com.jalvatro.doghelper.ui.fragment.person.PersonFragment;
import com.jalvatro.doghelper.ui.fragment.shop.ShopFragment;
import com.jalvatro.doghelper.ui.fragment.vip.VipFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.helper.WxMiniProgramHelper;
import app.util.statusbar.StatusBarUtil;

import java.util.ArrayList;

public class MainActivity extends BaseActivity {

    public BottomNavigationView bottomNavigation;


    public ArrayList<BaseFragment> fragments;

    /**
     * Null until the first switch. switchFragment hides this fragment when another tab is chosen,
     * and updates it before committing.
     */
    public BaseFragment currentFragment = null;

    @Override
    public View initView() {
        View view = inflateLayout(R.layout.activity_main);
        bottomNavigation = view.findViewById(R.id.nav_view);
        return view;
    }

    @Override
    public void initData() {
        // List order must match the fragmentIndex values in the listener: 0 home, 1 shop, 2 vip, 3
        // person. Index 1 is never chosen, because the buy tab returns before any switch. Tabs that
        // a recreated activity gets back are removed first, so only the new ones are shown.
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            if (restored.getId() == R.id.nav_main_fragment) {
                getSupportFragmentManager().beginTransaction().remove(restored).commitNow();
            }
        }
        // Nor is the bar's selection restored: home is selected below, as at launch.
        bottomNavigation.setSaveEnabled(false);
        fragments = new ArrayList<>();
        fragments.add(HomeFragment.newInstance());
        fragments.add(ShopFragment.newInstance());

        fragments.add(VipFragment.newInstance());
        fragments.add(PersonFragment.newInstance());


        // A null tint list draws the menu icons in their own colors rather than tinting them by
        // selection state.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(menuItem -> {

            BaseFragment fragment;

            // Defaults to home, and the default branch also maps any unknown item id to index 0.
            int fragmentIndex = 0;
            switch (menuItem.getItemId()) {
                case R.id.navigation_home:
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_color), 0);
                    fragmentIndex = 0;
                    break;
                case R.id.navigation_buy:
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.title_color), 0);
                    // The buy tab opens the mini program and falls back to the home tab
                    new Handler().postDelayed(() -> {
                        bottomNavigation.setSelectedItemId(R.id.navigation_home);
                        WxMiniProgramHelper.openMiniProgramHome();
                    }, 100);
                    return true;

                case R.id.navigation_vip:
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.title_color), 0);
                    fragmentIndex = 2;
                    break;
                case R.id.navigation_person:
                    StatusBarUtil.setColor(this, getResources().getColor(R.color.bg_color), 0);
                    fragmentIndex = 3;
                    break;
                default:
                    fragmentIndex = 0;
                    break;

            }

            // For vip, for example, fragmentIndex is 2 and this returns the VipFragment added
            // third above.
            fragment = fragments.get(fragmentIndex);

            switchFragment(currentFragment, fragment);

            return true;
        });

        // Runs the listener for home, which calls switchFragment with a null currentFragment, so
        // the home fragment is added with nothing to hide.
        bottomNavigation.setSelectedItemId(R.id.navigation_home);


    }

    /**
     * Does nothing when the target is already current. The hide and the add or show go in one
     * transaction, so the two tabs swap in a single step. A fragment is added only the first time
     * it is chosen and afterwards just shown, so its state survives tab changes. commit is
     * asynchronous, so the change lands after the listener returns.
     */
    private void switchFragment(BaseFragment lastFragment, BaseFragment targetFragment) {
        if (currentFragment != targetFragment) {
            currentFragment = targetFragment;
            // currentFragment is already set at this point, so a null target leaves the old
            // fragment visible but no longer tracked.
            if (targetFragment == null)
                return;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!targetFragment.isAdded()) {
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                transaction.add(R.id.nav_main_fragment, targetFragment).commit();
            } else {
                if (lastFragment != null) {
                    transaction.hide(lastFragment);
                }
                transaction.show(targetFragment).commit();
            }
        }
    }

    @Override
    public void initListener() {


    }


    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        context.startActivity(starter);
    }
}
