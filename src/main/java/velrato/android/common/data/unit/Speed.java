package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Locale;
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

    /** The distance covered in one hour, in the speed's unit: the amount itself. */
    public double getDistance() { return value; }

    /** The amount as the screens show it, with one decimal. */
    public String getSpeedDisplayString() { return String.format(Locale.getDefault(), "%.1f", value); }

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
