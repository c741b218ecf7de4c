/*
 * Lists the sections where the signed-in teacher is the class teacher. It reads them from the
 * teacher details held in MyApp, with no network call. When the adapter reports an edit, it opens
 * SectionSubjectTeacherActivity for that section. When the list is empty, an error message takes
 * the list's place.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.SectionSubjectTeacherActivity;
import com.lorvolio.teacherapp.adapter.ClassTeacherSectionAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ClassTeacher;

import java.util.ArrayList;
import java.util.List;

public class ClassTeacherSectionFragment extends Fragment {

    RecyclerView sectionsList;
    TextView errorMessage;
    ClassTeacherSectionAdapter adapter;
    List<ClassTeacher> teacherSections = new ArrayList<>();


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_teacher_sections, container, false);
        errorMessage = view.findViewById(R.id.tv_error_msg);
        // Replaces the field's initial empty list with the one from the teacher details. That
        // value must be non-null, because its size is checked below.
        teacherSections = MyApp.getInstance().getTeacherDetails().getClassTeacher();
        sectionsList = view.findViewById(R.id.list_class_teacher_sections);
        sectionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sectionsList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // Passes the section and class ids and titles as extras, so the next screen knows which
        // section's subject teachers to show.
        adapter = new ClassTeacherSectionAdapter(getActivity(), teacherSections, new ClassTeacherSectionAdapter.OnClassEdit() {
            @Override
            public void onEdit(int position, ClassTeacher teacher) {
                Intent editIntent = new Intent(getActivity(), SectionSubjectTeacherActivity.class);
                editIntent.putExtra("section_id", teacher.getSectionId());
                editIntent.putExtra("section_title", teacher.getSectionTitle());
                editIntent.putExtra("class_id", teacher.getSectionClassId());
                editIntent.putExtra("class_title", teacher.getClassTitle());
                startActivity(editIntent);
            }
        });
        sectionsList.setAdapter(adapter);

        // Shows exactly one of the two views. A non-empty list hides the error text, and an empty
        // list hides the RecyclerView.
        if (teacherSections.size() > 0) {
            errorMessage.setVisibility(View.GONE);
            sectionsList.setVisibility(View.VISIBLE);
        } else {
            errorMessage.setVisibility(View.VISIBLE);
            sectionsList.setVisibility(View.GONE);
        }
        return view;
    }
}
