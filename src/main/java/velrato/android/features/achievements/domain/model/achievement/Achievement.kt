/*
 * Pairs a definition with the user's instance and derives what the list shows. Each getter
 * recomputes its value from the two held objects on every access.
 */
package velrato.android.features.achievements.domain.model.achievement

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.achievements.domain.model.achievementdefinition.AchievementDefinition
import velrato.android.features.achievements.domain.model.achievementinstance.AchievementInstance

/** A definition with the user's progress on it (no instance: not started). */
data class Achievement(
    val definition: AchievementDefinition,
    val instance: AchievementInstance?
) {
    val name: String get() = definition.name
    val description: String get() = definition.description
    val achievedDescription: String? get() = definition.achievedDescription
    /**
     * Only a timestamp on the instance means reached; progress alone never counts.
     */
    val isAchieved: Boolean get() = instance?.achieved != null
    /**
     * An achievement that is not reached reports a timestamp of 0 millis, not null.
     */
    val achievedDate: Timestamp get() = instance?.achieved ?: Timestamp.fromMillis(0L)
    /**
     * A reached achievement always reads 100, whatever its stored progress, and no instance reads
     * 0. For example, progress 80 without a timestamp gives 80.
     */
    val progress: Int get() = if (isAchieved) 100 else instance?.progress ?: 0
}
