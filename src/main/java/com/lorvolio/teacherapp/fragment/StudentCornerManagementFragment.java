/*
 * Fetches the teacher's student-corner material from the server and presents it as four swipeable
 * tabs. onCreateView finds the tab strip and pager, then calls loadCornerData, which posts the
 * teacher, branch and school ids while a loading dialog shows. On a successful reply with a true
 * status, showCornerPager builds a MyPagerAdapter around the returned CornerSubject and attachment
 * URL and binds it to the pager and tab strip. Each tab page is a StudentCornerMetaFragment built
 * from the same data and told by its position which section to show. Failures and error statuses
 * end in a dialog and leave the pager without an adapter.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.student_corner.CornerSubject;
import com.lorvolio.teacherapp.pojo.student_corner.StudentCorner;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.PagerSlidingTabStrip;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentCornerManagementFragment extends FragmentBase {

    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    /**
     * Replaced with a new adapter each time showCornerPager runs.
     */
    private MyPagerAdapter pagerAdapter;

    CornerSubject cornerSubject =null;

    /**
     * Does nothing when there is no network: no dialog and no request. The three ids come from
     * MyApp's stored teacher details, which must already be loaded, and the JsonObject is passed
     * to getStudentCorner as it is.
     */
    public void loadCornerData(){
        if(isNetworkAvailable()){
            SweetAlertDialog loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                    .setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));
            JsonObject postParam = new JsonObject();
            postParam.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            postParam.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            postParam.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            ApiInterface request = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog.show();
            // The callbacks close the loading dialog before anything else so it never stays up
            // after a reply, then return early if the activity is gone or finishing.
            ApiHelper.enqueue(request.getStudentCorner(postParam), new Callback<StudentCorner>() {

                @Override
                public void onFailure(Call<StudentCorner> call, Throwable t) {
                    if(loadingDialog.isShowing())
                        loadingDialog.dismiss();
                    Log.e("TAG", t.toString());

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }
                }

                @Override
                public void onResponse(Call<StudentCorner> call, Response<StudentCorner> response) {

                    if(loadingDialog.isShowing())
                        loadingDialog.dismiss();

                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    // Only successful HTTP replies reach the status check. A true status builds
                    // the pager even when the corner data is null, which is only logged.
                    if (response.isSuccessful()) {
                        if (response.body().getStatus()) {
                            if(response.body().getStudentCorner() == null)
                                Log.d("Student Corner In Api", "get Null");
                             CornerSubject  cornerSubject1 = response.body().getStudentCorner();
                             showCornerPager(cornerSubject1,response.body().getAttachmentUrl());
                        }
                        else {
                            // A false status shows the server's message and leaves the pager
                            // empty.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText(response.body().getMessage())
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        }).show();
                            }
                        }
                    }
                    else {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // Unsuccessful replies get a fixed text chosen by HTTP code: 404 shows
                            // "not found", 500 shows "server broken", and any other code, for
                            // example 403, shows "unknown error".
                            switch (response.code()) {
                                case 404:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("not found")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                                case 500:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("server broken")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                                default:
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.WARNING_TYPE)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText("unknown error")
                                            .setConfirmText(getString(R.string.button_ok))
                                            .show();
                                    break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Uses getChildFragmentManager, so the page fragments belong to this fragment rather than to
     * the activity. The tab strip is handed the pager only after the adapter is set, so the pager
     * it receives already has its four pages.
     */
    public void showCornerPager(CornerSubject cornerSubject1, String url){

        if(cornerSubject1 == null)
            Log.d("Student_Corner_Adapter_Cast", "get Null");

        pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), cornerSubject1, url);
        viewPager.setAdapter(pagerAdapter);

        // Give the PagerSlidingTabStrip the ViewPager
        tabStrip.setViewPager(viewPager);

        // Converts 4dp to pixels for the current screen, because setPageMargin takes pixels; at a
        // density of 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        // Set the page margin on the view pager
        viewPager.setPageMargin(pageMargin);
        viewPager.setCurrentItem(0);
        tabStrip.setOnTabReselectedListener(new PagerSlidingTabStrip.OnTabReselectedListener() {
            @Override
            public void onTabReselected(int position) {
                // Called when a tab gets reselected.
            }
        });
        // Selects the first page again, this time with smooth scrolling; both calls target page 0.
        viewPager.setCurrentItem(0,true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The tab strip and pager are looked up before loadCornerData, because its reply handler
        // uses them to build the pager.
        View view = inflater.inflate(R.layout.studentcorner_mgmt_fragment, container, false);
        tabStrip = view.findViewById(R.id.tabs);
        viewPager = view.findViewById(R.id.itemViewPager);
        loadCornerData();

        return view;
    }

    /**
     * Serves a fixed four pages, one per title. Each page is a new StudentCornerMetaFragment built
     * from the same subject and attachment URL, and the position passed in decides which section
     * that page shows.
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Order matters, because index 0 to 3 is the pageIndex each page fragment receives. For
         * example, "Question Paper with Key" is page 2, which StudentCornerMetaFragment fills from
         * the answer-key data.
         */
        private final String[] titles = { "Syllabus", "Past Question Papers", "Question Paper with Key", "Question Pattern" };
        CornerSubject  subject;
        String url;

        MyPagerAdapter(FragmentManager fragmentManager, CornerSubject subject, String url) {
            super(fragmentManager);
            // The new object is at once replaced by the argument, so the field is null whenever
            // the argument is null.
            this.subject = new CornerSubject();
            this.subject = subject;
            this.url = url;
            if(subject == null)
                Log.d("Dtudent Corner","get Null");

        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Called by the pager whenever a page needs a fragment. The data goes in through
            // newInstance's arguments so the fragment can read it back in onCreateView.
            return StudentCornerMetaFragment.newInstance(position, subject, url);
        }
    }


}
