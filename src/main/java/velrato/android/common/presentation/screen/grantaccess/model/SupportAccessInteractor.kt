package velrato.android.common.presentation.screen.grantaccess.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Lets the member grant the support team access to their account, for the grant-access settings
 * screen; the components hand it the user and the API client.
 */
class SupportAccessInteractor @Inject constructor() {

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient
}
