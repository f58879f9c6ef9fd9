package velrato.android.features.progress.domain.model.bodymetricdefinition

import velrato.android.common.domain.sync.movetolibrary.SyncableObject

/**
 * A kind of body metric that can be logged (weight, body fat, a habit's daily count, ...). Values
 * of the kind are stored in [unit]'s metric unit; [unitType] tells how they convert and show.
 */
data class BodyMetricDefinition(
    val type: String,
    val name: String,
    val unit: Unit,
    val defaultValue: Float = 0f,
    val maxValue: Float? = null,
    val isProOnly: Boolean = false,
    val isPremium: Boolean = false,
    val hasGoal: Boolean = false
) : SyncableObject() {
    var localId: Long? = null
    var remoteId: Long? = null

    /** The id that the screens and navigators pass around: the metric's type. */
    val id: String get() = type
    val metricType: String get() = type
    val identifier: String get() = type
    val title: String get() = name
    val unitType: UnitType get() = UnitType.fromUnit(unit.name)

    /** A unit as stored (name, such as "kg") and the String.format pattern its values show with. */
    data class Unit(val name: String, val format: String = DEFAULT_FORMAT)

    enum class UnitType {
        WEIGHT, LENGTH, DURATION, PERCENTAGE, OTHER;

        companion object {
            fun fromUnit(unit: String): UnitType = when (unit.lowercase()) {
                "kg" -> WEIGHT
                "cm" -> LENGTH
                "s", "sec", "min", "seconds", "minutes" -> DURATION
                "%" -> PERCENTAGE
                else -> OTHER
            }
        }
    }

    companion object {
        const val DEFAULT_FORMAT = "%.1f"
    }
}
