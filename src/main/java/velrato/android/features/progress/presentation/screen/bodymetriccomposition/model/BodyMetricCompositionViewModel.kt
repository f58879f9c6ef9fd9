/*
 * Fills a body composition screen's state with six groups of metrics for the current user: fat
 * mass, fat percentage, fat-free mass, muscle, water and bone. Each load method fetches one metric
 * per key from BodyMetricRepository and reads that key's premium flag from
 * BodyMetricDefinitionRepository. MeasurementDataMapper then turns the metrics, the flags and a
 * key-to-label or key-to-body-part list into one state field. setState writes that field through a
 * copy of state.value, so each load changes only its own field. Another method sends a click on
 * the client bar to the progress navigator.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.IProgressNavigator
import velrato.android.features.progress.R
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The initial state is wrapped in a MutableStateFlow and passed to BaseViewModel, which supplies
 * the state and setState used by every load method.
 */
class BodyMetricCompositionViewModel constructor(
    state: BodyMetricCompositionState,
    private val bodyMetricRepository: BodyMetricRepository,
    private val bodyMetricDefinitionRepository: BodyMetricDefinitionRepository,
    private val measurementDataMapper: MeasurementDataMapper,
    private val userDetails: UserDetails,
    val progressNavigator: IProgressNavigator
) : BaseViewModel<BodyMetricCompositionState>(MutableStateFlow(state)) {

    /** A click on the selected client's bar leads back to the client's progress. */
    fun onSelectClientClick() {
        progressNavigator.openProgress()
    }

    /**
     * Runs the six loads one after another, each finishing before the next starts. Each copy is
     * taken from state.value after the previous setState, so fields set by earlier loads are kept
     * when later loads run.
     */
    suspend fun loadAllMetrics() {
        loadFatMassMetrics()
        loadFatPercentageMetrics()
        loadFatFreeMetrics()
        loadMuscleMetrics()
        loadWaterMetrics()
        loadBoneMetrics()
    }

    /**
     * Bone has a single key, so the mapper receives one metric, one premium flag and one label.
     */
    suspend fun loadBoneMetrics() {
        val bodyMetricList = listOf("bonemass_percent")
        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        // Each key costs two suspending lookups, and userDetails.getUserId() is read again for
        // every key. A key with no definition counts as not premium.
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }
        // The only label here is R.string.body_part_total, which is paired with the one bone key.
        val minMaxLabels = listOf(
            "bonemass_percent" to R.string.body_part_total,
        )
        // Bone uses the labeled mapper rather than the body-part mapper, and passes "%" as its
        // last argument.
        setState(
            state.value.copy(
                boneMass = measurementDataMapper.mapLabeledData(
                    metrics,
                    premiumStatus,
                    minMaxLabels,
                    "%",
                ),
            )
        )
    }

    suspend fun loadFatFreeMetrics() {
        // The fetch order is total, left arm, right arm, left leg, right leg, torso. The metrics
        // list keeps this order.
        val bodyMetricList = listOf(
            "fat_free_mass", // Total
            "fat_free_mass_arm_l", // Left Arm
            "fat_free_mass_arm_r", // Right Arm
            "fat_free_mass_leg_l", // Left Leg
            "fat_free_mass_leg_r", // Right Leg
            "fat_free_mass_torso", // Torso
        )

        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }

        // Every fetched key gets one body-part pair, and "fat_free_mass" is also passed below as
        // the total key.
        val bodyPartToMetric = listOf(
            "fat_free_mass" to MeasurementBodyPart.TOTAL,
            "fat_free_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "fat_free_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "fat_free_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "fat_free_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "fat_free_mass_torso" to MeasurementBodyPart.TORSO
        )

        // The last argument is null here, as for fat mass and muscle. Only the fat-percentage load
        // passes "%".
        setState(
            state.value.copy(
                fatFreeMass = measurementDataMapper.mapBodyPartData(
                    metrics,
                    premiumStatus,
                    "fat_free_mass",
                    bodyPartToMetric,
                    null,
                ),
            )
        )
    }

    suspend fun loadFatMassMetrics() {
        // Unlike the fat-free list, right limbs are fetched before left limbs, and the torso key
        // ends in "_trunk".
        val bodyMetricList = listOf(
            "fat_mass", // Total
            "fat_mass_arm_r", // Right Arm
            "fat_mass_arm_l", // Left Arm
            "fat_mass_leg_r", // Right Leg
            "fat_mass_leg_l", // Left Leg
            "fat_mass_trunk", // Torso
        )

        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }

        // The pairs list left before right, so their order differs from the fetch order above.
        // Both lists are passed to the mapper separately.
        val bodyPartToMetric = listOf(
            "fat_mass" to MeasurementBodyPart.TOTAL,
            "fat_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "fat_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "fat_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "fat_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "fat_mass_trunk" to MeasurementBodyPart.TORSO
        )

        // "fat_mass" marks the total key. It must match the first pair's key.
        setState(
            state.value.copy(
                fatMass = measurementDataMapper.mapBodyPartData(
                    metrics,
                    premiumStatus,
                    "fat_mass",
                    bodyPartToMetric,
                    null,
                ),
            )
        )
    }

    /**
     * The total key is the bare "fat", while the body-part keys use the "fat_perc_" prefix.
     */
    suspend fun loadFatPercentageMetrics() {
        val bodyMetricList = listOf(
            "fat", // Total
            "fat_perc_arm_r", // Right Arm
            "fat_perc_arm_l", // Left Arm
            "fat_perc_leg_r", // Right Leg
            "fat_perc_leg_l", // Left Leg
            "fat_perc_trunk", // Torso
        )

        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }

        // As in the fat-mass load, left comes before right here, unlike the fetch list.
        val bodyPartToMetric = listOf(
            "fat" to MeasurementBodyPart.TOTAL,
            "fat_perc_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "fat_perc_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "fat_perc_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "fat_perc_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "fat_perc_trunk" to MeasurementBodyPart.TORSO
        )

        // This is the only body-part load that passes "%" as its last argument.
        setState(
            state.value.copy(
                fatPercentage = measurementDataMapper.mapBodyPartData(
                    metrics,
                    premiumStatus,
                    "fat",
                    bodyPartToMetric,
                    "%",
                ),
            )
        )
    }

    /**
     * The total key "musclemass" has no underscore, while the body-part keys use "muscle_mass_".
     */
    suspend fun loadMuscleMetrics() {
        val bodyMetricList = listOf(
            "musclemass", // Total
            "muscle_mass_arm_r", // Right Arm
            "muscle_mass_arm_l", // Left Arm
            "muscle_mass_leg_r", // Right Leg
            "muscle_mass_leg_l", // Left Leg
            "muscle_mass_trunk", // Torso
        )

        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }

        // The "musclemass" pair maps to TOTAL. The same string is passed below as the total key.
        val bodyPartToMetric = listOf(
            "musclemass" to MeasurementBodyPart.TOTAL,
            "muscle_mass_arm_l" to MeasurementBodyPart.LEFT_ARM,
            "muscle_mass_arm_r" to MeasurementBodyPart.RIGHT_ARM,
            "muscle_mass_leg_l" to MeasurementBodyPart.LEFT_LEG,
            "muscle_mass_leg_r" to MeasurementBodyPart.RIGHT_LEG,
            "muscle_mass_trunk" to MeasurementBodyPart.TORSO
        )

        setState(
            state.value.copy(
                muscleMass = measurementDataMapper.mapBodyPartData(
                    metrics,
                    premiumStatus,
                    "musclemass",
                    bodyPartToMetric,
                    null,
                ),
            )
        )
    }

    /**
     * The three water keys are total, intracellular and extracellular, matching the labels paired
     * with them below.
     */
    suspend fun loadWaterMetrics() {
        val bodyMetricList = listOf(
            "tbw_water",
            "icw_water",
            "ecw_water"
        )
        val metrics = mutableListOf<BodyMetric>()
        val premiumStatus = mutableMapOf<String, Boolean>()
        for (key in bodyMetricList) {
            metrics.add(bodyMetricRepository.getBodyMetric(userDetails.getUserId(), key))
            premiumStatus[key] = bodyMetricDefinitionRepository.getDefinition(key)?.isPremium ?: false
        }

        // Each water key gets its own label resource, and the mapper receives one pair per fetched
        // metric.
        val minMaxLabels = listOf(
            "tbw_water" to R.string.water_total_body_metrics,
            "icw_water" to R.string.water_intracellular_body_metrics,
            "ecw_water" to R.string.water_extracellular_body_metrics
        )

        // The last argument is not a unit string. It is the text of
        // R.string.minmax_premium_metric, resolved through the mapper's resourceRetriever when
        // this runs.
        setState(
            state.value.copy(
                water = measurementDataMapper.mapLabeledData(
                    metrics,
                    premiumStatus,
                    minMaxLabels,
                    measurementDataMapper.resourceRetriever.getString(R.string.minmax_premium_metric),
                ),
            )
        )
    }
}
