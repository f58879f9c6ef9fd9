/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws a y axis: a grid line and a label at each label value. */
public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    @Override
    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        mGridPaint.setColor(mYAxis.getGridColor());
        mGridPaint.setStrokeWidth(mYAxis.getGridLineWidth());
        mGridPaint.setPathEffect(mYAxis.getGridDashPathEffect());
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            c.drawLine(mViewPortHandler.offsetLeft(), pts[1], mViewPortHandler.contentRight(), pts[1], mGridPaint);
        }
    }

    @Override
    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled()) return;
        mAxisLabelPaint.setColor(mYAxis.getTextColor());
        mAxisLabelPaint.setTextSize(mYAxis.getTextSize());
        boolean right = mYAxis.getAxisDependency() == YAxis.AxisDependency.RIGHT;
        boolean inside = mYAxis.getLabelPosition() == YAxis.YAxisLabelPosition.INSIDE_CHART;
        // Labels inside the chart sit along its edge, facing into it.
        mAxisLabelPaint.setTextAlign(right == inside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float x = right ? mViewPortHandler.contentRight() : mViewPortHandler.offsetLeft();
        x += (right == inside ? -1f : 1f) * mYAxis.getXOffset();
        float[] pts = new float[2];
        for (int i = 0; i < mYAxis.mEntryCount; i++) {
            pts[1] = mYAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            c.drawText(mYAxis.getFormattedLabel(i), x, pts[1] - mYAxis.getYOffset(), mAxisLabelPaint);
        }
    }
}
