package com.lorvolio.teacherapp.chatmodule.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.JoinGroupMessage;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.User;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.GroupRepository;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;

import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Binds each joined group to a row showing its name, unread count, last message time and a
 * one-line summary of the last message.
 */
public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.MyViewHolder> {
    private List<JoinGroupMessage> groups;
    private GroupItemClickListener itemClickListener;
    private User currentUser;

    private GroupRepository groupRepository;
    private UserRepository userRepository;

    public interface GroupItemClickListener {
        void onGroupClick(JoinGroupMessage group);
    }

    // 1. Provide a suitable constructor (depends on the kind of dataset)
    public GroupListAdapter(List<JoinGroupMessage> groups, GroupRepository groupRepository, UserRepository userRepository, GroupItemClickListener itemClickListener) {
        this.groups = groups;
        this.itemClickListener = itemClickListener;
        this.groupRepository = groupRepository;
        this.userRepository = userRepository;
    }

    // 2. Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_group_row, parent, false);

        return new MyViewHolder(v);
    }

    /**
     * Must be called before the first bind: onBindViewHolder reads currentUser.documentId with no
     * null check.
     */
    public void setCurrentUser(User currentUser) {
        this.currentUser = currentUser;
    }

    // 3. Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final JoinGroupMessage groupMessage = groups.get(position);

        holder.groupNameView.setText(StringEscapeUtils.unescapeJava(groupMessage.myGroup.getName()));

        // A count of zero or less hides the badge, so a recycled row never keeps another group's
        // number.
        if (groupMessage.count > 0) {
            holder.unreadCountView.setText(String.valueOf(groupMessage.count));
            holder.unreadCountView.setVisibility(View.VISIBLE);
        } else {
            holder.unreadCountView.setVisibility(View.GONE);
        }

        MessageItem messageItem = groupMessage.messageItem;
        holder.timeView.setText(ChatUtils.formatChatDate(messageItem.timestamp));

        // Content messages show the text itself; every other type is rendered as a sentence about
        // who did what.
        if (messageItem.messageType.equals("message") ||
                messageItem.messageType.equals("image") ||
                messageItem.messageType.equals("video") ||
                messageItem.messageType.equals("document")) {

            // An empty sender or the current user gets no name prefix; anyone else's message reads
            // "Name: text".
            if (TextUtils.isEmpty(messageItem.senderId) || messageItem.senderId.equals(currentUser.documentId)) {
                // Runs of tabs and line breaks collapse to one space so the preview stays on one
                // line, e.g. "hi\n\nthere" becomes "hi there".
                holder.lastMsgView.setText(StringEscapeUtils.unescapeJava(messageItem.message).replaceAll("[\\t\\n\\r]+", " "));
            } else {
                holder.lastMsgView.setText(String.format("%s: %s",
                        userRepository.getDisplayName(messageItem.senderId),
                        StringEscapeUtils.unescapeJava(messageItem.message).replaceAll("[\\t\\n\\r]+", " ")));
            }
        } else {
            String senderName;
            // Called on currentUser's id, so a null senderId just falls through to the lookup
            // instead of throwing.
            if (currentUser.documentId.equals(messageItem.senderId)) {
                senderName = "You";
            } else {
                senderName = userRepository.getDisplayName(messageItem.senderId);
            }

            if (messageItem.messageType.equals("create_group")) {
                holder.lastMsgView.setText(senderName + " created group \"" + StringEscapeUtils.unescapeJava(messageItem.message) + "\"");
            } else if (messageItem.messageType.equals("added")) {
                if (messageItem.messageInfo.members.size() > 1) {
                    // This removes the current user from the message's own list, so binding the
                    // same row again finds them gone and drops the "You, " prefix.
                    boolean isAddedCurrentUser = messageItem.messageInfo.members.remove(currentUser.documentId);

                    holder.lastMsgView.setText(senderName + " added " + (isAddedCurrentUser ? "You, " : "") + TextUtils.join(", ", userRepository.getUserNames(messageItem.messageInfo.members)));
                } else {
                    // With one id, index 0 is the only added user; an empty list would throw here.
                    if (currentUser.documentId.equals(messageItem.messageInfo.members.get(0))) {
                        holder.lastMsgView.setText(senderName + " added You");
                    } else {
                        holder.lastMsgView.setText(senderName + " added " + userRepository.getDisplayName(messageItem.messageInfo.members.get(0)));
                    }
                }
            } else if (messageItem.messageType.equals("removed")) {
                // Only the first id is named, even if the list holds more.
                if (currentUser.documentId.equals(messageItem.messageInfo.members.get(0))) {
                    holder.lastMsgView.setText(senderName + " removed You");
                } else {
                    holder.lastMsgView.setText(senderName + " removed " + userRepository.getDisplayName(messageItem.messageInfo.members.get(0)));
                }
            } else if (messageItem.messageType.equals("left_group")) {
                // Types not matched here leave lastMsgView holding whatever a recycled row last
                // showed.
                holder.lastMsgView.setText(senderName + " left");
            }
        }
    }

    // Return the size of your data set (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View rowView;
        private TextView groupNameView, lastMsgView, timeView, unreadCountView;

        private MyViewHolder(View rowView) {
            super(rowView);
            this.rowView = rowView;

            groupNameView = rowView.findViewById(R.id.txtGroupName);
            lastMsgView = rowView.findViewById(R.id.txtLastMsg);
            timeView = rowView.findViewById(R.id.txtTime);
            unreadCountView = rowView.findViewById(R.id.txtUnreadCount);

            rowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be NO_POSITION (-1) during a layout change, which would make
            // get throw.
            itemClickListener.onGroupClick(groups.get(getAdapterPosition()));
        }
    }
}
