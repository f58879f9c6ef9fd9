/*
 * Wraps the list of standard schedule events under result, null until the body supplies it.
 */
package velrato.android.common.domain.api.schedule.response

import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit

class ScheduleEventGetResponse {
    var result: List<ScheduleEventJsonModelRetroFit>? = null
}
