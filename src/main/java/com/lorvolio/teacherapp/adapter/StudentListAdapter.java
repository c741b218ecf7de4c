/*
 * Drives the attendance-taking list: each row shows a numbered name with register number, a
 * profile picture, a toggle and a radio group with present, leave, sport and absent. The toggle
 * writes its state into the student's Result. The radio group sets the matching Result flags and
 * moves the student's id among presentIds, leaveIds, sportIds and absentIds. students,
 * imageBaseUrl and those four lists are read during binding and on taps, so they have to be
 * assigned before rows are bound. Holders are not recyclable, so each row keeps the listeners and
 * position captured when it was bound.
 */
package com.lorvolio.teacherapp.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.student.Result;
import com.lorvolio.teacherapp.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StudentListAdapter extends RecyclerView.Adapter<StudentListAdapter.MyViewHolder> {

    List<Result> students;
    String imageBaseUrl;
    private LayoutInflater inflater;

    ArrayList<String> presentIds,leaveIds,sportIds,absentIds;


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final Result result = students.get(position);
        // Integer addition runs before string joining, so position 0 for a student with register
        // number R7 shows "1 - <full name> (R7)".
        holder.nameText.setText(position + 1 + " - " + result.getStudentFullname() +" ("+result.getStudentRegisterNo()+")");

        if (result.isChecked()) {
            holder.attendanceToggle.setChecked(true);
        } else {
            holder.attendanceToggle.setChecked(false);
        }

        // The listener is attached after the toggle is set from isChecked, so that setChecked call
        // does not write back. Later taps store the new state on the student at the bound
        // position, and the next bind reads it again.
        holder.attendanceToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                students.get(position).setChecked(b);
            }
        });


        ImageLoader imageLoader = Constants.imageLoader;

        // The image URI is imageBaseUrl plus the student's profile image name; no placeholder is
        // set first, so the view keeps whatever the layout gives it until the load succeeds.
        imageLoader.getInstance().displayImage(imageBaseUrl + result.getStudentProfileImage(), holder.profileImage, new SimpleImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            // On success the picture fades in from transparent to opaque over 450 ms with a
            // decelerating curve, and the progress bar is removed from the layout.
            @Override
            public void onLoadingComplete(String imageUri, final View view, Bitmap loadedImage) {

                Animation anim = new AlphaAnimation(0.0f, 1.0f);
                anim.setDuration(450);
                anim.setInterpolator(new DecelerateInterpolator());
                holder.profileImage.startAnimation(anim);

                holder.progressBar.setVisibility(View.GONE);
            }

            // On failure only the progress bar is removed; the image view is left unchanged.
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.progressBar.setVisibility(View.GONE);
            }
        });




        //Setting attendance options

        holder.attendanceGroup.setOnCheckedChangeListener(null);


        // The group listener was cleared just above, so these programmatic setChecked calls do not
        // run it and cannot change the id lists. A RadioGroup keeps one button checked, so when
        // several flags are true the last one checked wins in the order present, leave, sport,
        // absent. For example, isOnPresent and isStudentOnLeave both true ends with leave checked;
        // with no flag true, nothing is checked here.
        if (result.isOnPresent()){
            holder.presentButton.setChecked(true);

        }

        // Leave is checked either for leave marked in this list (isOnLeave) or for
        // isStudentOnLeave, a flag this adapter never sets itself.
        if (result.isOnLeave() || result.isStudentOnLeave() ){
            holder.leaveButton.setChecked(true);

        }

        if(result.isOnSport()){

            holder.sportButton.setChecked(true);
        }


        if(result.isOnAbsent()){

            holder.absentButton.setChecked(true);

        }



        holder.attendanceGroup.setTag(new Integer(position));

        // Every selection removes the student's id from the other three lists and clears their
        // flags, then adds it to the chosen list and sets that flag. For example, an id in
        // leaveIds whose row switches to Present is removed from leaveIds with onLeave set false,
        // then added to presentIds with onPresent set true.
        holder.attendanceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {

                // i is the id of the newly checked button; it is looked up inside the group and
                // compared with the four radio ids.
                View radioButton = (RadioButton) radioGroup.findViewById(i);
                if(radioButton.getId() == R.id.rb_present){


                    // The lists hold Strings, so remove with the id removes the first element
                    // equal to it rather than an element at an index.
                    if (leaveIds.contains(result.getStudentId())){
                        leaveIds.remove(result.getStudentId());
                        result.setOnLeave(false);
                    }

                    if (sportIds.contains(result.getStudentId())){
                        sportIds.remove(result.getStudentId());
                        result.setOnSport(false);
                    }

                    if (absentIds.contains(result.getStudentId())){
                        absentIds.remove(result.getStudentId());
                        result.setOnAbsent(false);
                    }

                    // Adding only when the id is absent keeps this branch from putting a second
                    // copy of the id into presentIds.
                    if (presentIds.contains(result.getStudentId())){
                    }else {
                        presentIds.add(result.getStudentId());
                        result.setOnPresent(true);
                    }



                }else if (radioButton.getId() == R.id.rb_leave){

                    if (presentIds.contains(result.getStudentId())){
                        presentIds.remove(result.getStudentId());
                        result.setOnPresent(false);
                    }

                    if (sportIds.contains(result.getStudentId())){
                        sportIds.remove(result.getStudentId());
                        result.setOnSport(false);
                    }

                    if (absentIds.contains(result.getStudentId())){
                        absentIds.remove(result.getStudentId());
                        result.setOnAbsent(false);
                    }


                    if (leaveIds.contains(result.getStudentId())){
                    }else {
                        leaveIds.add(result.getStudentId());
                        result.setOnLeave(true);
                    }


                }else if ( radioButton.getId() == R.id.rb_sport){


                    if (presentIds.contains(result.getStudentId())){
                        presentIds.remove(result.getStudentId());
                        result.setOnPresent(false);
                    }

                    if (leaveIds.contains(result.getStudentId())){
                        leaveIds.remove(result.getStudentId());
                        result.setOnLeave(false);
                    }

                    if (absentIds.contains(result.getStudentId())){
                        absentIds.remove(result.getStudentId());
                        result.setOnAbsent(false);
                    }


                    if (sportIds.contains(result.getStudentId())){

                    }else {
                        sportIds.add(result.getStudentId());
                        result.setOnSport(true);
                    }



                } else if (radioButton.getId() == R.id.rb_Absent) {

                    if (presentIds.contains(result.getStudentId())){
                        presentIds.remove(result.getStudentId());
                        result.setOnPresent(false);
                    }

                    if (leaveIds.contains(result.getStudentId())){
                        leaveIds.remove(result.getStudentId());
                        result.setOnLeave(false);
                    }

                    if (sportIds.contains(result.getStudentId())){
                        sportIds.remove(result.getStudentId());
                        result.setOnSport(false);
                    }


                    if ( absentIds.contains(result.getStudentId())){

                    }else {
                        absentIds.add(result.getStudentId());
                        result.setOnAbsent(true);
                    }
                }
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is taken from the parent's context because this adapter receives no Context
        // of its own.
        inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_student_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public long getItemId(int position) {
        // The item id equals the position, so row 5 reports id 5.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ToggleButton attendanceToggle;
        CircleImageView profileImage;
        ProgressBar progressBar;
        RadioGroup attendanceGroup;
        RadioButton presentButton,leaveButton,sportButton,absentButton;
        View itemView;

        public MyViewHolder(View itemView) {
            super(itemView);
            // Holders are never recycled, so the position and Result captured by the toggle and
            // radio listeners always belong to this row.
            setIsRecyclable(false);
            nameText = itemView.findViewById(R.id.tvName);
            attendanceToggle = itemView.findViewById(R.id.tbAttendance);
            profileImage = itemView.findViewById(R.id.profile_image);
            progressBar = itemView.findViewById(R.id.progress_bar);
            attendanceGroup = itemView.findViewById(R.id.rg_atte);
            presentButton = itemView.findViewById(R.id.rb_present);
            leaveButton = itemView.findViewById(R.id.rb_leave);
            sportButton = itemView.findViewById(R.id.rb_sport);
            absentButton = itemView.findViewById(R.id.rb_Absent);

            this.itemView = itemView;

        }
    }

}
