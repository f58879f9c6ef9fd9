package velrato.android.common.domain.api.visits.requester

import velrato.android.common.data.api.RetrofitApiClient
import javax.inject.Inject

/**
 * A club member's visits; the visit detail screen holds it.
 */
class ClubMemberVisitsApiRequester @Inject constructor() {

    @Inject
    lateinit var apiClient: RetrofitApiClient
}
