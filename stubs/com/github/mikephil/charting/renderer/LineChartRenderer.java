/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/** Draws each visible line data set: its fill, its line, then a circle on each point. */
public class LineChartRenderer extends DataRenderer {
    protected final LineDataProvider mChart;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCirclePaintInner = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final XBounds mXBounds = new XBounds();

    public LineChartRenderer(LineDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCirclePaintInner.setStyle(Paint.Style.FILL);
    }

    @Override
    public void drawData(Canvas c) {
        // Value labels and highlight lines are never drawn in this stub, whatever the set's flags;
        // the library draws both.
        LineData data = mChart.getLineData();
        if (data == null) return;
        for (LineDataSet set : data.getDataSets()) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(c, set);
        }
    }

    protected void drawDataSet(Canvas c, LineDataSet set) {
        Transformer trans = mChart.getTransformer(set.getAxisDependency());
        mXBounds.set(mChart, set);
        int last = mXBounds.min + Math.round(mXBounds.range * mAnimator.getPhaseX());
        float[] pts = new float[2 * (last - mXBounds.min + 1)];
        for (int i = mXBounds.min, j = 0; i <= last; i++, j += 2) {
            Entry e = set.getEntryForIndex(i);
            pts[j] = e.getX();
            pts[j + 1] = e.getY() * mAnimator.getPhaseY();
        }
        trans.pointValuesToPixel(pts);
        Path line = new Path();
        line.moveTo(pts[0], pts[1]);
        // Every mode but LINEAR, STEPPED included, is drawn as a horizontal bezier, and cubic
        // intensity is never read; the library draws stepped and cubic lines their own way.
        boolean curved = set.getMode() != LineDataSet.Mode.LINEAR;
        for (int j = 2; j < pts.length; j += 2) {
            if (curved) {
                // A horizontal bezier: both control points half way across, at each end's height.
                float midX = pts[j - 2] + (pts[j] - pts[j - 2]) / 2f;
                line.cubicTo(midX, pts[j - 1], midX, pts[j + 1], pts[j], pts[j + 1]);
            } else {
                line.lineTo(pts[j], pts[j + 1]);
            }
        }
        if (set.isDrawFilledEnabled()) drawFill(c, set, line, pts[0], pts[pts.length - 2]);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        mRenderPaint.setColor(set.getColor());
        c.drawPath(line, mRenderPaint);
    }

    private void drawFill(Canvas c, LineDataSet set, Path line, float firstX, float lastX) {
        float bottom = mViewPortHandler.contentBottom();
        Path fill = new Path(line);
        fill.lineTo(lastX, bottom);
        fill.lineTo(firstX, bottom);
        fill.close();
        Drawable drawable = set.getFillDrawable();
        if (drawable != null) {
            int save = c.save();
            c.clipPath(fill);
            drawable.setBounds((int) firstX, (int) mViewPortHandler.contentTop(), (int) lastX, (int) bottom);
            drawable.draw(c);
            c.restoreToCount(save);
        } else {
            mRenderPaint.setStyle(Paint.Style.FILL);
            // The fill takes the line colour under the fill alpha; the library takes a separate
            // fill colour here.
            mRenderPaint.setColor((set.getFillAlpha() << 24) | (set.getColor() & 0xFFFFFF));
            c.drawPath(fill, mRenderPaint);
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawCircles(c);
    }

    protected void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        float[] pt = new float[2];
        for (LineDataSet set : mChart.getLineData().getDataSets()) {
            if (!set.isVisible() || !set.isDrawCirclesEnabled() || set.getEntryCount() == 0) continue;
            Transformer trans = mChart.getTransformer(set.getAxisDependency());
            mXBounds.set(mChart, set);
            mCirclePaintInner.setColor(set.getCircleHoleColor());
            for (int i = mXBounds.min; i <= mXBounds.max; i++) {
                Entry e = set.getEntryForIndex(i);
                pt[0] = e.getX();
                pt[1] = e.getY() * mAnimator.getPhaseY();
                trans.pointValuesToPixel(pt);
                if (!mViewPortHandler.isInBoundsLeft(pt[0]) || !mViewPortHandler.isInBoundsRight(pt[0])) continue;
                mRenderPaint.setColor(set.getCircleColor(i));
                c.drawCircle(pt[0], pt[1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    c.drawCircle(pt[0], pt[1], set.getCircleHoleRadius(), mCirclePaintInner);
                }
            }
        }
    }
}
