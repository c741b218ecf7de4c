/*
 * Loads a teacher's transport payments from the server and shows them as a list with fee and paid
 * totals. onCreateView binds the views and calls loadPayments, which clears the shared results
 * list, posts the teacher, school and branch ids, and on a successful response fills results and
 * calls refreshTotals. refreshTotals attaches the adapter to results the first time and only
 * notifies it afterwards, then sums fees and paid amounts into the total views. The success
 * handler then recomputes those totals and adds the three due-term amounts to the fee total. The
 * error and failure paths call refreshTotals so the emptied list and zero totals are shown.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;
import com.lorvolio.teacherapp.adapter.TransportPaymentAdapter;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.pojo.TransportPayment.PaymentMeta;
import com.lorvolio.teacherapp.pojo.TransportPayment.Result;
import com.lorvolio.teacherapp.pojo.TransportPayment.TransportPayment;
import com.lorvolio.teacherapp.retrofit.ApiClientNew;
import com.lorvolio.teacherapp.retrofit.ApiHelper;
import com.lorvolio.teacherapp.retrofit.ApiInterface;
import com.lorvolio.teacherapp.utils.Constants;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransportPaymentFragment extends FragmentBase {

    AppCompatTextView totalFeesView;
    AppCompatTextView totalPaidView;
    AppCompatTextView term1View;
    AppCompatTextView term2View;
    AppCompatTextView term3View;

    RecyclerView paymentList;

    /**
     * This one list is handed to the adapter in refreshTotals; loadPayments clears and refills it
     * in place rather than assigning a new list, and refreshTotals then only notifies the adapter.
     */
    List<Result> results = new ArrayList<>();
    /**
     * Created in refreshTotals when the list view has no adapter yet, and null until then.
     */
    TransportPaymentAdapter paymentAdapter;

    /**
     * Running sums filled by loadPayments from zero on each load; refreshTotals uses its own locals
     * of the same names and leaves these fields untouched.
     */
    double totalFees = 0, totalPaid = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUserVisibleHint(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View costView = inflater.inflate(R.layout.fragment_transport_payment, container, false);

        totalFeesView = costView.findViewById(R.id.tv_total_fees);
        totalPaidView = costView.findViewById(R.id.tv_total_paid_fees);
        term1View = costView.findViewById(R.id.tv_term_1);
        term2View = costView.findViewById(R.id.tv_term_2);
        term3View = costView.findViewById(R.id.tv_term_3);

        paymentList = costView.findViewById(R.id.list_payment);
        // The layout manager is set before refreshTotals attaches an adapter, because a
        // RecyclerView without one lays out no rows.
        paymentList.setLayoutManager(new LinearLayoutManager(getActivity()));
        paymentList.setHasFixedSize(true);

        // Runs on every view creation, so returning to this screen fetches the payments again and
        // the new list view gets a new adapter.
        loadPayments();
        return costView;
    }

    public void loadPayments() {
        // With no network nothing happens: no dialog appears, no adapter is attached and the total
        // views keep their layout text.
        if (FragmentBase.isNetworkAvailable()) {
            // The list and totals are reset before the request, so a repeated load starts empty
            // from zero and the error paths show zeros.
            results.clear();
            totalFees = 0;
            totalPaid = 0;

            final SweetAlertDialog progressDialog = Constants.createProgressDialog(getActivity());
            progressDialog.show();

            final ApiInterface apiService = ApiClientNew.getRetrofit().create(ApiInterface.class);
            JsonObject jsonPayload = new JsonObject();
            // The three ids come from the teacher details held by MyApp, so those details must be
            // loaded before this fragment is shown.
            jsonPayload.addProperty("teacher_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherId());
            jsonPayload.addProperty("school_id", MyApp.getInstance().getTeacherDetails().getDetails().getTeacherSchoolId());
            jsonPayload.addProperty("branch_id", MyApp.getInstance().getTeacherDetails().getDetails().getBranch_id());
            Call<TransportPayment> call = apiService.getTransportPayment(jsonPayload);
            ApiHelper.enqueue(call, new Callback<TransportPayment>() {
                @Override
                public void onResponse(Call<TransportPayment> call, Response<TransportPayment> response) {
                    // The dialog is dismissed before the activity check, so it is not left showing
                    // when the screen has gone.
                    progressDialog.dismiss();
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (response.body() == null) {
                        // A response without a body is handled like a network failure, with a
                        // message that carries the HTTP status code.
                        onFailure(call, new Exception("HTTP " + response.code()));
                        return;
                    }

                    if (response.body().getStatus()) {
                        results.addAll(response.body().getResults());
                        // This writes totals computed from the rows alone and sets up or notifies
                        // the adapter; the loop below recomputes the sums into the fields.
                        refreshTotals();

                        for (Result r : results) {
                            if (r.getPaymentMeta() != null) {
                                for (PaymentMeta metaData : r.getPaymentMeta()) {
                                    // Fees and paid amounts arrive as strings, and a string that
                                    // is not a number makes parseDouble throw
                                    // NumberFormatException.
                                    totalFees = totalFees + Double.parseDouble(metaData.getFee());
                                }
                            }
                            totalPaid = totalPaid + Double.parseDouble(r.getPaidAmount());
                        }
                        totalPaidView.setText(String.format("KD %.3f", totalPaid));

                        // Example: meta fees 10.0 and 5.5 with paid 3.25 and 2.0 give totalFees
                        // 15.5 and totalPaid 5.25, and due terms 1, 2 and 3 raise totalFees to
                        // 21.5, shown as KD 21.500. When getDueFees is null, the term views keep
                        // their layout text.
                        if (response.body().getDueFees() != null) {
                            totalFees += response.body().getDueFees().getTerm1();
                            term1View.setText(String.format("KD %.3f", response.body().getDueFees().getTerm1()));
                            totalFees += response.body().getDueFees().getTerm2();
                            term2View.setText(String.format("KD %.3f", response.body().getDueFees().getTerm2()));
                            totalFees += response.body().getDueFees().getTerm3();
                            term3View.setText(String.format("KD %.3f", response.body().getDueFees().getTerm3()));
                        }
                        totalFeesView.setText(String.format("KD %.3f", totalFees));
                    } else {
                        // Session expiry is recognized by HTTP code 101 or by a statuskey of "101"
                        // in any letter case; statuskey is null-checked before the comparison.
                        if (response.code() == 101 || (response.body().getStatuskey() != null && response.body().getStatuskey().equalsIgnoreCase("101"))) {
                            Constants.handleSessionExpired(getActivity());
                        } else {
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("" + getResources().getString(R.string.app_name))
                                    .setContentText(response.body().getMessage())
                                    .setConfirmText(getString(R.string.button_ok))
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // Confirming the server's error message also leaves
                                            // this screen through the activity's back handling.
                                            getActivity().onBackPressed();
                                        }
                                    }).show();
                        }
                        // Shows the list that loadPayments cleared, with zero totals, and attaches
                        // the adapter if this view has none yet.
                        refreshTotals();
                    }
                }

                @Override
                public void onFailure(Call<TransportPayment> call, Throwable t) {
                    progressDialog.dismiss();
                    if (getActivity() == null) {
                        return;
                    }

                    // Placed after the null-activity return because refreshTotals passes
                    // getActivity to a new adapter; the list shows empty with zero totals.
                    refreshTotals();
                    Log.e("TAG", t.toString());
                    if (!getActivity().isFinishing()) { // Check If Activity Is Not Destroy
                        new SweetAlertDialog(getActivity())
                                .setTitleText(getString(R.string.app_name))
                                .setContentText(getString(R.string.NETWORK_ISSUE_MSG))
                                .setConfirmText(getString(R.string.button_ok))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                    }
                                }).show();
                    }
                }
            });
        }
    }

    /**
     * Binds results to the list view and shows fee and paid sums taken only from the result rows,
     * without the due-term amounts.
     */
    public void refreshTotals() {
        // A new list view (the screen shown again) gets an adapter; after that it is only notified,
        // so the same results list stays bound.
        if (paymentList.getAdapter() == null) {
            paymentAdapter = new TransportPaymentAdapter(getActivity(), results);
            paymentList.setAdapter(paymentAdapter);
        } else {
            paymentAdapter.notifyDataSetChanged();
        }

        // These locals shadow the fields of the same names, so this sum never changes the totals
        // that loadPayments accumulates.
        double totalFees = 0, totalPaid = 0;

        for (int i = 0; i < results.size(); i++) {
            Result r = results.get(i);

            // A row with a null or empty meta list adds nothing to the fee total but still adds
            // its paid amount.
            if (r.getPaymentMeta() != null && r.getPaymentMeta().size() > 0) {
                for (PaymentMeta metaData : r.getPaymentMeta()) {
                    totalFees = totalFees + Double.parseDouble(metaData.getFee());
                }
            }
            totalPaid = totalPaid + Double.parseDouble(r.getPaidAmount());
        }

        // Locale.ENGLISH keeps a dot as the decimal separator with three decimals, so 5.25 shows
        // as KD 5.250 in any device locale.
        totalFeesView.setText(String.format(Locale.ENGLISH, "KD %.3f", totalFees));
        totalPaidView.setText(String.format(Locale.ENGLISH, "KD %.3f", totalPaid));
    }
}
