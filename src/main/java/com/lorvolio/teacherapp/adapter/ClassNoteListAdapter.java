/*
 * Binds each class note to a row_documents row showing its title, its class with the subject, and
 * its date, and forwards edit, delete and row taps to one listener. The adapter holds the caller's
 * list by reference and never changes it itself. Any removal must therefore be made on that list
 * by the caller and followed by a notify call before the rows change. The file base URL is not
 * used for drawing; it is only handed on with row taps.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNotes;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.List;

/**
 * Lists class notes; row, edit and delete taps are passed to the listener with the bound position.
 * A row tap also passes the file base URL given at construction, for the note's attachments.
 */
public class ClassNoteListAdapter extends RecyclerView.Adapter<ClassNoteListAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private List<ClassNotes> notes;
    /**
     * Not read while binding; it only travels with onItemClick.
     */
    private String fileBaseUrl;
    private ClassNoteClickListener clickListener;

    /**
     * Each callback gets the position captured when the row was last bound and the note at that
     * position.
     */
    public interface ClassNoteClickListener {
        void onDelete(int position, ClassNotes note);

        void onItemClick(int position, ClassNotes note, String fileBaseUrl);

        void onEdit(int position, ClassNotes note);
    }

    public ClassNoteListAdapter(Context context, List<ClassNotes> notes, String fileBaseUrl, ClassNoteClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.notes = notes;
        this.fileBaseUrl = fileBaseUrl;
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ClassNotes note = notes.get(position);
        holder.titleView.setText(note.getNoteTitle());
        // Joined with " - ", e.g. class "8" and subject "Maths" show as "8 - Maths".
        holder.classView.setText(note.getClassTitle() + " - " + note.getSubjectTitle());
        // The stored "yyyy-MM-dd hh:mm:ss" is shown as "dd-MMM-yyyy", e.g. "05-Mar-2021".
        holder.dateView.setText(Constants.convertDateFormat(note.getDateTime(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy"));
        // All three listeners are set again on every bind, replacing those from the note this
        // recycled holder showed before.
        holder.editButton.setOnClickListener(v -> clickListener.onEdit(position, note));
        holder.deleteButton.setOnClickListener(v -> clickListener.onDelete(position, note));
        holder.rootView.setOnClickListener(v -> clickListener.onItemClick(position, note, fileBaseUrl));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_documents, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per note; an empty list shows nothing.
        return notes.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, classView, dateView;
        ImageView editButton, deleteButton;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // rootView is the whole inflated row and takes the item tap; the edit and delete icons
            // have their own listeners.
            rootView = itemView;
            titleView = itemView.findViewById(R.id.tvTitle);
            dateView = itemView.findViewById(R.id.tvAssigneddate);
            classView = itemView.findViewById(R.id.tvClass);
            editButton = itemView.findViewById(R.id.img_edit);
            deleteButton = itemView.findViewById(R.id.img_delete);
        }
    }
}
