/*
 * Lets a teacher apply for leave: it loads the leave types into a spinner, collects a from date, a
 * to date and a reason, and posts them as a leave application. onCreateView wires the views and
 * starts loadLeaveTypes. onClick sends taps on the two date fields to the nested
 * DatePickerFragment, and sends taps on submit to validation and then the apply request. The date
 * views, the picker target id and the radio group are static so that the static
 * DatePickerFragment, which holds no reference to this fragment, can read and write them.
 * pickerTargetId must be set before the picker is shown so onDateSet knows which field to fill.
 */
package com.lorvolio.teacherapp.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.MainActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.LeaveApply.LeaveApply;
import com.lorvolio.teacherapp.pojo.LeaveType.LeaveType;
import com.lorvolio.teacherapp.pojo.LeaveType.LeaveTypeMain;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.text.DateFormat;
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

public class ApplyForLeaveFregment extends FragmentBase implements View.OnClickListener {
    /**
     * Reassigned on each onCreateView, so the picker always writes into the views of the most
     * recently created layout.
     */
    static TextView fromDateView;
    static TextView toDateView;
    /**
     * View id of the date field the open picker should fill. onClick sets it just before showing
     * the picker, and onDateSet compares it with fromDateView's id, treating any other value as
     * the to date.
     */
    static int pickerTargetId;
    /**
     * Its only listener copies the from date into the to date when the single-day button is
     * checked.
     */
    static RadioGroup radioGroup;

    Spinner typeSpinner;
    AppCompatEditText commentInput;
    ArrayAdapter<String> leaveTypeAdapter;

    /**
     * Spinner labels backed by leaveTypeAdapter, added in the same order as leaveTypes so one
     * spinner position indexes both lists.
     */
    List<String> leaveTypeNames = new ArrayList<>();
    List<LeaveType> leaveTypes = new ArrayList<>();
    /**
     * Id of the chosen leave type, where "0" means none is chosen. Submit refuses to send while it
     * is "0", and loadLeaveTypes resets it before every fetch.
     */
    String selectedTypeId = "0";

    /**
     * Shared by the leave-type fetch and the apply request and created in onCreateView, so
     * loadLeaveTypes must not run before that.
     */
    SweetAlertDialog progressDialog;

    /**
     * Fetches the leave types for this teacher's school and refills the spinner, and does nothing
     * when no network is available. Both lists are cleared and the selection is reset before the
     * request, so the spinner stays empty until a successful response and stays empty after a
     * failure or a false status.
     */
    public void loadLeaveTypes() {
        if (FragmentBase.isNetworkAvailable()) {
            leaveTypes.clear();
            leaveTypeNames.clear();
            selectedTypeId = "0";
            progressDialog.show();
            JsonObject requestParams = new JsonObject();
            requestParams.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            requestParams.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            ApiHelper.enqueue(ApiClientNew.getRetrofit().create(ApiInterface.class).getLeaveTypes(requestParams),new retrofit2.Callback<LeaveTypeMain>() {
                @Override
                public void onFailure(Call<LeaveTypeMain> call, Throwable t) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }

                    // The callback can arrive after the fragment has left its activity, so the
                    // alert is built only while an activity is present and not finishing.
                    if(ApplyForLeaveFregment.this.getActivity()!=null && !ApplyForLeaveFregment.this.getActivity().isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(ApplyForLeaveFregment.this.getActivity());
                        pDialog.setTitleText(ApplyForLeaveFregment.this.getString(R.string.app_name))
                                .setContentText(ApplyForLeaveFregment.this.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(ApplyForLeaveFregment.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                                .show();

                        leaveTypeAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onResponse(Call<LeaveTypeMain> call, Response<LeaveTypeMain> response) {
                    if(progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if(response.body()==null){
                        // A missing body, as Retrofit gives for a non-2xx reply, takes the failure
                        // path, so an HTTP 500 shows the network-issue alert rather than a server
                        // message.
                        onFailure(call, new Throwable("HTTP " + response.code()));
                        return;
                    }
                    // getTitle is added in the same order as leaveTypes, so a spinner position
                    // indexes both lists alike.
                    if(response.body().getStatus()){
                        leaveTypes.addAll(response.body().getResult());
                        for (LeaveType type : leaveTypes) {
                            leaveTypeNames.add(type.getTitle());
                        }
                        leaveTypeAdapter.notifyDataSetChanged();
                        // Asks the spinner for its first entry so the selection listener can take
                        // that type's id, replacing the "0" set before the fetch.
                        typeSpinner.setSelection(0);
                    }
                    else{

                        // HTTP code 101, or a status key of "101" in the body, goes to the
                        // session-expiry handler instead of showing the server's message.
                        if(response.code()==101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101")) ) {
                            Constants.handleSessionExpired(getActivity());
                        }
                        else if(getActivity()!=null && !getActivity().isFinishing()){
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                            pDialog.setTitleText(getString(R.string.app_name))
                                    .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();
                                }
                            })
                                    .show();
                        }



                        leaveTypeAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apply_for_leave, container, false);

        fromDateView = view.findViewById(R.id.fromDate);
        toDateView = view.findViewById(R.id.toDate);
        commentInput = view.findViewById(R.id.commentText);
        typeSpinner = view.findViewById(R.id.spinner);

        // Must exist before loadLeaveTypes runs at the end of this method, because that call shows
        // it.
        progressDialog = Constants.createProgressDialog(getActivity());

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("Item Position :", "" + position);
                // Ignores selection events while no types are loaded. Otherwise position 2 reads
                // the id of the third type, which matches the third label.
                if (leaveTypes.size() > 0 && leaveTypes.get(position) != null) {
                    Log.e("Type Id :", leaveTypes.get(position).getId());
                    selectedTypeId = leaveTypes.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The adapter wraps leaveTypeNames itself, so the callbacks refill that list and call
        // notifyDataSetChanged rather than build a new adapter.
        leaveTypeAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, leaveTypeNames);
        leaveTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(leaveTypeAdapter);
        radioGroup = view.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Choosing single day copies the current from date into the to date, leaving the
                // to date empty if no from date is set yet. Choosing the other option leaves both
                // dates as they are.
                if (i == R.id.singleDay) {
                    toDateView.setText(fromDateView.getText());
                }
            }
        });

        fromDateView.setOnClickListener(this);
        toDateView.setOnClickListener(this);

        view.findViewById(R.id.submitBtn).setOnClickListener(this);

        loadLeaveTypes();

        return view;
    }

    @Override
    public void onClick(View view) {
        DialogFragment newFragment = new DatePickerFragment();
        switch (view.getId()) {
            case R.id.fromDate:

                // Set before show so that onDateSet, which runs later in the picker, fills the
                // from-date field.
                pickerTargetId = fromDateView.getId();
                newFragment.show(((MainActivity) getActivity()).getSupportFragmentManager(), "datePicker");

                break;
            case R.id.toDate:

                // A to date can be picked only once a from date exists, because onDateSet parses
                // the from date to check the to date against it.
                if (fromDateView.getText().toString().length() == 0) {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText(getString(R.string.app_name))
                                .setContentText("Please select From Date First").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                                .show();
                    }
                } else {
                    pickerTargetId = toDateView.getId();
                    newFragment.show(((MainActivity) getActivity()).getSupportFragmentManager(), "datePicker");
                }

                break;
            case R.id.submitBtn:
                // The checks run in the order dates, reason, leave type, so only the first missing
                // item is reported on each tap.
                if (TextUtils.isEmpty(fromDateView.getText()) || TextUtils.isEmpty(toDateView.getText())) {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText(getString(R.string.app_name))
                                .setContentText("Please select dates for leave").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                                .show();
                    }
                } else if (TextUtils.isEmpty(commentInput.getText().toString())) {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText(getString(R.string.app_name))
                                .setContentText("Please mention reason for leave").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                                .show();
                    }
                } else if (selectedTypeId.equalsIgnoreCase("0")) {
                    if(getActivity()!=null && !getActivity().isFinishing()) {
                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                        pDialog.setTitleText(getString(R.string.app_name))
                                .setContentText("Please select leave type").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                sweetAlertDialog.dismiss();
                            }
                        })
                                .show();
                    }
                } else {
                    // Without network the tap does nothing and shows no message.
                    if (FragmentBase.isNetworkAvailable()) {
                        progressDialog.show();
                        JsonObject requestParams = new JsonObject();

                        requestParams.addProperty("school_id",
                                MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
                        requestParams.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
                        requestParams.addProperty("type_id", selectedTypeId);
                        // The dates are sent as the zero-padded day-month-year text the picker
                        // wrote into the fields.
                        requestParams.addProperty("start_date", fromDateView.getText().toString());
                        requestParams.addProperty("end_date", toDateView.getText().toString());
                        requestParams.addProperty("comment", commentInput.getText().toString());
                        requestParams.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
                        requestParams.addProperty("teacher_name", MyApp.getInstance().getTeacherDetails().getDetails().getFull_name());

                        ApiHelper.enqueue(ApiClientNew.getRetrofit().create(ApiInterface.class).applyLeave(requestParams),new retrofit2.Callback<LeaveApply>() {
                            @Override
                            public void onFailure(Call<LeaveApply> call, Throwable t) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                if(ApplyForLeaveFregment.this.getActivity()!=null && !ApplyForLeaveFregment.this.getActivity().isFinishing()) {
                                    SweetAlertDialog pDialog = new SweetAlertDialog(ApplyForLeaveFregment.this.getActivity());
                                    pDialog.setTitleText(ApplyForLeaveFregment.this.getString(R.string.app_name))
                                            .setContentText(ApplyForLeaveFregment.this.getString(R.string.NETWORK_ISSUE_MSG)).setConfirmText(ApplyForLeaveFregment.this.getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                                            sweetAlertDialog.dismiss();
                                        }
                                    })
                                            .show();

                                    leaveTypeAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onResponse(Call<LeaveApply> call, Response<LeaveApply> response) {
                                if(progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                if(response.body()==null){
                                    onFailure(call, new Throwable("HTTP " + response.code()));
                                    return;
                                }
                                if(response.body().getStatus()){
                                    // Success leaves the screen through the activity's back
                                    // handling without any confirmation message.
                                    if(getActivity()!=null) {
                                        ((MainActivity) getActivity()).onBackPressed();
                                    }
                                }
                                else{
                                    // Uses the same session-expiry rule as the leave-type fetch:
                                    // HTTP 101 or a body status key of "101".
                                    if(response.code()==101 || (response.body().getStatuskey()!=null && response.body().getStatuskey().equalsIgnoreCase("101")) ) {
                                        Constants.handleSessionExpired(getActivity());
                                    }
                                    else if(getActivity()!=null && !getActivity().isFinishing()){
                                        SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                                        pDialog.setTitleText(getString(R.string.app_name))
                                                .setContentText(response.body().getMessage()).setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                            @Override
                                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                                sweetAlertDialog.dismiss();
                                            }
                                        })
                                                .show();
                                    }

                                }

                                leaveTypeAdapter.notifyDataSetChanged();

                            }
                        });

                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if(isVisibleToUser) {
            ((MainActivity) getActivity()).setTitle("Apply For Leave");
        }
    }

    /**
     * Date picker dialog that writes its result into fromDateView or toDateView, chosen by
     * pickerTargetId. It accepts only dates after today and keeps the from date on or before the
     * to date, showing an alert otherwise.
     */
    public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements
            DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The dialog opens on the current day in the device's default calendar and time zone.
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            return new DatePickerDialog(getActivity(), R.style.MyDatePickerDialogTheme, this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {


            Log.e("Selected Month : ", "" + month);
            String selectedString;
            // Holds the current moment including its time of day, which matters for the
            // future-date check below.
            Date today = Calendar.getInstance().getTime();

            // The picker's month is zero-based, so day 7 of picker month 2 becomes "07-03-"
            // followed by the year. This same pattern is parsed below and is the text the fields
            // hold.
            selectedString = String.format(Locale.ENGLISH, "%02d-%02d-%d", day, (month + 1), year);
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date selectedDate = null;
            try {
                selectedDate = dateFormat.parse(selectedString);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // today includes the current time while the parsed date is midnight of the chosen day,
            // so picking today fails this check and only tomorrow onward is accepted.
            if (today.before(selectedDate)) {

                if (pickerTargetId == fromDateView.getId()) {

                    // When a to date is already set, a new from date must fall on or before it.
                    // Otherwise the alert is shown and the old from date is kept.
                    if (toDateView.getText().length() > 0) {
                        Date otherDate = null;
                        try {
                            otherDate = dateFormat.parse(toDateView.getText().toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Both dates are parsed by the same format to midnight, so the same
                        // calendar day compares as equal and is allowed.
                        if (selectedDate.before(otherDate) || selectedDate.equals(otherDate)) {

                            fromDateView.setText(selectedString);
                        } else {
                            if(getActivity()!=null && !getActivity().isFinishing()) {
                                SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                                pDialog.setTitleText(getString(R.string.app_name))
                                        .setContentText("Please select lesser than to date").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {

                                        sweetAlertDialog.dismiss();
                                    }
                                })
                                        .show();
                            }
                        }
                    } else {
                        fromDateView.setText(selectedString);
                    }
                } else {
                    // Any other target means the to date, which is checked against the from date
                    // that onClick made sure was set.
                    Date otherDate = null;
                    try {
                        otherDate = dateFormat.parse(fromDateView.getText().toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if (selectedDate.after(otherDate) || selectedDate.equals(otherDate)) {
                        toDateView.setText(selectedString);
                    } else {
                        // A to date earlier than the from date clears the to-date field instead of
                        // keeping its previous value.
                        toDateView.setText("");
                        if(getActivity()!=null && !getActivity().isFinishing()) {
                            SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                            pDialog.setTitleText(getString(R.string.app_name))
                                    .setContentText("Please select greater then from date").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {

                                    sweetAlertDialog.dismiss();
                                }
                            })
                                    .show();
                        }
                    }
                }
            } else {
                // A pick of today or a past day clears the to date whichever field was being set.
                // The from-date field keeps its previous text.
                toDateView.setText("");
                if(getActivity()!=null && !getActivity().isFinishing()) {
                    SweetAlertDialog pDialog = new SweetAlertDialog(getActivity());
                    pDialog.setTitleText(getString(R.string.app_name))
                            .setContentText("Please select future date").setConfirmText(getString(R.string.button_ok)).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {

                            sweetAlertDialog.dismiss();
                        }
                    })
                            .show();
                }
            }
        }
    }
}
