/*
 * Holds one flexible schedule event under data, null until the body supplies it.
 */
package velrato.android.common.domain.api.scheduleflexible.response

import velrato.android.common.domain.api.scheduleflexible.jsonmodel.FlexibleScheduleEventJsonModel

class FlexibleScheduleEventDetailResponse {
    var data: FlexibleScheduleEventJsonModel? = null
}
