/*
 * HorizontalScrollView holding one LinearLayout of TextView tabs that is rebuilt from the pager's
 * adapter on each setViewPager. The pager's onPageSelected drives selectTab, which recolours the
 * tabs, scrolls the selected one to the centre and records currentPosition for onDraw's underline.
 * A tap on a tab either moves the pager, which then calls selectTab, or, if that tab is already
 * current, goes to the reselect listener.
 */
package com.lorvolio.teacherapp.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorvolio.teacher.R;

/**
 * A scrollable row of tabs, one per page of a ViewPager, titled by the adapter's page titles.
 * The selected tab is underlined and kept in view; tapping a tab shows its page, and tapping the
 * tab of the page already shown is reported to the OnTabReselectedListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * The tabs' only parent; the tab index matches the child index, which is also the page
     * position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private final int tabPadding;
    private ViewPager pager;
    private OnTabReselectedListener tabReselectedListener;
    /**
     * Read by onDraw; it changes only through selectTab.
     */
    private int currentPosition = 0;

    /**
     * Only onPageSelected is handled, so the underline jumps to the new tab instead of following a
     * swipe as it moves.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fills the viewport, so when the tabs are narrower than the strip, the container still
        // spans its full width.
        setFillViewport(true);
        // Without this, the view is marked as not drawing and onDraw, which paints the underline,
        // would not run.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 3 dp and 16 dp are converted to pixels for the current screen density.
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /** Builds one tab per page of the pager's adapter; the pager must already have its adapter. */
    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager, so its page changes no longer move this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // If the pager has no adapter, no tabs are built; later adapter changes are not picked up
        // until setViewPager is called again.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Marks the pager's current page, since onPageSelected does not fire for the page that is
        // already shown.
        selectTab(pager.getCurrentItem());
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.tabReselectedListener = listener;
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is fixed when the tab is created, so each tab compares its own index
                // with the page being shown.
                if (pager.getCurrentItem() == position) {
                    if (tabReselectedListener != null) {
                        tabReselectedListener.onTabReselected(position);
                    }
                } else {
                    // Changing the page fires onPageSelected, which then updates the tabs through
                    // selectTab.
                    pager.setCurrentItem(position);
                }
            }
        });
        tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void selectTab(int position) {
        currentPosition = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Only the selected tab is white; every other tab gets color_C6DADB.
            tab.setTextColor(ContextCompat.getColor(getContext(), i == position ? R.color.white : R.color.color_C6DADB));
        }
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            // This centres the tab: with a tab left edge of 400, a tab width of 100 and a strip
            // width of 300, the scroll target is 400 - 100 = 300; negative targets are clamped to
            // 0.
            smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An index beyond the number of tabs gives null, and then no underline is drawn.
        View selected = tabsContainer.getChildAt(currentPosition);
        if (selected == null) {
            return;
        }
        int height = getHeight();
        // The bar spans the tab's left to right edges and is indicatorHeight pixels tall at the
        // bottom; it is drawn in content coordinates, so it scrolls along with its tab.
        canvas.drawRect(selected.getLeft(), height - indicatorHeight, selected.getRight(), height, indicatorPaint);
    }
}
