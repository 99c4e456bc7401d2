package com.ixtadex.carworld.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/** Pages of untitled fragments, in the order they are added (MainActivity's bottom tabs). */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    /**
     * After a configuration change the fragment manager restores the pages, and a pager shows those
     * rather than new ones: the restored page of the fresh one's class, else the fresh one.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T restoredOr(FragmentManager fragmentManager, T fresh) {
        for (Fragment fragment : fragmentManager.getFragments())
            if (fragment.getClass() == fresh.getClass()) return (T) fragment;
        return fresh;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
