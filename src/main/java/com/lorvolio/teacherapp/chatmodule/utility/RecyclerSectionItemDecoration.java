/*
 * Adds room above each section-start item of a RecyclerView and paints one shared header view into
 * it. getItemOffsets reserves headerHeight pixels for the positions that SectionCallback marks as
 * sections. On its first call, onDrawOver inflates and measures the header view. Then, for each
 * visible child, it sets the header text and draws the header where a new title begins or a
 * section starts. Because one view and one TextView serve every header, the text must be set
 * before each draw.
 */
package com.lorvolio.teacherapp.chatmodule.utility;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;

/**
 * Draws a header (e.g. the day of the messages) above each item that starts a section, leaving
 * headerHeight pixels of room for it. When sticky, the header of the section at the top stays
 * pinned to the top of the list until the next header pushes it up.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Supplied by the list's owner and queried with adapter positions. getSectionHeader is called
     * for every visible child, not only for section starts.
     */
    public interface SectionCallback {
        boolean isSection(int position);

        String getSectionHeader(int position);
    }

    /**
     * Height in pixels of both the gap reserved above section items and the measured header view.
     */
    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;

    /**
     * Created on the first onDrawOver, because inflating and measuring it need the RecyclerView,
     * which only the callbacks receive.
     */
    private View headerView;
    private TextView headerText;

    public RecyclerSectionItemDecoration(int headerHeight, boolean sticky, SectionCallback sectionCallback) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Children being added or removed can report NO_POSITION; they get no offset, and
        // isSection is never asked about them.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_section_header, parent, false);
            headerText = headerView.findViewById(R.id.txtSectionHeader);
            // Measured once against the list's width at that moment, exactly headerHeight tall,
            // and laid out at the origin so drawHeader only has to translate the canvas.
            measureHeader(headerView, parent);
        }

        String previousHeader = "";
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String title = sectionCallback.getSectionHeader(position);
            // The text is set before the draw decision, so the shared view carries this child's
            // title whenever it is drawn.
            headerText.setText(title);
            // Draws when the title differs from the last header drawn in this pass, or when the
            // child starts a section. For example, two visible children of the same day, where the
            // second is not a section start, get one header above the first.
            if (!previousHeader.equals(title) || sectionCallback.isSection(position)) {
                drawHeader(canvas, child, headerView);
                previousHeader = title;
            }
        }
    }

    private void drawHeader(Canvas canvas, View child, View header) {
        canvas.save();
        if (sticky) {
            // Example: a child top of 30 and a header height of 48 give max(0, -18) = 0, so the
            // header stays at the list's top. In non-sticky mode it is translated to -18 and
            // partly drawn above the list.
            canvas.translate(0, Math.max(0, child.getTop() - header.getHeight()));
        } else {
            canvas.translate(0, child.getTop() - header.getHeight());
        }
        header.draw(canvas);
        canvas.restore();
    }

    private void measureHeader(View view, ViewGroup parent) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }
}
