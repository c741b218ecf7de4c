/*
 * Shows one tab per section the teacher handles, each tab a SectionStudentListFragment built from
 * the teacher details held by MyApp. onCreateView only gathers the section list. The pager and
 * tabs are built later, on every resume, by setupViewPager through a posted call. Each rebuild
 * makes a fresh adapter and fresh page fragments, then loads students for the first page after a
 * short delay and for any page the user selects.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ClassTeacher;

import java.util.ArrayList;
import java.util.List;

public class StudentEditMainFragment extends FragmentBase {
    ViewPager viewPager;
    private TabLayout tabLayout;
    List<ClassTeacher> classTeachers;

    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_student_edit_main, container, false);
        viewPager = rootView.findViewById(R.id.itemViewPager);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        // Class-teacher sections come first and lecture sections after, so tabs follow that order.
        // Both lists are appended whole, so a section present in both gets two tabs. With neither
        // list filled, the pager gets no tabs.
        classTeachers = new ArrayList<>();
        if (MyApp.getInstance().getTeacherDetails().getClassTeacher() != null && MyApp.getInstance().getTeacherDetails().getClassTeacher().size() > 0)
            classTeachers.addAll(MyApp.getInstance().getTeacherDetails().getClassTeacher());
        if (MyApp.getInstance().getTeacherDetails().getLecture_sections() != null && MyApp.getInstance().getTeacherDetails().getLecture_sections().size() > 0)
            classTeachers.addAll(MyApp.getInstance().getTeacherDetails().getLecture_sections());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers the rebuild to a later message on this thread's looper instead of running
        // it inside onResume. Each resume rebuilds every tab and returns the pager to the first
        // one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshPages(StudentEditMainFragment.this);
            }
        });
    }

    static void refreshPages(StudentEditMainFragment studentEditMainFragment) {
        studentEditMainFragment.setupViewPager();
    }

    /**
     * The getCount check skips an empty pager. The cast holds because setupViewPager adds only
     * SectionStudentListFragment pages.
     */
    private static void refreshFirstSection(ViewPagerAdapter adapter) {
        if (adapter.getCount() > 0) {
            SectionStudentListFragment fragment = (SectionStudentListFragment) adapter.getItem(0);
            fragment.loadStudents();
        }
    }

    private void setupViewPager() {
        // The old adapter and listener are cleared first, so the previous pages are dropped and no
        // old listener fires while the new adapter is installed.
        viewPager.setAdapter(null);
        viewPager.setOnPageChangeListener(null);
        // Uses this fragment's child fragment manager, so page fragments are owned by this fragment
        // rather than by the activity.
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager(), classTeachers);
        for (ClassTeacher classTeacher : classTeachers) {
            adapter.addFragment(new SectionStudentListFragment().
                            newInstance(classTeacher.getSectionClassId(), classTeacher.getSectionId(), classTeacher.getClassTitle(), classTeacher.getSectionTitle(), classTeacher.isStudentEdit()),
                    classTeacher.getClassTitle() + " - " + classTeacher.getSectionTitle());
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        if (classTeachers.size() > 0)
            viewPager.setCurrentItem(0, true);
        // The listener is attached only after item 0 is set, so that initial selection does not
        // call loadStudents. The delayed refreshFirstSection below covers the first page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                SectionStudentListFragment fragment = (SectionStudentListFragment) adapter.getItem(i);
                fragment.loadStudents();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        Handler handler = new Handler();
        // The adapter is captured here, so 300 ms later this refreshes the first page of this
        // rebuild, even if a newer rebuild has started since.
        handler.postDelayed(() -> refreshFirstSection(adapter), 300);
    }


    /**
     * Holds pre-built page fragments. addFragment appends a title and a fragment together, so
     * index i names the same tab in both lists, and getCount can use titles.size().
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();
        private List<ClassTeacher> teachers;

        public ViewPagerAdapter(FragmentManager fm, List<ClassTeacher> classTeachers) {
            super(fm);
            List<Fragment> fragments = new ArrayList<>();
            this.teachers = classTeachers;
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
            // Returns the stored instance. The page listener and refreshFirstSection also reach a
            // page's fragment through this method.
            return fragments.get(position);
        }

        public void addFragment(final Fragment fragment, String title) {
            titles.add(title);
            fragments.add(fragment);
        }
    }
}
