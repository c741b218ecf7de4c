/*
 * Lists a student's certificates by name, each with an upload icon that reports the tapped
 * position and certificate to an OnItemClickListner. A flag passed to the constructor decides
 * whether those icons respond. When it is false the listener is still attached, but the icon is
 * then made non-clickable and non-focusable. Item ids equal positions and holders are not
 * recycled.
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
import com.lorvolio.teacherapp.pojo.StudentCerti.StudentCertificate;

import java.util.Collections;
import java.util.List;

public class StudentCertificateAdapter extends RecyclerView.Adapter<StudentCertificateAdapter.MyViewHolder> {

    Context context;
    boolean clickable;
    List<StudentCertificate> certificates = Collections.emptyList();
    private LayoutInflater inflater;
    OnItemClickListner listener;

    /**
     * The clickable flag is fixed for the adapter's whole life and applies to every row in the
     * same way.
     */
    public StudentCertificateAdapter(Context context, boolean clickable, List<StudentCertificate> certificates, OnItemClickListner listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.certificates = certificates;
        this.listener = listener;
        this.clickable = clickable;
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final StudentCertificate certificate = certificates.get(position);
        holder.nameText.setText(certificate.getCertiName());
        // The listener is attached before the clickable check because View.setOnClickListener
        // marks the view clickable again; disabling it afterwards is what keeps the icon inert
        // when clickable is false.
        holder.uploadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, certificate);
            }
        });

        if (!clickable) {
            holder.uploadImage.setClickable(false);
            holder.uploadImage.setFocusable(false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_student_certi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are enabled in the constructor, so the certificate in row 2 reports id 2.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView uploadImage;


        public MyViewHolder(View itemView) {
            super(itemView);
            setIsRecyclable(false);

            nameText = itemView.findViewById(R.id.tvName);
            uploadImage = itemView.findViewById(R.id.img_upload);


        }
    }

    /**
     * Called when a row's upload icon is tapped, with the row position and the certificate bound
     * there.
     */
    public interface OnItemClickListner {

        void onItemClick(int position, StudentCertificate studentCertificate);
    }

}
