/* Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry here serves.
 * Only the members the app calls; the charts are plain Views that keep the data they are given and
 * draw it simply. */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

/** The index range of a data set's entries that lies in the chart's visible x range. */
public class XBounds {
    /** The first visible entry index. */
    public int min;
    /** The last visible entry index. */
    public int max;
    /** max - min. */
    public int range;

    public void set(LineDataProvider chart, LineDataSet dataSet) {
        float low = chart.getLowestVisibleX();
        float high = chart.getHighestVisibleX();
        int count = dataSet.getEntryCount();
        min = 0;
        while (min < count - 1 && dataSet.getEntryForIndex(min).getX() < low) min++;
        max = count - 1;
        while (max > min && dataSet.getEntryForIndex(max).getX() > high) max--;
        range = max - min;
    }
}
