/*
 * Shows transport fee payments in a RecyclerView, one row per Result. A row holds the receipt
 * number, academic year, the installments and fees from its payment metadata, the paid amount, the
 * transaction id, and the paid date reformatted for display. Binding builds the installment and
 * fee lists fresh for each row and joins them into comma-separated text. Holders are marked
 * non-recyclable, so a row scrolling into view gets a holder from onCreateViewHolder rather than a
 * reused one.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.TransportPayment.PaymentMeta;
import com.lorvolio.teacherapp.pojo.TransportPayment.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TransportPaymentAdapter extends RecyclerView.Adapter<TransportPaymentAdapter.MyViewHolder> {

    Context context;
    /**
     * Starts as an empty list, but the constructor replaces it with the list it is given, kept by
     * reference.
     */
    List<Result> results = Collections.emptyList();
    private LayoutInflater inflater;
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Turns "yyyy-MM-dd" input into the day, the abbreviated month name in the default locale and
     * the four-digit year.
     */
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");

    public TransportPaymentAdapter(Context context, List<Result> chapters) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.results = chapters;
        // Ids are positions, so the stable-id setting does not tie a row to a particular payment.
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.row_teansport_fee, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int pos) {
        Result result = results.get(pos);
        holder.receiptNoText.setText(result.getRecpNo());
        holder.academicYearText.setText(result.getAcademicYear());

        List<String> terms = new ArrayList<>();
        List<String> fees = new ArrayList<>();
        // A null or empty metadata list leaves both lists empty, so the term and fee texts become
        // empty strings.
        if (result.getPaymentMeta() != null && result.getPaymentMeta().size() > 0) {
            for (PaymentMeta meta : result.getPaymentMeta()) {
                terms.add(String.format(context.getString(R.string.tp_text_term_installment), meta.getInstallment()));
                // Each fee gets a "KD " prefix. The term text comes from a string resource with
                // the installment as its argument.
                fees.add("KD " + meta.getFee());
            }
        }
        // Joined with a bare comma: two installments with fees 10 and 15 give "KD 10,KD 15".
        holder.termText.setText(TextUtils.join(",", terms));
        holder.transportFeeText.setText(TextUtils.join(",", fees));
        holder.paidFeeText.setText(result.getPaidAmount());
        holder.transactionIdText.setText(result.getTransactionId());

        // If the paid date does not parse, this local default makes the row show an empty date
        // rather than one carried over.
        String formattedDate = "";
        try {
            Date parsedDate = isoDateFormat.parse(result.getPaidDate());
            formattedDate = displayDateFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.paidDateText.setText(formattedDate);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        AppCompatTextView receiptNoText;
        AppCompatTextView academicYearText;
        AppCompatTextView termText;
        AppCompatTextView transportFeeText;
        AppCompatTextView paidFeeText;
        AppCompatTextView transactionIdText;
        AppCompatTextView paidDateText;

        public MyViewHolder(View itemView) {
            super(itemView);
            // With recycling off, a holder never goes back into the pool, so it never gets reused
            // for another payment.
            setIsRecyclable(false);
            receiptNoText = itemView.findViewById(R.id.tv_receipt_no);
            academicYearText = itemView.findViewById(R.id.tv_acdm_year);
            termText = itemView.findViewById(R.id.tv_term);
            transportFeeText = itemView.findViewById(R.id.tv_transport_fee);
            paidFeeText = itemView.findViewById(R.id.tv_paid_fee);
            transactionIdText = itemView.findViewById(R.id.tv_transaction_id);
            paidDateText = itemView.findViewById(R.id.tv_paid_date);
        }
    }
}
