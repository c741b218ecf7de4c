/*
 * Adapts a list of evaluation strings for an AdapterView, labeling each row with the word
 * Evaluation followed by the string. getView rebinds an offered row through its
 * CompleteListViewHolder2 tag and inflates category_list_layout with a new tagged holder only when
 * none is offered.
 */
package com.lorvolio.teacherapp.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvolio.teacher.R;

import java.util.List;

public class MyEvaluationAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater = null;
    private List<String> evaluations;
    public MyEvaluationAdapter(Activity activity, List<String> subjects) {
        this.activity = activity;
        this.evaluations=subjects;
        inflater =( LayoutInflater )activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return evaluations.size();
    }

    @Override
    public Object getItem(int position) {
        return evaluations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list slots.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompleteListViewHolder2 holder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.category_list_layout,
                    null);

            holder = new CompleteListViewHolder2(
                    convertView);
            convertView.setTag(holder);
        } else {

            holder = (CompleteListViewHolder2) convertView
                    .getTag();

        }

        // The two literals leave two spaces before the value, so '3' is shown as 'Evaluation  3';
        // the trailing empty string adds nothing.
        holder.nameText.setText("Evaluation " + " " +  evaluations.get(position)+"");

        return convertView;
    }
}
