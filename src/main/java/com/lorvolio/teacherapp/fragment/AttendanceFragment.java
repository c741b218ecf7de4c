/*
 * Lets a class teacher choose one of their class sections and a date no later than today, then
 * opens the student attendance screen for that section and date. The class list is read from the
 * app's stored teacher details when the view is created, and with exactly one class it is
 * preselected. The chosen class is kept in four string fields, set either at view creation or by
 * the class picker, while the date lives only in the date label's text. Submitting is blocked
 * while the section label still shows its placeholder text. When the attendance screen returns OK
 * for request 11, the host MainActivity is asked to navigate to the overview item.
 */
package com.lorvolio.teacherapp.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.StudentAttendanceActivity;
import com.lorvolio.teacherapp.adapter.ClassAdapterForAttendance;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ClassTeacher;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class AttendanceFragment extends FragmentBase {
    /**
     * These stay null until a class is chosen; submit validates the section label text rather than
     * these fields.
     */
    String classTitle, sectionTitle, sectionId, classId;
    /**
     * Locale.ENGLISH keeps month abbreviations in English whatever the device locale. The
     * formatted string is sent unchanged as ATTE_DATE.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
    List<ClassTeacher> classTeachers = new ArrayList<>();
    String[] subjectItems = new String[0], sectionItems = new String[0];
    public int selectedIndex = 0;
    TextView subjectText, dateText, sectionText, submitButton;
    ClassAdapterForAttendance classAdapter;
    RelativeLayout datePickerLayout, classPickerLayout;

    /**
     * Calendar.getInstance keeps the current time of day, but only the date is formatted. The
     * month from the picker is zero-based, matching Calendar.
     */
    private void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        dateText.setText(dateFormat.format(calendar.getTime()));
    }

    private void showDatePicker(View v) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme,
                (view, year, month, dayOfMonth) -> onDateSet(view, year, month, dayOfMonth), calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Caps selection at the current moment, so future dates cannot be picked; the picker opens
        // on today.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /**
     * The position indexes classTeachers, the same list the picker adapter was built from.
     */
    private void onClassItemSelected(DialogPlus dialogPlus, Object item, View view, int position) {
        classTitle = classTeachers.get(position).getClassTitle();
        sectionTitle = classTeachers.get(position).getSectionTitle();
        sectionId = classTeachers.get(position).getSectionId();
        classId = classTeachers.get(position).getSectionClassId();
        sectionText.setText(classTitle + " - " + sectionTitle);
        dialogPlus.dismiss();
    }

    private void showClassPicker(View v) {
        // classAdapter is created in onCreateView, so the picker opens only once the view exists.
        if (classAdapter != null) {
            ListHolder itemview = new ListHolder();
            DialogPlus.newDialog(getActivity())
                    .setContentHolder(itemview)
                    .setCancelable(true)
                    .setGravity(Gravity.CENTER)
                    .setAdapter(classAdapter)
                    .setOnItemClickListener((dialogPlus, item, view, position) -> onClassItemSelected(dialogPlus, item, view, position))
                    .setContentHeight(FrameLayout.LayoutParams.WRAP_CONTENT)
                    .setOverlayBackgroundResource(R.color.blure)
                    .create()
                    .show();
        }
    }

    private void onSubmitClicked(View v) {
        // The check compares the label with the placeholder string resource, so it only catches an
        // unchosen class if the label starts out with exactly that text.
        if (sectionText.getText().toString().equals(getString(R.string.class_atten_text_choose_subject))) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                    .setTitleText(getResources().getString(R.string.app_name))
                    .setContentText(getString(R.string.class_atten_validation_select_class))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sDialog -> dismissValidationDialog(sDialog))
                    .show();
        } else {
            // These keys and the request code 11 form the contract with the attendance screen and
            // onActivityResult below.
            Bundle bundle = new Bundle();
            bundle.putString("CLASS_ID", classId);
            bundle.putString("SECTION_ID", sectionId);
            bundle.putString("CLASS_TITLE", classTitle);
            bundle.putString("SECTION_TITLE", sectionTitle);
            bundle.putString("ATTE_DATE", dateText.getText().toString());
            startActivityForResult(new Intent(getActivity(), StudentAttendanceActivity.class)
                    .putExtras(bundle), 11);

        }
    }

    private static void dismissValidationDialog(SweetAlertDialog sDialog) {
        sDialog.dismissWithAnimation();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cast requires the host activity to be MainActivity.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            ((MainActivity) getActivity()).navigateTo(getString(R.string.nav_item_overview));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.attendance_fragment, container, false);
        // The list reference comes from the app's stored teacher details; the preselection below
        // reads the same source again.
        classTeachers = MyApp.getInstance().getTeacherDetails().getClassTeacher();
        Log.d("Class Teacher Array Size :- ", String.valueOf(classTeachers.size()));
        datePickerLayout = v.findViewById(R.id.relDatePicker);
        classPickerLayout = v.findViewById(R.id.relClassPicker);
        submitButton = v.findViewById(R.id.tv_submit);
        dateText = v.findViewById(R.id.tvDate);
        subjectText = v.findViewById(R.id.tvSubject);
        sectionText = v.findViewById(R.id.tvSection);
        // With a single class there is nothing to choose, so select it directly
        if (classTeachers.size() == 1) {
            selectedIndex = 0;
            classTitle = MyApp.getInstance().getTeacherDetails().getClassTeacher().get(selectedIndex).getClassTitle();
            sectionTitle = MyApp.getInstance().getTeacherDetails().getClassTeacher().get(selectedIndex).getSectionTitle();
            sectionId = MyApp.getInstance().getTeacherDetails().getClassTeacher().get(selectedIndex).getSectionId();
            classId = MyApp.getInstance().getTeacherDetails().getClassTeacher().get(selectedIndex).getSectionClassId();
            sectionText.setText(classTitle + " - " + sectionTitle);
        }
        Calendar calendar = Calendar.getInstance();
        // The date defaults to today, so submitting without opening the picker uses the current
        // date.
        dateText.setText(dateFormat.format(calendar.getTime()));
        datePickerLayout.setOnClickListener(v1 -> showDatePicker(v1));
        classAdapter = new ClassAdapterForAttendance(getActivity(), classTeachers);
        classPickerLayout.setOnClickListener(v1 -> showClassPicker(v1));
        submitButton.setOnClickListener(v1 -> onSubmitClicked(v1));
        return v;
    }
}
