/*
 * Shows the attachments of a note as numbered rows and opens each one in WebviewActivity. The
 * caller supplies the list and the base URL. The full address is baseUrl joined directly to the
 * attachment value, with no slash added between them.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.WebviewActivity;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;

import java.util.List;

/**
 * Lists the attachments of a class note or an assignment as rows titled by their position; a tap
 * opens baseUrl plus the attachment in WebviewActivity.
 */
public class ClassNoteAttachListAdapter extends RecyclerView.Adapter<ClassNoteAttachListAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<ClassNoteAttachments> attachments;
    private String baseUrl;

    public ClassNoteAttachListAdapter(Context context, List<ClassNoteAttachments> attachments, String baseUrl) {
        this.context = context;
        // One inflater is created here and reused for every row.
        inflater = LayoutInflater.from(context);
        this.attachments = attachments;
        this.baseUrl = baseUrl;
    }

    /**
     * Builds the address by plain concatenation, e.g. baseUrl "B/" and attachment "a.pdf" give
     * "B/a.pdf". The raw attachment value is the second argument and an empty string the third.
     */
    private void openAttachment(ClassNoteAttachments attachment, View view) {
        context.startActivity(WebviewActivity.createIntent(context, baseUrl + attachment.getAttachment(),
                attachment.getAttachment(), ""));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ClassNoteAttachments attachment = attachments.get(position);
        // Titles count from 1, so position 0 reads "Attachment 1"; the file name itself is not
        // shown.
        holder.titleText.setText("Attachment " + (position + 1));
        // The listener is replaced on every bind, so a recycled row opens the attachment it shows
        // now.
        holder.mainLayout.setOnClickListener(v -> openAttachment(attachment, v));
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_classnote_attachment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // One row per attachment; an empty list shows nothing.
        return attachments.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mainLayout;
        TextView titleText;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_attachment_title);
            mainLayout = itemView.findViewById(R.id.lin_main);
        }
    }
}
