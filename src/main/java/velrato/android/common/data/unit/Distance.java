/*
 * Pairs a float amount with a DistanceUnit, with KM when no unit is given. The amount can be
 * changed in place, but the unit is fixed, and converting builds a new Distance. Equality compares
 * the raw amount and unit, so a distance in km and the same distance in miles are not equal.
 */
package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** A distance: an amount in kilometres or miles. */
public class Distance implements Serializable {

    private float value;
    private final DistanceUnit unit;

    public Distance(float value, DistanceUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Distance(float value) {
        this(value, DistanceUnit.KM);
    }

    public float getValue() { return value; }
    public float value() { return value; }
    public float getAmount() { return value; }
    public void setValue(float value) { this.value = value; }

    public DistanceUnit getUnit() { return unit; }
    public DistanceUnit unit() { return unit; }

    /** The same amount in the given unit. */
    public Distance to(DistanceUnit target) {
        // For example, 5 km to MILES gives 5 * 1.0 / 1.609344 ≈ 3.107, narrowed from double to
        // float.
        return new Distance((float) target.convert(value, unit), target);
    }

    public Distance convertTo(DistanceUnit target) { return to(target); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Distance)) return false;
        Distance that = (Distance) other;
        return value == that.value && unit == that.unit;
    }

    @Override
    public int hashCode() { return Objects.hash(value, unit); }

    @Override
    public String toString() { return value + " " + unit.getInitial(); }
}
