/*
 * Feeds an ExpandableListView with subjects as groups and, under each, items that carry a question
 * paper and an answer key. Group order comes from subjects, and children come from subjectData
 * keyed by the same Subject objects. Each child row binds two icons through bindAttachment: one to
 * the paper's attachment and one to the key's. Each icon is hidden when its path is empty or null.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.student_corner.CornerData;
import com.lorvolio.teacherapp.pojo.student_corner.Subject;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Question papers with their answer keys, grouped by subject. Each item has one icon for the paper
 * and one for the key; an icon is hidden when its file is missing.
 */
public class CornerAnswerKeyAdapter extends BaseExpandableListAdapter {

    Context context;
    List<Subject> subjects;
    /**
     * Keyed by Subject objects, so group lookups use Subject's equals and hashCode.
     */
    HashMap<Subject, List<CornerData>> subjectData;
    AttachmentListner listener;
    private LayoutInflater inflater;

    /**
     * Gets the stored path and its last path segment as the file name.
     */
    public interface AttachmentListner {
        void onAttachmentClick(String url, String fileName);
    }

    public CornerAnswerKeyAdapter(Context context, List<Subject> subjects, HashMap<Subject, List<CornerData>> subjectData, AttachmentListner listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.subjects = subjects;
        this.subjectData = subjectData;
        this.listener = listener;
    }

    /**
     * Both branches set visibility and the listener, because the row may be recycled from an item
     * whose icon was the other way; clearing the listener makes a hidden icon inert. For example,
     * path "/docs/key.pdf" reports ("/docs/key.pdf", "key.pdf").
     */
    private void bindAttachment(ImageView icon, final String path) {
        if (TextUtils.isEmpty(path)) {
            icon.setVisibility(View.GONE);
            icon.setOnClickListener(null);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAttachmentClick(path, new File(path).getName());
                }
            });
        }
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CornerData> items = subjectData.get(subjects.get(groupPosition));
        // A subject missing from the map shows as an empty group.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subjectData.get(subjects.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, matching hasStableIds returning false.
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
        // A recycled group row is reused and only its title is reset.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.studentcorner_subject_row, parent, false);
        TextView subjectTitle = convertView.findViewById(R.id.tv_subjectTitle);
        subjectTitle.setText(subjects.get(groupPosition).getSubjectTitle());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // This is a different row layout from CornerAdapter; it holds the two fixed icons instead
        // of a container.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.studentcorner_answer_key_row, parent, false);
        CornerData data = (CornerData) getChild(groupPosition, childPosition);
        TextView metaTitle = convertView.findViewById(R.id.tv_meta_title);
        ImageView paperIcon = convertView.findViewById(R.id.img_attachment);
        ImageView keyIcon = convertView.findViewById(R.id.img_download_link);
        metaTitle.setText(data.getTitle());
        // img_attachment takes the paper and img_download_link the key; swapping these ids would
        // swap which file each icon opens.
        bindAttachment(paperIcon, data.getAttachment());
        bindAttachment(keyIcon, data.getKeyAttachment());
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so the list can also report taps on the whole row.
        return true;
    }
}
