/*
 * Shows a list of books as collapsible rows, at most one of which is expanded at a time. Binding
 * parses the issue, return and renewal dates from yyyy-MM-dd text, reformats them for display, and
 * picks colors and which date sections appear from the book's status string. lastClickedPosition
 * is the shared state: binding expands only the row whose position matches it, and the title tap
 * handler changes it and calls notifyDataSetChanged so every visible row is rebound. It starts at
 * 0, so the first row is open on first display. Strings, colors and the inflater all come through
 * the fragment, so it must be attached to an activity whenever rows are created or bound.
 */
package com.lorvolio.teacherapp.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.fragment.LibraryManagementFragment;
import com.lorvolio.teacherapp.pojo.library.Book;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class LibraryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Book> books;
    /**
     * Display form: two-digit day, short month name in the device's default locale, and four-digit
     * year, separated by dashes.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MMM-yyyy");
    /**
     * Parses the dates as they arrive on each Book; text not in this shape raises ParseException,
     * which binding catches.
     */
    private SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd");

    public LibraryListAdapter(LibraryManagementFragment fragment, List<Book> books,
                              AttachmentListner attachmentListener) {
        this.fragment = fragment;
        this.books = books;
        this.attachmentListener = attachmentListener;
        // With stable ids on, RecyclerView keys rows by getItemId, which here is simply the
        // position.
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    /**
     * Referenced for strings through getString and for a context through getActivity.
     */
    LibraryManagementFragment fragment;
    // Attachment listner
    public AttachmentListner attachmentListener;
    // Last click item position
    int lastClickedPosition = 0;

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    //   Get item Type
    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever rebound to the position it
        // was created for.
        return position;
    }

    // BindView Holder method
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns only NotificationHolder, so this cast holds for every row.
        NotificationHolder notificationHolder = (NotificationHolder) holder;
        // Get book item
        Book book = books.get(position);
        // A date that fails to parse stays null, and is then shown empty.
        Date issue,returnDate=null,renew=null;
        try {
            issue = isoFormat.parse(book.getIssueDate());
        } catch (ParseException e) {
            e.printStackTrace();
            issue=null;
        }
        try {
            returnDate = isoFormat.parse(book.getReturnDate());
        } catch (ParseException e) {
            e.printStackTrace();
            returnDate=null;
        }
        try {
            // renew was already initialized to null, so a failed parse leaves it null without a
            // reset.
            renew = isoFormat.parse(book.getRenualDate());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        notificationHolder.renewDateLayout.setVisibility(View.GONE);
        notificationHolder.titleText.setText(book.getTitle());
        notificationHolder.writtenByText.setText(String.format(fragment.getString(R.string.library_writtern_by),book.getAuthor()));
        notificationHolder.issueDateText.setText(String.format(fragment.getString(R.string.library_issued_on),issue == null ? "" : displayFormat.format(issue)));
        // The parsed return date fills both this returned-on line and the due-on line below.
        notificationHolder.reissueDateText.setText(String.format(fragment.getString(R.string.library_returned_on),returnDate == null ? "" : displayFormat.format(returnDate)));
        notificationHolder.returnDateText.setText(String.format(fragment.getString(R.string.library_due_on),returnDate == null ? "" : displayFormat.format(returnDate)));
        notificationHolder.renewDateText.setText(String.format(fragment.getString(R.string.library_renewed_on),renew == null ? "" : displayFormat.format(renew)));


        // Returned books are shown in grey, others in the primary color
        if (book.getStatus().equals("Returned")) {
            // Status is matched exactly and case-sensitively, so only the string 'Returned' gets
            // the grey color.
            notificationHolder.titleText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_969595));
            notificationHolder.writtenByText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.color_969595));
        } else {
            notificationHolder.titleText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary));
            notificationHolder.writtenByText.setTextColor(ContextCompat.getColor(fragment.getActivity(), R.color.colorPrimary));
        }

        // Book is returned then expand renew Layout else it will be gone
        if (book.getStatus().equals("Returned")) {
            // A returned book shows the renewal-date block and hides the return block; any other
            // status does the reverse.
            notificationHolder.renewDateLayout.setVisibility(View.VISIBLE);
            notificationHolder.returnLayout.setVisibility(View.GONE);
        } else {
            notificationHolder.renewDateLayout.setVisibility(View.GONE);
            notificationHolder.returnLayout.setVisibility(View.VISIBLE);
        }



        // Book is may renewed expand renew Layout else it will be gone
        if (book.getStatus().equals("Renewed")) {
            // The renew section shows only for the exact status 'Renewed', independently of the
            // Returned check above.
            notificationHolder.renewLayout.setVisibility(View.VISIBLE);
        } else {
            notificationHolder.renewLayout.setVisibility(View.GONE);
        }

        // Hide book detail layout
        notificationHolder.bookDetailLayout.setVisibility(View.GONE);

        // If Last clicked position equal to current position expand layout
        if ((lastClickedPosition) == position) {
            // Only the row whose position equals lastClickedPosition expands; -1 matches no row,
            // so then all stay collapsed.
            notificationHolder.bookDetailLayout.setVisibility(View.VISIBLE);
            notificationHolder.indicatorImage.setImageResource(R.drawable.arrow_up);
        } else {
            notificationHolder.indicatorImage.setImageResource(R.drawable.arrow_down);
            notificationHolder.bookDetailLayout.setVisibility(View.GONE);
        }
        Log.d("Last Position Click : ", String.valueOf(lastClickedPosition));
        // To toogle View Book Details Layout
        notificationHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured when this row was bound.
                Log.d("Last Pos Click : ", String.valueOf(lastClickedPosition));
                Log.d("Current Pos Click : ", String.valueOf(position));

                // Tapping an open row clears lastClickedPosition and refreshes, so that row collapses.
                if (notificationHolder.bookDetailLayout.getVisibility() == View.VISIBLE) {
                    // The arrow set here is overwritten when the refresh rebinds this row and sets
                    // the arrow from lastClickedPosition.
                    notificationHolder.indicatorImage.setImageResource(R.drawable.arrow_up);
                    // -1 matches no position, so after the refresh every row is collapsed.
                    lastClickedPosition = -1;
                    notifyDataSetChanged();
                } else {
                    // Set Last Position
                    lastClickedPosition = position;
                    // Set notification item arrow up to Down
                    notificationHolder.indicatorImage.setImageResource(R.drawable.arrow_down);

                    // Example: with row 0 open, tapping row 2 stores 2 and the refresh collapses
                    // row 0 and opens row 2; tapping row 2 again stores -1 and every row closes.
                    notifyDataSetChanged();
                }
            }
        });


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating through the fragment's activity needs the fragment attached at this point.
        View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.
                library_list_row, parent, false);
        return new LibraryListAdapter.NotificationHolder(view);
    }


    // View Holder class to bind view components
    private class NotificationHolder extends RecyclerView.ViewHolder {

        TextView titleText, writtenByText,issueDateText,reissueDateText,returnDateText,renewDateText;
        LinearLayout bookDetailLayout,titleLayout,renewDateLayout,issueLayout,returnLayout,renewLayout;
        View itemView;
        ImageView indicatorImage;


        /**
         * Each row widget is looked up once here, so binding makes no findViewById calls.
         */
        private NotificationHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.notiText);
            writtenByText = itemView.findViewById(R.id.notiDate);
            issueDateText = itemView.findViewById(R.id.tv_issue_date);
            reissueDateText = itemView.findViewById(R.id.tv_reissue_date);
            returnDateText = itemView.findViewById(R.id.tv_return_date);
            renewDateText = itemView.findViewById(R.id.tv_rnew_date);
            bookDetailLayout = itemView.findViewById(R.id.lin_book_detail);
            titleLayout = itemView.findViewById(R.id.rel_book_title);
            indicatorImage = itemView.findViewById(R.id.img_indicatier);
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
