/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.utils;

/** Maps values (x on the x axis, y on one y axis) to pixels of the content area, and back. */
public class Transformer {
    protected final ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /** Sets the value ranges that span the content area. */
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        mXMin = xMin;
        mXRange = xRange == 0f ? 1f : xRange;
        mYMin = yMin;
        mYRange = yRange == 0f ? 1f : yRange;
    }

    /** Turns {x, y, x, y, ...} values into pixels, in place. */
    public void pointValuesToPixel(float[] pts) {
        android.graphics.RectF content = mViewPortHandler.getContentRect();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = content.left + (pts[i] - mXMin) / mXRange * content.width();
            pts[i + 1] = content.bottom - (pts[i + 1] - mYMin) / mYRange * content.height();
        }
    }

    /** Turns {x, y, ...} pixels into values, in place. */
    public void pixelsToValue(float[] pixels) {
        android.graphics.RectF content = mViewPortHandler.getContentRect();
        float width = content.width() == 0f ? 1f : content.width();
        float height = content.height() == 0f ? 1f : content.height();
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXMin + (pixels[i] - content.left) / width * mXRange;
            pixels[i + 1] = mYMin + (content.bottom - pixels[i + 1]) / height * mYRange;
        }
    }
}
