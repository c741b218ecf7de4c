/*
 * Lets a teacher pick a leave type, a date range and a reason, then sends them to the server as a
 * leave request. On creation the screen wires its views and fetches the leave types; their titles
 * fill the spinner, and a parallel list keeps the type objects so a spinner position maps to a
 * type id. Tapping either date field opens the nested date picker fragment, which checks the
 * chosen date against today and the other field, then writes it back through the static view
 * fields. The submit button checks the dates, the reason and the type in that order before
 * sending, and a successful reply closes the screen.
 */
package com.lorvolio.teacherapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.activity.BaseActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LeaveApply.LeaveApply;
import com.lorvolio.teacherapp.pojo.LeaveType.LeaveType;
import com.lorvolio.teacherapp.pojo.LeaveType.LeaveTypeMain;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for both date fields and the submit button; onClick tells them apart
 * by view id.
 */
public class ApplyForLeaveActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static so the static DatePickerFragment can read and write them without holding the
     * activity; they point at the views of the most recently created instance.
     */
    static TextView fromDateView, toDateView;
    static RadioGroup radioGroup;
    /**
     * Id of the date field that opened the picker. onClick sets it just before showing the
     * fragment, and onDateSet reads it to decide which field to fill.
     */
    static int selectedDateViewId;
    AppCompatEditText commentEdit;
    Spinner leaveTypeSpinner;
    /**
     * Kept index-aligned with leaveTypes: spinner position n shows the title of leaveTypes.get(n),
     * because both lists are cleared together and filled in the same loop.
     */
    List<String> leaveTypeNames = new ArrayList<>();
    List<LeaveType> leaveTypes = new ArrayList<>();
    ArrayAdapter<String> typeAdapter;
    SweetAlertDialog progressDialog;
    /**
     * "0" means no type chosen yet. Submit refuses to send while it holds this value, and
     * loadLeaveTypes resets it before each fetch.
     */
    String selectedTypeId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_for_leave);
        View headerView = findViewById(R.id.headerView);
        TextView titleHeader = headerView.findViewById(R.id.titleHeader);
        TextView subtitleHeader = headerView.findViewById(R.id.subTitleHeader);
        ImageView drawerButton = headerView.findViewById(R.id.drawerButton);
        titleHeader.setText(getString(R.string.nav_item_apply_for_leave));
        subtitleHeader.setText("");
        subtitleHeader.setVisibility(View.GONE);
        drawerButton.setImageResource(R.drawable.ic_back);
        drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        fromDateView = findViewById(R.id.fromDate);
        toDateView = findViewById(R.id.toDate);
        commentEdit = findViewById(R.id.commentText);
        leaveTypeSpinner = findViewById(R.id.spinner);
        // One progress dialog is created here and reused by both network calls; each callback
        // dismisses it only if it is showing.
        progressDialog = Constants.createProgressDialog(this);
        leaveTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("Item Position :", position + "");

                // The size check skips selection events fired while no types are loaded. Once the
                // list is filled, the position indexes leaveTypes directly because the names were
                // added in the same order.
                if ((leaveTypes.size() > 0) && (leaveTypes.get(position) != null)) {
                    Log.e("Type Id :", leaveTypes.get(position).getId());
                    selectedTypeId = leaveTypes.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The adapter is built over leaveTypeNames, which loadLeaveTypes later fills in place
        // before calling notifyDataSetChanged.
        typeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, leaveTypeNames);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        leaveTypeSpinner.setAdapter(typeAdapter);
        radioGroup = findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Choosing the single-day option copies the from date into the to date so both
                // ends match. If no from date is set yet, the to date becomes empty. Other options
                // leave the to date as it is.
                if (i == R.id.singleDay) {
                    toDateView.setText(fromDateView.getText());
                }
            }
        });
        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);

        // Starts the type fetch. Until it succeeds, selectedTypeId stays "0" and submit is
        // blocked.
        loadLeaveTypes();

    }

    /**
     * Does nothing when there is no connection. Otherwise it clears both lists and the selected id
     * so a reload never adds to old entries, posts the school and teacher ids, and fills the
     * spinner from the reply.
     */
    public void loadLeaveTypes() {
        if (isInternetConnected()) {
            leaveTypes.clear();
            leaveTypeNames.clear();
            selectedTypeId = "0";
            progressDialog.show();
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
            Call<LeaveTypeMain> call = apiInterface.getLeaveTypes(jsonObject);
            ApiHelper.enqueue(call, new Callback<LeaveTypeMain>() {
                @Override
                public void onFailure(Call<LeaveTypeMain> call, Throwable t) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The alert is shown only while the activity is not finishing, because a
                    // dialog needs a live window.
                    if (ApplyForLeaveActivity.this != null && !ApplyForLeaveActivity.this.isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                        // Refreshes the spinner over the lists cleared at the start of the call,
                        // so after a failure it shows no types.
                        typeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse(Call<LeaveTypeMain> call, Response<LeaveTypeMain> response) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // A response without a body is treated as a failed request.
                    if (response.body() != null && response.body().getStatus()) {
                        // Types and their titles are appended in the same order, keeping position
                        // n in both lists pointing at the same type.
                        leaveTypes.addAll(response.body().getResult());
                        for (LeaveType lt:leaveTypes){
                            leaveTypeNames.add(lt.getTitle());
                        }
                        typeAdapter.notifyDataSetChanged();
                        // Requests the first entry. selectedTypeId changes only when the spinner
                        // reports a selection through the listener set in onCreate.
                        leaveTypeSpinner.setSelection(0);
                    } else {
                        // Session expiry is recognised by either an HTTP code of 101 or a
                        // statuskey of "101" in the body. Either case goes to
                        // Constants.handleSessionExpired instead of showing a message.
                        if (response.code() == 101 ||
                                (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(ApplyForLeaveActivity.this);
                        } else {
                            // Shows the server's message when a body exists, otherwise the generic
                            // network message.
                            new SweetAlertDialog(ApplyForLeaveActivity.this)
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                        typeAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh picker fragment is built on each click. It does not take the target field as an
        // argument; it learns which field to fill from selectedDateViewId, set just before show.
        DialogFragment newFragment = new DatePickerFragment();
        switch (view.getId()) {
            case R.id.fromDate:
                selectedDateViewId = fromDateView.getId();
                newFragment.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.toDate:

                // The to date cannot be picked first, because onDateSet parses the from date text
                // to compare against it.
                if (fromDateView.getText().toString().length() == 0) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select From Date First")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else {
                    selectedDateViewId = toDateView.getId();
                    newFragment.show(getSupportFragmentManager(), "datePicker");
                }
                break;
            case R.id.submitBtn:
                // Checks run in a fixed order: both dates, then a non-empty reason, then a chosen
                // leave type. Only the first failing check is reported, and nothing is sent until
                // all pass.
                if (TextUtils.isEmpty(fromDateView.getText()) || TextUtils.isEmpty(toDateView.getText())) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select dates for leave")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else if (TextUtils.isEmpty(commentEdit.getText().toString())) {
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please mention reason for leave")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                } else if(selectedTypeId.equalsIgnoreCase("0")){
                    if (!isFinishing()) {
                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                .setTitleText(getString(R.string.app_name))
                                .setContentText("Please select leave type")
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sDialog) {
                                        sDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }else {
                    // Nothing is sent when offline. The body combines ids, branch and name from
                    // the logged-in teacher's details with the form values. Dates go as the
                    // dd-MM-yyyy text the picker wrote into the fields.
                    if (isInternetConnected()) {
                        progressDialog.show();
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                        jsonObject.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                        jsonObject.addProperty("type_id", selectedTypeId);
                        jsonObject.addProperty("start_date", fromDateView.getText().toString());
                        jsonObject.addProperty("end_date", toDateView.getText().toString());
                        jsonObject.addProperty("comment", commentEdit.getText().toString());
                        jsonObject.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
                        jsonObject.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());
                        ApiInterface apiInterface = ApiClientNew.getRetrofit().create(ApiInterface.class);
                        Call<LeaveApply> call = apiInterface.applyLeave(jsonObject);
                        ApiHelper.enqueue(call, new Callback<LeaveApply>() {
                            @Override
                            public void onFailure(Call<LeaveApply> call, Throwable t) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (ApplyForLeaveActivity.this != null && !ApplyForLeaveActivity.this.isFinishing()) {
                                    new SweetAlertDialog(ApplyForLeaveActivity.this)
                                            .setTitleText(getString(R.string.app_name))
                                            .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                            .setConfirmText(getString(R.string.button_ok))
                                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sDialog) {
                                                    sDialog.dismiss();
                                                }
                                            })
                                            .show();
                                    typeAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onResponse(Call<LeaveApply> call, Response<LeaveApply> response) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (response.body() != null && response.body().getStatus()) {

                                    // Success leaves the screen, and onPause then sets result code
                                    // 123 for the caller.
                                    onBackPressed();

                                } else {
                                    // Same session-expiry test as the leave-type fetch: an HTTP
                                    // code of 101 or a body statuskey of "101".
                                    if (response.code() == 101 ||
                                            (response.body() != null && response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                                        Constants.handleSessionExpired(ApplyForLeaveActivity.this);
                                    } else {
                                        new SweetAlertDialog(ApplyForLeaveActivity.this)
                                                .setTitleText(getString(R.string.app_name))
                                                .setContentText(response.body() != null ? response.body().getMessage() : getString(R.string.NETWORK_ISSUE_MSG))
                                                .setConfirmText(getString(R.string.button_ok))
                                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                    @Override
                                                    public void onClick(SweetAlertDialog sDialog) {
                                                        sDialog.dismiss();
                                                    }
                                                })
                                                .show();
                                    }
                                }
                                // Runs after every reply, including success and session expiry.
                                typeAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sets result code 123 with an empty intent on every pause, so the caller receives this
        // code whichever way the screen is left.
        setResult(123, new Intent());
    }

    /**
     * A static nested class, so it holds no reference to an activity instance. It reaches the form
     * only through the activity's static fields and selectedDateViewId.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            Log.e("Selected Month : ", month + "");
            // cal1 and currentDt hold the current moment including time of day; cal2 is set to the
            // picked day so the two can be compared by year and day-of-year.
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            Date currentDt = cal1.getTime();
            // The picker's month is zero-based, so day 7 with month index 2 becomes "07-03-"
            // followed by the year, the same dd-MM-yyyy text the fields show and the request
            // sends.
            String selectedData = String.format(Locale.ENGLISH, "%02d-%02d-%d", day, (month + 1), year);
            // Same pattern as the string built above, so parsing gives midnight at the start of
            // the chosen day.
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date selectedDt = null;
            try {
                selectedDt = myFormat.parse(selectedData);
                cal2.setTimeInMillis(selectedDt.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Today is accepted as well as any later date
            boolean isToday = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
            // currentDt includes the current time, so today's date parsed at midnight is before it
            // and would fail before(). The isToday check lets today through, and before() admits
            // any later day.
            if (isToday || currentDt.before(selectedDt)) {
                Date fromDt = null, toDt = null;

                // From-date branch. If a to date exists, the new from date must be on or before
                // it; otherwise it is accepted as is. Here fromDt holds the parsed to date.
                if (selectedDateViewId == fromDateView.getId()) {
                    if (toDateView.getText().length() > 0) {
                        try {
                            fromDt = myFormat.parse(toDateView.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // With a to date of "10-06" and a pick of "12-06" in the same year,
                        // selectedDt is after fromDt. The field keeps its old text and an alert is
                        // shown. A pick of "10-06" is accepted because equals() matches the same
                        // midnight.
                        if (selectedDt.before(fromDt) || selectedDt.equals(fromDt)) {
                            fromDateView.setText(selectedData);
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                new SweetAlertDialog(getActivity())
                                        .setTitleText(getString(R.string.app_name))
                                        .setContentText("Please select lesser than to date")
                                        .setConfirmText(getString(R.string.button_ok))
                                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sDialog) {
                                                sDialog.dismiss();
                                            }
                                        })
                                        .show();
                            }
                        }
                    } else {
                        fromDateView.setText(selectedData);
                    }
                } else {

                    // To-date branch. toDt holds the parsed from date, which onClick ensured is
                    // non-empty before opening the picker.
                    try {
                        toDt = myFormat.parse(fromDateView.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Accepted when on or after the from date. With a from date of "10-06", a pick
                    // of "09-06" clears the to date and shows an alert.
                    if (selectedDt.after(toDt) || selectedDt.equals(toDt)) {
                        toDateView.setText(selectedData);
                    } else {
                        toDateView.setText("");
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            new SweetAlertDialog(getActivity())
                                    .setTitleText(getString(R.string.app_name))
                                    .setContentText("Please select greater then from date")
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            } else {
                // A past date clears whichever field was being edited, so no earlier value stays
                // behind with the warning.
                if (selectedDateViewId == fromDateView.getId()) {
                    fromDateView.setText("");
                } else {
                    toDateView.setText("");
                }

                if (getActivity() != null && !getActivity().isFinishing()) {
                    new SweetAlertDialog(getActivity())
                            .setTitleText(getString(R.string.app_name))
                            .setContentText("Please select future date")
                            .setConfirmText(getString(R.string.button_ok))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        }
    }
}
