package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** A weight: an amount in kilograms or pounds. */
public class Weight implements Serializable {

    private float value;
    private final WeightUnit unit;

    public Weight(float value, WeightUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Weight(float value) {
        this(value, WeightUnit.KG);
    }

    public float getValue() { return value; }
    public float value() { return value; }
    public float getAmount() { return value; }
    public void setValue(float value) { this.value = value; }

    /** The amount as the pickers show it, rounded to one decimal. */
    public float displayValue() { return Math.round(value * 10) / 10f; }

    /** The value at one decimal, without a trailing ".0": 12.0 gives "12", 12.46 gives "12.5". */
    public String getFormatted() {
        float shown = displayValue();
        return shown == (int) shown ? String.valueOf((int) shown) : String.valueOf(shown);
    }

    public WeightUnit getUnit() { return unit; }
    public WeightUnit unit() { return unit; }

    /** The same amount in the given unit. */
    public Weight to(WeightUnit target) {
        return new Weight((float) target.convert(value, unit), target);
    }

    public Weight convertTo(WeightUnit target) { return to(target); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Weight)) return false;
        Weight that = (Weight) other;
        return value == that.value && unit == that.unit;
    }

    @Override
    public int hashCode() { return Objects.hash(value, unit); }

    @Override
    public String toString() { return value + " " + unit.getInitial(); }
}
