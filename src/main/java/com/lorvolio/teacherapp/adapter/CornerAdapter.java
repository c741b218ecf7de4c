/*
 * Feeds an ExpandableListView with subjects as groups and their corner items as children. subjects
 * gives the group order, and subjectData maps each subject to its items, so a subject missing from
 * the map shows as a group with no children. Each child row is rebuilt on every call: its
 * attachment container is emptied and refilled with one icon per path from getAttachmentPaths.
 * Each icon reports its path and file name to the listener.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.student_corner.CornerData;
import com.lorvolio.teacherapp.pojo.student_corner.Subject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Student-corner items grouped by subject. Each item shows its title and one icon per
 * attachment; tapping an icon reports the attachment path and the attachment's own file name.
 */
public class CornerAdapter extends BaseExpandableListAdapter {

    Context context;
    List<Subject> subjects;
    /**
     * Keyed by Subject objects, so lookups use Subject's equals and hashCode; the entries of
     * subjects must match the keys under those.
     */
    HashMap<Subject, List<CornerData>> subjectData;
    String title;
    AttachmentListner listener;
    private LayoutInflater inflater;

    /**
     * url is the attachment path as stored, and fileName is its last path segment.
     */
    public interface AttachmentListner {
        void onAttachmentClick(String url, String fileName);
    }

    public CornerAdapter(Context context, List<Subject> subjects, HashMap<Subject, List<CornerData>> subjectData, String title, AttachmentListner listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.subjects = subjects;
        this.subjectData = subjectData;
        this.title = title;
        this.listener = listener;
    }

    /**
     * The item's attachments list, or its single attachment when the list is empty (also an empty
     * one: its icon then answers "Invalid Url").
     */
    private static List<String> getAttachmentPaths(CornerData data) {
        // Empty strings in the list are dropped, e.g. ["a.pdf", "", "b.pdf"] yields ["a.pdf",
        // "b.pdf"].
        List<String> paths = new ArrayList<>();
        if (data.getAttachments() != null) {
            for (String path : data.getAttachments()) {
                if (!TextUtils.isEmpty(path))
                    paths.add(path);
            }
        }
        // The single attachment is used only when no non-empty list entry remains, so an item
        // never shows both. The result always has at least one entry, so every item gets at least
        // one icon.
        if (paths.isEmpty())
            paths.add(data.getAttachment());
        return paths;
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A subject with no entry in the map counts as zero children instead of failing.
        List<CornerData> items = subjectData.get(subjects.get(groupPosition));
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looked up through the same subject key as getChildrenCount, so it is called only for
        // positions that count allowed.
        return subjectData.get(subjects.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, consistent with hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; otherwise the old row is rebound.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.studentcorner_subject_row, parent, false);
        TextView subjectTitle = convertView.findViewById(R.id.tv_subjectTitle);
        subjectTitle.setText(subjects.get(groupPosition).getSubjectTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.studentcorner_child_row, parent, false);
        final CornerData data = (CornerData) getChild(groupPosition, childPosition);
        TextView metaTitle = convertView.findViewById(R.id.tv_meta_title);
        LinearLayout attachmentLayout = convertView.findViewById(R.id.lin_attachment);
        metaTitle.setText(data.getTitle());

        // Clears the icons left from the item this recycled row showed before; without this, icons
        // would pile up on every redraw.
        attachmentLayout.removeAllViews();
        final List<String> paths = getAttachmentPaths(data);
        for (int i = 0; i < paths.size(); i++) {
            final String path = paths.get(i);
            // The attachment's own name, extension included, so the viewer knows its type.
            final String fileName = new File(String.valueOf(path)).getName();
            // Inflated with attachmentLayout as the parent so its layout params apply, but
            // attached only by the addView call below.
            View attachmentView = inflater.inflate(R.layout.corner_attachment_layout, attachmentLayout, false);
            ImageView downloadLink = attachmentView.findViewById(R.id.img_download_link);
            // path and fileName are final locals of each loop pass, so each icon reports its own
            // attachment.
            downloadLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAttachmentClick(path, fileName);
                }
            });
            attachmentLayout.addView(attachmentView);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list can also report taps on the whole row.
        return true;
    }
}
