/*
 * Supplies a BaseAdapter-driven list with one text row per Section, showing the class title and
 * the section title. getView inflates category_list_layout only when no view is offered for reuse
 * and stores a holder in that view's tag. A reused view gets its holder back from the tag, and the
 * row text is set in either case.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.SubjectSections.Section;

import java.util.List;

public class SubjectSectionAdapter extends BaseAdapter {


    private Activity activity;
    private List<Section> sections;
    private LayoutInflater inflater=null;

    public SubjectSectionAdapter(Activity activity, List<Section> sections) {
        this.activity = activity;
        this.sections = sections;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {

        // The count is the size of the section list; getItem returns the Section at that index.
        return sections.size();
    }

    @Override
    public Object getItem(int position) {

        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {



        // The item id is simply the position, so row 3 reports id 3.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi=convertView;
        CompleteListViewHolder2 viewHolder;
        // A new view is inflated and tagged with its holder. When convertView comes back later,
        // the holder is read from the tag and findViewById is not repeated.
        if(convertView==null){
            LayoutInflater vi2 = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi =vi2.inflate(R.layout.category_list_layout, null);
            viewHolder=new CompleteListViewHolder2(vi);
            vi.setTag(viewHolder);
        }
        else{
            viewHolder=(CompleteListViewHolder2)vi.getTag();
        }
        // A section with class title "10" and section title "B" shows as "10 - B".
        viewHolder.classNameText.setText(sections.get(position).getClassTitle() + " - " + sections.get(position).getSectionTitle());

        return vi;
    }


    class CompleteListViewHolder2{

        public TextView classNameText;
        public CompleteListViewHolder2(View view)
        {
            classNameText= view.findViewById(R.id.tvClassName);
        }
    }
}
