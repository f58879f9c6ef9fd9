/*
 * Casts an identifiable JSON model to an equipment model and returns its possibly null name; other
 * model types fail the cast.
 */
package velrato.android.features.vod.domain.model

import velrato.android.features.vod.domain.api.jsonmodel.EquipmentJsonModel
import velrato.android.features.vod.domain.api.jsonmodel.IdentifiableJsonModel

class VideoWorkoutVodItemMapperEquipmentTextLambda : Function1<IdentifiableJsonModel, String?> {
    override fun invoke(it: IdentifiableJsonModel): String? { return (it as EquipmentJsonModel).name }
}
