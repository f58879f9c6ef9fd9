package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** A speed: an amount in km/h or mph. */
public class Speed implements Serializable {

    private float value;
    private final SpeedUnit unit;

    public Speed(float value, SpeedUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Speed(float value) {
        this(value, SpeedUnit.KPH);
    }

    public float getValue() { return value; }
    public float value() { return value; }
    public float getAmount() { return value; }
    public void setValue(float value) { this.value = value; }

    public SpeedUnit getUnit() { return unit; }
    public SpeedUnit unit() { return unit; }

    /** The same amount in the given unit. */
    public Speed to(SpeedUnit target) {
        return new Speed((float) target.convert(value, unit), target);
    }

    public Speed convertTo(SpeedUnit target) { return to(target); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Speed)) return false;
        Speed that = (Speed) other;
        return value == that.value && unit == that.unit;
    }

    @Override
    public int hashCode() { return Objects.hash(value, unit); }

    @Override
    public String toString() { return value + " " + unit.getInitial(); }
}
