/*
 * Wraps the club's schedule filter options under result, null until supplied.
 */
package velrato.android.common.domain.api.schedule.response

import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleFilterJsonModel

class ScheduleFilterGetResponse {
    var result: ScheduleFilterJsonModel? = null
}
