/*
 * Lists documents with title, "class - section" and add date, and routes row, edit and delete taps
 * to a DocumentClickListener. Each row's click handlers capture the Document and position at bind
 * time and pass through small private forwarding methods. The document type given at construction
 * goes along as the third argument of onEdit. The adapter only reads its list, so the host must
 * update it and notify the adapter after an edit or delete.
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
import com.lorvolio.teacherapp.pojo.documents.Document;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.List;

public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.MyViewHolder> {

    Context context;

    /**
     * Implemented by the host; the positions it receives are those from bind time, so they can be
     * stale if items move without a rebind.
     */
    public interface DocumentClickListener {
        void onView(int position, Document document);

        void onEdit(int position, Document document, String content);

        void onDelete(int position, Document document);
    }

    private DocumentClickListener listener;

    String documentType;
    List<Document> documents;
    private LayoutInflater inflater;

    public DocumentListAdapter(Context context, List<Document> documents, String documentType, DocumentClickListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.documents = documents;
        this.documentType = documentType;
        this.listener = listener;
    }

    private void onView(int position, Document data, View view) {
        listener.onView(position, data);
    }

    private void onDelete(int position, Document data, View view) {
        listener.onDelete(position, data);
    }

    /**
     * Passes the adapter's documentType, not any document text, as the content argument.
     */
    private void onEdit(int position, Document data, View view) {
        listener.onEdit(position, data, documentType);
    }

    @Override
    public void onBindViewHolder(DocumentListAdapter.MyViewHolder holder, int position) {
        final Document document = documents.get(position);

        holder.titleView.setText(document.getDocumentTitle());
        // Joins class and section as "class - section", e.g. "5 - A"; a null title prints as
        // "null" through String.format.
        holder.classView.setText(String.format("%s - %s", document.getClassTitle(), document.getSectionTitle()));

        // Reformats the stored add date from "yyyy-MM-dd hh:mm:ss" to "dd-MMM-yyyy" through
        // Constants.convertDateFormat, dropping the time of day.
        String date = Constants.convertDateFormat(document.getDocumentAddDate(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");

        holder.dateView.setText(date);

        // The edit icon calls onEdit while a tap on the whole row calls onView; the position is
        // captured at bind time.
        holder.editButton.setOnClickListener(view -> onEdit(position, document, view));
        // The delete icon forwards to onDelete with the same captured position and document.
        holder.deleteButton.setOnClickListener(view -> onDelete(position, document, view));
        holder.rootView.setOnClickListener(view -> onView(position, document, view));

    }

    @Override
    public DocumentListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_documents, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView classView;
        TextView dateView;
        ImageView editButton;
        ImageView deleteButton;
        View rootView;

        public MyViewHolder(View rowView) {
            super(rowView);

            this.rootView = rowView;
            titleView = rowView.findViewById(R.id.tvTitle);
            dateView = rowView.findViewById(R.id.tvAssigneddate);
            classView = rowView.findViewById(R.id.tvClass);
            editButton = rowView.findViewById(R.id.img_edit);
            deleteButton = rowView.findViewById(R.id.img_delete);
        }
    }

}
