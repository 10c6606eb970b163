package com.dravovik.loanemicalc.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The loan pages of the comparison screen, in list order, with their titles. The fragment manager
 * keeps each page under the tag "android:switcher:&lt;pager id&gt;:&lt;position&gt;".
 */
public class LoanPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final List<String> titles;

    public LoanPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments, List<String> titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /** Two loans stand side by side, so that the last index the screen shows (2) holds loans 3 and 4. */
    @Override
    public float getPageWidth(int position) {
        return 0.5f;
    }
}
