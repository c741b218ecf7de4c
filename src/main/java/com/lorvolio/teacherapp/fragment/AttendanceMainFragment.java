/*
 * Hosts two tabs over a ViewPager: an attendance entry page and the attendance list from
 * AttendanceListFragment. setupViewPager registers both pages, with their labels, in an adapter
 * built on the child fragment manager, then links the TabLayout to the pager so the tabs take
 * their labels from the adapter's page titles and follow page swipes.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.utils.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMainFragment extends FragmentBase {

    ViewPager viewPager;
    private TabLayout tabLayout;
    PagerSlidingTabStrip slidingTabs;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attendance_main, container, false);
        slidingTabs = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.itemViewPager);
        tabLayout = view.findViewById(R.id.tab_layout);
        setupViewPager();
        return view;
    }

    private void setupViewPager() {
        // The child fragment manager ties the pages to this fragment's lifecycle rather than the
        // activity's.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment (new AttendanceFragment(), "Add Attendance");
        adapter.addFragment (new AttendanceListFragment(), "All Attendance");
        viewPager.setAdapter (adapter);
        // Reads the titles registered above to label the tabs, so pages are added first.
        tabLayout.setupWithViewPager (viewPager);
        viewPager.setCurrentItem (0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Keeps pages and titles in two parallel lists that addFragment keeps in step, so index i in
     * one matches index i in the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List <String> titles = new ArrayList<>();
        public ViewPagerAdapter (FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size ();
        }

        @Override
        public CharSequence getPageTitle (int position) {
            return titles.get (position);
        }

        @Override
        public Fragment getItem (int position) {
            // Returns the same instances that were added rather than creating new ones.
            return fragments.get (position);
        }

        public void addFragment (Fragment fragment, String title) {
            fragments.add (fragment);
            titles.add (title);
        }
    }
}
