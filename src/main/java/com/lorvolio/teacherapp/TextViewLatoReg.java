/*
 * Each of the three constructors passes its arguments to AppCompatTextView and then calls init, so
 * views created in code and views inflated from XML get the same typeface.
 */
package com.lorvolio.teacherapp;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView drawn in the regular Lato face from assets/fonts/Lato-Regular.ttf.
 */
public class TextViewLatoReg extends AppCompatTextView {

    public TextViewLatoReg(Context context) {
        super(context);
        init();
    }

    public TextViewLatoReg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewLatoReg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A new Typeface is loaded from the asset each time a view is built.
     */
    private void init() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Regular.ttf"));
    }
}
