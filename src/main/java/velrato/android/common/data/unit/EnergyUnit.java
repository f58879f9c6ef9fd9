package velrato.android.common.data.unit;

import velrato.android.common.R;

/** A unit of energy. */
public enum EnergyUnit {
    KCAL(R.string.unit_name_kcal, "kcal", 1.0),
    KJ(R.string.unit_name_kj, "kJ", 0.239005736);

    private final int nameResId;
    private final String initial;
    private final double factor;

    EnergyUnit(int nameResId, String initial, double factor) {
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
    public double convert(double value, EnergyUnit from) { return value * from.factor / factor; }
}
