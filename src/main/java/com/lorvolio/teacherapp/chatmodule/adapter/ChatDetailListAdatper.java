/*
 * Drives a RecyclerView of chat rows: text bubbles for the current user and for others, centred
 * system lines about group changes, an unread marker, and image, video and document bubbles with
 * download and upload state. getItemViewType maps each MessageItem's messageType and sender to an
 * int, onCreateViewHolder inflates the matching layout into one of six holder classes, and
 * onBindViewHolder casts the holder and fills it, handing media rows to bindImage, bindVideo and
 * bindDocument. The messages list is shared state: updateItemDownload, updateDownload and
 * updateSendStatus write download and upload fields into its items and ask for a rebind, and the
 * bind methods read those fields to pick icons and labels. User actions leave through
 * MessageItemClickListener, which receives the bind-time position and the item.
 */
package com.lorvolio.teacherapp.chatmodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.StorageReference;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MediaInfo;
import com.lorvolio.teacherapp.chatmodule.roomdb.model.MessageItem;
import com.lorvolio.teacherapp.chatmodule.roomdb.repository.UserRepository;
import com.lorvolio.teacherapp.chatmodule.utility.ChatUtils;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * One adapter serves every row kind. The int view types 0 to 9 returned by getItemViewType must
 * stay in step with the branches in onCreateViewHolder, since a value with no branch there falls
 * through to the right-hand text layout.
 */
public class ChatDetailListAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Tag for Log.d output, taken from the class name so it follows a rename.
     */
    private String logTag = ChatDetailListAdatper.class.getSimpleName();
    private Context context;
    /**
     * Backing list held by reference, not copied, so changes the caller makes show up after a
     * notify call. The update methods and the bind methods (which zero downloadId in some states)
     * write into its items directly, and every position this class handles is an index into it.
     */
    private List<MessageItem> messages;
    /**
     * Compared with senderId to decide which side a bubble goes on and whether a sender name is
     * shown. It must be non-null, because getItemViewType and onBindViewHolder call equals on it.
     */
    private String currentUserId;
    private UserRepository userRepository;
    /**
     * Receives open, download, cancel and retry actions from the click listeners that the media
     * binders attach.
     */
    MessageItemClickListener clickListener;
    /**
     * Message types that render as ordinary bubbles. The name rule in the binders checks the
     * previous row against this list: a previous row of any other type, such as a group event or
     * the unread marker, makes the next bubble from another user show its sender name again.
     */
    List<String> mediaTypes = new ArrayList<>();

    /**
     * Pixel size read once at construction from the _180sdp dimension.
     */
    private int thumbnailSize = 0;

    /**
     * Stores the list, repository, user id and listener and fills mediaTypes. The context is also
     * used later by the binders for the local folders and for Glide requests.
     */
    public ChatDetailListAdatper(Context context, List<MessageItem> messages, UserRepository userRepository, StorageReference mStorageReference, String currentUserId, MessageItemClickListener clickListener) {
        this.messages = messages;
        this.context = context;
        this.currentUserId = currentUserId;
        this.userRepository = userRepository;
        this.clickListener = clickListener;

        // getDimension returns a float in pixels for the current screen; the int cast drops the
        // fraction, so for example 472.5 becomes 472.
        thumbnailSize = (int) context.getResources().getDimension(R.dimen._180sdp);

        // Order does not matter here, because the list is only queried with contains.
        mediaTypes.add("message");
        mediaTypes.add("image");
        mediaTypes.add("video");
        mediaTypes.add("document");
    }

    /**
     * Holder for centred system lines such as group creation, additions, removals and departures.
     * It looks up its single text view once, so binding does not search the view tree again.
     */
    public static class ViewHolderMiddle extends RecyclerView.ViewHolder {
        private TextView messageText;

        public ViewHolderMiddle(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.txtMessage);
        }

        /**
         * Static accessors taking the holder are the pattern every holder class here follows; they
         * return the fields cached in the constructor.
         */
        static TextView getMessageText(ViewHolderMiddle holder) {
            return holder.messageText;
        }
    }

    /**
     * Holder for the unread marker row, whose text is the message body of an item typed
     * unread_count.
     */
    public static class ViewHolderUnread extends RecyclerView.ViewHolder {
        private TextView unreadCountText;

        public ViewHolderUnread(View itemView) {
            super(itemView);
            unreadCountText = itemView.findViewById(R.id.txtUnreadCount);
        }

        static TextView getUnreadCountText(ViewHolderUnread holder) {
            return holder.unreadCountText;
        }
    }

    /**
     * Serves both image layouts, left for other senders and right for the current user, so both
     * layouts need every id looked up in the constructor. findViewById returns null for an id a
     * layout lacks, and the bind code would then fail on its first call on that view.
     */
    public static class ViewHolderImage extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private TextView retryText;
        private TextView progressText;
        private ImageView imageView;
        private ImageView downloadIcon;
        private ProgressBar progressBar;
        private ProgressBar uploadProgressBar;
        private RelativeLayout cancelLayout;

        public ViewHolderImage(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            sizeText = itemView.findViewById(R.id.txtSize);
            retryText = itemView.findViewById(R.id.txtRetry);
            progressText = itemView.findViewById(R.id.txtProgress);
            imageView = itemView.findViewById(R.id.imageView);
            downloadIcon = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
            uploadProgressBar = itemView.findViewById(R.id.uploadingProgress);
            cancelLayout = itemView.findViewById(R.id.rltProgressCancel);
        }

        static TextView getDateText(ViewHolderImage holder) {
            return holder.dateText;
        }

        static TextView getNameText(ViewHolderImage holder) {
            return holder.nameText;
        }

        static ImageView getImageView(ViewHolderImage holder) {
            return holder.imageView;
        }

        static ImageView getDownloadIcon(ViewHolderImage holder) {
            return holder.downloadIcon;
        }

        static TextView getProgressText(ViewHolderImage holder) {
            return holder.progressText;
        }

        static TextView getRetryText(ViewHolderImage holder) {
            return holder.retryText;
        }

        static RelativeLayout getCancelLayout(ViewHolderImage holder) {
            return holder.cancelLayout;
        }

        static ProgressBar getUploadProgressBar(ViewHolderImage holder) {
            return holder.uploadProgressBar;
        }

        static TextView getSizeText(ViewHolderImage holder) {
            return holder.sizeText;
        }
    }

    /**
     * Like ViewHolderImage, plus a play icon over the thumbnail. The video binder shows it only
     * when a playable local file exists and hides it while a download is offered or running.
     */
    public static class ViewHolderVideo extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView dateText;
        private TextView sizeText;
        private TextView retryText;
        private TextView progressText;
        private ImageView imageView;
        private ImageView downloadIcon;
        private ImageView playIcon;
        private ProgressBar progressBar;
        private ProgressBar uploadProgressBar;
        private RelativeLayout cancelLayout;

        public ViewHolderVideo(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            dateText = itemView.findViewById(R.id.date);
            sizeText = itemView.findViewById(R.id.txtSize);
            retryText = itemView.findViewById(R.id.txtRetry);
            progressText = itemView.findViewById(R.id.txtProgress);
            imageView = itemView.findViewById(R.id.imageView);
            downloadIcon = itemView.findViewById(R.id.imgDownload);
            playIcon = itemView.findViewById(R.id.imgPlay);
            progressBar = itemView.findViewById(R.id.progressBar);
            uploadProgressBar = itemView.findViewById(R.id.uploadingProgress);
            cancelLayout = itemView.findViewById(R.id.rltProgressCancel);
        }

        static TextView getDateText(ViewHolderVideo holder) {
            return holder.dateText;
        }

        static TextView getNameText(ViewHolderVideo holder) {
            return holder.nameText;
        }

        static ImageView getImageView(ViewHolderVideo holder) {
            return holder.imageView;
        }

        static ImageView getDownloadIcon(ViewHolderVideo holder) {
            return holder.downloadIcon;
        }

        static ImageView getPlayIcon(ViewHolderVideo holder) {
            return holder.playIcon;
        }

        static TextView getProgressText(ViewHolderVideo holder) {
            return holder.progressText;
        }

        static TextView getRetryText(ViewHolderVideo holder) {
            return holder.retryText;
        }

        static RelativeLayout getCancelLayout(ViewHolderVideo holder) {
            return holder.cancelLayout;
        }

        static ProgressBar getUploadProgressBar(ViewHolderVideo holder) {
            return holder.uploadProgressBar;
        }

        static TextView getSizeText(ViewHolderVideo holder) {
            return holder.sizeText;
        }
    }

    /**
     * Document rows get no thumbnail load. The whole documentLayout is the tap target for opening,
     * and docNameText carries the file name separately from the caption held in nameText.
     */
    public static class ViewHolderDocument extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView docNameText;
        private TextView dateText;
        private TextView sizeText;
        private TextView retryText;
        private TextView progressText;
        private ImageView imageView;
        private ImageView downloadIcon;
        private ProgressBar progressBar;
        private ProgressBar uploadProgressBar;
        private RelativeLayout cancelLayout;
        private RelativeLayout documentLayout;

        public ViewHolderDocument(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            docNameText = itemView.findViewById(R.id.txt_doc_name);
            dateText = itemView.findViewById(R.id.date);
            sizeText = itemView.findViewById(R.id.txtSize);
            retryText = itemView.findViewById(R.id.txtRetry);
            progressText = itemView.findViewById(R.id.txtProgress);
            imageView = itemView.findViewById(R.id.imageView);
            downloadIcon = itemView.findViewById(R.id.imgDownload);
            progressBar = itemView.findViewById(R.id.progressBar);
            uploadProgressBar = itemView.findViewById(R.id.uploadingProgress);
            cancelLayout = itemView.findViewById(R.id.rltProgressCancel);
            documentLayout = itemView.findViewById(R.id.rltDocument);
        }

        static TextView getDateText(ViewHolderDocument holder) {
            return holder.dateText;
        }

        static TextView getNameText(ViewHolderDocument holder) {
            return holder.nameText;
        }

        static ImageView getDownloadIcon(ViewHolderDocument holder) {
            return holder.downloadIcon;
        }

        static TextView getProgressText(ViewHolderDocument holder) {
            return holder.progressText;
        }

        static TextView getRetryText(ViewHolderDocument holder) {
            return holder.retryText;
        }

        static RelativeLayout getCancelLayout(ViewHolderDocument holder) {
            return holder.cancelLayout;
        }

        static ProgressBar getUploadProgressBar(ViewHolderDocument holder) {
            return holder.uploadProgressBar;
        }

        static RelativeLayout getDocumentLayout(ViewHolderDocument holder) {
            return holder.documentLayout;
        }

        static TextView getSizeText(ViewHolderDocument holder) {
            return holder.sizeText;
        }

        static TextView getDocNameText(ViewHolderDocument holder) {
            return holder.docNameText;
        }
    }


    /**
     * Text bubble from another user; its name view is shown or hidden by the same previous-row
     * rule the media binders use.
     */
    public static class ViewHolderLeft extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView titleText;
        private TextView dateText;

        public ViewHolderLeft(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            titleText = itemView.findViewById(R.id.title);
            dateText = itemView.findViewById(R.id.date);
        }

        static TextView getDateText(ViewHolderLeft holder) {
            return holder.dateText;
        }

        static TextView getNameText(ViewHolderLeft holder) {
            return holder.nameText;
        }

        static TextView getTitleText(ViewHolderLeft holder) {
            return holder.titleText;
        }
    }

    /**
     * Text bubble from the current user, and also the fallback holder for unknown view types. Its
     * name view is looked up but no accessor exposes it, so binding sets only the title and date.
     */
    public static class ViewHolderRight extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView titleText;
        private TextView dateText;

        public ViewHolderRight(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.name);
            titleText = itemView.findViewById(R.id.title);
            dateText = itemView.findViewById(R.id.date);
        }

        static TextView getDateText(ViewHolderRight holder) {
            return holder.dateText;
        }

        static TextView getTitleText(ViewHolderRight holder) {
            return holder.titleText;
        }
    }

    /**
     * Copies the download id and status from a changed item into the list entry with the same
     * messageId and rebinds only that row. Only the first match is updated; with no match nothing
     * changes. The matched entry must have a non-null mediaInfo.
     */
    public void updateItemDownload(MessageItem item) {
        for (int i = 0; i < messages.size(); i++) {
            if (item.messageId.equals(messages.get(i).messageId)) {
                // Writes into the list's own item rather than swapping it, so listeners already
                // bound with that item object see the new values.
                messages.get(i).mediaInfo.downloadId = item.mediaInfo.downloadId;
                messages.get(i).mediaInfo.downloadStatus = item.mediaInfo.downloadStatus;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Applies a Fetch download event to the row whose messageId equals the download's tag.
     * Objects.equals lets a null tag through without throwing; it then matches only an entry whose
     * messageId is also null.
     */
    public void updateDownload(Download download) {
        for (int i = 0; i < messages.size(); i++) {
            if (Objects.equals(download.getTag(), messages.get(i).messageId)) {
                messages.get(i).mediaInfo.downloadId = download.getId();
                // Collapses Fetch states to two codes: COMPLETED becomes 3 and every other status
                // becomes 2, which the binders show as the paused state with the download icon.
                // For example a download reported as QUEUED is stored as 2.
                messages.get(i).mediaInfo.downloadStatus = download.getStatus() == Status.COMPLETED ? 3 : 2;
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Sets the upload status of the row with the given id and rebinds it. The binders read 1 as
     * uploading, 2 as failed with a retry link, and any other value as idle. The matched item must
     * have a non-null mediaInfo.
     */
    public void updateSendStatus(String messageId, int i) {
        for (int j = 0; j < messages.size(); j++) {
            if (messageId.equals(messages.get(j).messageId)) {
                messages.get(j).mediaInfo.uploadStatus = i;
                notifyItemChanged(j);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Row count is the list size; every entry, including unread markers and system events,
        // becomes exactly one row.
        return messages.isEmpty() ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type codes: unread_count 5; image 2 or 3, video 6 or 7, document 8 or 9 and message 0 or
        // 1, the higher one for the current user; any other non-empty type 4, the system line. For
        // example an image sent by the current user gives 3, which onCreateViewHolder inflates
        // with the right image layout.
        String type = messages.get(position).messageType;
        // A null senderId is allowed here: equals on the non-null currentUserId then yields false
        // and the row goes on the other users' side.
        boolean isMyMessage = currentUserId.equals(messages.get(position).senderId) ? true : false;

        // A null or empty messageType is treated as plain text, so such rows still get a left or
        // right bubble instead of a system line.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("unread_count")) {
                return 5;
            } else if (type.equals("image")) {
                return isMyMessage ? 3 : 2;
            } else if (type.equals("video")) {
                return isMyMessage ? 7 : 6;
            } else if (type.equals("document")) {
                return isMyMessage ? 9 : 8;
            } else if (type.equals("message")) {
                return isMyMessage ? 1 : 0;
            }

            // Every remaining non-empty type, including create_group, added, removed and
            // left_group, reaches the middle holder; onBindViewHolder then picks the sentence by
            // type.
            return 4;
        } else {
            return isMyMessage ? 1 : 0;
        }
    }

    /**
     * Fills an image row. Size, upload bar and retry link are reset first, because recycled
     * holders keep values from an earlier row. The local file is then chosen: a non-empty copy in
     * the sent folder wins on the current user's rows, a completed download in the app folder
     * comes next, and otherwise a placeholder is drawn and the download status decides which
     * controls appear.
     */
    private void bindImage(final Context context, final ViewHolderImage holder, final MessageItem messageItem, final int position) {
        // unescapeJava turns stored escape sequences back into characters, so a caption stored as
        // Hi\nthere shows on two lines. For other senders the rule below replaces this text with
        // the display name or hides the view; for the current user it stays.
        ViewHolderImage.getNameText(holder).setText(StringEscapeUtils.unescapeJava(messageItem.getMessage()));
        ViewHolderImage.getDateText(holder).setText(ChatUtils.formatTime(messageItem.getTimestamp()));
        ViewHolderImage.getSizeText(holder).setText("");
        ViewHolderImage.getUploadProgressBar(holder).setVisibility(View.GONE);
        ViewHolderImage.getRetryText(holder).setVisibility(View.GONE);

        // Sender names appear only on rows from other users, and only at the start of a run: at
        // position 0, after a row whose type is not in mediaTypes, or after a row from a different
        // sender. For example positions 4 and 5 both from user A, typed message then image:
        // position 5 hides the name.
        if (!messageItem.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                // contains returns false for a null messageType as well, so a previous untyped row
                // also makes the name appear.
                if (!mediaTypes.contains(messages.get(position - 1).messageType)) {
                    ViewHolderImage.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                    ViewHolderImage.getNameText(holder).setVisibility(View.VISIBLE);
                } else {
                    // Consecutive ordinary bubbles from the same sender show the name only on the
                    // first of them.
                    if (messageItem.getSenderId().equals(messages.get(position - 1).getSenderId())) {
                        ViewHolderImage.getNameText(holder).setVisibility(View.GONE);
                    } else {
                        ViewHolderImage.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                        ViewHolderImage.getNameText(holder).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ViewHolderImage.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                ViewHolderImage.getNameText(holder).setVisibility(View.VISIBLE);
            }
        }

        // Rows without mediaInfo or with an empty mediaPath skip to the final else, which hides
        // both download controls.
        if (messageItem.mediaInfo != null && !TextUtils.isEmpty(messageItem.mediaInfo.mediaPath)) {
            ViewHolderImage.getSizeText(holder).setText(messageItem.mediaInfo.mediaSize != null ? messageItem.mediaInfo.mediaSize + " • Photo" : "");

            String url = messageItem.mediaInfo.mediaPath;
            // The file name is the last path segment, for example chats/g1/pic_42.jpg gives
            // pic_42.jpg; the same name is then looked up in both local folders. split drops
            // trailing empty strings, so a path ending in a slash still yields its last non-empty
            // segment.
            String[] media_array = url.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String filename = media_array[media_array.length - 1];

            // imgFile is where a downloaded copy would sit; sentFile is the copy kept when this
            // device sent the file. Both are final so the click listener below can capture them.
            final File imgFile = new File(ChatUtils.getAppFolder(context), filename);
            final File sentFile = new File(ChatUtils.getSentFolder(context), filename);


            // The tap checks the files again at tap time rather than trusting the bind-time state,
            // so a file that appears later is still found. Nothing happens if neither file
            // qualifies.
            ViewHolderImage.getImageView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sentFile.exists() && sentFile.length() > 0) {
                        clickListener.onMediaOpen(position, "image", sentFile);
                    } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && imgFile.exists()) {
                        clickListener.onMediaOpen(position, "image", imgFile);
                    }
                }
            });

            // On the current user's rows a non-empty sent copy is shown together with the upload
            // state, whatever the download fields say.
            if (messageItem.getSenderId().equals(currentUserId) && sentFile.exists() && sentFile.length() > 0) {
                // Centre-crop runs before rounding, so the corners are cut on the already cropped
                // thumbnail; the placeholder covers loading and the error drawable covers a failed
                // decode.
                Glide.with(context)
                        .load(sentFile)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.chat_placeholder)
                                .error(R.drawable.chat_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderImage.getImageView(holder));

                ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                // Label for a file sent from this device; the download controls are hidden because
                // nothing needs fetching.
                ViewHolderImage.getProgressText(holder).setText("Send from device...");

                // uploadStatus: 1 uploading, 2 failed (retry offered)
                switch (messageItem.mediaInfo.uploadStatus) {
                    case 1:
                        ViewHolderImage.getUploadProgressBar(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getRetryText(holder).setVisibility(View.GONE);
                        break;
                    case 2:
                        ViewHolderImage.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderImage.getRetryText(holder).setVisibility(View.VISIBLE);

                        ViewHolderImage.getRetryText(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickListener.onRetry(position, messageItem);
                            }
                        });
                        break;
                    default:
                        ViewHolderImage.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderImage.getRetryText(holder).setVisibility(View.GONE);

                        break;
                }
            } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && imgFile.exists()) {
                Glide.with(context)
                        .load(imgFile)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.chat_placeholder)
                                .error(R.drawable.chat_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderImage.getImageView(holder));

                ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                ViewHolderImage.getProgressText(holder).setText("Completed...");
            } else {
                // Drawing the placeholder through Glide rather than setting it directly replaces
                // any pending Glide load into this recycled view, so an older image cannot land on
                // this row.
                Glide.with(context)
                        .load(R.drawable.chat_placeholder)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderImage.getImageView(holder));

                // downloadStatus: 0 none, 1 downloading, 2 paused, 3 completed, 4 deleted from server
                switch (messageItem.mediaInfo.downloadStatus) {
                    // Status 0: nothing fetched yet, so the download icon is offered.
                    case 0:
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderImage.getProgressText(holder).setText("None ...");
                        break;
                    // Status 1: a download is running, so the cancel control replaces the download
                    // icon.
                    case 1:
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getProgressText(holder).setText("Downloading ...");
                        break;
                    case 2:
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderImage.getProgressText(holder).setText("Paused ...");
                        break;
                    // Reaching status 3 here means the download finished but the file check above
                    // failed. downloadId is set to 0 on the model item, so the open check in the
                    // tap listener fails until a new download records an id, and the download icon
                    // is offered again.
                    case 3:

                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderImage.getProgressText(holder).setText("Completed Not Exist ...");
                        break;
                    // Status 4: the server copy is gone, so neither download nor cancel is shown;
                    // downloadId is cleared the same way as for status 3.
                    case 4:

                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderImage.getProgressText(holder).setText("Image deleted from server ...");
                        break;

                }

                // Cancel reverts the controls at once and then tells the listener; the row shows
                // the download icon until a later bind reads the item's status again.
                ViewHolderImage.getCancelLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
                        clickListener.onCancel(position, messageItem);
                    }
                });

                // The download tap goes to handleImageClick, which switches to the cancel control
                // before calling onDownload.
                ViewHolderImage.getDownloadIcon(holder).setOnClickListener(view -> handleImageClick(holder, position, messageItem, view));
            }
        } else {
            // With no media path no file can be located, so only the caption, date and this label
            // remain.
            ViewHolderImage.getCancelLayout(holder).setVisibility(View.GONE);
            ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
            ViewHolderImage.getProgressText(holder).setText("Image url not exist...");
        }
    }

    /**
     * Same flow as bindImage with a play icon added: it shows only when a local file can be played
     * and is hidden in the placeholder, cancel and no-path states. Unlike bindImage, the name view
     * is hidden outright on the current user's own rows.
     */
    private void bindVideo(final Context context, final ViewHolderVideo holder, final MessageItem messageItem, final int position) {
        ViewHolderVideo.getNameText(holder).setText(StringEscapeUtils.unescapeJava(messageItem.getMessage()));
        ViewHolderVideo.getDateText(holder).setText(ChatUtils.formatTime(messageItem.getTimestamp()));
        ViewHolderVideo.getSizeText(holder).setText("");
        ViewHolderVideo.getUploadProgressBar(holder).setVisibility(View.GONE);
        ViewHolderVideo.getRetryText(holder).setVisibility(View.GONE);

        if (!messageItem.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                if (!mediaTypes.contains(messages.get(position - 1).messageType)) {
                    ViewHolderVideo.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                    ViewHolderVideo.getNameText(holder).setVisibility(View.VISIBLE);
                } else {
                    if (messageItem.getSenderId().equals(messages.get(position - 1).getSenderId())) {
                        ViewHolderVideo.getNameText(holder).setVisibility(View.GONE);
                    } else {
                        ViewHolderVideo.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                        ViewHolderVideo.getNameText(holder).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ViewHolderVideo.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                ViewHolderVideo.getNameText(holder).setVisibility(View.VISIBLE);
            }
        } else {
            // Own videos show no sender name; setting GONE here also clears a name left visible by
            // a recycled holder.
            ViewHolderVideo.getNameText(holder).setVisibility(View.GONE);
        }

        if (messageItem.mediaInfo != null && !TextUtils.isEmpty(messageItem.mediaInfo.mediaPath)) {
            ViewHolderVideo.getSizeText(holder).setText(messageItem.mediaInfo.mediaSize != null ? messageItem.mediaInfo.mediaSize + " • Video" : "");

            String url = messageItem.mediaInfo.mediaPath;
            String[] media_array = url.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String filename = media_array[media_array.length - 1];

            final File vidFile = new File(ChatUtils.getAppFolder(context), filename);
            final File sentFile = new File(ChatUtils.getSentFolder(context), filename);

            // The thumbnail and the play icon carry the same open logic, so either tap opens the
            // sent copy first and the downloaded copy second.
            ViewHolderVideo.getImageView(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sentFile.exists() && sentFile.length() > 0) {
                        clickListener.onMediaOpen(position, "video", sentFile);
                    } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && vidFile.exists()) {
                        clickListener.onMediaOpen(position, "video", vidFile);
                    }
                }
            });

            ViewHolderVideo.getPlayIcon(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sentFile.exists() && sentFile.length() > 0) {
                        clickListener.onMediaOpen(position, "video", sentFile);
                    } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && vidFile.exists()) {
                        clickListener.onMediaOpen(position, "video", vidFile);
                    }
                }
            });

            // Same precedence as for images: a non-empty sent copy on the current user's row wins
            // over any download state.
            if (messageItem.getSenderId().equals(currentUserId) && sentFile.exists() && sentFile.length() > 0) {
                // Glide decodes a frame from the local video file as the thumbnail, with the same
                // crop and rounding as images.
                Glide.with(context)
                        .load(sentFile)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.chat_placeholder)
                                .error(R.drawable.chat_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderVideo.getImageView(holder));

                ViewHolderVideo.getPlayIcon(holder).setVisibility(View.VISIBLE);
                ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                ViewHolderVideo.getProgressText(holder).setText("Send from device...");

                // Upload codes as in bindImage: 1 uploading, 2 failed with retry, anything else
                // idle.
                switch (messageItem.mediaInfo.uploadStatus) {
                    case 1:
                        ViewHolderVideo.getUploadProgressBar(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getRetryText(holder).setVisibility(View.GONE);
                        break;
                    case 2:
                        ViewHolderVideo.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getRetryText(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getRetryText(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickListener.onRetry(position, messageItem);
                            }
                        });
                        break;
                    default:
                        ViewHolderVideo.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getRetryText(holder).setVisibility(View.GONE);
                        break;
                }
            } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && vidFile.exists()) {

                Glide.with(context)
                        .load(vidFile)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.chat_placeholder)
                                .error(R.drawable.chat_placeholder)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)

                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderVideo.getImageView(holder));

                ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                ViewHolderVideo.getPlayIcon(holder).setVisibility(View.VISIBLE);
                ViewHolderVideo.getProgressText(holder).setText("Completed...");
            } else {
                // Without a usable local file there is nothing to play, so the play icon is hidden
                // before the placeholder is drawn.
                ViewHolderVideo.getPlayIcon(holder).setVisibility(View.GONE);

                Glide.with(context)
                        .load(R.drawable.chat_placeholder)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .transform(
                                        new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen._4sdp))
                                )
                        ).into(ViewHolderVideo.getImageView(holder));

                // Same download codes and label texts as the image switch, including clearing
                // downloadId for 3 and 4.
                switch (messageItem.mediaInfo.downloadStatus) {
                    case 0:
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getProgressText(holder).setText("None ...");
                        break;
                    case 1:
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getProgressText(holder).setText("Downloading ...");
                        break;
                    case 2:
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getProgressText(holder).setText("Paused ...");
                        break;
                    case 3:
                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getProgressText(holder).setText("Completed Not Exist ...");
                        break;
                    case 4:
                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getProgressText(holder).setText("Image deleted from server ...");
                        break;
                }

                // Cancel also hides the play icon, giving the same controls a fresh bind shows
                // when no local file exists.
                ViewHolderVideo.getCancelLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolderVideo.getPlayIcon(holder).setVisibility(View.GONE);
                        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
                        clickListener.onCancel(position, messageItem);
                    }
                });

                // handleVideoClick hides the play icon along with the download icon while the
                // download starts.
                ViewHolderVideo.getDownloadIcon(holder).setOnClickListener(view -> handleVideoClick(holder, position, messageItem, view));
            }
        } else {
            // No media path: play, cancel and download controls are all hidden.
            ViewHolderVideo.getPlayIcon(holder).setVisibility(View.GONE);
            ViewHolderVideo.getCancelLayout(holder).setVisibility(View.GONE);
            ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
            ViewHolderVideo.getProgressText(holder).setText("Image url not exist...");
        }
    }

    /**
     * Document rows follow the same file precedence as images and video but draw no thumbnail, and
     * the type passed on open comes from mediaFormat.
     */
    private void bindDocument(final Context context, final ViewHolderDocument holder, final MessageItem messageItem, final int position) {
        ViewHolderDocument.getNameText(holder).setText(StringEscapeUtils.unescapeJava(messageItem.getMessage()));
        ViewHolderDocument.getDateText(holder).setText(ChatUtils.formatTime(messageItem.getTimestamp()));
        // Document name and size are cleared first, because the guarded block below sets them only
        // when a media path exists.
        ViewHolderDocument.getDocNameText(holder).setText("");
        ViewHolderDocument.getSizeText(holder).setText("");
        ViewHolderDocument.getUploadProgressBar(holder).setVisibility(View.GONE);
        ViewHolderDocument.getRetryText(holder).setVisibility(View.GONE);

        if (!messageItem.getSenderId().equals(currentUserId)) {
            if (position > 0) {
                if (!mediaTypes.contains(messages.get(position - 1).messageType)) {
                    ViewHolderDocument.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                    ViewHolderDocument.getNameText(holder).setVisibility(View.VISIBLE);
                } else {
                    if (messageItem.getSenderId().equals(messages.get(position - 1).getSenderId())) {
                        ViewHolderDocument.getNameText(holder).setVisibility(View.GONE);
                    } else {
                        ViewHolderDocument.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                        ViewHolderDocument.getNameText(holder).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ViewHolderDocument.getNameText(holder).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                ViewHolderDocument.getNameText(holder).setVisibility(View.VISIBLE);
            }
        } else {
            ViewHolderDocument.getNameText(holder).setVisibility(View.GONE);
        }

        if (messageItem.mediaInfo != null && !TextUtils.isEmpty(messageItem.mediaInfo.mediaPath)) {
            ViewHolderDocument.getDocNameText(holder).setText(messageItem.mediaInfo.mediaName);
            // Builds the label from size and format, for example a size of 350 KB with format .pdf
            // gives 350 KB • pdf. A null size drops the size and the separator, and a null format
            // drops the extension. replace removes every dot, so .tar.gz becomes targz.
            ViewHolderDocument.getSizeText(holder).setText((messageItem.mediaInfo.mediaSize != null ? messageItem.mediaInfo.mediaSize + " • " : "") + (messageItem.mediaInfo.mediaFormat != null ? messageItem.mediaInfo.mediaFormat.replace(".", "") : ""));

            String url = messageItem.mediaInfo.mediaPath;
            String[] media_array = url.split("/");
            Log.d(logTag, "onBindViewHolder: media_array --->>>" + media_array[media_array.length - 1]);
            String filename = media_array[media_array.length - 1];


            final File docFile = new File(ChatUtils.getAppFolder(context), filename);
            final File sentFile = new File(ChatUtils.getSentFolder(context), filename);

            // The whole document body is the open target, using the same file order as the other
            // media rows.
            ViewHolderDocument.getDocumentLayout(holder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sentFile.exists() && sentFile.length() > 0) {
                        // Unlike image and video, the type string comes from mediaFormat. A null
                        // mediaFormat gives an empty type string.
                        clickListener.onMediaOpen(position, messageItem.mediaInfo.mediaFormat != null ? messageItem.mediaInfo.mediaFormat.replace(".", "") : "", sentFile);
                    } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && docFile.exists()) {
                        clickListener.onMediaOpen(position, messageItem.mediaInfo.mediaFormat != null ? messageItem.mediaInfo.mediaFormat.replace(".", "") : "", docFile);
                    }
                }
            });

            // Documents have no thumbnail, so each branch here only switches the controls and the
            // label.
            if (messageItem.getSenderId().equals(currentUserId) && sentFile.exists() && sentFile.length() > 0) {
                ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                ViewHolderDocument.getProgressText(holder).setText("Send from device...");

                switch (messageItem.mediaInfo.uploadStatus) {
                    case 1:
                        ViewHolderDocument.getUploadProgressBar(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getRetryText(holder).setVisibility(View.GONE);
                        break;
                    case 2:
                        ViewHolderDocument.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getRetryText(holder).setVisibility(View.VISIBLE);

                        ViewHolderDocument.getRetryText(holder).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                clickListener.onRetry(position, messageItem);
                            }
                        });
                        break;
                    default:
                        ViewHolderDocument.getUploadProgressBar(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getRetryText(holder).setVisibility(View.GONE);
                        break;
                }
            } else if (messageItem.mediaInfo.downloadId != 0 && messageItem.mediaInfo.downloadStatus == 3 && docFile.exists()) {
                ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.GONE);
                ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                ViewHolderDocument.getProgressText(holder).setText("Completed...");
            } else {
                // Same download codes as the image and video switches.
                switch (messageItem.mediaInfo.downloadStatus) {
                    case 0:
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getProgressText(holder).setText("None ...");
                        break;
                    case 1:
                        // INVISIBLE keeps the icon's space in the layout, unlike GONE in the image
                        // and video rows, so surrounding views keep their positions while the
                        // cancel control shows; handleDocumentClick does the same.
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.INVISIBLE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getProgressText(holder).setText("Downloading ...");
                        break;
                    case 2:
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getProgressText(holder).setText("Paused ...");
                        break;
                    case 3:

                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getProgressText(holder).setText("Completed Not Exist ...");
                        break;
                    case 4:
                        messageItem.mediaInfo.downloadId = 0;
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                        ViewHolderDocument.getProgressText(holder).setText("Image deleted from server ...");
                        break;
                }

                // Restores the download icon as VISIBLE and hides cancel before notifying the
                // listener, as in the other media rows.
                ViewHolderDocument.getCancelLayout(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.VISIBLE);
                        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
                        clickListener.onCancel(position, messageItem);
                    }
                });

                ViewHolderDocument.getDownloadIcon(holder).setOnClickListener(view -> handleDocumentClick(holder, position, messageItem, view));

            }
        } else {
            // No media path: both download controls are hidden and only caption, date and this
            // label remain.
            ViewHolderDocument.getCancelLayout(holder).setVisibility(View.GONE);
            ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.GONE);
            ViewHolderDocument.getProgressText(holder).setText("Image url not exist...");
        }
    }

    /**
     * Dispatches on the holder class that onCreateViewHolder made for this position's view type.
     * System and unread rows are filled inline, media rows go to their binders, and text bubbles
     * are filled here, with the sender-name rule applied to left bubbles.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The same position is passed into the media binders and captured by the listeners they
        // attach.
        final MessageItem messageItem = messages.get(position);

        if (holder instanceof ViewHolderMiddle) {
            ViewHolderMiddle holderMiddle = (ViewHolderMiddle) holder;
            if (!TextUtils.isEmpty(messageItem.messageType)) {
                // The actor is "You" for the current user and the repository's display name
                // otherwise; it starts every sentence below.
                String name = currentUserId.equals(messageItem.senderId) ? "You" : userRepository.getDisplayName(messageItem.senderId);
                // create_group shows the message body as the group name, for example You created
                // group "Maths 7".
                if (messageItem.messageType.equals("create_group")) {
                    ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " created group \"" + StringEscapeUtils.unescapeJava(messageItem.message) + "\"");
                } else if (messageItem.messageType.equals("added")) {
                    // Several ids give "<actor> added You, <others>". For example, [me, A, B] puts
                    // "You, " first and then the joined result of getUserNames for [A, B].
                    if (messageItem.messageInfo.members.size() > 1) {
                        // work on a copy so rebinding the same item keeps the current user in the list
                        ArrayList<String> addedIds = new ArrayList<>(messageItem.messageInfo.members);
                        // remove(Object) drops only the first occurrence and reports whether it
                        // found one; that flag decides whether "You, " is put first.
                        boolean isYou = addedIds.remove(currentUserId);
                        ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " added " + (isYou ? "You, " : "") + TextUtils.join(", ", userRepository.getUserNames(addedIds)));
                    } else {
                        // A single added member is read at index 0, so the list must then hold at
                        // least one id.
                        if (currentUserId.equals(messageItem.messageInfo.members.get(0))) {
                            ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " added " + "You");
                        } else {
                            ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " added " + userRepository.getDisplayName(messageItem.messageInfo.members.get(0)));
                        }
                    }
                } else if (messageItem.messageType.equals("removed")) {
                    // Removals name only the first id in the member list; with the current user
                    // there it reads "... removed You".
                    if (currentUserId.equals(messageItem.messageInfo.members.get(0))) {
                        ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " removed " + "You");
                    } else {
                        ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " removed " + userRepository.getDisplayName(messageItem.messageInfo.members.get(0)));
                    }
                } else if (messageItem.messageType.equals("left_group")) {
                    // left_group needs no member list; the actor alone is named.
                    ViewHolderMiddle.getMessageText(holderMiddle).setText(name + " left");
                }
            }
        } else if (holder instanceof ViewHolderUnread) {
            ViewHolderUnread holderUnread = (ViewHolderUnread) holder;
            // The unread row shows the message body as stored, so the wording of the count is set
            // by whatever code creates the item.
            ViewHolderUnread.getUnreadCountText(holderUnread).setText(messageItem.getMessage());

            Log.d(logTag, "onBindViewHolder: ViewHolderUnread ----------------------------->>> " + messageItem.getMessage());
        } else if (holder instanceof ViewHolderImage) {
            ViewHolderImage holderImage = (ViewHolderImage) holder;
            bindImage(context, holderImage, messageItem, position);
        } else if (holder instanceof ViewHolderVideo) {
            ViewHolderVideo holderVideo = (ViewHolderVideo) holder;
            bindVideo(context, holderVideo, messageItem, position);
        } else if (holder instanceof ViewHolderDocument) {
            ViewHolderDocument holderDocument = (ViewHolderDocument) holder;
            bindDocument(context, holderDocument, messageItem, position);
        } else if (holder instanceof ViewHolderLeft) {
            ViewHolderLeft holderLeft = (ViewHolderLeft) holder;
            ViewHolderLeft.getTitleText(holderLeft).setText(StringEscapeUtils.unescapeJava(messageItem.getMessage()));
            ViewHolderLeft.getDateText(holderLeft).setText(ChatUtils.formatTime(messageItem.getTimestamp()));

            // Left bubbles use the same sender-name rule as the media rows. No sender check is
            // needed, because this holder is created only for view type 0, which other users' text
            // rows get.
            if (position > 0) {
                if (!mediaTypes.contains(messages.get(position - 1).messageType)) {
                    ViewHolderLeft.getNameText(holderLeft).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                    ViewHolderLeft.getNameText(holderLeft).setVisibility(View.VISIBLE);
                } else {
                    if (messageItem.getSenderId().equals(messages.get(position - 1).getSenderId())) {
                        ViewHolderLeft.getNameText(holderLeft).setVisibility(View.GONE);
                    } else {
                        ViewHolderLeft.getNameText(holderLeft).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                        ViewHolderLeft.getNameText(holderLeft).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                ViewHolderLeft.getNameText(holderLeft).setText(userRepository.getDisplayName(messageItem.getSenderId()));
                ViewHolderLeft.getNameText(holderLeft).setVisibility(View.VISIBLE);
            }
        } else {
            // Anything else is a ViewHolderRight: the current user's text rows and the fallback
            // type. Right bubbles show no sender name.
            ViewHolderRight holderRight = (ViewHolderRight) holder;
            ViewHolderRight.getTitleText(holderRight).setText(StringEscapeUtils.unescapeJava(messageItem.getMessage()));
            ViewHolderRight.getDateText(holderRight).setText(ChatUtils.formatTime(messageItem.getTimestamp()));
        }
    }

    /**
     * Inflates with attachToRoot false, since RecyclerView attaches the view itself; passing the
     * parent keeps the layout params from the row XML. Left and right variants of image, video and
     * document share one holder class and differ only in layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 4) {
            return new ViewHolderMiddle(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_middle, parent, false));
        } else if (viewType == 5) {
            return new ViewHolderUnread(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_unread_count, parent, false));
        } else if (viewType == 2) {
            return new ViewHolderImage(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_image_left, parent, false));
        } else if (viewType == 3) {
            return new ViewHolderImage(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_image_right, parent, false));
        } else if (viewType == 6) {
            return new ViewHolderVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_video_left, parent, false));
        } else if (viewType == 7) {
            return new ViewHolderVideo(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_video_right, parent, false));
        } else if (viewType == 8) {
            return new ViewHolderDocument(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_document_left, parent, false));
        } else if (viewType == 9) {
            return new ViewHolderDocument(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_document_right, parent, false));
        } else if (viewType == 0) {
            return new ViewHolderLeft(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_left, parent, false));
        } else if (viewType == 1) {
            return new ViewHolderRight(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_right, parent, false));
        } else {
            // Fallback for any view type not listed; getItemViewType returns only 0 to 9, all of
            // which have a branch above.
            return new ViewHolderRight(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_message_right, parent, false));
        }
    }

    /**
     * Shows the cancel control immediately, so the row reacts before a status update rebinds it,
     * then asks the listener to start the download. The view argument is not read.
     */
    private void handleImageClick(ViewHolderImage holder, int position, MessageItem messageItem, View view) {
        ViewHolderImage.getDownloadIcon(holder).setVisibility(View.GONE);
        ViewHolderImage.getCancelLayout(holder).setVisibility(View.VISIBLE);
        clickListener.onDownload(position, messageItem);
    }

    /**
     * Also hides the play icon, since nothing can be played until a local file exists.
     */
    private void handleVideoClick(ViewHolderVideo holder, int position, MessageItem messageItem, View view) {
        ViewHolderVideo.getPlayIcon(holder).setVisibility(View.GONE);
        ViewHolderVideo.getDownloadIcon(holder).setVisibility(View.GONE);
        ViewHolderVideo.getCancelLayout(holder).setVisibility(View.VISIBLE);
        clickListener.onDownload(position, messageItem);
    }

    /**
     * Uses INVISIBLE rather than GONE, matching the downloading state in bindDocument.
     */
    private void handleDocumentClick(ViewHolderDocument holder, int position, MessageItem messageItem, View view) {
        ViewHolderDocument.getDownloadIcon(holder).setVisibility(View.INVISIBLE);
        ViewHolderDocument.getCancelLayout(holder).setVisibility(View.VISIBLE);
        clickListener.onDownload(position, messageItem);
    }

    /**
     * Callbacks from the row controls; each receives the position captured when the row was bound.
     */
    public interface MessageItemClickListener {
        /**
         * from is "image" or "video" for those rows and the dot-free mediaFormat, or an empty
         * string, for documents; file is the sent copy or the downloaded copy, whichever passed
         * the existence checks.
         */
        void onMediaOpen(int position, String from, File file);

        /**
         * Called from the download icon after the row has already switched to the cancel control.
         */
        void onDownload(int position, MessageItem messageItem);

        /**
         * Called after the row has already switched back to the download icon.
         */
        void onCancel(int position, MessageItem messageItem);

        /**
         * Called from the retry link shown on the current user's media rows when uploadStatus is
         * 2.
         */
        void onRetry(int position, MessageItem messageItem);
    }
}
