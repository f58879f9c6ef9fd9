/*
 * Pairs a whole-number amount with an EnergyUnit, with KCAL when no unit is given. The amount can
 * be set in place while the unit stays fixed, and to() builds a new Energy. equals and hashCode
 * use the raw amount and unit, so an amount in kcal and its kJ equivalent differ.
 */
package velrato.android.common.data.unit;

import java.io.Serializable;
import java.util.Objects;

/** An amount of energy, such as the calories that an activity burns. */
public class Energy implements Serializable {

    private int value;
    private final EnergyUnit unit;

    public Energy(int value, EnergyUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public Energy(int value) {
        this(value, EnergyUnit.KCAL);
    }

    public int getValue() { return value; }
    public int value() { return value; }
    public int getAmount() { return value; }
    public void setValue(int value) { this.value = value; }

    public EnergyUnit getUnit() { return unit; }
    public EnergyUnit unit() { return unit; }

    /** The same amount in the given unit. */
    public Energy to(EnergyUnit target) {
        // Rounds to the nearest whole unit. For example, 100 kcal to KJ gives 100 * 1.0 /
        // 0.239005736 ≈ 418.4, which becomes 418.
        return new Energy((int) Math.round(target.convert(value, unit)), target);
    }

    public Energy convertTo(EnergyUnit target) { return to(target); }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Energy)) return false;
        Energy that = (Energy) other;
        return value == that.value && unit == that.unit;
    }

    @Override
    public int hashCode() { return Objects.hash(value, unit); }

    @Override
    public String toString() { return value + " " + unit.getInitial(); }
}
