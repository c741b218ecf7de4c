/*
 * Shows one student's profile in eight tabs. onCreate reads the serialized student, the class and
 * section ids and titles, and the edit flag from the intent, then fills the header.
 * loadStudentDetail posts a JSON body and, only on success, stores the result in studentData and
 * builds the pager. A status key or HTTP code of 101 hands control to
 * Constants.handleSessionExpired. Any other failure shows a message, and the tabs are then never
 * built.
 */
package com.lorvolio.teacherapp;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.fragment.HealthCardPartAFragment;
import com.lorvolio.teacherapp.fragment.HealthCardPartBFragment;
import com.lorvolio.teacherapp.fragment.HealthCardPartCFragment;
import com.lorvolio.teacherapp.fragment.StudentCertificatesFragment;
import com.lorvolio.teacherapp.fragment.StudentContactFragment;
import com.lorvolio.teacherapp.fragment.StudentEditFragment;
import com.lorvolio.teacherapp.fragment.StudentParentFragment;
import com.lorvolio.teacherapp.fragment.StudentTransportFragment;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentData;
import com.lorvolio.teacherapp.pojo.StudentDetail.StudentDetail;
import com.lorvolio.teacherapp.pojo.student.Result;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Profile of one student in tabs (personal, parents, contact, certificates, transport, health
 * card). The tab fragments read the public fields below, so the tabs are built only once the
 * student's details have arrived.
 */
public class StudentEditActivity extends BaseActivity {

    /**
     * Stays null until the detail call succeeds; setupViewPager runs only after it has been
     * assigned.
     */
    public StudentData studentData;
    public Result student;
    /**
     * Stays false when the intent has no "student_edit" extra; it is stored here and read nowhere
     * in this class.
     */
    public boolean studentEdit = false;
    /**
     * The empty defaults last only until onCreate, where getStringExtra returns null for any
     * missing extra.
     */
    String classId = "", sectionId = "", classTitle = "", sectionTitle = "";
    ViewPager viewPager;
    TabLayout tabLayout;

    /**
     * Returns without showing anything once the activity is finishing.
     */
    private void showMessage(String message) {
        if (isFinishing())
            return;
        new SweetAlertDialog(this)
                .setTitleText(getString(R.string.app_name))
                .setContentText(message)
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                }).show();
    }

    public void loadStudentDetail() {
        if (!isInternetConnected())
            return;
        // A fresh dialog for each call, captured by the callback below, which closes it.
        SweetAlertDialog progressDialog = Constants.createProgressDialog(this);
        progressDialog.show();
        JSONObject object = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whichever fields
        // were added before it.
        try {
            object.put("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.put("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.put("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.put("class_id", classId);
            object.put("section_id", sectionId);
            object.put("student_id", student.getStudentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
        // The JSON is sent as a raw request body with an explicit UTF-8 JSON media type.
        Call<StudentDetail> call = apiService.getStudentEditDetail(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toString()));
        ApiHelper.enqueue(call, new Callback<StudentDetail>() {
            @Override
            public void onFailure(Call<StudentDetail> call, Throwable t) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                Log.e("TAG", t.toString());
                showMessage(getString(R.string.NETWORK_ISSUE_MSG));
            }

            @Override
            public void onResponse(Call<StudentDetail> call, Response<StudentDetail> response) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // There are three outcomes: success with results builds the tabs; a refusal with a
                // body checks for session expiry and otherwise shows the server's message; no body
                // at all shows the network message.
                if (response.body() != null && Boolean.TRUE.equals(response.body().getStatus())
                        && response.body().getResults() != null) {
                    studentData = response.body().getResults();
                    setupViewPager();
                } else if (response.body() != null) {
                    // Here the status key is compared ignoring case.
                    if (response.code() == 101 || (response.body().getStatuskey() != null
                            && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                        Constants.handleSessionExpired(StudentEditActivity.this);
                    } else {
                        showMessage(response.body().getMessage());
                    }
                } else {
                    showMessage(getString(R.string.NETWORK_ISSUE_MSG));
                }
            }
        });
    }

    /**
     * The order of the addFragment calls fixes the tab order, from "Student" at position 0 to
     * "Health Card C" at position 7.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new StudentEditFragment(), "Student");
        adapter.addFragment(new StudentParentFragment(), "Parents");
        adapter.addFragment(new StudentContactFragment(), "Contact");
        adapter.addFragment(new StudentCertificatesFragment(), "Certificates");
        adapter.addFragment(new StudentTransportFragment(), "Transport");
        adapter.addFragment(new HealthCardPartAFragment(), "Health Card A");
        adapter.addFragment(new HealthCardPartBFragment(), "Health Card B");
        adapter.addFragment(new HealthCardPartCFragment(), "Health Card C");
        // setupWithViewPager runs after setAdapter, so the tabs take their titles from
        // getPageTitle.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Takes a View so it matches the click listener and can be passed as a method reference.
     */
    private void goBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_edit);
        // The header reads the student's full name right away, so "student_info" has to carry a
        // Result.
        student = (Result) getIntent().getSerializableExtra("student_info");
        classId = getIntent().getStringExtra("class_id");
        sectionId = getIntent().getStringExtra("section_id");
        classTitle = getIntent().getStringExtra("class_title");
        sectionTitle = getIntent().getStringExtra("section_title");
        studentEdit = getIntent().getBooleanExtra("student_edit", false);

        TextView titleHeader = findViewById(R.id.titleHeader);
        TextView subtitleHeader = findViewById(R.id.subTitleHeader);
        ImageView drawerButton = findViewById(R.id.drawerButton);
        titleHeader.setText(student.getStudentFullname());
        subtitleHeader.setText(classTitle + " - " + sectionTitle);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(this::goBack);

        viewPager = findViewById(R.id.itemViewPager);
        tabLayout = findViewById(R.id.tab_layout);

        // Runs last, so viewPager and tabLayout are assigned before any callback can reach
        // setupViewPager.
        loadStudentDetail();
    }

    /**
     * Titles and fragments are kept in two parallel lists filled together by addFragment.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Position i in fragments matches position i in titles, because addFragment is the only
         * method that adds to either list.
         */
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }
    }
}
