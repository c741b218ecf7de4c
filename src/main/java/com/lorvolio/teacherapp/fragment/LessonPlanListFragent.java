/*
 * Shows a teacher's lesson plans in two lists, split by whether each plan's status reads
 * "approved", with two tabs that swap which list is visible. onCreateView builds both adapters
 * with the same set of row actions (edit, view, history, delete, send, withdraw), then
 * loadLessonPlans fetches the plans and sorts them into the shared static lists. Delete,
 * send-to-HOD and withdraw-with-comment each post a JSON body built from the logged-in teacher's
 * details and show a progress dialog; afterwards they either change a list in place or reload both
 * lists. Static fields hold the lists, adapters, host activity and the branch and HOD adapters, so
 * the static network methods and the nested AddLessonDialog can reach them, and those methods rely
 * on onCreateView having run first. AddLessonDialog starts a branch fetch when it is built, lets
 * the user pick a branch and then one of its HODs, and submits the plan to that HOD.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.Interface.EditableDialogButtonListner;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.adapter.BranchListAdapter;
import com.lorvolio.teacherapp.adapter.HodListAdapter;
import com.lorvolio.teacherapp.adapter.MyPlanListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.BranchHOD.BranchHOD;
import com.lorvolio.teacherapp.pojo.BranchHOD.BranchResult;
import com.lorvolio.teacherapp.pojo.BranchHOD.HodDetail;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.LessonPlanSend.LessonPlanSend;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MainLessonPlan;
import com.lorvolio.teacherapp.pojo.MyLessonPlan.MyPlan;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request method first calls isNetworkAvailable, which this class uses unqualified from
 * static methods and so inherits from FragmentBase; when it returns false the method returns at
 * once, with no call, no progress dialog and no message.
 */
public class LessonPlanListFragent extends FragmentBase {

    /**
     * Holds the plans whose status equals "approved", ignoring case. Only loadLessonPlans fills it
     * and only callDeletePlanApi shrinks it. Because it is static, the same list backs every
     * instance of this fragment and outlives its views.
     */
    static ArrayList<MyPlan> approvedPlans = new ArrayList<>();
    /**
     * Holds every plan whose status is any other text. Adapter positions passed to onDelete index
     * into this list when the plan's status is not "approved".
     */
    static ArrayList<MyPlan> unapprovedPlans = new ArrayList<>();
    /**
     * Both adapters are rebuilt in each onCreateView over the same static lists. The network
     * callbacks call notifyDataSetChanged on them directly, so a callback that runs before the
     * first onCreateView would have no adapter to notify.
     */
    static MyPlanListAdapter approvedAdapter;
    static MyPlanListAdapter unapprovedAdapter;
    /**
     * The host activity, captured in onCreateView. Static methods use it for alerts, button text
     * and session handling, so it points at whichever activity last created this fragment's view.
     */
    static Activity activity;
    /**
     * The two lists fill the same area; the tabs keep exactly one of them VISIBLE and the other
     * GONE.
     */
    static RecyclerView approvedList;
    static RecyclerView unapprovedList;
    /**
     * Tab rows whose alpha shows the selection: 1.0 marks the active tab and 0.5 marks the
     * inactive one.
     */
    LinearLayout approvedTab, unapprovedTab;
    /**
     * Built from the branch results in loadBranches. It stays null until the first successful
     * fetch, and the branch picker in AddLessonDialog does nothing while it is null.
     */
    static BranchListAdapter branchAdapter;
    /**
     * Replaced each time a branch is picked, using that branch's HOD list. The HOD picker only
     * opens when this is non-null.
     */
    static HodListAdapter hodAdapter;
    /**
     * The send dialog most recently opened from a row. Its own click handlers hide, show and
     * submit through this field, so opening a newer dialog changes which instance they act on.
     */
    static AddLessonDialog addLessonDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Asks for this fragment to take part in the host activity's options menu.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_lesson_plan_list, container, false);
        // Captured before any load starts, so the static callbacks have an activity for their
        // dialogs.
        activity = getActivity();
        approvedList = view.findViewById(R.id.approved_list);
        // Each RecyclerView needs its own LayoutManager, because one manager cannot be attached to
        // two lists.
        approvedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        unapprovedList = view.findViewById(R.id.unapproved_list);
        unapprovedList.setLayoutManager(new LinearLayoutManager(getActivity()));
        approvedTab = view.findViewById(R.id.lin_approved);
        unapprovedTab = view.findViewById(R.id.lin_unapproved);
        // The default state has the approved tab selected, so only the unapproved tab is dimmed
        // here.
        unapprovedTab.setAlpha(0.5f);
        Bundle bundle = getArguments();
        // A missing bundle, a missing key or a false value all keep the approved tab. Only an
        // explicit true switches the view to the unapproved list.
        if (bundle != null && bundle.containsKey("is_not_approved") && bundle.getBoolean("is_not_approved", false)) {
            unapprovedTab.setAlpha(1.0f);
            approvedTab.setAlpha(0.5f);
            approvedList.setVisibility(View.GONE);
            unapprovedList.setVisibility(View.VISIBLE);
        }
        // The tab handlers only swap alpha and visibility. They do not reload, so both lists keep
        // whatever the last load put in them.
        approvedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unapprovedTab.setAlpha(0.5f);
                approvedTab.setAlpha(1.0f);
                approvedList.setVisibility(View.VISIBLE);
                unapprovedList.setVisibility(View.GONE);
            }
        });
        unapprovedTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unapprovedTab.setAlpha(1.0f);
                approvedTab.setAlpha(0.5f);
                approvedList.setVisibility(View.GONE);
                unapprovedList.setVisibility(View.VISIBLE);
            }
        });
        // The listener receives the plan id as a string. Every navigation action goes through
        // MainActivity.showFragmentWithTitle, so the host must be a MainActivity or the cast
        // fails.
        approvedAdapter = new MyPlanListAdapter(getActivity(), approvedPlans, new MyPlanListAdapter.EditPlanListner() {
            @Override
            public void onEdit(String id) {
                // Edit opens LessonPlanFragment with the plan id and is_edit true. The add button
                // opens the same fragment with no arguments, which is how that fragment tells
                // editing apart from creating.
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                bundle.putBoolean("is_edit", true);
                Fragment fragment = new LessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, getActivity().getString(R.string.nav_item_create_lesson_plan));
            }

            @Override
            public void onView(String id, MyPlan plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                // The whole plan is passed as Gson JSON under lp_obj, together with its id under
                // plan_id.
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new ViewLessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
            }

            @Override
            public void onDelete(String id, MyPlan plan, int pos) {

                // The confirm alert is built on the static activity, not on getActivity(), so it
                // appears on the activity that last created this view.
                new SweetAlertDialog(activity)
                        .setTitleText(""+activity.getResources().getString(R.string.app_name))
                        .setContentText("Are you sure want to delete?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // The alert closes before the request starts. The plan's status
                                // tells deletePlan which list pos refers to, and pos is the row's
                                // position in the list that showed it.
                                deletePlan(plan.getStatus(), plan.getId(), pos);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }

            @Override
            public void onViewHistory(String id, MyPlan plan) {

                // History receives the same plan_id and lp_obj pair as the view screen, and an
                // empty title.
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new HistoryLessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
            }

            @Override
            public void onSend(String id, MyPlan plan) {
                // Only the exact string "1" counts as a HOD. Any other value, such as "0" or " 1",
                // opens the branch and HOD picker instead.
                if (MyApp.getInstance().getTeacherDetails().getDetails().getIs_hod().equals("1")) {
                    // A HOD sends straight away, using their own branch id and their own teacher
                    // id as hod_id. No dialog is passed, so the success and error paths skip all
                    // dialog handling.
                    sendPlanToHod(getActivity(), MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id(), MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId(), plan.getId(), null);
                } else {
                    // Kept in the static field because the dialog's own listeners refer to it by
                    // that name.
                    addLessonDialog = new AddLessonDialog(getActivity(), id);
                    // Showing the dialog runs its onCreate. The branch fetch has already started
                    // in its constructor.
                    addLessonDialog.show();
                }
            }

            @Override
            public void onWithdraw(String id, MyPlan plan) {
                // The hint "Enter comment" doubles as the error text that showCommentDialog puts
                // on the field if Confirm is tapped while it is empty.
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Enter comment", "", new EditableDialogButtonListner() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialog) {
                        Log.e("Edit Text Value :", et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")) {
                            et.setError("Please enter comment");
                        } else {
                            // The dialog is closed before the request starts, so the progress
                            // dialog from submitComment is not covered by it.
                            dialog.dismiss();
                            // Uses the row's id as lesson_plan_id. A successful answer reloads
                            // both lists.
                            submitComment(et.getText().toString(), id);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // The comment dialog is not cancelable, so this dismiss is the only thing
                        // that closes it on Cancel.
                        dialog.dismiss();
                    }
                });
            }
        });
        // Offers the same actions over the unapproved list. It differs only in the history
        // screen's title, which here is the plan's subject id, and in the comment hint text, which
        // is "Comment".
        unapprovedAdapter = new MyPlanListAdapter(getActivity(), unapprovedPlans, new MyPlanListAdapter.EditPlanListner() {
            @Override
            public void onEdit(String id) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                bundle.putBoolean("is_edit", true);
                Fragment fragment = new LessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, getActivity().getString(R.string.nav_item_create_lesson_plan));
            }

            @Override
            public void onView(String id, MyPlan plan) {
                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new ViewLessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) getActivity()).showFragmentWithTitle(fragment, "");
            }

            @Override
            public void onDelete(String id, MyPlan plan, int pos) {
                new SweetAlertDialog(activity)
                        .setTitleText(""+activity.getResources().getString(R.string.app_name))
                        .setContentText("Are you sure want to delete?")
                        .setConfirmText("Yes")
                        .setCancelText("No")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                // As in the approved list, the plan's status decides which static
                                // list loses the row at pos.
                                deletePlan(plan.getStatus(), plan.getId(), pos);
                            }
                        })
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }

            @Override
            public void onViewHistory(String id, MyPlan plan) {

                Bundle bundle = new Bundle();
                bundle.putString("plan_id", id);
                bundle.putString("lp_obj", new Gson().toJson(plan));
                Fragment fragment = new HistoryLessonPlanFragment();
                fragment.setArguments(bundle);
                ((MainActivity) activity).showFragmentWithTitle(fragment, plan.getSubject_id());
            }

            @Override
            public void onSend(String id, MyPlan plan) {
                if (MyApp.getInstance().getTeacherDetails().getDetails().getIs_hod().equals("1")) {
                    sendPlanToHod(getActivity(), MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id(), MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId(), plan.getId(), null);
                } else {
                    // Opens the same branch and HOD picker as the approved list for any teacher
                    // whose is_hod is not "1".
                    addLessonDialog = new AddLessonDialog(getActivity(), id);
                    addLessonDialog.show();
                }

            }

            @Override
            public void onWithdraw(String id, MyPlan plan) {
                // With the hint "Comment", tapping Confirm on an empty field marks the field with
                // the error "Comment".
                showCommentDialog(getActivity(), "" + getResources().getString(R.string.app_name), "Please enter comment", "Confirm", "Cancel", "Comment", "", new EditableDialogButtonListner() {
                    @Override
                    public void onConfirm(EditText et, DialogInterface dialog) {
                        Log.e("Edit Text Value :", et.getText().toString());
                        if (et.getText().toString().equalsIgnoreCase("")) {
                            et.setError("Please enter comment");
                        } else {
                            dialog.dismiss();
                            submitComment(et.getText().toString(), id);
                        }
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
            }
        });
        // The adapters are attached before the load starts, so the notify calls in its callbacks
        // reach lists that are already on screen.
        approvedList.setAdapter(approvedAdapter);
        unapprovedList.setAdapter(unapprovedAdapter);
        // Runs on every onCreateView, including when the view is recreated after returning from a
        // pushed fragment.
        loadLessonPlans();
        ((ImageView) view.findViewById(R.id.iv_add)).setOnClickListener((v) -> openCreatePlan(v));

        return view;
    }

    private void openCreatePlan(View v) {
        ((MainActivity) getActivity()).showFragmentWithTitle(new LessonPlanFragment(), getString(R.string.nav_item_create_lesson_plan));
    }

    /**
     * Lets the static send and comment callbacks refresh both lists without holding a fragment
     * instance.
     */
    static void reloadPlans() {
        loadLessonPlans();
    }

    /**
     * The status must be the one the row was shown under; a status of "approved" in any letter
     * case points pos at approvedPlans.
     */
    static void deletePlan(String status, String planId, int pos) {
        callDeletePlanApi(status, planId, pos);
    }

    /**
     * Sends the teacher's id, name, branch and school from MyApp together with the lesson id.
     * status and pos are only used after the answer comes back, to drop the row locally.
     */
    private static void callDeletePlanApi(final String status, final String planId, final int pos) {
        if (isNetworkAvailable()) {
            // The progress dialog is dismissed first in both callbacks, so it closes whatever the
            // outcome.
            final SweetAlertDialog pDialog = Constants.createProgressDialog(activity);
            pDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("lesson_id", planId);

            // The request is queued through ApiHelper.enqueue, and its callbacks update the static
            // lists and adapters.
            ApiHelper.enqueue(apiInterface.deleteLessonPlan(jsonObject), new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // On a failed call no row is removed, and the notify calls redraw the lists as
                    // they were.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    pDialog.dismiss();
                    // Retrofit leaves the body null for a non-2xx answer. For example, an HTTP 500
                    // is routed to onFailure as "HTTP 500", so it is logged and nothing is
                    // removed.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (!response.body().getStatus()) {
                        // A session counts as expired when the HTTP code is 101 or the body's
                        // statuskey is "101" in any case. Any other false status shows the
                        // server's message instead.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(activity);
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                    // the plan is removed from the list it was shown in, whatever the server answered
                    if (status.equalsIgnoreCase("approved")) {
                        // Example: for a plan with status "Approved" and pos 2, the third entry of
                        // approvedPlans is removed. pos must still index the same list order as
                        // when the alert opened, because a reload in between would shift the rows.
                        approvedPlans.remove(pos);
                        approvedAdapter.notifyDataSetChanged();
                    } else {
                        unapprovedPlans.remove(pos);
                        unapprovedAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Sends the teacher, branch and school ids from MyApp. The answer replaces the contents of
     * both static lists.
     */
    private static void loadLessonPlans() {
        if (isNetworkAvailable()) {
            // Both lists are emptied before the request goes out, so the screen is briefly empty
            // and a failed call leaves it empty. They are emptied again when a list arrives, so two
            // overlapping loads do not both add their plans.
            approvedPlans.clear();
            unapprovedPlans.clear();
            // Uses the static activity for the progress dialog, because this static method has no
            // fragment instance.
            final SweetAlertDialog pDialog = Constants.createProgressDialog(activity);
            pDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            // The request is queued through ApiHelper.enqueue, and its callbacks rebuild both
            // lists.
            ApiHelper.enqueue(apiInterface.getLessonPlan(jsonObject), new Callback<MainLessonPlan>() {
                @Override
                public void onFailure(Call<MainLessonPlan> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The lists were emptied before the request, so after a failure both tabs show
                    // no plans until the next successful load.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                    // The alert is skipped when the activity is gone or finishing, because a
                    // dialog cannot be shown on a finishing window.
                    if (activity != null && !activity.isFinishing())
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();

                }

                @Override
                public void onResponse(Call<MainLessonPlan> call, Response<MainLessonPlan> response) {
                    pDialog.dismiss();
                    // A missing body, such as from any non-2xx answer, is handled as a network
                    // failure, so the lists stay empty.
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        approvedPlans.clear();
                        unapprovedPlans.clear();
                        for (MyPlan plan : response.body().getResults()) {
                            // The split is case-insensitive. For example, results with statuses
                            // "Approved", "pending" and "APPROVED" put two plans in approvedPlans
                            // and one in unapprovedPlans. A status that is not "approved" in any
                            // case, whatever its text, lands in the unapproved list.
                            if (plan.getStatus().equalsIgnoreCase("approved")) {
                                approvedPlans.add(plan);
                            } else {
                                unapprovedPlans.add(plan);
                            }
                        }
                        Log.e("size", approvedPlans.size() + "  " + unapprovedPlans.size());
                    } else {
                        // On a false status the lists stay empty from the clear before the
                        // request, and either the session handler runs or the server's message is
                        // shown.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(activity);
                        } else {
                            new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + activity.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    })
                                    .show();
                        }
                    }
                    // Runs after both the success and the error branches, so the lists redraw with
                    // the new plans or with the emptied lists.
                    approvedAdapter.notifyDataSetChanged();
                    unapprovedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Fetches the branches with their HODs for the teacher and school. A successful answer only
     * stores a new static branchAdapter and shows no picker; the picker opens later, when the user
     * taps the branch row in AddLessonDialog.
     */
    public static void loadBranches(Context context) {
        if (isNetworkAvailable()) {
            // Uses the passed context, which is the dialog's activity, for the progress dialog.
            // The failure alert still uses the static activity.
            final SweetAlertDialog pDialog = Constants.createProgressDialog(context);
            pDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());

            ApiHelper.enqueue(apiInterface.getLessonPlanHod(jsonObject), new Callback<BranchHOD>() {
                @Override
                public void onFailure(Call<BranchHOD> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (activity != null && !activity.isFinishing())
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();

                }

                @Override
                public void onResponse(Call<BranchHOD> call, Response<BranchHOD> response) {
                    pDialog.dismiss();
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // The result list goes to the adapter as it is. Each BranchResult carries
                        // its own HOD list, which the branch picker later turns into hodAdapter.
                        branchAdapter = new BranchListAdapter(context, response.body().getResults());
                    } else {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(context);
                        } else {
                            // The error alert is built on the passed context, but its button text
                            // comes from the static activity.
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + context.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(activity.getString(R.string.button_ok))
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
            });
        }

    }

    /**
     * branchId and hodId come from the caller. For a HOD they are the teacher's own branch and
     * teacher id. From AddLessonDialog they are the picked values, or "0" when nothing was picked.
     * alog may be null.
     */
    public static void sendPlanToHod(Context context, String branchId, String hodId, String planId, AddLessonDialog alog) {
        if (isNetworkAvailable()) {
            final SweetAlertDialog pDialog = Constants.createProgressDialog(context);
            pDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            // Example: submitting from the dialog without picking anything sends branch_id "0" and
            // hod_id "0".
            jsonObject.addProperty("branch_id", branchId);
            jsonObject.addProperty("hod_id", hodId);
            jsonObject.addProperty("lesson_plan_id", planId);

            // The request is queued through ApiHelper.enqueue, and its callbacks close the send
            // dialog or show the server's error.
            ApiHelper.enqueue(apiInterface.submitToHod(jsonObject), new Callback<LessonPlanSend>() {
                @Override
                public void onFailure(Call<LessonPlanSend> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (activity != null && !activity.isFinishing())
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                }

                @Override
                public void onResponse(Call<LessonPlanSend> call, Response<LessonPlanSend> response) {
                    pDialog.dismiss();
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    // On success the send dialog is closed and both lists are reloaded, because
                    // sending can change a plan's status and so move it between the lists.
                    if (response.body().getStatus()) {
                        if (alog != null && alog.isShowing()) {
                            alog.dismiss();
                        }
                        reloadPlans();
                    } else {
                        // On a false status the send dialog is hidden rather than dismissed, so it
                        // keeps its picked branch and HOD while the error alert is in front.
                        if (alog != null && alog.isShowing()) {
                            alog.hide();
                        }
                        // The session check here uses the static activity, while the error alert
                        // uses the passed context.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(activity);
                        } else {
                            new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + context.getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(activity.getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // After the error alert is closed, alog is shown again
                                            // only if isShowing() still reports true for it.
                                            if (alog != null && alog.isShowing())
                                                alog.show();
                                        }
                                    })
                                    .show();
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded here. The lists refresh in onCreateView and after a successful send
        // or withdraw, and a delete only removes the row locally.
        super.onResume();

    }

    /**
     * Builds an AlertDialog whose only content is an EditText, and reports each button tap to the
     * listener. Confirm only reaches onConfirm with non-empty text, and neither button closes the
     * dialog unless the listener calls dismiss on the DialogInterface it is given. Nothing happens
     * when mContext is null.
     */
    public void showCommentDialog(final Context mContext, String alertHeaderText, String alertMessageText, String confirmBtnTitle, String cancelBtnTitle, String editHintText, String editInitialText, EditableDialogButtonListner editableDialogButtonListner) {
        if (mContext != null) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
            builder.setTitle(alertHeaderText);
            builder.setMessage(alertMessageText);
            // The field is created in code and passed to setView, so no layout is needed. The same
            // field is handed to onConfirm for reading and for setting errors.
            final EditText text = new EditText(mContext);
            text.setHint(editHintText);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // setMargins takes pixels, so this 10-pixel side margin looks narrower on dense
            // screens.
            lp.setMargins(10, 0, 10, 0);
            text.setLayoutParams(lp);
            text.setText(editInitialText);
            // The null listeners only create the buttons. Their click handling is replaced in
            // onShow.
            builder.setPositiveButton(confirmBtnTitle, null);
            builder.setNegativeButton(cancelBtnTitle, null);
            builder.setView(text);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();
            // buttons are wired after showing so that the dialog stays open on an empty entry
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(final DialogInterface dialogInterface) {
                    Log.e("Dialog Show Listner : ", "");
                    // getButton only returns a button once the dialog is shown, which is why this
                    // runs in onShow. Setting a new click listener replaces AlertDialog's own
                    // handling, which would close the dialog on any tap.
                    Button button = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("Dialog Show Listner : ", "Positive Button");
                            // Only the exact empty string is refused. A comment of only spaces
                            // passes and reaches onConfirm.
                            if (!text.getText().toString().equals("")) {
                                if (editableDialogButtonListner != null)
                                    editableDialogButtonListner.onConfirm(text, dialogInterface);
                            } else {
                                // The hint text is reused as the error message. For example, the
                                // hint "Enter comment" shows "Enter comment" on the field.
                                text.setError(editHintText);
                            }
                        }
                    });
                    Button cancelButton = dialog.getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e("Dialog Show Listner : ", "Nagative Button");
                            // Cancel reports to the listener and does not close the dialog itself.
                            // The callers here dismiss it in onCancel.
                            if (editableDialogButtonListner != null)
                                editableDialogButtonListner.onCancel(dialogInterface);
                        }
                    });
                }
            });
            // With cancelable false, the back key and taps outside the dialog do not close it, so
            // the buttons are the only way out.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Posts the teacher, school and branch ids with the comment and plan id through
     * submitCancelForm. A successful answer reloads both lists.
     */
    public void submitComment(final String comment, String plan_id) {
        if (isNetworkAvailable()) {
            // Uses getActivity(), so the fragment must be attached when the withdraw dialog is
            // confirmed.
            final SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
            pDialog.show();
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("comment", comment);
            jsonObject.addProperty("lesson_plan_id", plan_id);

            ApiHelper.enqueue(apiInterface.submitCancelForm(jsonObject), new Callback<LessonPlanSend>() {
                @Override
                public void onFailure(Call<LessonPlanSend> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (activity != null && !activity.isFinishing())
                        new SweetAlertDialog(activity)
                                .setTitleText(activity.getString(R.string.app_name))
                                .setContentText(activity.getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(activity.getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                .show();
                }

                @Override
                public void onResponse(Call<LessonPlanSend> call, Response<LessonPlanSend> response) {
                    pDialog.dismiss();
                    // If the fragment has been detached, the answer is dropped after the progress
                    // dialog closes, because getActivity() would be null below.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }
                    if (response.body().getStatus()) {
                        // Reloads both lists, because the withdrawn plan may move between them.
                        reloadPlans();
                    } else {
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(activity);
                        } else {
                            // The error alert uses the fragment's own activity, while the session
                            // handler above uses the static one.
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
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
            });
        }
    }

    /**
     * Static so it can be built without a fragment instance. It still reads the enclosing class's
     * static adapters and addLessonDialog field.
     */
    public static class AddLessonDialog extends Dialog {
        /**
         * Public view fields are found in onCreate and stay null until the dialog is first shown.
         */
        public TextView tvCancel;
        public TextView tvSubmit;
        public TextView tvBranch;
        public TextView tvHod;
        public RelativeLayout relBranch;
        public RelativeLayout relHod;
        Context context;
        /**
         * The ids start as "0", and that is what gets sent for any field the user leaves unpicked.
         */
        String lessonPlanId = "0";
        String branchId = "0";
        String hodId = "0";

        /**
         * The branch fetch starts here, before the dialog is shown, so branchAdapter may still be
         * null or left over from an earlier fetch when the branch row is first tapped.
         */
        public AddLessonDialog(@NonNull Activity context, String planId) {
            super(context);
            this.context = context;
            this.lessonPlanId = planId;
            LessonPlanListFragent.loadBranches(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or Android throws when the
            // window's decor already exists.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setTitle("HOD List");
            setContentView(R.layout.dialog_send_lesson);
            relBranch = findViewById(R.id.rel_branch);
            relHod = findViewById(R.id.rel_hod);
            tvSubmit = findViewById(R.id.tv_submit);
            tvBranch = findViewById(R.id.tv_branch);
            tvHod = findViewById(R.id.tv_hod);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the static addLessonDialog, so the send callbacks close or hide the
                    // dialog stored there.
                    sendPlanToHod(context, branchId, hodId, lessonPlanId, addLessonDialog);
                }
            });

            relBranch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap before any branch fetch has succeeded does nothing. After an earlier
                    // success, the older branch list is used until the new fetch replaces it.
                    if (branchAdapter != null) {
                        // The send dialog is hidden while the picker is open, and it is shown
                        // again when an item is chosen.
                        addLessonDialog.hide();
                        ListHolder holder = new ListHolder();
                        DialogPlus dialog = DialogPlus.newDialog(context)
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(branchAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        dialog.dismiss();
                                        addLessonDialog.show();
                                        BranchResult result = (BranchResult) item;
                                        // Each branch choice builds a new HOD adapter from that
                                        // branch's HOD list, which the HOD picker then uses.
                                        hodAdapter = new HodListAdapter(context, result.getHodList());
                                        tvBranch.setText(result.getName());
                                        // The branch id that submit sends becomes the picked
                                        // branch's id.
                                        branchId = result.getId();
                                    }
                                })
                                .setExpanded(false)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create();
                        dialog.show();
                    }
                }
            });
            relHod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The HOD picker needs a branch to have been picked, in this dialog or in an
                    // earlier one, since hodAdapter is static.
                    if (hodAdapter != null) {
                        addLessonDialog.hide();
                        ListHolder holder = new ListHolder();
                        DialogPlus dialog2 = DialogPlus.newDialog(context)
                                .setContentHolder(holder)
                                .setCancelable(true)
                                .setGravity(Gravity.CENTER)
                                .setAdapter(hodAdapter)
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                                        HodDetail detail = (HodDetail) item;
                                        dialog.dismiss();
                                        addLessonDialog.show();
                                        tvHod.setText(detail.getFullName());
                                        // The HOD id that submit sends becomes the picked HOD's
                                        // id, and the label shows that HOD's full name.
                                        hodId = detail.getHodId();
                                    }
                                })
                                .setExpanded(false)
                                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                .create();
                        dialog2.show();
                    }
                }
            });

            tvCancel = findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without sending. The static addLessonDialog and the adapters keep
                    // their values.
                    dismiss();
                }
            });
        }

    }
}
