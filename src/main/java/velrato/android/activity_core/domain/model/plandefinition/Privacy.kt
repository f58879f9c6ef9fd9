package velrato.android.activity_core.domain.model.plandefinition

import androidx.annotation.StringRes
import velrato.android.activity_core.R

/**
 * Who may see a plan definition. technicalValue is what PlanDefinitionTable.privacySetting and
 * the API hold.
 */
enum class Privacy(val technicalValue: Int, @StringRes val nameResId: Int) {
    MYSELF(0, R.string.plan_privacy_myself),
    STAFF(1, R.string.plan_privacy_staff),
    PUBLIC(2, R.string.plan_privacy_public);

    companion object {
        /** The choices offered for a user's own workout. */
        val WORKOUT: List<Privacy> = listOf(MYSELF, PUBLIC)

        /** Unknown or missing values count as MYSELF, the most private setting. */
        fun fromTechnicalValue(value: Int?): Privacy = values().firstOrNull { it.technicalValue == value } ?: MYSELF
    }
}
