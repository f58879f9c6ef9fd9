/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Works out an axis's label values and draws its grid lines and labels. */
public abstract class AxisRenderer {
    protected final ViewPortHandler mViewPortHandler;
    protected final Transformer mTrans;
    protected final AxisBase mAxis;
    protected final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AxisRenderer(ViewPortHandler viewPortHandler, Transformer trans, AxisBase axis) {
        mViewPortHandler = viewPortHandler;
        mTrans = trans;
        mAxis = axis;
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /** Sets the axis's label values: steps of its granularity between min and max. */
    public void computeAxis(float min, float max) {
        computeAxisValues(min, max);
    }

    protected void computeAxisValues(float min, float max) {
        float step = mAxis.getGranularity() > 0f ? mAxis.getGranularity() : 1f;
        int count = (int) Math.min(50, Math.floor(max / step) - Math.ceil(min / step) + 1);
        if (count < 0) count = 0;
        mAxis.mEntries = new float[count];
        float first = (float) Math.ceil(min / step) * step;
        for (int i = 0; i < count; i++) mAxis.mEntries[i] = first + i * step;
        mAxis.mEntryCount = count;
        mAxis.mDecimals = step < 1f ? (int) Math.ceil(-Math.log10(step)) : 0;
    }

    public abstract void renderAxisLabels(Canvas c);

    public abstract void renderGridLines(Canvas c);

    public void renderAxisLine(Canvas c) { }
}
