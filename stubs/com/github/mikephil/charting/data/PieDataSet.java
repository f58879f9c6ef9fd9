/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices of a pie with their colours, gap and label colour. */
public class PieDataSet {
    private final List<PieEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private float sliceSpace;
    private float selectionShift = 18f;
    private int valueTextColor = 0xFF000000;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<PieEntry> getValues() { return entries; }

    public int getEntryCount() { return entries.size(); }

    public PieEntry getEntryForIndex(int index) { return entries.get(index); }

    public String getLabel() { return label; }

    /** The sum of all slice values. */
    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry entry : entries) sum += entry.getY();
        return sum;
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
    }

    public List<Integer> getColors() { return colors; }

    /** The colour of slice index; colours repeat when there are fewer than slices. */
    public int getColor(int index) {
        return colors.isEmpty() ? 0xFF888888 : colors.get(index % colors.size());
    }

    public float getSliceSpace() { return sliceSpace; }

    public void setSliceSpace(float sliceSpace) { this.sliceSpace = sliceSpace; }

    public float getSelectionShift() { return selectionShift; }

    public void setSelectionShift(float selectionShift) { this.selectionShift = selectionShift; }

    public int getValueTextColor() { return valueTextColor; }

    public void setValueTextColor(int valueTextColor) { this.valueTextColor = valueTextColor; }
}
