package com.welnetro.cat_app.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.welnetro.cat_app.Fragment.TiuFragment;
import com.welnetro.cat_app.Fragment.TkpFragment;
import com.welnetro.cat_app.Fragment.TwkFragment;

/**
 * The material tabs in the order TWK, TIU, TKP, each page built with the search text. A new
 * adapter makes new pages, so a new search shows in every tab.
 */
public class PageAdapter extends FragmentStatePagerAdapter {
    int numberOfTabs;
    String search;

    public PageAdapter(FragmentManager fm, int numberOfTabs, String search) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.numberOfTabs = numberOfTabs;
        this.search = search;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new TwkFragment(search);
            case 1:
                return new TiuFragment(search);
            default:
                return new TkpFragment(search);
        }
    }

    @Override
    public int getCount() {
        return numberOfTabs;
    }
}
