/*
 * Holds a whole-number height amount with its unit and converts between units through the unit's
 * factor. The amount can be changed in place, but the unit cannot.
 */
package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** A body height: an amount in centimetres or inches. */
public class Height implements Serializable {

    private int value;
    private final HeightUnit unit;

    public Height(int value, HeightUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Height(int value) {
        this(value, HeightUnit.CM);
    }

    public int getValue() { return value; }
    public int value() { return value; }
    public int getAmount() { return value; }
    public void setValue(int value) { this.value = value; }

    public HeightUnit getUnit() { return unit; }
    public HeightUnit unit() { return unit; }

    /** The same amount in the given unit. */
    public Height to(HeightUnit target) {
        // The value goes through centimetres, then is rounded to the nearest whole number: 170 CM
        // gives 170 × 1.0 / 2.54 ≈ 66.93, which becomes 67 INCH. Going back gives 170.18, which
        // becomes 170.
        return new Height((int) Math.round(target.convert(value, unit)), target);
    }

    public Height convertTo(HeightUnit target) { return to(target); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Height)) return false;
        Height that = (Height) other;
        // Amounts are not converted before comparing, so 67 INCH never equals 170 CM.
        return value == that.value && unit == that.unit;
    }

    @Override
    public int hashCode() { return Objects.hash(value, unit); }

    @Override
    public String toString() { return value + " " + unit.getInitial(); }
}
