/*
 * Carries amount, club_id and credit fields read from JSON; only credit_type may be null, and the
 * other four are required.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventDetailAttributeJsonModel(
    var amount: Int,
    var club_id: Long,
    var credit_name: String,
    var credit_priority: Int,
    var credit_type: String?
)
