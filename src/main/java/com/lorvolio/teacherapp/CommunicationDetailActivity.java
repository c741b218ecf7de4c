/*
 * Shows one communication with its replies for the signed-in teacher. onCreate decodes a
 * list-level Communication from the "communication" extra and calls loadDetail. loadDetail posts
 * that item's ids with the teacher's ids to readChat, fills the header views from the returned
 * communication and hands the reply list to showReplies. showReplies builds a fresh adapter whose
 * callbacks open the compose screen with request code 11 or archive a reply through deleteReply.
 * When a compose screen returns is_refresh true, the detail is reloaded and refreshNeeded is set,
 * so the back press reports is_refresh true to whichever screen opened this one.
 */
package com.lorvolio.teacherapp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.adapter.CommunicationReplyAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.CommonResponce;
import com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.CommunicationDetailMain;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.Communication;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationDetailActivity extends BaseActivity {

    TextView subjectView, senderView, timeView, replyView, archiveView, typeView, dataView;
    ImageView attachmentView;
    RecyclerView replyList;

    /**
     * Summary decoded from the "communication" extra; it stays null when that extra is absent, and
     * then loadDetail is never called and the screen keeps its layout defaults.
     */
    Communication communication = null;
    /**
     * Full record returned by readChat; it is assigned only on a successful response and stays
     * null until then, and the reply and attachment buttons read from it.
     */
    com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication selectedCommunication = null;

    /**
     * Replaced with a new list on every readChat response, and left empty when the response is not
     * a success.
     */
    List<com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication> replyItems = null;
    SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm a");

    /**
     * Defaults to an empty string so the equalsIgnoreCase check in onCreate has a value when no
     * "type" extra is passed; it is also handed to every adapter built in showReplies.
     */
    String type = "";
    CommunicationReplyAdapter replyAdapter = null;

    /**
     * Set to true once any compose screen asks for a refresh, and never set back to false;
     * onBackPressed returns it to the caller.
     */
    boolean refreshNeeded = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_communication_detail);

        subjectView = findViewById(R.id.tv_subject);
        senderView = findViewById(R.id.tv_sender);
        timeView = findViewById(R.id.tv_time);
        replyView = findViewById(R.id.tv_reply);
        archiveView = findViewById(R.id.tv_archive);
        typeView = findViewById(R.id.tv_type);
        dataView = findViewById(R.id.tv_data);
        attachmentView = findViewById(R.id.img_attachment);
        replyList = findViewById(R.id.list_reply);
        replyList.setLayoutManager(new LinearLayoutManager(this));
        replyList.setHasFixedSize(true);
        replyList.setNestedScrollingEnabled(false);

        final View header = findViewById(R.id.headerView);
        TextView titleHeader = header.findViewById(R.id.titleHeader);
        ImageView drawerButton = header.findViewById(R.id.drawerButton);

        titleHeader.setText(getString(R.string.tc_title_read_message));
        drawerButton.setImageResource(R.drawable.ic_back);

        // The header back icon goes through onBackPressed, so the is_refresh result is set the
        // same way as with the system back key.
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (getIntent().hasExtra("communication")) {
            // The extra holds JSON, which Gson maps onto the list-level Communication model rather
            // than onto the detail model.
            communication = new Gson().fromJson(getIntent().getStringExtra("communication"),
                    Communication.class);
        }

        if (getIntent().hasExtra("type"))
            type = getIntent().getStringExtra("type");

        // Only a "archive" type (any letter case) hides the archive view; every other value,
        // including the empty default, leaves it as laid out.
        if (type.equalsIgnoreCase("archive")) {
            archiveView.setVisibility(View.GONE);
        }




        // Opens the compose screen as a reply. The detail JSON and staff type are added only after
        // readChat has succeeded; before that, compose receives only is_replay. The activity is
        // started without a request code and then finished, so no is_refresh result comes back to
        // this screen.
        replyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommunicationDetailActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("is_replay", true);
                if (selectedCommunication != null) {
                    intent.putExtra("detail", new Gson().toJson(selectedCommunication));
                    intent.putExtra("type", selectedCommunication.getStaff_type());
                }
                startActivity(intent);
                finish();
            }
        });




        attachmentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer URL is the API base URL, then "dl/cm/", then the attachment name, and
                // the bare name is also sent as file_name; the view is set to visible only after a
                // successful load with a non-empty attachment name.
                startActivity(new Intent(CommunicationDetailActivity.this, WebviewActivity.class).putExtra("URL",ApiClientNew.baseUrl + "dl/cm/"+ selectedCommunication.getCommunication_attachment()

                ).putExtra("file_name", selectedCommunication.getCommunication_attachment()));
            }
        });

        if (communication != null) {
            loadDetail();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Does nothing when isInternetConnected returns false. Otherwise it shows a progress dialog
     * and posts the teacher, school and branch ids from MyApp together with reply_id, userid, id
     * and group_status from the summary. Both callbacks dismiss the progress dialog before doing
     * anything else.
     */
    private void loadDetail() {
        if (isInternetConnected()) {
            final SweetAlertDialog pDialog = Constants.createProgressDialog(CommunicationDetailActivity.this);
            pDialog.show();
            ApiInterface api = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("reply_id", communication.getReply_id());
            object.addProperty("userid", communication.getUserid());
            object.addProperty("id", communication.getId());
            object.addProperty("group_status", communication.getGroup_status());
            ApiHelper.enqueue(api.readChat(object), new Callback<CommunicationDetailMain>() {
                @Override
                public void onFailure(Call<CommunicationDetailMain> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    // The error alert is skipped once the activity is finishing, so no dialog is
                    // opened on a window that is closing.
                    if (!isFinishing()) {
                        new SweetAlertDialog(CommunicationDetailActivity.this)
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

                @Override
                public void onResponse(Call<CommunicationDetailMain> call, Response<CommunicationDetailMain> response) {
                    pDialog.dismiss();
                    // Success needs a non-null body whose status is true; a null body is sent to
                    // the failure branch.
                    if (response.body() != null && response.body().getStatus()) {
                        // Success
                        replyItems = new ArrayList<>();
                        // Replies come from results.details, and the header record comes from
                        // results.communictions.
                        replyItems.addAll(response.body().getResults().getDetails());
                        selectedCommunication = response.body().getResults().getCommunictions();
                        subjectView.setText(selectedCommunication.getSubject());
                        senderView.setText(selectedCommunication.getSendername());
                        dataView.setText(selectedCommunication.getMessage());
                        attachmentView.setVisibility(TextUtils.isEmpty(selectedCommunication.getCommunication_attachment()) ? View.GONE : View.VISIBLE);

                    } else {

                        // A session is taken as expired when the HTTP code is 101 or the body's
                        // statuskey is "101" (compared ignoring case). Any other failure shows the
                        // server's message, or the network message when there is no body.
                        if (response.code() == 101 ||(response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationDetailActivity.this);
                        } else {
                            new SweetAlertDialog(CommunicationDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.app_name) + "")
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                        }
                                    }).show();
                        }
                        // Failed

                        replyItems = new ArrayList<>();
                        // On failure the list is emptied and the attachment icon hidden, and
                        // showReplies still runs below, so any earlier replies are cleared from
                        // the screen.
                        attachmentView.setVisibility(View.GONE);
                    }

                    // Reached on both branches, so each readChat response replaces the adapter.
                    showReplies(replyItems);
                }
            });
        }
    }

    /**
     * Archives one reply by posting its id with the teacher, school and branch ids to
     * archiveCommunication. position is the adapter index captured when delete was tapped; on
     * success only that row is removed from the adapter, with no reload from the server. It does
     * nothing when isInternetConnected returns false.
     */
    private void deleteReply(final int position, final com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication communication) {
        if (isInternetConnected()) {
            final SweetAlertDialog pDialog = Constants.createProgressDialog(CommunicationDetailActivity.this);
            pDialog.show();
            ApiInterface api = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject object = new JsonObject();
            object.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            object.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            object.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            object.addProperty("id", communication.getId());
            ApiHelper.enqueue(api.archiveCommunication(object), new Callback<CommonResponce>() {
                @Override
                public void onFailure(Call<CommonResponce> call, Throwable t) {
                    pDialog.dismiss();
                    Log.e("TAG", t.toString());
                    if (!isFinishing()) {
                        new SweetAlertDialog(CommunicationDetailActivity.this)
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

                @Override
                public void onResponse(Call<CommonResponce> call, Response<CommonResponce> response) {
                    pDialog.dismiss();
                    if (response.body() != null && response.body().getStatus()) {
                        // Success
                        replyAdapter.removeItem(position);
                    } else {

                        if (response.code() == 101 ||(response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(CommunicationDetailActivity.this);
                        } else {
                            new SweetAlertDialog(CommunicationDetailActivity.this, SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText(getResources().getString(R.string.app_name) + "")
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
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
            });
        }
    }

    /**
     * Builds a new adapter on each call and attaches it, replacing any earlier adapter; the
     * adapter also receives the current type.
     */
    public void showReplies(List<com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication> items) {
        replyAdapter = new CommunicationReplyAdapter(CommunicationDetailActivity.this, items, type, new CommunicationReplyAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position, com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication item) {
                Intent intent = new Intent(CommunicationDetailActivity.this, CommunicationComposeActivity.class);
                intent.putExtra("is_replay", true);
                if (item != null) {
                    intent.putExtra("detail", new Gson().toJson(item));
                    // The reply target type depends on who sent the item: when role_id equals the
                    // teacher's own id (for example, both are "42"), the item's staff_type is
                    // sent; otherwise the item's sender value is sent.
                    if (item.getRole_id().equalsIgnoreCase(MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId())) {
                        intent.putExtra("type", item.getStaff_type());
                    } else intent.putExtra("type", item.getSender());
                }
                // Request code 11 is the only code that onActivityResult handles.
                startActivityForResult(intent, 11);
            }

            @Override
            public void onDeleteClick(final int position, final com.lorvolio.teacherapp.pojo.TeacherCommuniCationDetial.Communication item) {
                // Archiving needs confirmation: "yes" closes the dialog and then calls deleteReply
                // with the same position and item, while "no" only closes it.
                new SweetAlertDialog(CommunicationDetailActivity.this)
                        .setTitleText(getString(R.string.app_name))
                        .setContentText(getString(R.string.tc_delete_message))
                        .setConfirmText(getString(R.string.button_yes))
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                deleteReply(position, item);
                            }
                        })
                        .setCancelText(getString(R.string.button_no))
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        }).show();
            }
        });
        replyList.setAdapter(replyAdapter);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 11) {

            Log.e("At OnActivity requestCode", String.valueOf(requestCode));
            Log.e("At OnActivity Result", String.valueOf(RESULT_OK));
            Log.e("At Defaault Result", String.valueOf(resultCode));

            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.hasExtra("is_refresh") && data.getBooleanExtra("is_refresh", false)) {
                        if (communication != null) {
                            loadDetail();
                        }
                        refreshNeeded = true;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The result is always RESULT_OK and carries refreshNeeded as is_refresh; it is set before
        // super.onBackPressed so it is in place before the activity finishes.
        Intent intent = new Intent();
        intent.putExtra("is_refresh", refreshNeeded);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
