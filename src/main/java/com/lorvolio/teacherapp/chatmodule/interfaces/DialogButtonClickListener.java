package com.lorvolio.teacherapp.chatmodule.interfaces;

/**
 * Receives a button click event from a dialog.
 */

public interface DialogButtonClickListener {

    void onButtonClick();
}
