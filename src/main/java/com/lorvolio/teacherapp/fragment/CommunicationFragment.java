/*
 * Shows the teacher's communications in three tabs, inbox, sent and archive, each with its own
 * RecyclerView and adapter. Tapping a tab header shows only that tab's list and dims the other
 * headers. loadCommunications posts the teacher, branch and school ids and, on any HTTP reply,
 * rebuilds all three adapters, but the reply fills only inboxItems. Item taps and the compose
 * button start activities with request code 11, and onActivityResult reloads when the returned
 * intent carries is_refresh set to true.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.ChooseRoleActivity;
import com.lorvolio.teacherapp.CommunicationDetailActivity;
import com.lorvolio.teacherapp.adapter.CommunicationAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.Communication;
import com.lorvolio.teacherapp.pojo.TeacherCommunication.CommunicationMain;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommunicationFragment extends FragmentBase {

    /**
     * Created in onCreateView, so loadCommunications must not run before the view exists.
     */
    SweetAlertDialog loadingDialog3;

    LinearLayout inboxTab, sentTab, archiveTab;
    ImageView composeButton;
    RecyclerView inboxList, sentList, archiveList;
    TextView emptyMessage;
    /**
     * Only inboxItems is ever reassigned. sentItems and archiveItems are handed to their adapters
     * as they are held.
     */
    List<Communication> inboxItems = new ArrayList<>(), sentItems = new ArrayList<>(), archiveItems = new ArrayList<>();
    CommunicationAdapter inboxAdapter, sentAdapter, archiveAdapter;

    /**
     * Does nothing without network. It shows the loading dialog, sends the ids as a JSON body, and
     * lets the callbacks close the dialog and rebuild the lists.
     */
    public void loadCommunications() {

        if (FragmentBase.isNetworkAvailable()) {
            ApiInterface service = ApiClientNew.getRetrofit().create(ApiInterface.class);
            loadingDialog3.show();
            Log.e("chchch", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId() + "    " + MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id() +
                    "     " + MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            Call<CommunicationMain> callApi;

            callApi = service.getCommunicationList(jsonObject);

            ApiHelper.enqueue(callApi, new Callback<CommunicationMain>() {
                @Override
                public void onResponse(Call<CommunicationMain> call, Response<CommunicationMain> response) {
                    System.out.println(response);
                    // Dismisses only when the dialog is showing, so replies that arrive close
                    // together are harmless.
                    if (loadingDialog3.isShowing()) {
                        loadingDialog3.dismiss();
                    }

                    // A true status replaces inboxItems with the reply's details. Any other reply
                    // leaves inboxItems unchanged, so a failed refresh still shows the last inbox
                    // that was loaded.
                    if (response.body() != null && response.body().getStatus()) {

                        inboxItems = response.body().getResults().getAlldetails();

                    } else {
                        if (response.body() != null) {
                            Log.d("TAG : Dashboard Call False : ", response.body().getMessage());
                        }
                        // Session expiry is signalled by HTTP code 101 or by a statuskey of "101"
                        // in any case. Other false statuses are only logged.
                        if (response.code() == 101 || (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        }
                    }
                    // Runs after every HTTP reply, successful or not, and builds fresh adapters
                    // for all three tabs from the current lists.
                    populateInbox(inboxItems);
                    populateSent(sentItems);
                    populateArchive(archiveItems);
                }

                @Override
                public void onFailure(Call<CommunicationMain> call, Throwable t) {
                    if (loadingDialog3.isShowing()) {
                        loadingDialog3.dismiss();
                    }
                    Log.e("TAG : Api Call Failed", t.toString());
                    // Checks that the activity still exists before building the network-error
                    // dialog, because the dialog needs it.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    new SweetAlertDialog(getActivity()).setTitleText(getString(R.string.app_name)).setContentText(getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                        }
                    }).show();
                }
            });
        }
    }

    /**
     * Builds the archive adapter with the tab label "archive". Its item listener matches those of
     * the other two tabs.
     */
    public void populateArchive(List<Communication> communications) {
        CommunicationAdapter.OnItemClickListner listner = new CommunicationAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position, String isSent, Communication con) {
                Intent communication = new Intent(getActivity(), CommunicationDetailActivity.class);
                Gson gson = new Gson();
                communication.putExtra("communication", gson.toJson(con));
                communication.putExtra("type", isSent);
                // The communication travels as Gson JSON under "communication", with the adapter's
                // isSent value under "type". Request code 11 routes the result to
                // onActivityResult.
                startActivityForResult(communication, 11);
            }
        };

        archiveAdapter = new CommunicationAdapter(getActivity(), communications, "archive", listner);
        archiveList.setAdapter(archiveAdapter);
    }

    public void populateSent(List<Communication> communications) {
        final String tab = "sent";
        CommunicationAdapter.OnItemClickListner listner = new CommunicationAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position, String isSent, Communication con) {
                Intent communication = new Intent(getActivity(), CommunicationDetailActivity.class);
                Gson gson = new Gson();
                communication.putExtra("communication", gson.toJson(con));
                communication.putExtra("type", isSent);
                startActivityForResult(communication, 11);
            }
        };

        sentAdapter = new CommunicationAdapter(getActivity(), communications, tab, listner);
        sentList.setAdapter(sentAdapter);
    }

    /**
     * Besides building the inbox adapter, this controls emptyMessage. That message reflects only
     * the inbox, showing for a null or empty list even while the sent or archive tab is selected.
     */
    public void populateInbox(List<Communication> communications) {
        final String tab = "inbox";
        CommunicationAdapter.OnItemClickListner listner = new CommunicationAdapter.OnItemClickListner() {
            @Override
            public void onItemClick(int position, String isSent, Communication con) {
                Intent communication = new Intent(getActivity(), CommunicationDetailActivity.class);
                Gson gson = new Gson();
                communication.putExtra("communication", gson.toJson(con));
                communication.putExtra("type", isSent);
                startActivityForResult(communication, 11);
            }
        };

        inboxAdapter = new CommunicationAdapter(getActivity(), communications, tab, listner);
        inboxList.setAdapter(inboxAdapter);

        if (communications != null && communications.size() > 0) {
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        if (requestCode == 11) {
            Log.e("At OnActivity requestCode", String.valueOf(requestCode));
            Log.e("At OnActivity Result", String.valueOf(Activity.RESULT_OK));

            Log.e("At Defaault Result", String.valueOf(result));
            if (result == Activity.RESULT_OK) {
                if (data != null && data.hasExtra("is_refresh") && data.getBooleanExtra("is_refresh", false)) {
                    loadCommunications();
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_communication, container, false);

        // One progress dialog per created view, which every load reuses.
        loadingDialog3 = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setContentText(getString(R.string.title_loading))
                .setTitleText(getString(R.string.app_name));

        inboxTab = view.findViewById(R.id.lin_inbox);
        sentTab = view.findViewById(R.id.lin_sent);
        archiveTab = view.findViewById(R.id.lin_archive);

        composeButton = view.findViewById(R.id.btnCompose);

        inboxList = view.findViewById(R.id.list_inbox);
        sentList = view.findViewById(R.id.list_sent);
        archiveList = view.findViewById(R.id.list_archive);

        emptyMessage = view.findViewById(R.id.tvEmptyMsg);

        inboxList.setLayoutManager(new LinearLayoutManager(getActivity()));
        sentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        archiveList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Starts with inbox marked as the selected tab. Each tab listener sets its own header to
        // full opacity, the others to half, and shows only its own list.
        inboxTab.setAlpha(1.0f);
        sentTab.setAlpha(0.5f);
        archiveTab.setAlpha(0.5f);

        inboxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inboxTab.setAlpha(1.0f);
                sentTab.setAlpha(0.5f);
                archiveTab.setAlpha(0.5f);

                inboxList.setVisibility(View.VISIBLE);
                sentList.setVisibility(View.GONE);
                archiveList.setVisibility(View.GONE);
            }
        });

        sentTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inboxTab.setAlpha(0.5f);
                sentTab.setAlpha(1.0f);
                archiveTab.setAlpha(0.5f);

                inboxList.setVisibility(View.GONE);
                sentList.setVisibility(View.VISIBLE);
                archiveList.setVisibility(View.GONE);
            }
        });

        archiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inboxTab.setAlpha(0.5f);
                sentTab.setAlpha(0.5f);
                archiveTab.setAlpha(1.0f);

                inboxList.setVisibility(View.GONE);
                sentList.setVisibility(View.GONE);
                archiveList.setVisibility(View.VISIBLE);
            }
        });

        composeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the same request code 11 as the detail screen, so a compose that returns
                // is_refresh set to true also triggers a reload.
                startActivityForResult(new Intent(getActivity(), ChooseRoleActivity.class), 11);
            }
        });

        // Loads once per view creation. Nothing reloads on resume, so later refreshes come only
        // through onActivityResult.
        loadCommunications();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
