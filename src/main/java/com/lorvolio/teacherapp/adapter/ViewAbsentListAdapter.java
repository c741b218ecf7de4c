/*
 * Lists absent students in a RecyclerView, showing each student's name with roll number and a
 * profile picture loaded through Universal Image Loader's shared ImageLoader. Binding first shows
 * the no_image drawable, then starts an asynchronous load. The load's listener fades the image in
 * on success or restores the placeholder on failure, and hides the progress bar either way. The
 * image URL is rebuilt on every bind from NDKFiles.getBaseUrl() plus a fixed path and the
 * student's profile image value, and holders are non-recyclable, so each listener writes to a
 * holder no other student reuses.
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
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.AbsentStudents.Result;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.List;

public class ViewAbsentListAdapter extends RecyclerView.Adapter<ViewAbsentListAdapter.MyViewHolder> {

    Context context;
    private LayoutInflater inflater;
    List<Result> results = Collections.emptyList();


    /**
     * Set by the constructor but overwritten on every bind, so after any bind it holds the value
     * built in onBindViewHolder.
     */
    String baseUrl;

    public ViewAbsentListAdapter(Context context, String baseUrl, List<Result> chapters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.baseUrl = baseUrl;
        this.results = chapters;
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.row_absentee_student, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int pos) {
        Result result = results.get(pos);
        // Text reads "Full name (roll number)".
        holder.nameText.setText(result.getStudentFullname() + " (" + result.getStudentRollNo() + ")");
        // This placeholder shows until the asynchronous load finishes or fails.
        holder.profileImage.setImageResource(R.drawable.no_image);
        baseUrl = NDKFiles.getBaseUrl() + "api/dl/s/";
        ImageLoader imageLoader = Constants.imageLoader;
        // ImageLoader.getInstance() must have been initialized with a configuration before
        // binding. The listener updates the captured holder, and recycling is switched off for
        // that holder.
        ImageLoader.getInstance().displayImage(baseUrl + result.getStudentProfileImage(), holder.profileImage, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Fades from fully transparent to opaque over 450 ms, slowing towards the end.
                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(450);
                anim.setInterpolator(new DecelerateInterpolator());
                holder.profileImage.startAnimation(anim);
                holder.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the placeholder is put back and the spinner hidden, matching the
                // success path's cleanup.
                holder.profileImage.setImageResource(R.drawable.no_image);
                holder.progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ToggleButton attendanceToggle;
        ImageView profileImage;
        ProgressBar progressBar;
        View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Turning recycling off keeps a holder out of the pool, so it is never reused for
            // another student while its image callback may still arrive.
            setIsRecyclable(false);
            nameText = itemView.findViewById(R.id.tvName);
            attendanceToggle = itemView.findViewById(R.id.tbAttendance);
            profileImage = itemView.findViewById(R.id.profile_image);
            // The progress bar starts in whatever state the layout gives it, and is only ever
            // hidden by the image callbacks.
            progressBar = itemView.findViewById(R.id.progress_bar);
            rootView = itemView;
        }
    }
}
