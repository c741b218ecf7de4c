/*
 * Lists a lesson plan's attachments in a RecyclerView, one row per entry, labelled "Attachment N"
 * by position, with rows hidden when the attachment name is null or empty. onCreateViewHolder
 * inflates the row and MyViewHolder caches its title and container views, then onBindViewHolder
 * fills the row and sets its click handler. A tap opens WebviewActivity with the file name and a
 * URL. Image names get a URL from the API base plus "dl/lp/", and every other name gets the
 * fileBaseUrl passed to the constructor.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.WebviewActivity;
import com.lorvolio.teacherapp.pojo.LessonPlanDetail.Attachments;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.util.Collections;
import java.util.List;

public class ViewLessonPlanAttachmentsAdapter extends RecyclerView.Adapter<ViewLessonPlanAttachmentsAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    List<Attachments> attachments = Collections.emptyList();
    Context context;
    String fileBaseUrl;

    /**
     * Keeps the caller's list reference as is; fileBaseUrl is only used for files that are not
     * images.
     */
    public ViewLessonPlanAttachmentsAdapter(Context context, String fileBaseUrl, List<Attachments> attachments) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.attachments = attachments;
        this.fileBaseUrl = fileBaseUrl;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
       final Attachments attachment = attachments.get(position);
        // Hidden rows keep their position, so numbering can skip: for names ["a.pdf", "", "b.png"]
        // the visible rows read "Attachment 1" and "Attachment 3".
        if (attachment.getAttachment() !=null && !TextUtils.isEmpty(attachment.getAttachment())){
            // Visibility is set on both branches because a recycled holder may still be GONE from
            // an earlier empty entry.
            holder.mainLayout.setVisibility(View.VISIBLE);

            holder.titleText.setText("Attachment "+ (position + 1));
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Writes "lp" under IMG_SHORTEN_URL_KEY on every tap, before the image
                    // branch's log reads it back.
                    SecurePreferences.putString("IMG_SHORTEN_URL_KEY","lp");
                    String fileName= attachment.getAttachment();
                    String newString = fileName.toLowerCase();

                    // The check is case-insensitive and uses contains, not an ending match, so
                    // "Photo.PNG" and also "scan.jpg.pdf" take the image branch.
                    if(newString.contains(".jpg") || newString.contains(".jpeg") || newString.contains(".png")|| newString.contains(".gif")){

                        Log.e("File Path lessonplan:", ApiClientNew.baseUrl + "dl/" + SecurePreferences.getString("IMG_SHORTEN_URL_KEY","") + "/" + attachment.getAttachment());
                        // For base B and name x.png the URL is B + "dl/lp/x.png"; fileBaseUrl
                        // plays no part here.
                        String imageBaseUrl = ApiClientNew.baseUrl+ "dl/lp/";
                        context.startActivity(new Intent(context, WebviewActivity.class)
                                .putExtra("URL", imageBaseUrl+ attachment.getAttachment())
                                .putExtra("file_name",attachment.getAttachment()));
                    }else{
                        Log.e("File Path lessonplans:", fileBaseUrl + attachment.getAttachment());
                        // The name is appended directly to fileBaseUrl, so that value must already
                        // end with a path separator.
                        context.startActivity(new Intent(context, WebviewActivity.class)
                                .putExtra("URL", fileBaseUrl+ attachment.getAttachment())
                                .putExtra("file_name",attachment.getAttachment()));
                    }

                }
            });
        }else {
            holder.mainLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_lp_attachment, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }


    @Override
    public int getItemCount() {
        // Counts hidden entries too, which is why positions and labels match list indexes.
        return attachments.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mainLayout;
        TextView titleText;

        public MyViewHolder(View itemView) {
            super(itemView);
            titleText=itemView.findViewById(R.id.tv_attachment_title);
            mainLayout=itemView.findViewById(R.id.lin_main);
        }

    }
}
