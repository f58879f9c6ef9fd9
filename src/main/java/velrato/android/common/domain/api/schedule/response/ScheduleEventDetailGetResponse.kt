package velrato.android.common.domain.api.schedule.response

import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit

/** One event of the standard schedule, with the user's booking state. */
class ScheduleEventDetailGetResponse {
    var result: ScheduleEventJsonModelRetroFit? = null
}
