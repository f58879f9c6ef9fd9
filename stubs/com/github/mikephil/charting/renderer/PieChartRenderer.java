/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.renderer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import java.lang.ref.WeakReference;

/** Draws a pie's slices, its hole and its centre text. */
public class PieChartRenderer extends DataRenderer {
    protected final PieChart mChart;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHolePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** A bitmap of the drawn slices, when one is kept; this stand-in draws straight to the canvas. */
    protected WeakReference<Bitmap> mDrawBitmap;

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(animator, viewPortHandler);
        mChart = chart;
        mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void drawData(Canvas c) {
        PieData data = mChart.getData();
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        float sum = set.getYValueSum();
        if (sum <= 0f) return;
        RectF circle = mChart.getCircleBox();
        float angle = mChart.getRotationAngle();
        float phase = mAnimator.getPhaseY();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f * phase;
            mRenderPaint.setColor(set.getColor(i));
            float gap = Math.min(set.getSliceSpace(), sweep / 2f);
            c.drawArc(circle, angle + gap / 2f, sweep - gap, true, mRenderPaint);
            angle += sweep;
        }
    }

    @Override
    public void drawExtras(Canvas c) {
        drawHole(c);
        drawCenterText(c);
    }

    protected void drawHole(Canvas c) {
        if (!mChart.isDrawHoleEnabled()) return;
        RectF circle = mChart.getCircleBox();
        mHolePaint.setColor(mChart.getHoleColor());
        c.drawCircle(circle.centerX(), circle.centerY(), circle.width() / 2f * mChart.getHoleRadius() / 100f, mHolePaint);
    }

    protected void drawCenterText(Canvas c) {
        CharSequence text = mChart.getCenterText();
        if (!mChart.isDrawCenterTextEnabled() || text == null) return;
        RectF circle = mChart.getCircleBox();
        c.drawText(text.toString(), circle.centerX(), circle.centerY(), mCenterTextPaint);
    }
}
