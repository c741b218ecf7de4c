package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.AttendanceStudent.Result;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This is the Custom Adapter class for the attendance Student List
 * <p/>
 * Displays the Student Roll Number, Name, Register Number and profile image
 * <p/>
 * Also Handles Click Events on the attendance check boxes of each row
 */
public class AttendanceStudentListAdapter extends RecyclerView.Adapter<AttendanceStudentListAdapter.MyViewHolder> {
    private Context context;
    private List<Result> students;
    private LayoutInflater inflater;
    private ArrayList<String> presentIds;
    private ArrayList<String> sportIds;
    private ArrayList<String> leaveIds;
    private ArrayList<String> absentIds;
    private ArrayList<String> lateIds;
    private ArrayList<String> excuseIds;

    private boolean showComments;
    private ArrayList<String> earlyLeaveIds;
    private String imageBaseUrl;

    /***
     * @param context
     * @param imageBaseUrl
     * @param studentLists  the List of Students
     * @param presentIds    the List of Students IDs Attended
     * @param absentIds     the List of Students IDs Absent
     * @param leaveIds      the List of Students IDs Casual
     * @param sportIds      the List of Students IDs event
     * @param lateIds       the List of Students IDs Late
     * @param earlyLeaveIds the List of Students IDs Early Leave
     * @param excuseIds     the List of Students IDs Excuse
     */
    public AttendanceStudentListAdapter(Context context, String imageBaseUrl,boolean showComments, ArrayList<Result> studentLists, ArrayList<String> presentIds,
                                        ArrayList<String> absentIds,
                                        ArrayList<String> leaveIds, ArrayList<String> sportIds,
                                        ArrayList<String> lateIds, ArrayList<String> earlyLeaveIds, ArrayList<String> excuseIds
    ) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.imageBaseUrl = imageBaseUrl;
        this.showComments = showComments;
        // Sorts the caller's list in place, so the caller sees the new order too. Roll numbers
        // must parse as integers, or construction throws NumberFormatException.
        Collections.sort(studentLists, (left, right) -> compareByRollNo(left, right));
        this.students = studentLists;
        this.presentIds = presentIds;
        this.leaveIds = leaveIds;
        this.sportIds = sportIds;
        this.absentIds = absentIds;
        this.lateIds = lateIds;
        this.earlyLeaveIds = earlyLeaveIds;
        this.excuseIds=excuseIds;
    }

    /**
     * Orders by numeric roll number, then by full name. Subtracting the parsed values could
     * overflow only for roll numbers near the int range.
     */
    private static int compareByRollNo(Result left, Result right) {
        // An empty or non-numeric roll number sorts after the numbered ones.
        int diff = NumberUtils.toInt(left.getStudentRollNo(), Integer.MAX_VALUE) - NumberUtils.toInt(right.getStudentRollNo(), Integer.MAX_VALUE);
        if (diff == 0) {
            return left.getStudent_fullname().compareTo(right.getStudent_fullname());
        }
        return diff;
    }
    /**
     * Present excludes every other status, including late, sport and early leave. Clicking it
     * again keeps the student present rather than toggling.
     */
    private void markPresent(String studentId, Result info, MyViewHolder holder, View v) {
        if (!presentIds.contains(studentId)) {
            // in Present List
            presentIds.add(studentId);
        }
        // remove from other list events
        absentIds.remove(studentId);
        // Removes by value, because the id lists hold Strings; a missing id is ignored.
        leaveIds.remove(studentId);
        sportIds.remove(studentId);
        lateIds.remove(studentId);
        excuseIds.remove(studentId);
        earlyLeaveIds.remove(studentId);

        // remove others and comments
        info.setExcuseType("");
        // Present rows never show a comment, even when showComments is true.
        holder.commentText.setVisibility(View.GONE);
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Absent clears every other status. The comment box follows showComments only.
     */
    private void markAbsent(String studentId, Result info, MyViewHolder holder, View v) {
        if (!absentIds.contains(studentId)) {
            // in Absent List
            absentIds.add(studentId);
        }
        // remove from other list events
        presentIds.remove(studentId);
        leaveIds.remove(studentId);
        sportIds.remove(studentId);
        lateIds.remove(studentId);
        excuseIds.remove(studentId);
        earlyLeaveIds.remove(studentId);
        // remove others and comments
        info.setExcuseType("");
        if (showComments) {
            holder.commentText.setVisibility(View.VISIBLE);
        } else {
            holder.commentText.setVisibility(View.GONE);
        }
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Toggles leave. Turning it on also puts the student in the absent list, and turning it off
     * moves the student to present. Both transitions first clear every other list.
     */
    private void markLeave(String studentId, MyViewHolder holder, Result info, View v) {
        // remove from events
        presentIds.remove(studentId);
        absentIds.remove(studentId);
        sportIds.remove(studentId);
        lateIds.remove(studentId);
        earlyLeaveIds.remove(studentId);
        excuseIds.remove(studentId);
        // add or remove
        if (leaveIds.contains(studentId)) {
            // The student has just been removed from all other lists, so adding to present here
            // cannot create a duplicate.
            leaveIds.remove(studentId);
            // add them to present
            presentIds.add(studentId);
            // hide comments
            holder.commentText.setVisibility(View.GONE);
        } else {
            // add on leave position
            leaveIds.add(studentId);
            // add on absent position
            absentIds.add(studentId);
            // show comments box
            if (showComments) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                // hide comments
                holder.commentText.setVisibility(View.GONE);
            }
        }
        // remove others and comments
        info.setExcuseType("");
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Sport can combine with late and early leave and always keeps the student present. Toggling
     * sport off leaves the comment visible while late or early leave is still set.
     */
    private void markSport(String studentId, MyViewHolder holder, Result info, View v) {
        // remove from events
        absentIds.remove(studentId);
        leaveIds.remove(studentId);

        // never remove from late and early leave

        // == for normal time remove from excuse as it is not absent
        excuseIds.remove(studentId);

        // add to present for safety
        if (!presentIds.contains(studentId)) {
            // add on present position
            presentIds.add(studentId);
        }
        // add or remove
        if (sportIds.contains(studentId)) {
            sportIds.remove(studentId);
            // Unlike markLate and markEarlyLeave, this check ignores showComments, so the comment
            // stays visible for late or early leave even when comments are off.
            if(lateIds.contains(studentId) || earlyLeaveIds.contains(studentId)){
                holder.commentText.setVisibility(View.VISIBLE);
            }else {
                // hide comments
                holder.commentText.setVisibility(View.GONE);
            }

        } else {
            // add on sport position
            sportIds.add(studentId);
            // show comments box
            if (showComments) {
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                // hide comments
                holder.commentText.setVisibility(View.GONE);
            }
        }
        // remove others and comments
        info.setExcuseType("");
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Late can combine with sport and early leave and keeps the student present. Turning late on
     * always shows the comment box, whatever showComments says.
     */
    private void markLate(String studentId, MyViewHolder holder, Result info, View v) {
        // remove from events
        absentIds.remove(studentId);
        leaveIds.remove(studentId);

        // never remove from sport and early leave

        // == for normal time remove from excuse as it is not absent
        excuseIds.remove(studentId);

        // add to present for safety
        if (!presentIds.contains(studentId)) {
            // add on present position
            presentIds.add(studentId);
        }
        // add or remove
        if (lateIds.contains(studentId)) {
            lateIds.remove(studentId);
            // Sport alone keeps the comment only when showComments is true; early leave keeps it
            // in every case.
            if((showComments && sportIds.contains(studentId) ) || earlyLeaveIds.contains(studentId)){
                holder.commentText.setVisibility(View.VISIBLE);
            }else {
                // hide comments
                holder.commentText.setVisibility(View.GONE);
            }
        } else {
            // add on late position
            lateIds.add(studentId);
            // show comments box
            holder.commentText.setVisibility(View.VISIBLE);

        }
        // remove others and comments
        info.setExcuseType("");
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Excuse always leaves the student absent and toggles the excuse flag. Whether the flag is
     * turned on or off, absent stays set.
     */
    private void markExcuse(String studentId, Result info, MyViewHolder holder, View v) {
        // remove from events
        presentIds.remove(studentId);
        leaveIds.remove(studentId);
        sportIds.remove(studentId);
        lateIds.remove(studentId);
        earlyLeaveIds.remove(studentId);

        // add or remove
        if (absentIds.contains(studentId)) {
            // let in absent
            // add to absents for safety
            if (!absentIds.contains(studentId)) {
                absentIds.add(studentId);
            }
        } else {
            // add to absents for safety
            if (!absentIds.contains(studentId)) {
                // add on absent position
                absentIds.add(studentId);
            }
        }
        // either added or removed lets do below functionality
        if (excuseIds.contains(studentId)) {
            excuseIds.remove(studentId);
            info.setExcuseType("");
            holder.excuseSpinner.setVisibility(View.GONE);
            if(showComments) {
                holder.commentText.setVisibility(View.VISIBLE);
            }else {
                // hide comments
                holder.commentText.setVisibility(View.GONE);
            }
        } else {
            // add to excuse list
            excuseIds.add(studentId);
            // The default excuse type matches spinner index 0, set just below.
            info.setExcuseType("sick");
            // show spinner and comment
            holder.excuseSpinner.setSelection(0);
            holder.excuseSpinner.setVisibility(View.VISIBLE);
            holder.commentText.setVisibility(View.VISIBLE);
        }
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Early leave follows the same rules as late, and it also moves focus to the comment box so
     * the reason can be typed straight away.
     */
    private void markEarlyLeave(String studentId, MyViewHolder holder, Result info, View v) {
        // remove from events
        absentIds.remove(studentId);
        leaveIds.remove(studentId);

        // never remove from sport and late

        // == for normal time remove from excuse as it is not absent
        excuseIds.remove(studentId);

        // add to present for safety
        if (!presentIds.contains(studentId)) {
            // add on present position
            presentIds.add(studentId);
        }
        // add or remove
        if (earlyLeaveIds.contains(studentId)) {
            earlyLeaveIds.remove(studentId);
            if((showComments && sportIds.contains(studentId) )|| lateIds.contains(studentId)){
                holder.commentText.setVisibility(View.VISIBLE);
                holder.commentText.requestFocus();
            }else{
                holder.commentText.setVisibility(View.GONE);
            }

        } else {
            // add on early leave position
            earlyLeaveIds.add(studentId);
            // show comments box
            holder.commentText.setVisibility(View.VISIBLE);
            holder.commentText.requestFocus();
        }
        // remove others and comments
        info.setExcuseType("");
        holder.excuseSpinner.setVisibility(View.GONE);
        updateCheckBoxes(holder, studentId);
    }

    /**
     * Sets every checkbox from the lists rather than trusting the clicked box, so a box whose
     * click was rejected or overridden is reset.
     */
    private void updateCheckBoxes(MyViewHolder holder, String studentId) {
        holder.cbPresent.setChecked(presentIds.contains(studentId));
        holder.cbAbsent.setChecked(absentIds.contains(studentId));
        holder.cbLeave.setChecked(leaveIds.contains(studentId));
        holder.cbSport.setChecked(sportIds.contains(studentId));
        holder.cbLate.setChecked(lateIds.contains(studentId));
        holder.cbExcuse.setChecked(excuseIds.contains(studentId));
        holder.cbEarlyLeave.setChecked(earlyLeaveIds.contains(studentId));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position){
        // Declared final so the click and spinner lambdas capture this row's student. The holder
        // is re-bound with new captures on reuse.
        final String studentId;
        final Result info;
        info = students.get(position);
        // get details
        studentId = info.getStudentId();
        // update details
        holder.nameView.setText(String.format("%s - %s (%s)",
                info.getStudentRollNo(),
                info.getStudent_fullname(),
                info.getStudent_register_no()
        ));
        // setting the position so we can be sure to get the right one in onTextChanged
        holder.textListener.setPosition(holder.getAdapterPosition());
        // This setText triggers the watcher, which stores the same comment back into the model.
        holder.commentText.setText(info.getComment());

        // loading image
        if(!TextUtils.isEmpty(info.getStudent_profile_image())){
            // The image URL is the base URL with the stored path appended directly; no separator
            // is added.
            Glide.with(context)
                    .load(imageBaseUrl+info.getStudent_profile_image())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            // Returning false lets Glide still apply the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            holder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.no_image)
                            .error(R.drawable.no_image)
                            .circleCrop()
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    )
                    .into(holder.profileImage);
        }else{
            // Recycled rows may still have a pending Glide request from an earlier student; that
            // request is cleared here.
            Glide.with(context).clear(holder.profileImage);
            // show no image
            holder.profileImage.setImageResource(R.drawable.no_image);
            holder.progressBar.setVisibility(View.GONE);
        }
        // late option and comment box depend on showComments
        if(showComments){
            // The late option exists only when comments are enabled.
            holder.cbLate.setVisibility(View.VISIBLE);
            // manage comment text box
            if (absentIds.contains(studentId) ||
                    leaveIds.contains(studentId) ||
                    sportIds.contains(studentId) ||
                    lateIds.contains(studentId) ||
                    excuseIds.contains(studentId) ||
                    earlyLeaveIds.contains(studentId)
                    ) {
                // show comments box
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                // hide box
                holder.commentText.setVisibility(View.GONE);
            }
        }else{
            holder.cbLate.setVisibility(View.GONE);
            // show comments for excuse and early leave
            if (excuseIds.contains(studentId) ||
                    earlyLeaveIds.contains(studentId)
                    ) {
                // show comments box
                holder.commentText.setVisibility(View.VISIBLE);
            } else {
                // hide box
                holder.commentText.setVisibility(View.GONE);
            }
        }

        // manage spinner for excuses
        if(excuseIds.contains(studentId)){
            holder.excuseSpinner.setVisibility(View.VISIBLE);
            // Only "travel" selects index 1; any other value, including an empty one, shows index
            // 0 ("sick"). getExcuseType must not be null.
            if(info.getExcuseType().equalsIgnoreCase("travel")){
                holder.excuseSpinner.setSelection(1);
            }else{
                holder.excuseSpinner.setSelection(0);
            }
        }else{
            holder.excuseSpinner.setVisibility(View.GONE);
        }
        // handle spinner selection
        holder.excuseSpinner.setOnItemSelectedListener(null);
        // Replaced on every bind, so a recycled holder never updates the previous student's
        // Result.
        holder.excuseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Index 0 maps to "sick" and anything else to "travel", so the spinner is assumed
                // to hold exactly these two entries.
                if(pos==0){
                    info.setExcuseType("sick");
                }else{
                    info.setExcuseType("travel");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Runs after the visibility logic so the checkboxes reflect the lists, whatever state the
        // holder carried from an earlier row.
        updateCheckBoxes(holder, studentId);
        // click listeners
        holder.cbPresent.setOnClickListener(v -> markPresent(studentId,info, holder, v));

        holder.cbAbsent.setOnClickListener(v -> markAbsent(studentId,info, holder, v));

        holder.cbLeave.setOnClickListener(v -> markLeave(studentId, holder, info, v));

        holder.cbSport.setOnClickListener(v -> markSport(studentId, holder, info, v));

        holder.cbLate.setOnClickListener(v -> markLate(studentId, holder, info, v));

        holder.cbExcuse.setOnClickListener(v -> markExcuse(studentId, info, holder, v));

        holder.cbEarlyLeave.setOnClickListener(v -> markEarlyLeave(studentId, holder, info, v));
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.row_student_attendance_list, parent, false);
        // Each holder owns one watcher for its whole life. onBindViewHolder only moves it to a new
        // position.
        return new MyViewHolder(v, new MyCustomEditTextListener());
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View rootView;
        CheckBox cbPresent, cbAbsent, cbLeave, cbSport, cbLate, cbExcuse, cbEarlyLeave;
        MyCustomEditTextListener textListener;
        AppCompatEditText commentText;
        AppCompatSpinner excuseSpinner;
        ImageView profileImage;
        ProgressBar progressBar;

        public MyViewHolder(View itemView, MyCustomEditTextListener listener) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.profileImage = itemView.findViewById(R.id.profile_image);
            this.progressBar = itemView.findViewById(R.id.progress_bar);

            this.cbPresent = itemView.findViewById(R.id.cbPresent);
            this.cbAbsent = itemView.findViewById(R.id.cbAbsent);
            this.cbLeave = itemView.findViewById(R.id.cbLeave);
            this.cbSport = itemView.findViewById(R.id.cbSport);
            this.cbLate = itemView.findViewById(R.id.cbLate);
            this.cbExcuse = itemView.findViewById(R.id.cbExcuse);
            this.cbEarlyLeave = itemView.findViewById(R.id.cbEarlyLeave);
            this.commentText = itemView.findViewById(R.id.commentText);
            this.excuseSpinner = itemView.findViewById(R.id.excuseSpinner);
            this.textListener = listener;
            // The watcher is attached once, here, so re-binding never stacks duplicate listeners.
            this.commentText.addTextChangedListener(listener);
            rootView = itemView;
        }

    }

    // we make the TextWatcher aware of its position
    private class MyCustomEditTextListener implements TextWatcher {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // no op
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Fires on every keystroke and on programmatic setText, including the one made during
            // binding.
            students.get(position).setComment(charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // no op
        }

    }
}
