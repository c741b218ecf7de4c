/*
 * Shows book search results, one row each, with the title, category name, author and number of
 * copies from each Result. Rows carry no click handling, and the listener given to the constructor
 * is kept in a public field. Ids and view types both equal the position, so each position has its
 * own view type and its holders are reused only at that position.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.SearchBooks.Result;

import java.text.SimpleDateFormat;
import java.util.List;

public class SearchBookListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    Context context;
    private List<Result> results;
    public AttachmentListner listener;
    private SimpleDateFormat outputDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
    private SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    int selectedPosition = 0;

    public SearchBookListAdapter(Context context, List<Result> results, AttachmentListner listner) {
        this.context = context;
        this.results = results;
        this.listener = listner;
        setHasStableIds(true);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * With stable ids enabled in the constructor, the id is the position, so inserting or removing
     * a result shifts the ids of every later row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int i) {
        return i;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchBookHolder searchBookHolder = (SearchBookHolder)holder;
        final Result result = results.get(position);
        searchBookHolder.titleView.setText(result.getTitle());
        searchBookHolder.categoryView.setText(result.getCategoryName());
        searchBookHolder.authorView.setText(result.getAuthor());
        // The copies value goes straight to setText with no label or formatting added.
        searchBookHolder.availableView.setText(result.getNoOfCopies());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.row_search_book, parent, false);
        return new SearchBookHolder(view);
    }

    private class SearchBookHolder extends RecyclerView.ViewHolder {
        TextView titleView,categoryView,authorView,availableView;
        View itemView;

        private SearchBookHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            categoryView = itemView.findViewById(R.id.tvCategory);
            authorView = itemView.findViewById(R.id.tvAuther);
            availableView = itemView.findViewById(R.id.tvAvailable);
            this.itemView = itemView;

        }
    }

    public interface AttachmentListner {
    }
}
