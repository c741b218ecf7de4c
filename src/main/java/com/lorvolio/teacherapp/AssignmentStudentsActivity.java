/*
 * Loads the submitted and pending students of one assignment from the server and shows them in two
 * lists that share one adapter class, plus a spinner of the assignment's sections. The spinner
 * sets sectionFilter, and applyFilter passes it to both adapters' filters and uses it to recount
 * the headings. applyFilter does nothing until the first load has built the adapters. Row menus
 * open the review screen, the history screen or an attachment. A saved review (RESULT_OK) triggers
 * a full reload that keeps the chosen section.
 */
package com.lorvolio.teacherapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.adapter.AssignmentSubmittedListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.pojo.assignments.Assignment;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentClasses;
import com.lorvolio.teacherapp.pojo.assignments.AssignmentStudent;
import com.lorvolio.teacherapp.pojo.assignments.MainAssignmentStudents;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The students of one assignment: those who submitted (with status, comment, attachments and a
 * menu to review or see the history) and those still pending. A spinner narrows both lists to one
 * section.
 */
public class AssignmentStudentsActivity extends BaseActivity implements AssignmentSubmittedListAdapter.AssignmentMenuClicked {

    /**
     * Only results with this code trigger the reload in onActivityResult.
     */
    private static final int REVIEW_REQUEST_CODE = 12;

    private Assignment assignment;
    private RecyclerView submittedList, pendingList;
    private TextView submittedTitle, pendingTitle;
    private Spinner sectionSpinner;
    private AssignmentSubmittedListAdapter submittedAdapter, pendingAdapter;
    /**
     * Replaced on every load with the lists from the response, and never null after showStudents.
     */
    private List<AssignmentStudent> submittedStudents = new ArrayList<>();
    private List<AssignmentStudent> pendingStudents = new ArrayList<>();
    /**
     * Spinner entry i+1 stands for sections.get(i), so the spinner labels must be rebuilt whenever
     * this list is replaced.
     */
    private List<AssignmentClasses> sections = new ArrayList<>();
    /**
     * Section id the lists are narrowed to; "0" shows every section.
     */
    private String sectionFilter = "0";

    /**
     * The assignment is passed as a Serializable extra under "assignment".
     */
    public static Intent newIntent(Context context, Assignment assignment) {
        Intent intent = new Intent(context, AssignmentStudentsActivity.class);
        intent.putExtra("assignment", assignment);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment_students);
        // The extra must be present, because its title, class and subject fill the header straight
        // away.
        assignment = (Assignment) getIntent().getSerializableExtra("assignment");

        TextView title = findViewById(R.id.titleHeader);
        TextView subTitle = findViewById(R.id.subTitleHeader);
        ImageView back = findViewById(R.id.drawerButton);
        title.setText(assignment.getAssignmentTitle());
        subTitle.setText(assignment.getClassTitle() + " - " + assignment.getSubjectTitle());
        back.setImageResource(R.drawable.ic_back);
        back.setOnClickListener(v -> onBackPressed());

        submittedTitle = findViewById(R.id.txtSubmitted);
        pendingTitle = findViewById(R.id.txtPending);
        submittedList = findViewById(R.id.recyclerSubmitted);
        pendingList = findViewById(R.id.recyclerPending);
        submittedList.setLayoutManager(new LinearLayoutManager(this));
        pendingList.setLayoutManager(new LinearLayoutManager(this));

        sectionSpinner = findViewById(R.id.spinnerClass);
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entry 0 is "All sections"; the others follow the sections list.
                sectionFilter = position == 0 ? "0" : sections.get(position - 1).getSectionId();
                // Before the first load has built the adapters, applyFilter returns at once and
                // only sectionFilter changes.
                applyFilter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loadStudents();
    }

    /**
     * Without a connection nothing is requested and the lists keep their current contents.
     */
    private void loadStudents() {
        if (!isInternetConnected()) {
            return;
        }
        toggleProgressDialog(true);
        JsonObject param = new JsonObject();
        param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        // The school and teacher ids come from the signed-in teacher, and the assignment id comes
        // from the extra.
        param.addProperty("assignment_id", assignment.getAssignmentId());
        ApiInterface apis = ApiClientNew.getRetrofit().create(ApiInterface.class);
        ApiHelper.enqueue(apis.getAssignmentStudentList(param), new Callback<MainAssignmentStudents>() {
            @Override
            public void onResponse(Call<MainAssignmentStudents> call, Response<MainAssignmentStudents> response) {
                toggleProgressDialog(false);
                MainAssignmentStudents body = response.body();
                // Success needs an HTTP success code, a body and status true. Only when that fails
                // is the session check made, on a 101 HTTP code or a "101" status key.
                if (response.isSuccessful() && body != null && Boolean.TRUE.equals(body.getStatus())) {
                    showStudents(body);
                } else if (response.code() == 101 || (body != null && "101".equalsIgnoreCase(body.getStatuskey()))) {
                    Constants.handleSessionExpired(AssignmentStudentsActivity.this);
                } else {
                    showMessageDialog(body != null ? body.getMessage() : getString(R.string.NETWORK_ISSUE_MSG));
                }
            }

            @Override
            public void onFailure(Call<MainAssignmentStudents> call, Throwable t) {
                toggleProgressDialog(false);
                if (!isFinishing()) {
                    showMessageDialog(getString(R.string.NETWORK_ISSUE_MSG));
                }
            }
        });
    }

    private void showStudents(MainAssignmentStudents body) {
        // Missing lists become empty lists, so the adapters, the spinner loop and count never see
        // null.
        submittedStudents = body.getSubmittedStudents() != null ? body.getSubmittedStudents() : new ArrayList<>();
        pendingStudents = body.getPendingStudents() != null ? body.getPendingStudents() : new ArrayList<>();
        sections = body.getAssignmentClasses() != null ? body.getAssignmentClasses() : new ArrayList<>();

        // Submitted rows report menu clicks to this activity; pending rows get a separate listener
        // object.
        submittedAdapter = new AssignmentSubmittedListAdapter(this, submittedStudents, false, this);
        submittedList.setAdapter(submittedAdapter);
        pendingAdapter = new AssignmentSubmittedListAdapter(this, pendingStudents, true, new AssignmentSubmittedCheckListener(this));
        pendingList.setAdapter(pendingAdapter);

        List<String> labels = new ArrayList<>();
        labels.add("All sections");
        // Restores the section chosen before a reload by matching its id. For example, sections
        // with ids "5" and "7" and a filter of "7" give selected 2; an id that is no longer
        // present leaves selected at 0.
        int selected = 0;
        for (int i = 0; i < sections.size(); i++) {
            labels.add(sections.get(i).getLabel());
            if (sections.get(i).getSectionId().equals(sectionFilter)) {
                selected = i + 1;
            }
        }
        // A new adapter on every load, so the labels always match the current sections list.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sectionSpinner.setAdapter(spinnerAdapter);
        sectionSpinner.setSelection(selected);
        applyFilter();
    }

    /**
     * Narrows both lists to the chosen section and shows their counts.
     */
    private void applyFilter() {
        if (submittedAdapter == null) {
            return;
        }
        // Both lists get the same section id; what the filter does with it is decided by
        // AssignmentSubmittedListAdapter.
        submittedAdapter.getFilter().filter(sectionFilter);
        pendingAdapter.getFilter().filter(sectionFilter);
        // The counts are computed here from the full lists rather than read back from the
        // adapters.
        submittedTitle.setText("Submitted (" + count(submittedStudents) + ")");
        pendingTitle.setText("Pending (" + count(pendingStudents) + ")");
    }

    /**
     * "0" counts every student; any other value counts those whose section id equals it. For
     * example, students in sections "5", "7" and "7" give 2 for "7".
     */
    private int count(List<AssignmentStudent> students) {
        if (sectionFilter.equals("0")) {
            return students.size();
        }
        int n = 0;
        for (AssignmentStudent student : students) {
            if (sectionFilter.equals(student.getStudentSectionId())) {
                n++;
            }
        }
        return n;
    }

    @Override
    public void onCommentClick(int position, AssignmentStudent student) {
        // Started for a result so that a saved review can reload the lists.
        startActivityForResult(AssignmentSubmitActivity.createIntent(this, student), REVIEW_REQUEST_CODE);
    }

    @Override
    public void onHistoryClick(int position, AssignmentStudent student) {
        // History is started without a result, so returning from it does not reload the lists.
        startActivity(AssignmentHistoryActivity.createIntent(this, student));
    }

    /**
     * Student attachments are opened in a web view from the base URL plus "api/dl/ar/".
     */
    @Override
    public void onAttachmentClick(String url) {
        String actualURL = NDKFiles.getBaseUrl() + "api/dl/ar/";
        startActivity(WebviewActivity.createIntent(this, actualURL + url, url, ""));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A review that was saved changes the student's status, so the lists are reloaded.
        if (requestCode == REVIEW_REQUEST_CODE && resultCode == RESULT_OK) {
            loadStudents();
        }
    }
}
