/*
 * RecyclerView decoration that reserves headerHeight pixels above the first item of each section
 * and paints one reused TextView there as that section's header. getItemOffsets opens the gap, and
 * onDrawOver, which runs after the items are drawn, sizes the TextView to the list's width and
 * paints it once for each visible section start, or for each change of title when sticky. The
 * SectionCallback supplies both which adapter positions start a section and the title text for any
 * position.
 */
package com.lorvolio.teacherapp.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;

/**
 * Draws a section header of headerHeight pixels above every item the callback marks as the start
 * of a section. When sticky, the header of the first visible item stays pinned to the top of the
 * list until the next section's header pushes it away.
 */
public class CircularSectionItemDecoration extends RecyclerView.ItemDecoration {

    public interface SectionCallback {
        boolean isNewSection(int position);

        String getSectionTitle(int position);
    }

    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private TextView headerView;

    public CircularSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Children that are being removed or animated out have NO_POSITION and get no extra space.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isNewSection(position)) {
            // This gap is where drawHeader paints the header, directly above the child's top edge.
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // The header view is created lazily because it needs the RecyclerView's context, and it is
        // then reused for every header on every frame.
        if (headerView == null) {
            headerView = createHeaderView(parent);
        }
        // Re-measured on every frame so the header follows changes in the list's width; this also
        // makes header.getHeight() equal headerHeight in drawHeader.
        fixLayoutSize(headerView, parent);

        // Starts empty, so when sticky, the first visible child always gets a header, even in the
        // middle of a section.
        String previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String title = sectionCallback.getSectionTitle(position);
            // For example, when sticky and the first visible child is the third row of section
            // "B", isNewSection is false but "B" differs from "", so "B" is drawn; the next rows
            // of "B" are skipped, and the first row of section "C" is drawn again.
            if (sectionCallback.isNewSection(position) || (sticky && !previousHeader.equals(title))) {
                headerView.setText(title);
                drawHeader(c, child, headerView);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas c, View child, View header) {
        c.save();
        if (sticky) {
            // The result is clamped at 0, so with headerHeight 48 and a child top of 30, max(0,
            // -18) = 0 keeps the header pinned at the top; a child top of 200 places it at 152,
            // inside the child's gap.
            c.translate(0, Math.max(0, child.getTop() - header.getHeight()));
        } else {
            // Not clamped, so a header scrolls off the top together with the first item of its
            // section.
            c.translate(0, child.getTop() - header.getHeight());
        }
        header.draw(c);
        c.restore();
    }

    private TextView createHeaderView(RecyclerView parent) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Horizontal padding comes from the _13sdp dimension; there is no vertical padding because
        // the text is centred inside the fixed headerHeight.
        int padding = parent.getResources().getDimensionPixelSize(R.dimen._13sdp);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.colorPrimary));
        textView.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.event_back));
        return textView;
    }

    /** Measures and lays the header out at the list's width and headerHeight. */
    private void fixLayoutSize(View view, ViewGroup parent) {
        // Both specs are EXACTLY, so the text's own size never changes the header's width or
        // height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
