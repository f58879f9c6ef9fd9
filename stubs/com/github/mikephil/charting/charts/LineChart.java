/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;

/**
 * A line chart over an x axis and a left and right y axis. A tap selects the nearest value and is
 * reported to the gesture listener; a drag is reported as a translation (the stand-in neither pans
 * nor zooms).
 */
public class LineChart extends Chart<LineData> implements LineDataProvider {
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected YAxisRenderer mAxisRendererLeft;
    protected YAxisRenderer mAxisRendererRight;
    protected OnChartGestureListener mGestureListener;
    protected Highlight mHighlight;
    // Made in init(), which Chart's constructor calls before these fields' initializers would run.
    private Paint mGridBackgroundPaint;
    private Paint mBorderPaint;
    private boolean mDrawGridBackground;
    private boolean mDrawBorders;
    private float mMinOffset = 15f;
    private String mNoDataText = "No chart data available.";
    private float mDownX;
    private float mDownY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mRenderer = new LineChartRenderer(this, mAnimator, mViewPortHandler);
        mGridBackgroundPaint = new Paint();
        mBorderPaint = new Paint();
        mGridBackgroundPaint.setColor(0xFFF0F0F0);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(0xFF000000);
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public LineData getLineData() { return mData; }

    public XAxis getXAxis() { return mXAxis; }

    public YAxis getAxisLeft() { return mAxisLeft; }

    public YAxis getAxisRight() { return mAxisRight; }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setRendererLeftYAxis(YAxisRenderer renderer) { mAxisRendererLeft = renderer; }

    public void setRendererRightYAxis(YAxisRenderer renderer) { mAxisRendererRight = renderer; }

    public void setDrawGridBackground(boolean enabled) { mDrawGridBackground = enabled; }

    public void setDrawBorders(boolean enabled) { mDrawBorders = enabled; }

    public float getMinOffset() { return mMinOffset; }

    public void setMinOffset(float minOffset) { mMinOffset = minOffset; }

    public void setNoDataText(String text) { mNoDataText = text; }

    public void setOnChartGestureListener(OnChartGestureListener listener) { mGestureListener = listener; }

    public OnChartGestureListener getOnChartGestureListener() { return mGestureListener; }

    /** Removes the data; the chart then shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        invalidate();
    }

    /** Back to the whole range (the stand-in never zooms, so this only redraws). */
    public void fitScreen() {
        invalidate();
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    @Override
    public float getLowestVisibleX() { return mXAxis.mAxisMinimum; }

    @Override
    public float getHighestVisibleX() { return mXAxis.mAxisMaximum; }

    /** Selects a value (null clears the selection) and tells the selection listener. */
    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        // Unlike MPAndroidChart, whose highlightValue(Highlight) leaves the selection listener
        // uncalled unless asked to call it, this stub always tells the listener.
        if (mSelectionListener != null) {
            if (highlight == null) {
                mSelectionListener.onNothingSelected();
            } else {
                LineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
                mSelectionListener.onValueSelected(set.getEntryForXValue(highlight.getX()), highlight);
            }
        }
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return mHighlight == null ? null : new Highlight[] {mHighlight};
    }

    /** The pixel position of an entry against the given axis. */
    public MPPointF getPosition(Entry e, YAxis.AxisDependency axis) {
        if (e == null) return null;
        float[] pts = new float[] {e.getX(), e.getY()};
        getTransformer(axis).pointValuesToPixel(pts);
        return new MPPointF(pts[0], pts[1]);
    }

    @Override
    public float[] getMarkerPosition(Highlight highlight) {
        LineDataSet set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        MPPointF p = getPosition(new Entry(highlight.getX(), highlight.getY()), set.getAxisDependency());
        return new float[] {p.x, p.y};
    }

    /** Works out the axes' ranges from the data and the set bounds, and maps them to the view. */
    protected void calcMinMax() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[] left = {Float.MAX_VALUE, -Float.MAX_VALUE};
        float[] right = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            float[] y = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? left : right;
            y[0] = Math.min(y[0], set.getYMin());
            y[1] = Math.max(y[1], set.getYMax());
        }
        // An axis with no set of its own takes the other axis's range.
        if (left[0] > left[1]) left = right;
        if (right[0] > right[1]) right = left;
        mXAxis.calculate(xMin, xMax);
        // Unlike MPAndroidChart's y axes, which by default add 10 percent space above and below
        // the data, the range here is exactly the data's range, widened by 1 each way only when
        // flat.
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
        float xRange = mXAxis.mAxisMaximum - mXAxis.mAxisMinimum;
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange, mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, xRange, mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.restrainViewPort(mMinOffset, mMinOffset, mMinOffset, mMinOffset);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getEntryCount() == 0) {
            if (mNoDataText != null) canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            return;
        }
        // Ranges are recomputed on every draw, so entries added to a set show at the next redraw;
        // MPAndroidChart computes them only in setData or notifyDataSetChanged.
        calcMinMax();
        if (mDrawGridBackground) canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        if (mDrawBorders) canvas.drawRect(mViewPortHandler.getContentRect(), mBorderPaint);
        mAxisRendererLeft.computeAxis(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRendererRight.computeAxis(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mAxisRendererLeft.renderAxisLine(canvas);
        mAxisRendererRight.renderAxisLine(canvas);
        mRenderer.drawData(canvas);
        mRenderer.drawExtras(canvas);
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
    }

    /** The highlight of the entry nearest to a pixel x, or null without data. */
    private Highlight highlightAt(float x) {
        if (mData == null || mData.getDataSetCount() == 0) return null;
        // Only the first data set is searched, and only by x; MPAndroidChart picks the nearest
        // value across all data sets by its distance from the touch.
        LineDataSet set = mData.getDataSetByIndex(0);
        float[] pts = {x, 0f};
        getTransformer(set.getAxisDependency()).pixelsToValue(pts);
        Entry e = set.getEntryForXValue(pts[0]);
        return e == null ? null : new Highlight(e.getX(), e.getY(), 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mGestureListener != null) mGestureListener.onChartTranslate(event, event.getX() - mDownX, event.getY() - mDownY);
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - mDownX) < 20f && Math.abs(event.getY() - mDownY) < 20f) {
                    if (mGestureListener != null) mGestureListener.onChartSingleTapped(event);
                    // A tap on the value already selected selects it again here, where
                    // MPAndroidChart clears the selection.
                    highlightValue(highlightAt(event.getX()));
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
