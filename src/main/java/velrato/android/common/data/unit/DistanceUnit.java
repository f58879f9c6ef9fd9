package velrato.android.common.data.unit;

import velrato.android.common.R;

/** A unit of distance. */
public enum DistanceUnit {
    KM(R.string.unit_name_km, "km", 1.0),
    MILES(R.string.unit_name_miles, "mi", 1.609344);

    private final int nameResId;
    private final String initial;
    private final double factor;

    DistanceUnit(int nameResId, String initial, double factor) {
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
    public double convert(double value, DistanceUnit from) { return value * from.factor / factor; }
}
