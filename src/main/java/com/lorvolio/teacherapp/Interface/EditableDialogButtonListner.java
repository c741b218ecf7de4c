package com.lorvolio.teacherapp.Interface;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Button callbacks of a dialog with one text field; onConfirm gets the field so the caller can check it.
 */
public interface EditableDialogButtonListner {
    void onConfirm(EditText editText, DialogInterface dialog);

    /**
     * Gets no field, so nothing typed is handed on when cancelling.
     */
    void onCancel(DialogInterface dialog);
}
