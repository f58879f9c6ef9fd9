package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.unit.Weight
import velrato.android.common.data.unit.WeightUnit
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import javax.inject.Inject

/** Logs the user's weight as a weight body metric of today, in kg, to be synced. */
class BodyMetricWeightInteractor @Inject constructor() {

    @Inject
    lateinit var bodyMetricDataMapper: BodyMetricDataMapper

    suspend fun saveWeight(weight: Weight): Boolean {
        val kilograms = WeightUnit.KG.convert(weight.value.toDouble(), weight.unit).toFloat()
        return bodyMetricDataMapper.insert(BodyMetric(null, "weight", kilograms, Timestamp.now(), WeightUnit.KG.initial, true))
    }
}
