/*
 * Drives an ExpandableListView of help topics: each group is a Detail, and its children are the
 * Video entries mapped to it in videosByDetail. Group rows show the topic name and an arrow that
 * rotates to 90 degrees on expand and back on collapse. expandedFlags remembers each group's last
 * state, so the arrow animates only when that state changes. Child rows show the video name, a
 * description cut to four lines with a clickable "See More", a reformatted added date and a
 * YouTube thumbnail loaded by Glide. Play taps and "See More" taps go to onChildClickListner as
 * the video id and the description text respectively; truncation runs after layout through a
 * one-shot listener.
 */
package com.lorvolio.teacherapp.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.Help.Detail;
import com.lorvolio.teacherapp.pojo.Help.Video;
import com.lorvolio.teacherapp.utils.CommonUtils;
import com.lorvolio.teacherapp.utils.MySpannable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class HalpExpandableAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<Detail> details;
    private HashMap<Detail, List<Video>> videosByDetail;
    private onChildClickListner listener;

    /**
     * Holds one flag per group index, all false at construction, recording whether the arrow was
     * last drawn expanded; it is sized from details, not from the map.
     */
    private SparseBooleanArray expandedFlags = new SparseBooleanArray();
    private CommonUtils commonUtils;


    public HalpExpandableAdapter(Context context, List<Detail> details, HashMap<Detail, List<Video>> videosByDetail, onChildClickListner listener) {
        this.context = context;
        this.details = details;
        this.videosByDetail = videosByDetail;
        this.listener = listener;
        this.commonUtils = new CommonUtils(context);

        for (int i = 0; i < this.details.size(); i++) {
            expandedFlags.append(i, false);
        }
    }


    /**
     * Rotates the arrow from 90 back to 0 degrees over 200 ms, the reverse of expandArrow.
     */
    private void collapseArrow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 90f,   // start angle
                0f); // end angle
        animator.setDuration(200);
        animator.start();
    }

    private void expandArrow(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f,   // start angle
                90f); // end angle
        animator.setDuration(200);
        animator.start();
    }

    @Override
    public Object getChild(int listPosition, int expandedListPosition) {
        // Finds the group's Detail by index in details, then its video list in the map; a Detail
        // missing from the map makes get return null, and the call throws.
        return this.videosByDetail.get(details.get(listPosition)).get(expandedListPosition);
    }

    @Override
    public long getChildId(int listPosition, int expandedListPosition) {
        // Every id is 0 and hasStableIds returns false, so the list does not rely on ids to track
        // rows.
        return 0;
    }

    @Override
    public View getChildView(int listPosition, final int position, boolean isLastChild, View convertView, ViewGroup parent) {

        Video video = (Video) getChild(listPosition, position);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_help_child, null);
        }

        AppCompatTextView title = convertView.findViewById(R.id.tv_title);
        AppCompatTextView desc = convertView.findViewById(R.id.tv_desc);
        AppCompatTextView date = convertView.findViewById(R.id.tv_date);
        AppCompatImageView thumb = convertView.findViewById(R.id.img_thumb);
        AppCompatImageView play = convertView.findViewById(R.id.img_play);
        final ProgressBar mProgress = convertView.findViewById(R.id.mProgress);

        ConstraintLayout layout_main = convertView.findViewById(R.id.layout_main);


        title.setText(video.getName());
        desc.setText(video.getDescription());
        // The text is set first so that truncateToLines can store the full description in the tag
        // before shortening the view; the description is also the link value that a "See More" tap
        // reports.
        truncateToLines(desc, 4, "See More", true, video.getDescription());


        String myDate = "";
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
        // Added dates come as "yyyy-MM-dd HH:mm:ss" and are shown as day, short month name and
        // year; if parsing fails, the date text stays empty.
        SimpleDateFormat sdfn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date mDate = sdfn.parse(video.getAddedDate());

            myDate = sdf.format(mDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }

        date.setText(myDate);
        // The thumbnail URL is built from the video id; both listener methods return false, so
        // Glide still delivers the result to thumb itself.
        Glide.with(context).load("http://img.youtube.com/vi/" + video.getVideoId() + "/2.jpg").listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                mProgress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                mProgress.setVisibility(View.GONE);
                // The play icon appears only after a thumbnail loads; on failure only the spinner
                // is hidden.
                play.setVisibility(View.VISIBLE);
                return false;
            }
        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).into(thumb);

        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayVideo(video.getVideoId());
            }
        });


        return convertView;
    }

    @Override
    public int getChildrenCount(int listPosition) {
        return this.videosByDetail.get(details.get(listPosition)).size();
    }

    @Override
    public Object getGroup(int listPosition) {
        return details.get(listPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count is the number of keys in the map, while getGroup and getChildrenCount
        // index into details, so both must hold the same number of topics.
        return this.videosByDetail.size();
    }

    @Override
    public long getGroupId(int listPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Detail detail = (Detail) getGroup(listPosition);

        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.row_help_parent, null);
        }

        AppCompatTextView title = convertView.findViewById(R.id.tv_title);
        AppCompatImageView imageView = convertView.findViewById(R.id.img_arrow);


        title.setText(detail.getName());

        // Comparing the list's expansion state with the stored flag keeps repeated getGroupView
        // calls for an unchanged group from restarting the animation.
        if (isExpanded && !expandedFlags.get(listPosition)) {  //show and rotate when not already expanded
            expandArrow(imageView);
            expandedFlags.put(listPosition,true);
        } else if (!isExpanded && expandedFlags.get(listPosition)) {  //hide and rollback when not already collapsed
            collapseArrow(imageView);
            expandedFlags.put(listPosition,false);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int listPosition, int expandedListPosition) {
        return false;
    }

    public interface onChildClickListner {
        void onPlayVideo(String videoId);
        void onLinkClick(String link);
    }

    /**
     * Wraps the first occurrence of spanableText in a MySpannable click span and returns the
     * builder without a span if the text lacks it. On a click with viewMore true, the link value
     * goes to the listener; otherwise the full text saved in the tag is restored and truncation
     * runs again with ".. See More".
     */
    private SpannableStringBuilder buildSpannable(Spanned spanned, final AppCompatTextView tv, final int maxLine, final String spanableText, final boolean viewMore, final String link) {

        SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
        String str = spanned.toString();

        if (str.contains(spanableText)) {


            ssb.setSpan(new MySpannable(false) {
                @Override
                public void onClick(View widget) {

                    if (viewMore) {

                        listener.onLinkClick(link);

                    } else {
                        // Restores the full text from the tag before truncating again, because the
                        // visible text has already been cut.
                        tv.setLayoutParams(tv.getLayoutParams());
                        tv.setText(tv.getTag().toString(), TextView.BufferType.SPANNABLE);
                        tv.invalidate();

                        truncateToLines(tv, maxLine, ".. See More", true, link);
                    }

                }
            }, str.indexOf(spanableText), str.indexOf(spanableText) + spanableText.length(), 0);

        }
        return ssb;
    }

    /**
     * Stores the full text in the tag only when the tag is empty, so later calls on the same view
     * keep the first text stored there.
     */
    public void truncateToLines(final AppCompatTextView tv, final int maxLine, final String spanableText, final boolean viewMore,final String link) {
        if (tv.getTag() == null) {
            tv.setTag(tv.getText());
        }

        // Line counts and line ends exist only after layout, so the work waits for the next global
        // layout pass.
        tv.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {


                        Log.e("Max Line : ",""+maxLine);

                        int lineEndIndex;
                        String text;
                        Log.e("Total Line : ",""+tv.getLineCount());
                        // The listener is removed at once, so truncation runs a single time per
                        // call rather than on every later layout.
                        tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // A maxLine of 0 keeps only the first line; a positive maxLine truncates
                        // only when the text has more lines than that, and otherwise nothing
                        // changes.
                        if (maxLine == 0) {
                            lineEndIndex = tv.getLayout().getLineEnd(0);
                            text = tv.getText().subSequence(0, lineEndIndex - spanableText.length() + 1) + " " + spanableText;
                            tv.setText(text);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            tv.setText(
                                    buildSpannable(Html.fromHtml(tv.getText().toString()), tv, maxLine, spanableText,
                                            viewMore,link), TextView.BufferType.SPANNABLE);
                        } else if (maxLine > 0 && tv.getLineCount() > maxLine) {
                            lineEndIndex = tv.getLayout().getLineEnd(maxLine - 1);
                            text = tv.getText().subSequence(0, lineEndIndex - spanableText.length() + 1) + " " + spanableText;
                            tv.setText(text);
                            tv.setMovementMethod(LinkMovementMethod.getInstance());
                            // The cut text is passed through Html.fromHtml, then buildSpannable
                            // makes the suffix clickable; the LinkMovementMethod set above lets
                            // the span receive taps.
                            tv.setText(
                                    buildSpannable(Html.fromHtml(tv.getText().toString()), tv, maxLine, spanableText,
                                            viewMore,link), TextView.BufferType.SPANNABLE);
                        }
                    }
                });

    }

}
