/*
 * Shows a teacher's lesson plans in two switchable lists: one for plans whose status counts as
 * approved and one for all the rest. It also lets the user act on each plan. onCreateView builds
 * both RecyclerViews and their adapters over static ArrayLists, then calls fetchLessonPlans, which
 * posts the teacher, branch and school ids, refills the lists from the response and notifies both
 * adapters. Adapter callbacks either open a history or detail fragment with the plan serialized as
 * JSON, or open showCommentDialog, whose confirmed text goes to updatePlanStatus. A successful
 * update calls refreshPlans so the plan is sorted again by its new status. The activity, lists and
 * adapters are static, so every instance shares them and they hold whatever the latest
 * onCreateView assigned.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.Interface.EditableDialogButtonListner;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.MyPlanTeacherListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LessonPlanSend.LessonPlanSend;
import com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan.MainTeacherLessonPlan;
import com.lorvolio.teacherapp.pojo.MyTeacherLessonPlan.MyTeacherPlan;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherLessonPlanListFragent extends FragmentBase {

    /**
     * Set in onCreateView and read by the static fetch code for its dialogs and session handling,
     * so fetchLessonPlans relies on onCreateView having run first.
     */
    static Activity activity;
    /**
     * Both lists are handed by reference to the two adapters. fetchLessonPlans empties and refills
     * these same objects instead of replacing them, which is why notifyDataSetChanged alone is
     * enough to redraw the rows.
     */
    static ArrayList<MyTeacherPlan> approvedPlans = new ArrayList<>();
    static ArrayList<MyTeacherPlan> unapprovedPlans = new ArrayList<>();

    static RecyclerView approvedList;
    static RecyclerView unapprovedList;

    /**
     * The two tab headers: the selected one is drawn at alpha 1.0 and the other at 0.5, and a
     * click on either switches which RecyclerView is visible.
     */
    public LinearLayout linApproved;
    public LinearLayout linUnapproved;

    /**
     * Created anew by each onCreateView. The network callbacks call notifyDataSetChanged on both,
     * so both must already be assigned when any response or failure arrives.
     */
    static MyPlanTeacherListAdapter approvedAdapter;
    static MyPlanTeacherListAdapter unapprovedAdapter;

    /**
     * Package-visible static entry so other code can reload the lists without holding this
     * fragment; it re-runs the full fetch, including its progress dialog.
     */
    static void refreshPlans() {
        fetchLessonPlans();
    }

    /**
     * Loads the plans from getLessonList and splits them between the two lists by status. When
     * isNetworkAvailable returns false, nothing is cleared, shown or sent.
     */
    private static void fetchLessonPlans() {

        if (isNetworkAvailable()) {
            // Both lists are cleared before the request is sent, so until the response comes back
            // the adapters hold empty lists, and an offline check that fails leaves the previous
            // plans untouched. They are cleared again when a list arrives, so two overlapping
            // loads do not both add their plans.
            approvedPlans.clear();
            unapprovedPlans.clear();
            // The progress dialog is captured by the callback, and both the failure path and the
            // response path dismiss it.
            SweetAlertDialog sweetAlertDialog = Constants.createProgressDialog(activity);
            sweetAlertDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            // The request body has three properties, all read from the logged-in teacher details
            // held by MyApp: teacher_id, branch_id and school_id.
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());


            ApiHelper.enqueue(apiInterface.getLessonList(jsonObject), new Callback<MainTeacherLessonPlan>() {

                // Logs the error and redraws both adapters over the lists that were cleared before
                // sending, so both show empty. A network message is shown only while the activity
                // is still present and not finishing.
                @Override
                public void onFailure(Call<MainTeacherLessonPlan> call, Throwable t) {
                    sweetAlertDialog.dismiss();
                    Log.e("TAG", t.toString());
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                    if (activity != null && !activity.isFinishing()) {
                        new SweetAlertDialog(activity).setTitleText(activity.getString(R.string.app_name)).setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(activity.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismiss();
                            }
                        }).show();

                    }
                }

                @Override
                public void onResponse(Call<MainTeacherLessonPlan> call, Response<MainTeacherLessonPlan> response) {
                    sweetAlertDialog.dismiss();
                    // A response with no body, such as an HTTP error, is routed through onFailure
                    // so it gets the same network dialog and empty lists; the return keeps the
                    // code below from reading the missing body.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // A true status means the results are valid and are sorted into the lists;
                    // false falls to the error branch below.
                    if (response.body().getStatus()) {
                        approvedPlans.clear();
                        unapprovedPlans.clear();
                        for (MyTeacherPlan plan : response.body().getResults()) {
                            // A case-insensitive match on these three status strings puts a plan
                            // in the approved list, and any other status goes to the unapproved
                            // list. For example, a plan returned as "verified by hod" lands in
                            // approvedPlans, while "Resubmission Requested by HOD" lands in
                            // unapprovedPlans.
                            if (plan.getStatus().equalsIgnoreCase("Approved") || plan.getStatus().equalsIgnoreCase("Verified by vice principal") || plan.getStatus().equalsIgnoreCase("Verified by HOD")) {
                                approvedPlans.add(plan);
                            } else {
                                unapprovedPlans.add(plan);
                            }
                        }
                        // Logs the two counts, for example "3  5" for three approved and five
                        // unapproved plans.
                        Log.e("size", approvedPlans.size() + "  " + unapprovedPlans.size());
                        if (approvedPlans.size() > 0 || unapprovedPlans.size() > 0) {

                        } else {

                        }


                    } else {
                        // A response code of 101, or a statuskey of "101" in any case, is treated
                        // as an expired session and routed to handleSessionExpired; every other
                        // failure shows the server message in an error dialog.
                        if (!(response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {
                            // Shown with the server's message, while both lists stay empty from
                            // the clear done before sending.
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        } else {
                            Constants.handleSessionExpired(activity);
                        }


                    }
                    // Runs after both the success and the error branch, so the adapters always
                    // redraw from either the refilled lists or the still-empty ones.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Builds a non-cancelable dialog holding one EditText prefilled with defaltText, and reports
     * the outcome to listner. Nothing is shown when mContext is null. The listener is called on
     * confirm only for a non-empty entry, and on cancel always. It is then responsible for
     * dismissing the dialog, because the buttons no longer close it themselves.
     */
    public void showCommentDialog(Context mContext, String title, String msg, String positiveBtnTxt, String negativeBtnTxt, final String hint, String defaltText, final EditableDialogButtonListner listner) {
        if (mContext != null) {
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
            mBuilder.setTitle(title);
            mBuilder.setMessage(msg);
            // Set an EditText view to get user input
            final EditText text = new EditText(mContext);
            text.setHint(hint);
            // The margins are in pixels. MATCH_PARENT is the same constant on every LayoutParams
            // class, so taking it from FrameLayout still makes the field fill its parent.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(10, 0, 10, 0);
            text.setLayoutParams(params);
            text.setText(defaltText);
            // Null handlers only make the builder create the two buttons; the real click handlers
            // are attached in onShow.
            mBuilder.setPositiveButton(positiveBtnTxt, null);
            mBuilder.setNegativeButton(negativeBtnTxt, null);
            mBuilder.setView(text);
            final AlertDialog dialog = mBuilder.create();

            // The buttons can only be fetched once the dialog is shown, so their handlers are
            // replaced here. Replacing them bypasses the dialog's default close-on-click, which
            // keeps the dialog open when the entry is empty.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    Log.e("Dialog Show Listner : ", "");
                    Button btnConfirm = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnConfirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.e("Dialog Show Listner : ", "Positive Button");

                            // An empty entry shows the hint as the field's error and does not call
                            // the listener. Whitespace alone, such as " ", is not equal to "" and
                            // is passed on.
                            if (!text.getText().toString().equals("")) {
                                if (listner != null) {
                                    listner.onConfirm(text, dialogInterface);
                                }
                            } else {
                                text.setError(hint);
                            }

                        }
                    });
                    // Cancel likewise leaves dismissal to the listener; with a null listener,
                    // neither button closes the dialog.
                    Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Log.e("Dialog Show Listner : ", "Nagative Button");
                            if (listner != null) {
                                listner.onCancel(dialogInterface);
                            }
                        }
                    });
                }
            });
            // Back presses and outside taps do not close the dialog, so it ends only through the
            // listener's dismiss calls.
            dialog.setCancelable(false);
            dialog.show();
        }

    }


    /**
     * Posts a new status for one plan to getLessonPopup, together with the comment and the
     * teacher's ids and full name. On success it calls refreshPlans, so the plan is re-sorted into
     * a list by its new status, and shows the server message. A false status shows the message in
     * an error dialog, or hands an expired session to handleSessionExpired.
     */
    public void updatePlanStatus(String comment, String planId, String status) {
        // Uses getActivity rather than the static field, so this is called while the fragment is
        // attached.
        SweetAlertDialog sweetAlertDialog = Constants.createProgressDialog(getActivity());
        sweetAlertDialog.show();
        ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
        jsonObject.addProperty("hod_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
        jsonObject.addProperty("plan_comment", comment);
        jsonObject.addProperty("lesson_plan_id", planId);
        // For example, "Verified by HOD" makes the plan appear in the approved list after the
        // refresh, while "Resubmission Requested by HOD" makes it appear in the unapproved list.
        jsonObject.addProperty("plan_status", status);

        ApiHelper.enqueue(apiInterface.getLessonPopup(jsonObject), new Callback<LessonPlanSend>() {
            @Override
            public void onFailure(Call<LessonPlanSend> call, Throwable t) {
                sweetAlertDialog.dismiss();
                Log.e("TAG", t.toString());
                if (getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity()).setTitleText(getActivity().getString(R.string.app_name)).setContentText(getActivity().getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();

                }
            }

            @Override
            public void onResponse(Call<LessonPlanSend> call, Response<LessonPlanSend> response) {
                sweetAlertDialog.dismiss();
                // If the host activity is gone or finishing by the time the response arrives, the
                // response is dropped after the progress dialog closes: no dialog and no refresh.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A missing body is handled exactly as in fetchLessonPlans: it becomes a failure
                // carrying the HTTP code.
                if (response.body() == null) {
                    onFailure(call, new Exception("HTTP " + response.code()));
                    return;
                }
                if (response.body().getStatus()) {
                    // The reload is started before the success dialog is built, and it shows its
                    // own progress dialog while the lists are fetched again.
                    refreshPlans();

                    new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                            .setContentText(response.body().getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                }
                            }).show();

                } else {
                    // Uses the same session-expired test as fetchLessonPlans: code 101, or a
                    // statuskey of "101" in any case.
                    if (!(response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))) {


                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body().getMessage())
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismissWithAnimation();
                                    }
                                }).show();

                    } else {
                        // Passes the static activity field rather than getActivity.
                        Constants.handleSessionExpired(activity);
                    }
                }


            }
        });

    }

    @Override
    @Nullable
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Enables options-menu callbacks for this fragment.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflates the layout, stores the activity and views in the shared fields, chooses the
        // starting tab from the arguments, builds both adapters and starts the first fetch.
        View view = inflater.inflate(R.layout.fragment_teacher_lesson_plan_list, container, false);

        // Must be set before the fetch at the end of this method, because the fetch and its
        // callbacks read this static field.
        activity = getActivity();

        approvedList = view.findViewById(R.id.approved_list);
        approvedList.setLayoutManager(new LinearLayoutManager(getActivity()));

        unapprovedList = view.findViewById(R.id.unapproved_list);
        unapprovedList.setLayoutManager(new LinearLayoutManager(getActivity()));

        linApproved = view.findViewById(R.id.lin_approved);
        linUnapproved = view.findViewById(R.id.lin_unapproved);
        // The approved tab is the default: the unapproved header starts dimmed.
        linUnapproved.setAlpha((float) 0.5);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument "teacher_lesson_plan_is_not_approved" set to true opens on the
            // unapproved tab instead. When it is absent or false, the list visibility from the
            // layout is kept.
            if (bundle.containsKey("teacher_lesson_plan_is_not_approved")) {
                if (bundle.getBoolean("teacher_lesson_plan_is_not_approved", false)) {
                    linUnapproved.setAlpha((float) 1.0);
                    linApproved.setAlpha((float) 0.5);
                    approvedList.setVisibility(View.GONE);
                    unapprovedList.setVisibility(View.VISIBLE);
                }
            }
        }
        // Each header click dims the other header and shows only its own list. Nothing is fetched
        // again, because both lists are already filled.
        linApproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linUnapproved.setAlpha((float) 0.5);
                linApproved.setAlpha((float) 1.0);
                approvedList.setVisibility(View.VISIBLE);
                unapprovedList.setVisibility(View.GONE);

            }
        });
        linUnapproved.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linUnapproved.setAlpha((float) 1.0);
                linApproved.setAlpha((float) 0.5);
                approvedList.setVisibility(View.GONE);
                unapprovedList.setVisibility(View.VISIBLE);
            }
        });

        // Callbacks for approved rows. History and view pass the plan id, plus the plan serialized
        // with Gson under "lp_obj", to the next fragment; the view screen also gets
        // "is_from_teacher_lesson_plan" set to true.
        approvedAdapter = new MyPlanTeacherListAdapter(getActivity(), approvedPlans, new MyPlanTeacherListAdapter.EditTeacherPlanListner() {
            @Override
            public void onHistory(String planId, MyTeacherPlan plan) {
                Bundle mBundle = new Bundle();
                mBundle.putString("plan_id", planId);
                String lpSer = new Gson().toJson(plan);
                mBundle.putString("lp_obj", lpSer);

                HistoryLessonPlanFragment planFragment = new HistoryLessonPlanFragment();
                planFragment.setArguments(mBundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(planFragment, "");
            }

            @Override
            public void onView(String planId, MyTeacherPlan plan) {
                Bundle mBundle = new Bundle();
                mBundle.putString("plan_id", planId);
                String lpSer = new Gson().toJson(plan);
                mBundle.putString("lp_obj", lpSer);
                mBundle.putBoolean("is_from_teacher_lesson_plan", true);
                ViewLessonPlanFragment viewLessonPlanFragment = new ViewLessonPlanFragment();
                viewLessonPlanFragment.setArguments(mBundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(viewLessonPlanFragment, "");
            }

            @Override
            public void onRequest(String planId, MyTeacherPlan plan) {
                // Request and verify both gather a comment first. The confirmed text goes to
                // updatePlanStatus with "Resubmission Requested by HOD" here and "Verified by HOD"
                // in onVerify.
                showCommentDialog(
                        getActivity(),
                        "" + getResources().getString(R.string.app_name),
                        "Please enter comment",
                        "Confirm", "Cancel", "Enter comment", "", new EditableDialogButtonListner() {
                            @Override
                            public void onConfirm(EditText text, DialogInterface dialogInterface) {
                                Log.e("Edit Text Value :", text.getText().toString());
                                if (text.getText().toString().equalsIgnoreCase("")) {
                                    text.setError("Please enter comment");
                                } else {
                                    // Dismissing is left to this listener, since the dialog's
                                    // buttons no longer close it.
                                    dialogInterface.dismiss();
                                    updatePlanStatus(text.getText().toString(), planId, "Resubmission Requested by HOD");
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        }
                );


            }

            @Override
            public void onVerify(String planId, MyTeacherPlan plan) {
                showCommentDialog(
                        getActivity(),
                        "" + getResources().getString(R.string.app_name),
                        "Please enter comment",
                        "Confirm", "Cancel", "Enter comment", "", new EditableDialogButtonListner() {
                            @Override
                            public void onConfirm(EditText text, DialogInterface dialogInterface) {
                                Log.e("Edit Text Value :", text.getText().toString());
                                if (text.getText().toString().equalsIgnoreCase("")) {
                                    text.setError("Please enter comment");
                                } else {
                                    dialogInterface.dismiss();
                                    updatePlanStatus(text.getText().toString(), planId, "Verified by HOD");
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        }
                );


            }
        });
        // Callbacks for unapproved rows follow the same pattern as the approved ones. The
        // differences are the dialog hint "Comment", and that history passes the plan's subject id
        // as the title and casts the static activity field.
        unapprovedAdapter = new MyPlanTeacherListAdapter(getActivity(), unapprovedPlans, new MyPlanTeacherListAdapter.EditTeacherPlanListner() {
            @Override
            public void onHistory(String planId, MyTeacherPlan plan) {
                Bundle mBundle = new Bundle();
                mBundle.putString("plan_id", planId);
                String lpSer = new Gson().toJson(plan);
                mBundle.putString("lp_obj", lpSer);

                HistoryLessonPlanFragment planFragment = new HistoryLessonPlanFragment();
                planFragment.setArguments(mBundle);
                ((MainActivity) activity).showFragmentWithTitle(planFragment, plan.getSubjectId());
            }

            @Override
            public void onView(String planId, MyTeacherPlan plan) {
                Bundle mBundle = new Bundle();
                mBundle.putString("plan_id", planId);
                String lpSer = new Gson().toJson(plan);
                mBundle.putString("lp_obj", lpSer);
                mBundle.putBoolean("is_from_teacher_lesson_plan", true);
                ViewLessonPlanFragment viewLessonPlanFragment = new ViewLessonPlanFragment();
                viewLessonPlanFragment.setArguments(mBundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(viewLessonPlanFragment, "");
            }

            @Override
            public void onRequest(String planId, MyTeacherPlan plan) {

                showCommentDialog(
                        getActivity(),
                        "" + getResources().getString(R.string.app_name),
                        "Please enter comment",
                        "Confirm", "Cancel", "Comment", "", new EditableDialogButtonListner() {
                            @Override
                            public void onConfirm(EditText text, DialogInterface dialogInterface) {
                                Log.e("Edit Text Value :", text.getText().toString());
                                if (text.getText().toString().equalsIgnoreCase("")) {
                                    text.setError("Please enter comment");
                                } else {
                                    dialogInterface.dismiss();
                                    updatePlanStatus(text.getText().toString(), planId, "Resubmission Requested by HOD");
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        }
                );

            }

            @Override
            public void onVerify(String planId, MyTeacherPlan plan) {
                showCommentDialog(
                        getActivity(),
                        "" + getResources().getString(R.string.app_name),
                        "Please enter comment",
                        "Confirm", "Cancel", "Comment", "", new EditableDialogButtonListner() {
                            @Override
                            public void onConfirm(EditText text, DialogInterface dialogInterface) {
                                Log.e("Edit Text Value :", text.getText().toString());
                                if (text.getText().toString().equalsIgnoreCase("")) {
                                    text.setError("Please enter comment");
                                } else {
                                    dialogInterface.dismiss();
                                    updatePlanStatus(text.getText().toString(), planId, "Verified by HOD");
                                }
                            }

                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                dialogInterface.dismiss();
                            }
                        }
                );


            }
        });

        // The adapters are attached, and already stored in the static fields, before the fetch
        // starts, so its callbacks can notify them.
        approvedList.setAdapter(approvedAdapter);
        unapprovedList.setAdapter(unapprovedAdapter);
        fetchLessonPlans();
        return view;
    }


}
