package com.lorvolio.teacherapp.chatmodule.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.Member;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;

import java.util.List;

/**
 * Lists group members, naming the current user "You" and marking admins.
 */
public class MemberAdapter extends RecyclerView.Adapter<MemberAdapter.MyViewHolder> {
    private List<Member> members;
    private GroupItemClickListener itemClickListener;
    private String currentUserId;
    private UserRepository userRepository;

    public interface GroupItemClickListener {
        void onMemberClick(Member member);
    }

    // 1. Provide a suitable constructor (depends on the kind of dataset)
    public MemberAdapter(List<Member> members, String currentUserId, UserRepository userRepository, GroupItemClickListener itemClickListener) {
        this.members = members;
        this.currentUserId = currentUserId;
        this.userRepository = userRepository;
        this.itemClickListener = itemClickListener;
    }

    // 2. Create new views (invoked by the layout manager)
    @Override
    public MemberAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_member_row, parent, false);

        return new MemberAdapter.MyViewHolder(v);
    }

    // 3. Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MemberAdapter.MyViewHolder holder, final int position) {
        final Member member = members.get(position);

        // getMemberId holds a user id here, compared with currentUserId and passed to the display name
        // lookup.
        if (member.getMemberId().equals(currentUserId)) {
            holder.nameView.setText("You");
        } else {
            holder.nameView.setText(userRepository.getDisplayName(member.getMemberId()));
        }

        // Both branches set visibility so recycled rows never keep a stale admin tag.
        if (member.isAdmin()) {
            holder.adminView.setVisibility(View.VISIBLE);
        } else {
            holder.adminView.setVisibility(View.GONE);
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rowView;
        private TextView nameView, adminView;

        private MyViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;

            nameView = rowView.findViewById(R.id.txtName);
            adminView = rowView.findViewById(R.id.txtAdmin);

            rowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Same position caveat as any click during a pending layout: -1 would throw.
            itemClickListener.onMemberClick(members.get(getAdapterPosition()));
        }
    }
}
