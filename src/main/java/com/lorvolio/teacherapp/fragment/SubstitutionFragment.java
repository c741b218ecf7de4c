/*
 * Shows the signed-in teacher's substitution assignments in a vertical list. Each time the
 * fragment resumes, loadSubstitutions sends the teacher, branch and school ids to the
 * substitutions endpoint while a progress dialog is up. The callback then replaces the list and
 * builds a fresh adapter whose row taps open a details dialog. A false status either goes to
 * session-expired handling or shows the server's message, while an empty body or transport error
 * shows a network-issue dialog. onCreateView must run before any load, because it creates the
 * progress dialog and the list that the request and callback use.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.SubstitutionAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.Substitution.Substitution;
import com.lorvolio.teacherapp.pojo.Substitution.Substitution_Results;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubstitutionFragment extends FragmentBase {

    RecyclerView substitutionList;
    /**
     * Replaced wholesale by the response list on each successful load; the initial empty list is
     * never displayed because no adapter is attached until a response arrives.
     */
    List<Substitution_Results> substitutions = new ArrayList<>();
    SubstitutionAdapter adapter;
    /**
     * Created once in onCreateView and reused for every load; both callbacks dismiss it only if it
     * is still showing.
     */
    SweetAlertDialog progressDialog;

    public void loadSubstitutions() {
        // Without a network the method does nothing: no dialog, no request, and the list keeps
        // whatever adapter it already had.
        if (FragmentBase.isNetworkAvailable()) {
            ApiInterface apiService =
                    ApiClientNew.getRetrofit().create(ApiInterface.class);

            // Shown before the request is queued so that whichever callback runs can dismiss it.
            progressDialog.show();

            Log.d("Teacher ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            Log.d("School ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Log.d("Branch ID In Dashboard Api :", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());

            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Call<Substitution> call = apiService.getSubstitutions(jsonObject);

            ApiHelper.enqueue(call, new Callback<Substitution>() {

                @Override
                public void onResponse(Call<Substitution> call, Response<Substitution> response) {
                    // Dismissed before the activity check so the dialog does not stay up after the
                    // fragment has lost its host.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // Everything below needs a live activity as context for dialogs and the
                    // adapter, so a finishing or detached host ends the callback here.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    // Retrofit leaves the body null for unsuccessful HTTP responses; these are
                    // routed to onFailure, so the user sees the network-issue dialog and the HTTP
                    // code appears only in the log.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }

                    if (response.body().getStatus()) {

                        // The list reference is swapped for the server's list and a new adapter is
                        // built, rather than notifying the previous adapter.
                        substitutions = response.body().getSubstitutionresults();
                        adapter = new SubstitutionAdapter(getActivity(), substitutions, new SubstitutionAdapter.OnItemClickListner() {
                            @Override
                            public void onItemClick(int position, Substitution_Results data, String object) {
                                // The absentee-teacher format string is filled with leave teacher
                                // name, class title, subject name, lecture number and the
                                // adapter-supplied string, in that order.
                                new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                        .setTitleText(getActivity().getResources().getString(R.string.app_name))
                                        .setContentText(String.format(getString(R.string.substitution_dialog_absentee_teacher), data.getLeaveTeacherName(), data.getClassTitle(), data.getSubjectFullName(), data.getLectureNo(), object))
                                        .setConfirmText(getString(R.string.button_cancel))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                sweetAlertDialog.dismissWithAnimation();
                                            }
                                        }).show();
                            }
                        });
                        Log.d("TAG : Substitution Adapter Size : ", String.valueOf(adapter.getItemCount()));
                        substitutionList.setAdapter(adapter);
                    } else {
                        Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        // Session expiry is recognised either by HTTP code 101 or by a statuskey
                        // equal to "101" in any letter case; statuskey is null-checked before
                        // comparing.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            // Any other false status shows the server's own message in an error
                            // dialog.
                            new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                    }
                }

                @Override
                public void onFailure(Call<Substitution> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // Unlike onResponse, the activity check guards only the dialog, so logging and
                    // dismissal still happen after the activity is gone.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        final SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(getActivity());
                        sweetAlertDialog.setTitleText(getActivity().getString(R.string.app_name))
                                .setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                }).show();
                    }

                }
            });
        }
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.substitution_fragment, container, false);

        // Both the progress dialog and the list are set up here because loadSubstitutions uses
        // them, and onResume, which triggers the load, comes after onCreateView in the lifecycle.
        progressDialog = new cn.pedant.SweetAlert.SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        progressDialog.setContentText(getString(R.string.title_loading)).setTitleText(getString(R.string.app_name));

        substitutionList = view.findViewById(R.id.list_substitution);
        // Rows stack vertically; the adapter itself is attached only when a successful response
        // arrives.
        substitutionList.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from other screens, at the
        // cost of a new request each time.
        loadSubstitutions();
    }

}
