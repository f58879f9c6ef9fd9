package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.R
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject

/**
 * Makes the cards of the body composition screen from the latest metric of each type; a metric
 * that was never logged (no local id) gives a card without a value.
 */
class MeasurementDataMapper @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    /** One card a body part, in the order of bodyPartToMetric; suffix overrides the metric's unit. */
    fun mapBodyPartData(
        metrics: List<BodyMetric>,
        premiumStatus: Map<String, Boolean>,
        totalKey: String,
        bodyPartToMetric: List<Pair<String, MeasurementBodyPart>>,
        suffix: String?
    ): List<MeasurementCardData> = bodyPartToMetric.map { (type, bodyPart) ->
        val metric = metrics.firstOrNull { it.type == type }
        MeasurementCardData(
            type,
            if (type == totalKey) MeasurementBodyPart.TOTAL else bodyPart,
            resourceRetriever.getString(titleOf(if (type == totalKey) MeasurementBodyPart.TOTAL else bodyPart)),
            metric?.takeIf { it.localId != null }?.value,
            suffix ?: metric?.unit,
            premiumStatus[type] ?: false
        )
    }

    /** One card a labelled type, in the order of labels, with the suffix as unit. */
    fun mapLabeledData(
        metrics: List<BodyMetric>,
        premiumStatus: Map<String, Boolean>,
        labels: List<Pair<String, Int>>,
        suffix: String?
    ): List<MeasurementCardData> = labels.map { (type, labelRes) ->
        val metric = metrics.firstOrNull { it.type == type }
        MeasurementCardData(
            type,
            null,
            resourceRetriever.getString(labelRes),
            metric?.takeIf { it.localId != null }?.value,
            suffix,
            premiumStatus[type] ?: false
        )
    }

    private fun titleOf(bodyPart: MeasurementBodyPart): Int = when (bodyPart) {
        MeasurementBodyPart.TOTAL -> R.string.body_part_total
        MeasurementBodyPart.LEFT_ARM -> R.string.body_part_left_arm
        MeasurementBodyPart.RIGHT_ARM -> R.string.body_part_right_arm
        MeasurementBodyPart.LEFT_LEG -> R.string.body_part_left_leg
        MeasurementBodyPart.RIGHT_LEG -> R.string.body_part_right_leg
        MeasurementBodyPart.TORSO -> R.string.body_part_torso
    }
}
