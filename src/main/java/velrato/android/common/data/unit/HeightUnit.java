package velrato.android.common.data.unit;

import velrato.android.common.R;

/** A unit of body height. */
public enum HeightUnit {
    CM(R.string.unit_name_cm, "cm", 1.0),
    INCH(R.string.unit_name_inch, "inch", 2.54);

    private final int nameResId;
    private final String initial;
    private final double factor;

    HeightUnit(int nameResId, String initial, double factor) {
        this.nameResId = nameResId;
        this.initial = initial;
        this.factor = factor;
    }

    /** The unit's name to show. */
    public int getNameResId() { return nameResId; }

    /** The unit's short technical name, as the API and the scales give it. */
    public String getInitial() { return initial; }

    public String getText() { return initial; }

    /** How many of the first (metric) unit one of this unit is. */
    public double getFactor() { return factor; }

    /** A value in this unit, given in the other unit. */
    public double convert(double value, HeightUnit from) { return value * from.factor / factor; }
}
