package com.gallator.workspace.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms with two fingers, between the fitted size and four times it, around
 * the point between the fingers.
 */
public class ZoomableImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private final ScaleGestureDetector scaleGestureDetector;
    /**
     * The scale type the layout gave, used again whenever the image is back at its fitted size.
     */
    private final ScaleType fittedScaleType;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fittedScaleType = getScaleType();
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
                scale *= factor;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            applyZoom();
        }
    }

    /**
     * The image matrix is the fit-centre matrix followed by the zoom; back at the fitted size the
     * layout's own scale type returns.
     */
    private void applyZoom() {
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        if (scale <= 1f) {
            scale = 1f;
            zoomMatrix.reset();
            setScaleType(fittedScaleType);
            return;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(fit);
    }
}
