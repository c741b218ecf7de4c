/*
 * Shows the teacher's assignments in a list and reloads them from the server on every resume, and
 * again when the create screen returns RESULT_OK for request code 11. The fragment is also the
 * adapter's click listener. Selecting an item opens a detail dialog with dates and attachments.
 * Edit opens the create screen with the assignment attached. Delete asks for confirmation, posts a
 * delete request and reloads the list on success. One assignments list is shared by every adapter,
 * and loadAssignments clears and refills it, while the canLoad flag stops a second fetch from
 * starting while one is pending.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.CreateAssignmentActivity;
import com.lorvolio.teacherapp.adapter.AssignmentListAdapter;
import com.lorvolio.teacherapp.adapter.ClassNoteAttachListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNoteAttachments;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.assignments.Assignment;
import com.lorvolio.teacherapp.pojo.assignments.MainAssignments;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.retrofit.NetworkRequestNew;
import com.lorvolio.teacherapp.utils.Constants;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Subscription;

/**
 * Serves as the assignment adapter's click listener, so onItemSelected, onDelete and onEdit are
 * invoked from list rows rather than from this class.
 */
public class AssignmentListFragment extends FragmentBase implements AssignmentListAdapter.AssignmentClickListener {

    RecyclerView recyclerView;
    ImageView addButton;
    AssignmentListAdapter adapter;

    /**
     * The same list instance is handed to each adapter built by refreshAdapter, so clearing or
     * filling it here changes what every attached adapter shows.
     */
    ArrayList<Assignment> assignments = new ArrayList<>();
    /**
     * False while a fetch is pending; both fetch callbacks set it back to true before any other
     * check, so a response that arrives after the fragment is detached still leaves later loads
     * possible.
     */
    boolean canLoad = true;

    /**
     * Sends teacher, school and assignment ids on a background subscription. The progress dialog
     * shown here is dismissed by whichever of onDeleteResponse or onDeleteFailure runs.
     */
    private void deleteAssignment(Assignment assignment) {
        final SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
        pDialog.show();
        JsonObject param = new JsonObject();
        param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        param.addProperty("assignment_id", assignment.getAssignmentId());
        Subscription subscription = NetworkRequestNew.subscribeInBackground(apiInterfaceNew.deleteAssignment(param),
                response -> onDeleteResponse(pDialog, response),
                e -> onDeleteFailure(pDialog, e));

        // The subscription is kept in the base class's subscriptions collection.
        subscriptions.add(subscription);
    }

    /**
     * Returns without doing anything when offline or when a fetch is already pending. When the
     * create screen returns OK, onActivityResult and the following onResume both call here, and
     * the second call returns at once because canLoad is false.
     */
    private void loadAssignments() {
        if (!FragmentBase.isNetworkAvailable() || !canLoad)
            return;

        canLoad = false;
        // The list is emptied before the request, but the view only learns of it when a callback
        // calls refreshAdapter.
        assignments.clear();

        final SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
        pDialog.show();

        ApiInterface retrofit = ApiClientNew.getRetrofit().create(ApiInterface.class);
        JsonObject param = new JsonObject();
        param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        // Builds its own ApiInterface from ApiClientNew for this request, and sends the same
        // teacher and school ids that deleteAssignment uses.
        ApiHelper.enqueue(retrofit.getTeacherAssignments(param), new Callback<MainAssignments>() {
            @Override
            public void onFailure(Call<MainAssignments> call, Throwable t) {

                pDialog.dismiss();
                canLoad = true;
                Log.e("TAG", t.toString());
                // Callbacks can arrive after the fragment has left its activity; returning here
                // avoids building adapters or dialogs without a context.
                if(getActivity()==null || getActivity().isFinishing())
                    return;
                // After a failure the cleared list is attached again, so the screen shows no rows.
                refreshAdapter();
                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(sDialog -> sDialog.dismiss())
                        .show();

            }

            @Override
            public void onResponse(Call<MainAssignments> call, Response<MainAssignments> response) {

                pDialog.dismiss();
                canLoad = true;
                if(getActivity()==null || getActivity().isFinishing())
                    return;
                // A null body, for example on a non-2xx reply, is treated as a failed load.
                if (response.body() != null && response.body().getStatus()) {
                    // Rows are appended to the list emptied at the start of the load, so a reload
                    // never duplicates entries.
                    assignments.addAll(response.body().getAssignments());
                    adapter.notifyDataSetChanged();


                } else {

                    // Session expiry is detected either by HTTP code 101 or by a body statuskey of
                    // "101", compared ignoring case. Any other failure shows the body's message,
                    // or the network message when there is no body.
                    if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101")))

                    {
                        Constants.handleSessionExpired(getActivity());

                    } else {

                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("" + getActivity().getResources().getString(R.string.app_name))
                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(sDialog -> sDialog.dismissWithAnimation()).show();
                    }

                }
                // A new adapter is attached on every response to an attached screen, so the list
                // view picks up the contents of the shared assignments list however it changed.
                refreshAdapter();
            }

        });
    }

    private void onAddClicked(View v) {
        openCreateAssignment();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 matches openCreateAssignment. onEdit uses startActivity without a
        // result, so edits are picked up only through onResume.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            loadAssignments();
        }
    }

    public void openCreateAssignment() {
        Intent intent = new Intent(getActivity(), CreateAssignmentActivity.class);
        startActivityForResult(intent, 11);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_assignment_list, container, false);
        addButton = v.findViewById(R.id.iv_add);
        // The add button is the only path here to openCreateAssignment.
        addButton.setOnClickListener(v1 -> onAddClicked(v1));
        recyclerView = v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Must run after recyclerView is looked up, since refreshAdapter dereferences it; this
        // attaches the shared list before any fetch completes.
        refreshAdapter();
        return v;
    }


    /**
     * Replaces the adapter with a fresh one over the shared list and this fragment as listener. It
     * can only run once onCreateView has set recyclerView.
     */
    public void refreshAdapter() {
        adapter = new AssignmentListAdapter(getActivity(), assignments, Constants.ATTACHMENT_BASE_URL, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(int position, Assignment assignment, String imageUrl) {
        // Builds a detail dialog from the assignment_dialog layout; its views are found through
        // the dialog after create().
        ViewHolder viewHolder = new ViewHolder(R.layout.assignment_dialog);
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(viewHolder)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((dialog1, view) -> {
                    // Only the cancel view closes the dialog from a click; other clicks inside it
                    // are ignored, and back or outside taps close it through setCancelable.
                    if (view.getId() == R.id.tv_cancel) {
                        dialog1.dismiss();
                    }
                })
                .setCancelable(true)
                .create();

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.assign_dialog_title), assignment.getAssignmentTitle()));
        ((TextView) dialog.findViewById(R.id.tv_class)).setText(String.format(getString(R.string.assign_dialog_class), assignment.getClassTitle(),assignment.getSectionTitle()));
        ((TextView) dialog.findViewById(R.id.tv_subject_Name)).setText(String.format(getString(R.string.assign_dialog_subject), assignment.getSubjectTitle()));

        TextView tv_date = (TextView) dialog.findViewById(R.id.tv_added_date);
        String temp = assignment.getAssignmentAddDate();
        // Each date field goes through Constants.convertDateFormat with a pattern pair before
        // being placed in its label.
        temp = Constants.convertDateFormat(temp, "MMM-dd,yyyy", "dd-MMM-yyyy");
        tv_date.setText(String.format(getString(R.string.assign_dialog_created_date), temp));

        TextView tv_date1 = (TextView) dialog.findViewById(R.id.tv_send_date);
        // The send date and time are joined with a space so that the pattern pair containing a
        // time part can handle both at once.
        String temp1 = assignment.getSendDate() + " " + assignment.getSendTime();
        temp1 = Constants.convertDateFormat(temp1, "MMM-dd,yyyy HH:mm:ss", "dd-MMM-yyyy hh:mm a");
        tv_date1.setText(String.format(getString(R.string.assign_dialog_send_date), temp1));

        TextView tv_approved_date = (TextView) dialog.findViewById(R.id.tv_approved_date);
        String temp2 = assignment.getApprovedDate();
        temp2 = Constants.convertDateFormat(temp2, "MMM-dd,yyyy", "dd-MMM-yyyy");
        tv_approved_date.setText(String.format(getString(R.string.assign_dialog_approved_date), temp2));

        TextView tv_deadline_date = (TextView) dialog.findViewById(R.id.tv_deadline_date);
        String temp3 = assignment.getAssignmentDeadLine();
        temp3 = Constants.convertDateFormat(temp3, "MMM-dd,yyyy", "dd-MMM-yyyy");
        tv_deadline_date.setText(String.format(getString(R.string.assign_dialog_deadline_date), temp3));

        TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_desc);
        tv_desc.setText(String.format(getString(R.string.assign_dialog_description), assignment.getAssignmentDescription()));
        // The description text is set first and the view is then hidden when the description is
        // blank after trimming.
        if (TextUtils.isEmpty(assignment.getAssignmentDescription().trim())) {
            tv_desc.setVisibility(View.GONE);
        }

        TextView tv_link = (TextView) dialog.findViewById(R.id.tv_link);
        // The link view is hidden when the link is blank after trimming; its text is still filled
        // in below.
        if (TextUtils.isEmpty(assignment.getAssignmentLink().trim())) {
            tv_link.setVisibility(View.GONE);
        }
        tv_link.setText(String.format(getString(R.string.assign_dialog_link), assignment.getAssignmentLink()));

        RecyclerView attachlist = (RecyclerView) dialog.findViewById(R.id.attachlist);

        // True when the main attachment is already the first entry of the attachment array, so it
        // must not be inserted again.
        boolean isAvailable=true;


        // Put the main attachment first in the list unless it is already there
        if (!TextUtils.isEmpty(assignment.getAssignmentAttachment().trim()) ) {

            // Example: main attachment "a.pdf". An array of [a.pdf, b.png] is left as is, [b.png]
            // becomes [a.pdf, b.png], and a null array becomes [a.pdf]. The comparison ignores
            // case.
            if (assignment.getAttachmentArr() == null) {
                assignment.setAttachmentArr(new ArrayList<>());

                isAvailable=false;

            } else if (assignment.getAttachmentArr().size() > 0 && assignment.getAttachmentArr().get(0).getAttachment().equalsIgnoreCase(assignment.getAssignmentAttachment())) {

            } else {
                isAvailable=false;
            }

            if(!isAvailable)
            {
                // The inserted entry gets attach id "-1" to mark it as the main attachment rather
                // than an entry from the array. It is written into the Assignment object itself,
                // so reopening the dialog finds it first and adds nothing.
                ClassNoteAttachments attachments = new ClassNoteAttachments();
                attachments.setAttachId("-1");
                attachments.setAttachment(assignment.getAssignmentAttachment());
                assignment.getAttachmentArr().add(0, attachments);
            }
        }
        // The attachment list is hidden when there is no main attachment and no array entries.
        if(assignment.getAttachmentArr()==null || assignment.getAttachmentArr().size()==0){
            attachlist.setVisibility(View.GONE);
        }
        else {
            Log.e("string", "getAttachment_arr() : " + assignment.getAttachmentArr().size());
            // imageUrl comes from the list adapter's callback and is passed through to the
            // attachment adapter.
            RecyclerView.Adapter adapter = new ClassNoteAttachListAdapter(getActivity(), assignment.getAttachmentArr(),imageUrl);
            attachlist.setLayoutManager(new LinearLayoutManager(getActivity()));
            attachlist.setItemAnimator(new DefaultItemAnimator());
            attachlist.setHasFixedSize(false);
            attachlist.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        dialog.show();
    }

    @Override
    public void onDelete(int position, Assignment assignment) {
        // Only the confirm button leads to deletion; cancel just closes the prompt.
        SweetAlertDialog sdialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        sdialog.setTitleText(getResources().getString(R.string.app_name));
        sdialog.setContentText(getString(R.string.assign_delete_message));
        sdialog.setCancelable(true);
        sdialog.setConfirmText(getString(R.string.button_delete));
        sdialog.setConfirmClickListener(mDialog -> {
            onDiaPoPositiveCallBack(mDialog, assignment);
        });
        sdialog.setCancelText(getString(R.string.button_cancel));
        sdialog.setCancelClickListener(mDialog -> {
            onDiaPoNegativeCallBack(mDialog);
        });
        sdialog.show();
    }

    /**
     * The confirmation is dismissed before the request starts, so only the progress dialog stays
     * on screen.
     */
    private void onDiaPoPositiveCallBack(SweetAlertDialog dialog, Assignment assignment) {
        dialog.dismiss();
        deleteAssignment(assignment);
    }

    private static void onDiaPoNegativeCallBack(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
    }

    /**
     * Reloads on every resume, which also refreshes the list after returning from an edit.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadAssignments();
    }

    @Override
    public void onEdit(int position, Assignment assignment) {
        Intent intent = new Intent(getActivity(), CreateAssignmentActivity.class);
        Bundle bundle=new Bundle();
        // The assignment travels under the "data" key as a Serializable extra.
        bundle.putSerializable("data", assignment);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Succeeds only when the HTTP call succeeds and the body's status is true; then the list is
     * reloaded, which still goes through the network and canLoad checks in loadAssignments. A
     * false status shows the server's message, and a non-2xx reply shows the network message.
     */
    private void onDeleteResponse(SweetAlertDialog pDialog, Response response) {
        pDialog.dismiss();
        Log.d("AssignmentListFragment", "callDeleteAssignmentApi: " + response.code());
        Log.d("AssignmentListFragment", "callDeleteAssignmentApi: " + response.toString());
        if (response.isSuccessful()) {
            CommonResponce responce = (CommonResponce) response.body();
            if (responce.getStatus()) {
                loadAssignments();
            } else {
                new SweetAlertDialog(getActivity())
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(responce.getMessage())
                        .setConfirmText(getString(R.string.button_ok))
                        .setConfirmClickListener(sDialog -> dismissOnDeleteError(sDialog)).show();
            }
        } else {
            new SweetAlertDialog(getActivity())
                    .setTitleText(getString(R.string.app_name))
                    .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                    .setConfirmText(getString(R.string.button_ok))
                    .setConfirmClickListener(sDialog -> dismissOnDeleteNetworkError(sDialog)).show();
        }
    }

    private static void dismissOnDeleteError(SweetAlertDialog sDialog) {
        sDialog.dismiss();
    }

    private static void dismissOnDeleteNetworkError(SweetAlertDialog sDialog) {
        sDialog.dismiss();
    }

    /**
     * Runs on transport errors, such as no connection, rather than on error replies.
     */
    private void onDeleteFailure(SweetAlertDialog pDialog, Throwable e) {
        pDialog.dismiss();
        e.printStackTrace();
        new SweetAlertDialog(getActivity())
                .setTitleText(getString(R.string.app_name))
                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                .setConfirmText(getString(R.string.button_ok))
                .setConfirmClickListener(sDialog -> dismissOnDeleteFailure(sDialog)).show();
    }

    private static void dismissOnDeleteFailure(SweetAlertDialog sDialog) {
        sDialog.dismiss();
    }
}
