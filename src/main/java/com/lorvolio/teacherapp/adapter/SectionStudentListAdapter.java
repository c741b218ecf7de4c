/*
 * Shows one row per student of a section with name, roll number, register number and a profile
 * picture loaded asynchronously through the Universal Image Loader instance held in Constants.
 * Each bind fills the text, puts a placeholder picture in place, requests the real image and wires
 * the view icon so the caller's onClickListner receives the row position and its Result. Holders
 * are created non-recyclable and item ids equal positions, so each row keeps the listeners and
 * image callbacks attached when it was bound.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.student.Result;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class SectionStudentListAdapter extends RecyclerView.Adapter<SectionStudentListAdapter.MyViewHolder> {

    Context context;
    String imageBaseUrl;
    List<Result> students = Collections.emptyList();
    private LayoutInflater inflater;
    onClickListner listener;

    /**
     * The list is stored by reference, not copied, so getItemCount follows the caller's list; the
     * caller still has to notify the adapter after changing it.
     */
    public SectionStudentListAdapter(Context context, String imageBaseUrl, List<Result> students, onClickListner listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.students = students;
        this.listener = listener;
        // With stable ids on, RecyclerView identifies rows through getItemId, which returns the
        // position, so the student in row 4 has id 4.
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Result result = students.get(position);

        holder.nameText.setText(result.getStudentFullname());
        holder.rollNoText.setText(result.getStudentRollNo());
        holder.regNoText.setText(result.getStudentRegisterNo());

        // The placeholder goes in before the request, so the row shows no_image until the load
        // either completes or fails.
        holder.profileImage.setImageResource(R.drawable.no_image);
        // The imageBaseUrl given to the constructor is replaced on every bind by
        // NDKFiles.getBaseUrl() followed by "api/dl/s/", and the student's profile image name is
        // appended to it to form the request URI.
        imageBaseUrl = NDKFiles.getBaseUrl() + "api/dl/s/";
        ImageLoader imageLoader = Constants.imageLoader;

        imageLoader.getInstance().displayImage(imageBaseUrl + result.getStudentProfileImage(), holder.profileImage, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // On success the picture fades from fully transparent to opaque over 450 ms on a
            // decelerating curve, and the progress bar is removed from the layout.
            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(450);
                anim.setInterpolator(new DecelerateInterpolator());
                holder.profileImage.startAnimation(anim);

                holder.progressBar.setVisibility(View.GONE);
            }

            // On failure the placeholder is put back and the progress bar is removed, so the
            // spinner does not stay on screen.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.profileImage.setImageResource(R.drawable.no_image);
                holder.progressBar.setVisibility(View.GONE);
            }
        });


        // The tap reports the position captured at bind time together with the Result bound to
        // this row.
        holder.viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(position, result);
            }
        });

    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_sec_student, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, rollNoText,regNoText;
        ImageView profileImage,viewImage;
        ProgressBar progressBar;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Turning off recycling keeps this holder tied to one row, so the click listener and
            // image callbacks set in onBindViewHolder are not reused for another student.
            setIsRecyclable(false);

            nameText = itemView.findViewById(R.id.tv_name);
            rollNoText = itemView.findViewById(R.id.tv_roll_no);
            regNoText = itemView.findViewById(R.id.tv_reg_no);
            profileImage = itemView.findViewById(R.id.img_profile);
            viewImage = itemView.findViewById(R.id.img_view);
            progressBar = itemView.findViewById(R.id.progrss_bar);

        }
    }

    /**
     * Implemented by the caller to react when a row's view icon is tapped.
     */
    public interface onClickListner{

        void onItemClick(int positon,Result result);
    }

}
