/*
 * Shows a teacher's library books as collapsible rows, each with a title bar holding the author
 * and a detail section with issue, return, due and renew dates. Dates arrive as yyyy-MM-dd strings
 * and are shown as day, short month name and year. The book's status decides the text colour and
 * which detail lines appear. At most one row is expanded, and expandedPosition tracks which one. A
 * tap on a title bar updates that field and rebinds every row, and binding opens the detail
 * section only at the matching position.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.library.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SearchBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    private List<Book> books;
    private SimpleDateFormat displayDateFormat;
    private SimpleDateFormat isoDateFormat;
    /**
     * Starts at 0, so the first book is expanded when the list first appears. The value -1 means
     * no row is expanded, since no position matches it.
     */
    int expandedPosition = 0;

    public SearchBookAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
        displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so holders are reused only at the same position.
     * onCreateViewHolder still builds a NotificationHolder for every type, which the cast in
     * onBindViewHolder relies on.
     */
    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final NotificationHolder notificationHolder = (NotificationHolder)holder;
        final Book book = books.get(position);
        // A date stays null when its parse fails, and is then shown empty.
        Date issueDate=null,returnDate=null,renewDate = null;
        try {
            issueDate = isoDateFormat.parse(book.getIssueDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            returnDate = isoDateFormat.parse(book.getReturnDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            renewDate = isoDateFormat.parse(book.getRenualDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        notificationHolder.authorView.setText("Written By : " + book.getAuthor());
        notificationHolder.titleView.setText(book.getTitle());
        notificationHolder.renewDateLayout.setVisibility(View.GONE);

        notificationHolder.issueDateView.setText("Issued on : "+(issueDate == null ? "" : displayDateFormat.format(issueDate)));
        notificationHolder.returnDateView.setText("Returned on : "+(returnDate == null ? "" : displayDateFormat.format(returnDate)));
        // The returned and due lines both show the return date. Only their labels differ.
        notificationHolder.dueDateView.setText("Due on : "+(returnDate == null ? "" : displayDateFormat.format(returnDate)));
        notificationHolder.renewDateView.setText("Renewed on : "+(renewDate == null ? "" : displayDateFormat.format(renewDate)));

        // A Returned book is greyed and shows the renew-date line instead of the return line. Any
        // other status uses the primary colour and shows the return line. The comparison is
        // case-sensitive, so "returned" counts as not returned.
        if(book.getStatus().equals("Returned")){
            notificationHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.color_969595));
            notificationHolder.authorView.setTextColor(ContextCompat.getColor(context,R.color.color_969595));
        }else{
            notificationHolder.titleView.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            notificationHolder.authorView.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
        }

        if(book.getStatus().equals("Returned")){
            notificationHolder.renewDateLayout.setVisibility(View.VISIBLE);
            notificationHolder.returnLayout.setVisibility(View.GONE);
        }else {
            notificationHolder.renewDateLayout.setVisibility(View.GONE);
            notificationHolder.returnLayout.setVisibility(View.VISIBLE);
        }

        // The renew line is shown only for the exact status Renewed, independently of the Returned
        // checks above.
        if(book.getStatus().equals("Renewed")){
            notificationHolder.renewLayout.setVisibility(View.VISIBLE);
        }else {
            notificationHolder.renewLayout.setVisibility(View.GONE);
        }


        notificationHolder.detailLayout.setVisibility(View.GONE);
        // Every bind sets both the detail visibility and the arrow, because notifyDataSetChanged
        // rebinds holders that may have been open before.
        if(expandedPosition==position){
            notificationHolder.detailLayout.setVisibility(View.VISIBLE);
            notificationHolder.indicatorView.setImageResource(R.drawable.arrow_up);
        }else {
            notificationHolder.indicatorView.setImageResource(R.drawable.arrow_down);
            notificationHolder.detailLayout.setVisibility(View.GONE);

        }


        Log.d("Last Position Click : ", String.valueOf(expandedPosition));
        // The listener captures this bind's position. It is replaced on every bind, so it stays
        // current after each rebind.
        notificationHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("Last Position Click : ", String.valueOf(expandedPosition));
                Log.d("Current Position Click : ", String.valueOf(position));
                // Tapping an open row clears expandedPosition and rebinds, so that row collapses.
                if(notificationHolder.detailLayout.getVisibility()==View.VISIBLE){
                    notificationHolder.indicatorView.setImageResource(R.drawable.arrow_down);
                    expandedPosition=-1;
                    notifyDataSetChanged();
                }else {
                    // Opening sets expandedPosition and rebinds everything, which also closes the
                    // row that was open before.
                    expandedPosition=position;
                    notificationHolder.indicatorView.setImageResource(R.drawable.arrow_up);
                    notifyDataSetChanged();
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.library_list_row, parent, false);
        return new SearchBookAdapter.NotificationHolder(view);
    }

    private class NotificationHolder extends RecyclerView.ViewHolder {
        TextView titleView,authorView,issueDateView,returnDateView,dueDateView,renewDateView;
        LinearLayout detailLayout,titleLayout,renewDateLayout,issueLayout,returnLayout,renewLayout;
        ImageView indicatorView;


        View itemView;

        private NotificationHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.notiText);
            authorView = itemView.findViewById(R.id.notiDate);
            issueDateView = itemView.findViewById(R.id.tv_issue_date);
            returnDateView = itemView.findViewById(R.id.tv_reissue_date);
            dueDateView = itemView.findViewById(R.id.tv_return_date);
            renewDateView = itemView.findViewById(R.id.tv_rnew_date);
            detailLayout = itemView.findViewById(R.id.lin_book_detail);
            titleLayout = itemView.findViewById(R.id.rel_book_title);
            indicatorView = itemView.findViewById(R.id.img_indicatier);
            renewDateLayout = itemView.findViewById(R.id.lin_renew_date);
            issueLayout = itemView.findViewById(R.id.lin_issue);
            returnLayout = itemView.findViewById(R.id.lin_return);
            renewLayout = itemView.findViewById(R.id.lin_renew);
            this.itemView = itemView;

        }
    }

    public interface AttachmentListner {
    }


}
