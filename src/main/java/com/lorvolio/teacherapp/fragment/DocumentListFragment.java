/*
 * Keeps the teacher's documents in one list that the adapter shows and loadDocuments refills. Each
 * resume clears that list, posts the teacher and school ids to getMyDocuments, and rebuilds the
 * adapter once an answer or a failure arrives. The adapter reports view, edit and delete clicks
 * through DocumentClickListener. View builds a dialog from the Document, edit hands the Document
 * to CreateDocumentActivity, and delete asks for confirmation, calls deleteDocumentAsync through a
 * subscription, and reloads the list on success.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.CreateDocumentActivity;
import com.lorvolio.teacherapp.adapter.ClassNoteAttachListAdapter;
import com.lorvolio.teacherapp.adapter.DocumentListAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.documents.Document;
import com.lorvolio.teacherapp.pojo.documents.MainDocuments;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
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
 * Lists the documents (reference material) the teacher shared, shows one in a dialog, and opens the
 * edit screen or deletes one. The list is reloaded each time the screen resumes.
 */
public class DocumentListFragment extends FragmentBase implements DocumentListAdapter.DocumentClickListener {

    RecyclerView recyclerView;
    DocumentListAdapter adapter;
    /**
     * Shared with every adapter that refreshAdapter builds. loadDocuments clears and refills this
     * same instance rather than replacing it.
     */
    ArrayList<Document> documents = new ArrayList<>();
    /**
     * Guards against overlapping loads: cleared when a request starts, set again in both callbacks.
     */
    boolean canLoad = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_list, container, false);
        ImageView addButton = view.findViewById(R.id.iv_add);
        // Opens the create screen with no extra; onResume reloads the list afterwards, so a new
        // document appears on return.
        addButton.setOnClickListener(v -> startActivity(new Intent(getActivity(), CreateDocumentActivity.class)));
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Gives the RecyclerView an adapter over the still-empty list before the first load
        // finishes.
        refreshAdapter();
        return view;
    }

    /**
     * Builds a new adapter over documents each time instead of notifying the existing one.
     */
    public void refreshAdapter() {
        adapter = new DocumentListAdapter(getActivity(), documents, "", this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including coming back from CreateDocumentActivity
        // after an add or edit.
        loadDocuments();
    }

    /**
     * Does nothing while offline or while a load is running. The list is cleared before the
     * request, so it stays empty if the call fails.
     */
    private void loadDocuments() {
        if (!FragmentBase.isNetworkAvailable() || !canLoad)
            return;

        canLoad = false;
        documents.clear();
        final SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
        pDialog.show();

        JsonObject param = new JsonObject();
        // Both ids come from the signed-in teacher's details held by MyApp.
        param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        ApiHelper.enqueue(apiInterfaceNew.getMyDocuments(param), new Callback<MainDocuments>() {
            @Override
            public void onResponse(Call<MainDocuments> call, Response<MainDocuments> response) {
                pDialog.dismiss();
                // canLoad is reset and the progress dialog dismissed before the activity check, so
                // a response that arrives after the screen closes still allows later loads.
                canLoad = true;
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Boolean.TRUE.equals treats a missing status as failure. Null results add nothing
                // and leave the list empty.
                if (response.isSuccessful() && response.body() != null && Boolean.TRUE.equals(response.body().getStatus())) {
                    if (response.body().getResults() != null) {
                        documents.addAll(response.body().getResults());
                    }
                } else if (response.code() == 101 || (response.body() != null && "101".equalsIgnoreCase(response.body().getStatuskey()))) {
                    Constants.handleSessionExpired(getActivity());
                } else if (response.body() != null) {
                    new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getString(R.string.app_name))
                            .setContentText(response.body().getMessage())
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation).show();
                }
                // Reached on every outcome once the activity is still alive, so the screen shows
                // whatever documents now holds.
                refreshAdapter();
            }

            @Override
            public void onFailure(Call<MainDocuments> call, Throwable t) {
                pDialog.dismiss();
                canLoad = true;
                Log.e("TAG", t.toString());
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Rebuilds over the list that was cleared before the request, so no documents show
                // while the network dialog is up.
                refreshAdapter();
                showNetworkIssueDialog();
            }
        });
    }

    /**
     * Shows the document's details and attachments in a dialog.
     */
    @Override
    public void onView(int position, Document document) {
        DialogPlus dialog = DialogPlus.newDialog(getActivity())
                .setContentBackgroundResource(R.drawable.rounded_diolague)
                .setContentHolder(new ViewHolder(R.layout.class_note_dialog))
                .setGravity(Gravity.CENTER)
                .setOnClickListener((dialog1, view) -> {
                    // A click only closes the dialog when it comes from the cancel view;
                    // setCancelable(true) also lets the dialog be dismissed without that button.
                    if (view.getId() == R.id.tv_cancel) {
                        dialog1.dismiss();
                    }
                })
                .setCancelable(true)
                .create();

        ((TextView) dialog.findViewById(R.id.tv_title)).setText(String.format(getString(R.string.classnote_title), document.getDocumentTitle()));
        ((TextView) dialog.findViewById(R.id.tv_class)).setText(String.format(getString(R.string.classnote_class), document.getClassTitle() + " - " + document.getSectionTitle()));
        ((TextView) dialog.findViewById(R.id.tv_subject_Name)).setText(String.format(getString(R.string.classnote_subject), document.getSubjectTitle()));
        // Converts the server's yyyy-MM-dd hh:mm:ss text to dd-MMM-yyyy for display.
        String date = Constants.convertDateFormat(document.getDocumentAddDate(), "yyyy-MM-dd hh:mm:ss", "dd-MMM-yyyy");
        ((TextView) dialog.findViewById(R.id.tv_date)).setText(String.format(getString(R.string.classnote_date), date));

        TextView descText = (TextView) dialog.findViewById(R.id.tv_desc);
        descText.setText(String.format(getString(R.string.classnote_description), document.getDocumentDescription()));
        // The labelled text is set first, then the view is hidden when the description is null or
        // empty, so no row with a label and no value appears.
        if (TextUtils.isEmpty(document.getDocumentDescription())) {
            descText.setVisibility(View.GONE);
        }
        TextView linkText = (TextView) dialog.findViewById(R.id.tv_link);
        linkText.setText(String.format(getString(R.string.classnote_link), document.getDocumentLink()));
        if (TextUtils.isEmpty(document.getDocumentLink())) {
            linkText.setVisibility(View.GONE);
        }

        RecyclerView attachList = (RecyclerView) dialog.findViewById(R.id.attachlist);
        // A null or empty attachment list hides the RecyclerView. Otherwise the adapter gets the
        // list together with ATTACHMENT_BASE_URL.
        if (document.getDocumentAttachmentList() == null || document.getDocumentAttachmentList().size() == 0) {
            attachList.setVisibility(View.GONE);
        } else {
            attachList.setLayoutManager(new LinearLayoutManager(getActivity()));
            attachList.setAdapter(new ClassNoteAttachListAdapter(getActivity(), document.getDocumentAttachmentList(), Constants.ATTACHMENT_BASE_URL));
        }
        dialog.show();
    }

    @Override
    public void onEdit(int position, Document document, String content) {
        Intent intent = new Intent(getActivity(), CreateDocumentActivity.class);
        // The Document goes as the "data" extra, which compiles only because Document is
        // Serializable or Parcelable.
        intent.putExtra("data", document);
        startActivity(intent);
    }

    @Override
    public void onDelete(int position, Document document) {
        // Nothing is sent until the teacher confirms; cancel only closes the dialog.
        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(getString(R.string.app_name))
                .setContentText("Are you sure you want to delete this document?")
                .setConfirmText(getString(R.string.button_delete))
                .setConfirmClickListener(sDialog -> {
                    sDialog.dismiss();
                    deleteDocument(document);
                })
                .setCancelText(getString(R.string.button_cancel))
                .setCancelClickListener(SweetAlertDialog::dismissWithAnimation)
                .show();
    }

    /**
     * Sends the school, teacher and document ids. The progress dialog is dismissed either in
     * onDeleteResponse or in the error callback.
     */
    private void deleteDocument(Document document) {
        final SweetAlertDialog pDialog = Constants.createProgressDialog(getActivity());
        pDialog.show();
        JsonObject param = new JsonObject();
        param.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
        param.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
        param.addProperty("document_id", document.getDocumentId());
        Subscription subscription = NetworkRequestNew.subscribeInBackground(apiInterfaceNew.deleteDocumentAsync(param),
                response -> onDeleteResponse(pDialog, response),
                e -> {
                    pDialog.dismiss();
                    e.printStackTrace();
                    showNetworkIssueDialog();
                });
        // Added to the FragmentBase subscriptions so it is tracked with the fragment's other
        // requests.
        subscriptions.add(subscription);
    }

    /**
     * A true status reloads the list; a false one shows the server's message.
     */
    private void onDeleteResponse(SweetAlertDialog pDialog, Response<CommonResponce> response) {
        pDialog.dismiss();
        if (response.isSuccessful() && response.body() != null) {
            if (Boolean.TRUE.equals(response.body().getStatus())) {
                // The reload is skipped when offline or while a list load is still running,
                // because loadDocuments checks canLoad.
                loadDocuments();
            } else if ("101".equalsIgnoreCase(response.body().getStatuskey())) {
                Constants.handleSessionExpired(getActivity());
            } else {
                showMessage(response.body().getMessage());
            }
        } else {
            // An HTTP error or an empty body is shown as a network problem, not as a server
            // message.
            showNetworkIssueDialog();
        }
    }
}
