/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;

/** A pie (or ring) of slices; a tap on a slice selects it. */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private final RectF circleBox = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        mRenderer = new PieChartRenderer(this, mAnimator, mViewPortHandler);
    }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isUsePercentValuesEnabled() { return usePercentValues; }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    public void setHoleColor(int color) { holeColor = color; }

    public int getHoleColor() { return holeColor; }

    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public boolean isDrawCenterTextEnabled() { return drawCenterText; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    public CharSequence getCenterText() { return centerText; }

    public float getRotationAngle() { return rotationAngle; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    /** The square the pie is drawn in, centred in the view. */
    public RectF getCircleBox() {
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        circleBox.set(left, top, left + size, top + size);
        return circleBox;
    }

    public float getDiameter() {
        return Math.min(getWidth(), getHeight());
    }

    /** The middle of the selected slice's arc. */
    @Override
    public float[] getMarkerPosition(Highlight highlight) {
        RectF box = getCircleBox();
        float angle = (float) Math.toRadians(middleAngleOf((int) highlight.getX()));
        // The marker sits on the outer rim here; MPAndroidChart moves it inward into the slice, to
        // the middle of the ring when a hole is drawn.
        float radius = box.width() / 2f;
        return new float[] {
            box.centerX() + radius * (float) Math.cos(angle),
            box.centerY() + radius * (float) Math.sin(angle)
        };
    }

    private float middleAngleOf(int index) {
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        float start = rotationAngle;
        for (int i = 0; i < index; i++) start += set.getEntryForIndex(i).getY() / sum * 360f;
        return start + set.getEntryForIndex(index).getY() / sum * 180f;
    }

    /** The slice at this point, or -1 outside the ring. */
    private int indexAt(float x, float y) {
        if (mData == null || mData.getDataSet() == null) return -1;
        PieDataSet set = mData.getDataSet();
        float sum = set.getYValueSum();
        RectF box = getCircleBox();
        float dx = x - box.centerX();
        float dy = y - box.centerY();
        double distance = Math.sqrt(dx * dx + dy * dy);
        float radius = box.width() / 2f;
        if (sum <= 0f || distance > radius || (drawHole && distance < radius * holeRadius / 100f)) return -1;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        float fromStart = ((angle - rotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += set.getEntryForIndex(i).getY() / sum * 360f;
            if (fromStart <= end) return i;
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is taken, even with touch switched off, and drags never rotate the pie;
        // MPAndroidChart honours setTouchEnabled and turns the pie by drag when rotation is
        // enabled.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        if (mSelectionListener != null) {
            int index = indexAt(event.getX(), event.getY());
            if (index < 0) {
                mSelectionListener.onNothingSelected();
            } else {
                PieDataSet set = mData.getDataSet();
                mSelectionListener.onValueSelected(set.getEntryForIndex(index), new Highlight(index, set.getEntryForIndex(index).getY(), 0));
            }
        }
        performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
