/*
 * Lists the teacher's class sections as a two-column grid of gallery albums and opens the photos
 * of the one tapped. onCreateView sets up the grid and calls loadAlbums, which posts the teacher,
 * branch and school ids with a year string to the subject-sections endpoint. On success the
 * returned sections feed a GalleryAlbumAdapter, whose click handler opens GalleryItemsFragment
 * through MainActivity. Failures show a dialog or, for status 101, end the session. The hosting
 * activity must be a MainActivity, since the click handler, onPause and onResume cast to it.
 */
package com.lorvolio.teacherapp.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.GalleryAlbumAdapter;
import com.lorvolio.teacherapp.adapter.SubjectSectionAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.SubjectSections.Section;
import com.lorvolio.teacherapp.pojo.SubjectSections.SubjectSectoions;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GalleryAlbumFregment extends FragmentBase {
    RecyclerView albumList;
    /**
     * Replaced, not merged, by each successful response; the album adapter is built over this
     * list.
     */
    List<Section> sections = new ArrayList<>();
    SubjectSectionAdapter sectionAdapter;
    GalleryAlbumAdapter albumAdapter;
    String selectedClassId = "0", selectedSectionId = "0";

    public GalleryAlbumFregment() {
    }

    /**
     * Does nothing when offline, leaving the grid empty; otherwise shows a progress dialog until
     * the response or failure arrives.
     */
    public void loadAlbums() {

        /**
         * It checks network availibility
         */

        if (FragmentBase.isNetworkAvailable()) {

            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();

            final ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);

            // The request body is a JSON object; the year is sent as a fixed string.
            JsonObject postParams = new JsonObject();
            postParams.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            postParams.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            postParams.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            postParams.addProperty("selected_year", "2018_19");

            Call<SubjectSectoions> listCall = apiService.getMySubjectSections(postParams);
            ApiHelper.enqueue(listCall, new Callback<SubjectSectoions>() {
                @Override
                public void onResponse(Call<SubjectSectoions> call, Response<SubjectSectoions> response) {
                    progressDialog.dismiss();
                    // Stops before touching the view or dialogs once the activity is gone or
                    // closing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // No body means nothing to read, so it is treated as a failure: the progress
                    // dialog is dismissed again and the network-issue dialog is shown.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {

                        // Each response builds a fresh adapter, so reloading replaces the whole
                        // grid.
                        sections = response.body().getResults();
                        sectionAdapter = new SubjectSectionAdapter(getActivity(), sections);
                        albumAdapter =
                                new GalleryAlbumAdapter(getActivity(), sections, new GalleryAlbumAdapter.OnAlbumClickListner() {
                                    @Override
                                    public void onAlbumSelected(Section section) {
                                        // The new screen receives the class and section ids and a
                                        // title joined with " - "; for class title 5 and section
                                        // title A the title is "5 - A".
                                        Fragment fragment = new GalleryItemsFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("class_id", section.getClassId());
                                        bundle.putString("section_id", section.getSectionId());
                                        bundle.putString("title", section.getClassTitle() + " - " + section.getSectionTitle());
                                        fragment.setArguments(bundle);
                                        ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
                                    }
                                });
                        albumList.setAdapter(albumAdapter);

                    } else {

                        // 101 as the HTTP code or as the body's status key, ignoring case, means
                        // the session has expired; other failing statuses show the server message
                        // in a plain dialog.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {

                            Constants.handleSessionExpired(getActivity());
                        } else {

                            new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText("" + response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }


                    }

                }

                @Override
                public void onFailure(Call<SubjectSectoions> call, Throwable t) {
                    progressDialog.dismiss();
                    Log.e("TAG", t.toString());

                    // The dialog needs a live activity, so it is skipped when the fragment is
                    // detached or the activity is finishing.
                    if (getActivity() != null && !getActivity().isFinishing()) {

                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }
            });
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_album, container, false);
        albumList = view.findViewById(R.id.list_album);
        // Two albums per row.
        albumList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        loadAlbums();
        return view;
    }


    /**
     * Clears the activity title when leaving; onResume puts the gallery title back, so the title
     * follows whether this screen is in front.
     */
    @Override
    public void onPause() {

        ((MainActivity) getActivity()).setTitle("");
        super.onPause();
    }

    @Override
    public void onResume() {
        ((MainActivity) getActivity()).setTitle(getString(R.string.nav_item_gallery));

        super.onResume();
    }


}
