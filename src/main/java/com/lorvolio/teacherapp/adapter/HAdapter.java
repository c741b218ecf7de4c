/*
 * Backs a list of attachment slots from a String array, one cell per array entry, each showing a
 * download icon from corner_attachment_layout. getView reuses rows through an HViewHolder kept in
 * the view tag. It sets the icon's visibility from whether that entry's string is empty. getItem
 * returns the position itself rather than the attachment string.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvolio.teacher.R;

public class HAdapter extends BaseAdapter {

    LayoutInflater inflater;

    String []attachments;

    public HAdapter(Context context,String []attachments ) {
        super();
        this.inflater     = LayoutInflater.from(context);

        this.attachments  = attachments;


    }

    @Override
    public int getCount() {
        return attachments.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the attachment at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        HViewHolder holder = null;

        if(convertView == null)
        {
            convertView = inflater.inflate(R.layout.corner_attachment_layout, null);
            holder      = new HViewHolder();
            convertView.setTag(holder);
        }

        else
            holder = (HViewHolder)convertView.getTag();

        // The icon is looked up on every call, not only after inflation, so the holder always
        // points at this row's icon.
        holder.downloadLink = convertView.findViewById(R.id.img_download_link);


        if(attachments != null)
        {
            // The icon is hidden for an empty string and shown for a non-empty one; null
            // entries leave it untouched.
            if(attachments[position] != null )
                if(!attachments[position].equalsIgnoreCase(""))
                {
                    holder.downloadLink.setVisibility(View.VISIBLE);
                }
                else
                if(attachments.length>0)
                    holder.downloadLink.setVisibility(View.GONE);
        }

        // Returning false means this listener does not consume the long press.
        holder.downloadLink.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        return convertView;
    }

    class HViewHolder
    {
        ImageView downloadLink;
    }
}
