package velrato.android.common.domain.api.media.client

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Polls of posts; handed to the poll rows of the feeds.
 */
class PollApiRepository @Inject constructor() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userDetails: UserDetails
}
