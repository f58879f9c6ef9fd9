package velrato.android.common.data.unit;

import velrato.android.common.R;

/** A unit of body or lifted weight. */
public enum WeightUnit {
    KG(R.string.unit_name_kg, "kg", 1.0),
    LBS(R.string.unit_name_lbs, "lbs", 0.45359237);

    private final int nameResId;
    private final String initial;
    private final double factor;

    WeightUnit(int nameResId, String initial, double factor) {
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
    public double convert(double value, WeightUnit from) { return value * from.factor / factor; }
}
