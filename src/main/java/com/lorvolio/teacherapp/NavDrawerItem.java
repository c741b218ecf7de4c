package com.lorvolio.teacherapp;

/**
 * One entry of the navigation drawer: its title, which is also what MainActivity.navigateTo
 * matches, and its icon.
 */
public class NavDrawerItem {

    /**
     * This exact text is what navigateTo matches, so renaming an entry changes its target too.
     */
    private final String title;
    private final int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }
}
