package com.lorvolio.teacherapp.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Clickable span drawn in the link colour, underlined only when asked; the user of the span
 * supplies onClick.
 */
public abstract class MySpannable extends ClickableSpan {

    private boolean isUnderline;

    public MySpannable(boolean isUnderline) {
        this.isUnderline = isUnderline;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default look, which always underlines.
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(isUnderline);
    }
}
