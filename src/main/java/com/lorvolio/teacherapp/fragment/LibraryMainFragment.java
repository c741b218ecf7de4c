/*
 * Hosts a two-tab pager whose first tab shows the teacher's issued books
 * (LibraryManagementFragment) and whose second tab searches books (LibrarySearchBookFragment),
 * with tab labels taken from string resources. setupViewPager fills the adapter in tab order,
 * attaches the pager to the TabLayout and selects the first tab.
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

import java.util.ArrayList;
import java.util.List;

public class LibraryMainFragment extends FragmentBase{
    ViewPager viewPager;
    private TabLayout tabLayout;



    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_library_main, container, false);
        viewPager = v.findViewById(R.id.itemViewPager);
        tabLayout = v.findViewById(R.id.tab_layout);
        setupViewPager();
        return v;
    }

    private void setupViewPager() {
        // The child fragment manager is used because the pages live inside this fragment, not
        // directly in the activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new LibraryManagementFragment(), getString(R.string.library_tab_issued_books));
        adapter.addFragment(new LibrarySearchBookFragment(), getString(R.string.library_tab_search_books));
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from getPageTitle, so the adapter has to be set on
        // the pager first.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    /**
     * Keeps pages and titles in two parallel lists; addFragment appends to both so that index i in
     * one matches index i in the other, and getCount reads the title list.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            titles.add(title);
            fragments.add(fragment);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
