/*
 * Shows the teacher's class notes in a list, lets the teacher open a note's details in a popup,
 * and lets them create, edit or delete notes. Each time the screen resumes, loadClassNotes empties
 * the shared notes list, requests the notes with the teacher's school and teacher ids, and refills
 * the list from the reply. It then rebuilds the adapter through refreshAdapter. The loading flag
 * stops a second request from starting while one is still pending. The list adapter calls back
 * into onDelete, onEdit and onItemClick. A confirmed delete posts the note id, and a true status
 * in the reply reloads the whole list.
 */
package com.lorvolio.teacherapp.fragment;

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
import com.lorvolio.teacherapp.CreateClassNotesActivity;
import com.lorvolio.teacherapp.adapter.ClassNoteAttachListAdapter;
import com.lorvolio.teacherapp.adapter.ClassNoteListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.ClassNotes.ClassNotes;
import com.lorvolio.teacherapp.pojo.ClassNotes.MainClassNotes;
import com.lorvolio.teacherapp.pojo.CommonResponce;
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
 * Receives the row callbacks of ClassNoteListAdapter because it passes itself as the listener when
 * building each adapter.
 */
public class ClassNoteListFragment extends FragmentBase implements ClassNoteListAdapter.ClassNoteClickListener {

    RecyclerView recyclerView;
    /**
     * The single list instance that is handed to every adapter built by refreshAdapter, and that
     * loadClassNotes clears and refills.
     */
    ArrayList<ClassNotes> notes=new ArrayList<>();
    ClassNoteListAdapter adapter;
    /**
     * True means no load is pending. loadClassNotes sets it to false before it sends the request,
     * and both callbacks set it back to true, so resumes that overlap send only one request.
     */
    boolean loading = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint( true );
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classnote_list, container, false);
        ImageView addMore = view.findViewById(R.id.iv_add);
        addMore.setOnClickListener(v -> onAddClick(v));
        recyclerView = view.findViewById(R.id.classnote_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Attaches an adapter over the current notes, which are still empty on first creation, so
        // the list has an adapter before onResume starts the load. recyclerView must already be
        // assigned here, because refreshAdapter calls setAdapter on it.
        refreshAdapter();

        return view;
    }

    private void onAddClick(View v) {
        openCreateNote();
    }

    public void openCreateNote(){
        // The new note is not passed back here. The list catches up because onResume reloads it
        // when this fragment returns to the foreground.
        startActivityForResult(new Intent(getActivity(), CreateClassNotesActivity.class),11);
    }

    /**
     * Replaces the adapter with a new one over the same notes list instead of notifying the old
     * one. It runs when the view is created and after each load reply that reaches an attached
     * screen.
     */
    public void refreshAdapter() {
        adapter = new ClassNoteListAdapter(getActivity(), notes, Constants.ATTACHMENT_BASE_URL,this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the create and edit screens, so
        // server-side changes show up without a result callback.
        loadClassNotes();
    }

    @Override
    public void onDelete(int position, ClassNotes con) {
        SweetAlertDialog dialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setTitleText(getResources().getString(R.string.app_name));
        dialog.setContentText(getString(R.string.classnote_delete_classnote));
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.button_delete));
        dialog.setConfirmClickListener(dialog1 -> confirmDelete(con, dialog1));
        dialog.setCancelText(getString(R.string.button_cancel));
        dialog.setCancelClickListener(dialog2 -> dismissDialogOnCancel(dialog2));
        dialog.show();
    }

    @Override
    public void onItemClick(int position, ClassNotes con, String isSent) {
        final ViewHolder holder = new ViewHolder(R.layout.class_note_dialog);
        DialogPlus dialogPlus = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague) // with round borders
                .setContentHolder(holder)
                .setGravity(Gravity.CENTER)
                .setOnClickListener((dialog, view) -> handleDialogClick(dialog, view))
                .setCancelable(true)
                .create();

        TextView title = (TextView) dialogPlus.findViewById(R.id.tv_title);
        title.setText(String.format(getString(R.string.classnote_title), con.getNoteTitle()));

        TextView classname = (TextView) dialogPlus.findViewById(R.id.tv_class);
        classname.setText(String.format(getString(R.string.classnote_class), con.getClassTitle()));

        TextView subjectname = (TextView) dialogPlus.findViewById(R.id.tv_subject_Name);
        subjectname.setText(String.format(getString(R.string.classnote_subject), con.getSubjectTitle()));

        TextView date = (TextView) dialogPlus.findViewById(R.id.tv_date);
        // Reformats the server's "yyyy-MM-dd hh:mm:ss" timestamp into the "dd-MMM-yyyy" form
        // before it is placed into the date string.
        String temp=Constants.convertDateFormat(con.getDateTime(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        date.setText(String.format(getString(R.string.classnote_date), temp));

        TextView tv_desc = (TextView) dialogPlus.findViewById(R.id.tv_desc);
        tv_desc.setText(String.format(getString(R.string.classnote_description), con.getDescription().trim()));

        TextView tv_link = (TextView) dialogPlus.findViewById(R.id.tv_link);
        tv_link.setText(String.format(getString(R.string.classnote_link), con.getLink().trim()));

        // A row is hidden when its trimmed text is empty. For example, a description made only of
        // spaces hides the description row. Both getDescription and getLink must return non-null
        // values, because trim is called on them.
        if(TextUtils.isEmpty(con.getDescription().trim())){
            tv_desc.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(con.getLink().trim())){
            tv_link.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = (RecyclerView) dialogPlus.findViewById(R.id.attachlist);

        // The attachment list is hidden when the note has no attachments, whether the value is
        // null or an empty list. Otherwise it gets its own vertical adapter.
        if (con.getClassNoteAttachments() == null || con.getClassNoteAttachments().size() == 0) {
            recyclerView.setVisibility(View.GONE);
        } else {
            ClassNoteAttachListAdapter adapter2 = new ClassNoteAttachListAdapter(getActivity(), con.getClassNoteAttachments(), isSent);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(false);
            recyclerView.setAdapter(adapter2);
            adapter2.notifyDataSetChanged();
        }
        dialogPlus.show();
    }

    /**
     * Only a click on tv_cancel closes the popup, and clicks on any other view in it are ignored.
     */
    private static void handleDialogClick(DialogPlus dialog, View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dialog.dismiss();
        }
    }

    private static void dismissDialogOnCancel(SweetAlertDialog dialog) {
        dialog.dismissWithAnimation();
    }

    /**
     * Closes the confirmation dialog first, so that it is not left on screen under the progress
     * dialog that deleteClassNote opens.
     */
    private void confirmDelete(ClassNotes con, SweetAlertDialog dialog) {
        dialog.dismiss();
        deleteClassNote(con);
    }

    /**
     * Shows a progress dialog and posts school_id, teacher_id and note_id through the inherited
     * apiInterfaceNew. The handlers receive that dialog so either outcome can close it. The
     * subscription is stored in the inherited subscriptions collection.
     */
    private void deleteClassNote(ClassNotes con) {

        SweetAlertDialog dialog = Constants.createProgressDialog(getActivity());
        dialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        jsonObject.addProperty("note_id", con.getId());

        Subscription subscription = NetworkRequestNew.subscribeInBackground(apiInterfaceNew.deleteNote(jsonObject), response -> handleDeleteResponse(dialog, response), e -> handleDeleteFailure(dialog, e));
        subscriptions.add(subscription);
    }

    /**
     * Handles three outcomes. An HTTP success with a true status reloads the list. An HTTP success
     * with a false status shows the server's message. Any other HTTP status shows the generic
     * network message. On HTTP success the body is read without a null check.
     */
    private void handleDeleteResponse(SweetAlertDialog dialog, Response<CommonResponce> response) {

        dialog.dismiss();
        Log.d("ClassNoteListFragment", "callDeleteClassNoteApi: " + response.code());
        Log.d("ClassNoteListFragment", "callDeleteClassNoteApi: " + response.toString());
        if (response.isSuccessful()) {
            if (response.body().getStatus()) {
                // Reloads from the server instead of removing the row locally, so the list always
                // reflects what the server still holds.
                loadClassNotes();
            } else {
                new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> closeDialogOnOk(alertDialog)).show();
            }
        } else {
            new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> closeDialogOnError(alertDialog)).show();
        }
    }

    private static void closeDialogOnOk(SweetAlertDialog alertDialog) {

        alertDialog.dismiss();
    }

    private static void closeDialogOnError(SweetAlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    /**
     * Runs when the request itself fails, such as on a transport error. It closes the progress
     * dialog and shows the same network message as an HTTP error.
     */
    private void handleDeleteFailure(SweetAlertDialog dialog, Throwable e) {

        dialog.dismiss();
        e.printStackTrace();
        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> closeDialogOnNetworkError(alertDialog)).show();
    }

    private static void closeDialogOnNetworkError(SweetAlertDialog alertDialog) {
        alertDialog.dismiss();
    }

    @Override
    public void onEdit(int position, ClassNotes con) {
        Intent intent = new Intent(getActivity(), CreateClassNotesActivity.class);
        intent.putExtra("data", con);
        startActivity(intent);
    }

    /**
     * Does nothing when there is no network or when a load is already pending, so the list then
     * keeps its current content.
     */
    private void loadClassNotes() {

        if (FragmentBase.isNetworkAvailable()) {
            if (loading) {
                loading = false;
                // Cleared before the request so that the reply's addAll replaces the old notes
                // instead of appending to them.
                notes.clear();
                SweetAlertDialog dialog = Constants.createProgressDialog(getActivity());
                dialog.show();
                ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
                JsonObject object = new JsonObject();
                object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());

                Call<MainClassNotes> callApi = service.getClassNotes(object);
                ApiHelper.enqueue(callApi, new Callback<MainClassNotes>() {
                    @Override
                    public void onResponse(Call<MainClassNotes> call, Response<MainClassNotes> response) {
                        dialog.dismiss();
                        // The flag is reset before the attached-screen check, so a reply that
                        // arrives after the screen has closed still lets the next load run.
                        loading = true;
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // If the HTTP call failed, the check stops before the body is read. A body
                        // is dereferenced only after a successful response.
                        if (!(response.isSuccessful()) || !(response.body().getStatus())) {
                            // A session counts as expired when the HTTP code is 101 or the body's
                            // statuskey is "101", in any case. Any other failure shows the server
                            // message only when a body exists, so an HTTP error without a body
                            // shows no dialog.
                            if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                Constants.handleSessionExpired(getActivity());
                            } else {
                                if (response.body() != null) {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText(getActivity().getResources().getString(R.string.app_name)).setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> closeOnOk(alertDialog)).show();
                                }
                            }
                        } else {
                            // Fills the cleared list from the reply. Zero returned notes leaves
                            // the list empty and shows an error-style notice instead of a blank
                            // screen.
                            notes.addAll(response.body().getClassnotesresults());
                            if (notes.size() < 1) {
                                new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("" + getActivity().getResources().getString(R.string.app_name)).setContentText(getString(R.string.classnote_no_student_found)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> closeOnOk(alertDialog)).show();
                            }
                        }
                        // Runs on every reply to an attached screen so the adapter shows the list
                        // cleared at the start of the load even when the load failed.
                        refreshAdapter();
                    }

                    @Override
                    public void onFailure(Call<MainClassNotes> call, Throwable t) {
                        dialog.dismiss();
                        loading = true;
                        Log.e("TAG", t.toString());
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        refreshAdapter();
                        new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(alertDialog -> close(alertDialog)).show();
                    }
                });
            }
        }
    }

    private void close(SweetAlertDialog alertDialog) {

        alertDialog.dismiss();
    }

    /**
     * Unlike close, which dismisses at once, this dismisses with the dialog's animation.
     */
    private void closeOnOk(SweetAlertDialog alertDialog) {

        alertDialog.dismissWithAnimation();
    }
}
