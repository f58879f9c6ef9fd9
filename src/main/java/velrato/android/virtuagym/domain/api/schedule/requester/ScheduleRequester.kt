package velrato.android.virtuagym.domain.api.schedule.requester

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.domain.conversion.DateFormatter
import javax.inject.Inject

/**
 * The club schedule's requests: the booking requests go through [executeApiRequest], the schedule
 * itself through the Retrofit schedule client; dates are formatted with [dateFormatter].
 */
class ScheduleRequester @Inject constructor() : ApiRequester() {

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
}
