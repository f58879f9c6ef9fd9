/*
 * Holds one immutable snapshot of the body composition screen. The defaults give all tabs,
 * kilograms, kilometres, empty card lists and no coach bar. New states come from copy, and the
 * getters below expose fields under the names the screen reads.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab

/**
 * What the body composition screen shows: the tabs, the cards of each tab and, when a coach looks
 * at a client, the client's bar.
 */
data class BodyMetricCompositionState(
    val availableBodyMetricTabs: List<BodyMetricTab> = BodyMetricTab.entries,
    val genderMetric: Gender? = null,
    val weightUnit: WeightUnit = WeightUnit.KG,
    val distanceUnit: DistanceUnit = DistanceUnit.KM,
    val coachClientName: String = "",
    val coachClientPictureUrl: String = "",
    val coachClientIsPro: Boolean = false,
    val fatMass: List<MeasurementCardData> = emptyList(),
    val fatPercentage: List<MeasurementCardData> = emptyList(),
    val fatFreeMass: List<MeasurementCardData> = emptyList(),
    val muscleMass: List<MeasurementCardData> = emptyList(),
    val water: List<MeasurementCardData> = emptyList(),
    val boneMass: List<MeasurementCardData> = emptyList(),
    val isLoading: Boolean = false,
    val isProgressOverlayVisible: Boolean = false
) {
    val tabs: List<BodyMetricTab> get() = availableBodyMetricTabs
    val gender: Gender? get() = genderMetric
    /**
     * The coach bar shows only for a non-empty client name, so the empty default hides it.
     */
    val showSelectedCoachClientBar: Boolean get() = coachClientName.isNotEmpty()
    val selectedClientName: String get() = coachClientName
    val selectedClientAvatarUrl: String get() = coachClientPictureUrl
    /**
     * The subtitle is the literal "PRO" for a pro client, and empty otherwise.
     */
    val selectedClientSubtitle: String get() = if (coachClientIsPro) "PRO" else ""

    companion object {
        /**
         * DEFAULT is the same as BodyMetricCompositionState() with all its defaults.
         */
        val DEFAULT = BodyMetricCompositionState()
    }
}
