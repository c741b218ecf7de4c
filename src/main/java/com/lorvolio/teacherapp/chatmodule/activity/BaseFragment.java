/*
 * Base fragment for the chat module; it only forwards onCreate to Fragment.
 */
package com.lorvolio.teacherapp.chatmodule.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
