/*
 * Builds and drives the app's side navigation menu. onCreateView fills a list of drawer items and
 * shows it in a RecyclerView, with an unread-chat badge count from the local group database and a
 * search box that filters it. The items are fixed screens, enabled dynamic pages from the teacher
 * details, an optional auto-start entry and a closing block. The host activity must call
 * setListener and setup: setup wires the drawer layout and its toggle button. Each item click
 * forwards the item's title to the listener and closes the drawer, and closing the drawer rebuilds
 * the items and refreshes the badge.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.NavDrawerItem;
import com.lorvolio.teacherapp.adapter.NavigationDrawerAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.fcm.AutoStartPermissionHelper;
import com.lorvolio.teacherapp.pojo.DynamicPageItem;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends FragmentBase {

    /**
     * View found in the activity by the id given to setup; it is the drawer that item clicks
     * close.
     */
    private View containerView;
    /**
     * Set by setListener; receives the title of a tapped item, so it must be set before any tap.
     */
    private FragmentDrawerListener listener;
    private TextView versionText;
    private RecyclerView drawerList;
    private NavigationDrawerAdapter navAdapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private EditText searchEditText;
    private ImageView clearButton;
    private GroupRepository groupRepository;

    /**
     * Shared list that buildNavItems clears, refills in place and returns, so every build reuses
     * the same instance.
     */
    List<NavDrawerItem> navDrawerItems = new ArrayList<>();

    public FragmentDrawer() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = v.findViewById(R.id.drawerList);
        versionText = v.findViewById(R.id.version);
        // Formats to "Version: 1.1": the empty first argument leaves only the space between the
        // two placeholders.
        versionText.setText(String.format("Version:%s %s", "", "1.1"));
        groupRepository = new GroupRepository(getActivity().getApplication());
        // Unread count read once here for the initial badge; onDrawerClosed reads it again.
        int unreadCount = groupRepository.getGroupDao().getUnreadCount();
        buildNavItems();
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Clicks reach onNavItemClicked with the position and the item; only the item's title is
        // forwarded.
        navAdapter = new NavigationDrawerAdapter(getActivity(), buildNavItems(), unreadCount, (position, item) -> onNavItemClicked(position, item));
        drawerList.setAdapter(navAdapter);
        clearButton = v.findViewById(R.id.imgClear);
        searchEditText = v.findViewById(R.id.editSearch);
        clearButton.setOnClickListener(v1 -> clearSearchText(v1));
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-filters the adapter with the full text; the clear button
                // shows only while the box has text.
                if(navAdapter!=null)
                navAdapter.getFilter().filter(s.toString());
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }
    /**
     * Needs setup to have run, since drawerLayout and containerView are only set there.
     */
    private void onNavItemClicked(int position, NavDrawerItem item) {
        listener.onItemSelected(item.getTitle());
        drawerLayout.closeDrawer(containerView);
    }

    private void clearSearchText(View v) {
        // Setting empty text fires onTextChanged, which resets the filter and hides the clear
        // button.
        searchEditText.setText("");
    }

    /**
     * Order is fixed: 26 fixed screens, then each enabled dynamic page in the order received with
     * the hyperlink icon, then the auto-start entry if available, with privacy policy, help and
     * logout always last. Example: with two dynamic pages, one disabled, the list holds 26 + 1 +
     * (0 or 1) + 3, so 30 or 31 items.
     */
    public List<NavDrawerItem> buildNavItems() {
        navDrawerItems.clear();
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_overview), R.drawable.eye_icon));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_apply_for_leave), R.drawable.apply_leave));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_circulars), R.drawable.circulars_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_create_assignment), R.drawable.assignment_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_attendance), R.drawable.attendance_icon));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_classnotes), R.drawable.attendance_icon));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_events), R.drawable.camera_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_gallery), R.drawable.camera_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_library), R.drawable.library));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_mark_entry), R.drawable.marks_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_lesson_plan), R.drawable.assignment_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_teacher_lesson_plan), R.drawable.assignment_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_student_exam_status), R.drawable.marks_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_myAttendance), R.drawable.my_attendance_icon));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_noti_alerts), R.drawable.notification_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_view_profile), R.drawable.studentprofile_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_share_document), R.drawable.ref_material_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_school_bus_tracking), R.drawable.bus_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_student_list), R.drawable.students));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_student_corner), R.drawable.students));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_electivesubject), R.drawable.students));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_assign_subject_teacher), R.drawable.students));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_substitution), R.drawable.substitution_white));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_teacher_communication), R.drawable.teacher_communication_new));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_timetable), R.drawable.timeline_icon));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_transport_payment), R.drawable.transport_payment));

        /**Dynamic Pages */
        List<DynamicPageItem> dynamicPageItems = MyApp.getInstance().getTeacherDetails().getDynamic_pages();
        // A null or empty page list adds nothing.
        if (dynamicPageItems != null && dynamicPageItems.size() > 0) {

            for (int i = 0; i < dynamicPageItems.size(); i++) {
                DynamicPageItem pageItem = dynamicPageItems.get(i);
                if (pageItem.isEnable()) {
                    navDrawerItems.add(new NavDrawerItem(pageItem.getTitle(), R.drawable.hyperlink));
                }
            }
        }
        // The auto-start entry appears only when the helper reports a status other than "unknown",
        // compared ignoring case.
        if (!AutoStartPermissionHelper.getInstance().getAutoStartStatus(getActivity()).equalsIgnoreCase("unknown")) {

            navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_view_auto_start), R.drawable.ic_settings_work_tool));

        }
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_privacy_policy), R.drawable.privacy_policy));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_help), R.drawable.privacy_policy));
        navDrawerItems.add(new NavDrawerItem(getString(R.string.nav_item_logout), R.drawable.logout_icon));

        return navDrawerItems;
    }

    /**
     * Must be called before the user can tap an item.
     */
    public void setListener(FragmentDrawerListener listener) {
        this.listener = listener;
    }

    /**
     * Precondition: onCreateView has run, since the drawer callbacks use groupRepository and
     * navAdapter. fragmentId is looked up in the activity, not in this fragment's view.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, ImageView imageView, final View contentView) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        // The image acts as a toggle for the left drawer: it closes the drawer when open and opens
        // it otherwise.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }

            }
        });
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Each time the drawer closes, this re-reads the title strings, dynamic pages and
                // auto-start status into the shared list and refreshes the badge, so changes made
                // while it was open show next time.
                buildNavItems();
                int unreadCount = groupRepository.getGroupDao().getUnreadCount();
                navAdapter.setBadgeCount(unreadCount);
                navAdapter.notifyDataSetChanged();
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Content moves with the drawer edge: a 300px-wide drawer at offset 0.5 shifts the
                // content 150px right.
                float slideX = drawerView.getWidth() * slideOffset;
                contentView.setTranslationX(slideX);
                // Keeps the drawer drawn above the shifted content.
                drawerLayout.bringChildToFront(drawerView);
                drawerLayout.requestLayout();
            }
        };
        this.drawerLayout.setDrawerListener(drawerToggle);
        // Posted so syncState runs after the layout pass, when the drawer's open or closed state
        // is settled and the toggle indicator can match it.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

    }

    /**
     * Implemented by the host to route a menu choice by its title string.
     */
    public interface FragmentDrawerListener {
        void onItemSelected(String item);
    }
}
