/*
 * Inflates the fragment_health_card_b layout and, when its view is created, copies the student
 * data object and the student's id from the hosting StudentEditActivity into fields. The host must
 * have both set before this fragment's view is built.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.StudentEditActivity;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;

public class HealthCardPartBFragment extends FragmentBase {

    StudentData studentData;
    String studentKey = "";
    boolean loaded = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_health_card_b, container, false);

        // Requires a StudentEditActivity host with student set, otherwise the cast or
        // getStudentId fails.
        studentData = ((StudentEditActivity) getActivity()).studentData;
        studentKey = ((StudentEditActivity) getActivity()).student.getStudentId();

        return view;
    }


}
