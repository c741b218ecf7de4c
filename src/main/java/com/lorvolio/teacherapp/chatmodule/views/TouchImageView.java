/*
 * Shows an image through a Matrix that the view owns; fitImage resets it and the gesture listeners
 * change it in place. Every touch event goes to both a ScaleGestureDetector and a GestureDetector.
 * Pinches scale around the fingers, drags pan only while scale is above 1, and a double tap
 * switches between the fitted image and 2x around the tap. After each gesture, applyMatrix moves
 * the mapped image so it covers the view, or is centred on any axis where it is smaller.
 */
package com.lorvolio.teacherapp.chatmodule.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for a full-screen picture: the image is fitted to the view, pinch zooms it (1x to
 * 4x), a drag pans it while zoomed and a double tap toggles between fitted and 2x.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    /**
     * Zoom relative to the fitted image, where 1 means fitted. onScale keeps it between 1 and
     * MAX_SCALE, and fitImage sets it back to 1.
     */
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The detector's factor is clamped through the resulting scale and then
                // recomputed, so the matrix only gets the allowed change. For example, scale 3.5
                // with factor 1.5 would give 5.25, which is clamped to 4, so the applied factor is
                // 4 / 3.5 ≈ 1.14.
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    // Scroll distances are the previous position minus the current one, so they
                    // are negated to make the image follow the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    fitImage();
                } else {
                    // Reached only when scale is not above 1, so setting it to 2 matches the 2x
                    // postScale applied around the tap point.
                    scale = 2f;
                    matrix.postScale(2f, 2f, e.getX(), e.getY());
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Refits on each new image. Before layout the view's size is zero and fitImage returns
        // early, leaving the fit to onSizeChanged.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps this view receiving the rest of each gesture's events, which both
        // detectors need to follow gestures made of many events.
        return true;
    }

    /**
     * Scales the image to fit the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Skips drawables without an intrinsic size and views not yet laid out, leaving both the
        // matrix and scale unchanged.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF target = new RectF(0, 0, getWidth(), getHeight());
        // CENTER keeps the aspect ratio, so the whole image fits inside the view and is centred
        // along the axis with spare room.
        matrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Keeps the zoomed image covering the view (or centred where it is smaller) and shows it.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // bounds becomes the image's on-screen rectangle under the current matrix.
            matrix.mapRect(bounds);
            float dx = 0;
            float dy = 0;
            // Narrower than the view: centre it. For example, a view 1080 wide and an image 800
            // wide at left 50 give dx = 140 - 50 = 90. Wider than the view: shift only when an
            // edge has moved inside the view. The vertical branch mirrors this.
            if (bounds.width() <= getWidth()) {
                dx = (getWidth() - bounds.width()) / 2 - bounds.left;
            } else if (bounds.left > 0) {
                dx = -bounds.left;
            } else if (bounds.right < getWidth()) {
                dx = getWidth() - bounds.right;
            }
            if (bounds.height() <= getHeight()) {
                dy = (getHeight() - bounds.height()) / 2 - bounds.top;
            } else if (bounds.top > 0) {
                dy = -bounds.top;
            } else if (bounds.bottom < getHeight()) {
                dy = getHeight() - bounds.bottom;
            }
            matrix.postTranslate(dx, dy);
        }
        setImageMatrix(matrix);
    }
}
