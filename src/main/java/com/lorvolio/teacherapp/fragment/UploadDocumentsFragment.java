/*
 * Shows the upload-documents layout: onCreateView only inflates uploaddocument_fragment without
 * attaching it to the container, and binds or loads nothing.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;

public class UploadDocumentsFragment extends FragmentBase {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viewdata = inflater.inflate(R.layout.uploaddocument_fragment, container, false);

        return viewdata;
    }
}
