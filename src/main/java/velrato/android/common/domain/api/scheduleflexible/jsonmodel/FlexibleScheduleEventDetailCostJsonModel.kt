/*
 * Holds one cost entry with a required id and a required attributes object, plus optional type and
 * activity_cost_guid.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventDetailCostJsonModel(
    var id: String,
    var type: String?,
    var activity_cost_guid: String?,
    var attributes: FlexibleScheduleEventDetailAttributeJsonModel
)
