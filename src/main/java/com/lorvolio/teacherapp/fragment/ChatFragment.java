/*
 * Shows the chat screen by inflating its layout without attaching it to the container; no data or
 * listeners are bound here.
 */
package com.lorvolio.teacherapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.Base.FragmentBase;

public class ChatFragment extends FragmentBase {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves it to the fragment framework to attach the view.
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }
}
