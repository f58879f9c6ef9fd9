/*
 * Models one equipment option in a workout filter. It holds a key, a display name and a mutable
 * selected flag, and is Serializable so it can be passed whole. The companion exposes the filter's
 * title and subtitle string resources as static Java fields.
 */
package velrato.android.common.domain.model.equipment

import java.io.Serializable

public class FilterEquipmentItem(
    public val key: String,
    public val name: String,
    public var selected: Boolean,
) : Serializable {
    /**
     * Selected takes part in equality and hashing, so toggling an item held in a HashSet or used
     * as a HashMap key makes it unfindable.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FilterEquipmentItem) return false

        if (key != other.key) return false
        if (name != other.name) return false
        if (selected != other.selected) return false

        return true
    }

    override fun hashCode(): Int {
        var hash = key.hashCode()
        hash = hash * 31 + name.hashCode()
        hash = hash * 31 + selected.hashCode()
        return hash
    }

    override fun toString(): String =
        "FilterEquipmentItem(key=$key, name=$name, isSelected=$selected)"

    public companion object {
        // String resource ids
        @JvmField
        public val titleResId: Int = R.string.workout_filter_equipment
        @JvmField
        public val subtitleResId: Int = R.string.workout_filter_equipment_subtitle
    }
}
