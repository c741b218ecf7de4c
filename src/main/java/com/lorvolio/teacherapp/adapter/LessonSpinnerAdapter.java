/*
 * Feeds a Spinner with lesson results, routing both the closed view and every drop-down row
 * through getCustomView. That method inflates a fresh custom_spinner_row on each call, ignoring
 * any view offered for reuse, and writes the lesson title into it. The constructor is protected,
 * so only code in this package or a subclass can create the adapter.
 */
package com.lorvolio.teacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.pojo.SubjectLesson;

import java.util.ArrayList;

/**
 * Spinner of lessons; each row shows the lesson title.
 */
public class LessonSpinnerAdapter extends ArrayAdapter<SubjectLesson.Result> {
    private ArrayList items;
    LayoutInflater inflater;
    /**
     * Overwritten with the item of whichever position was rendered last, so it follows drawing
     * order, not necessarily the user's choice.
     */
    SubjectLesson.Result selected;

    protected LessonSpinnerAdapter(Context context, ArrayList<SubjectLesson.Result> items) {
        super(context, R.layout.custom_spinner_row, items);
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public View getCustomView(int position, View view, ViewGroup parent) {
        View mySpinner = inflater.inflate(R.layout.custom_spinner_row, parent, false);
        SubjectLesson.Result current = null;
        selected=null;
        // The raw list field needs a cast, so items must hold SubjectLesson.Result objects or this
        // throws ClassCastException.
        current = (SubjectLesson.Result) items.get(position);
        selected =  (SubjectLesson.Result) items.get(position);
        TextView main_text = mySpinner.findViewById(R.id.tv_title);
        main_text.setText(current.getLessonTitle());

        return mySpinner;

    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        return getCustomView(position, convertView, parent);

    }
}
