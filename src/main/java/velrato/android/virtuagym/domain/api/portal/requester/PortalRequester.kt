package velrato.android.virtuagym.domain.api.portal.requester

import velrato.android.common.data.api.requester.ApiRequester
import javax.inject.Inject

/** The coach portal's requests, made through [executeApiRequest]. */
class PortalRequester @Inject constructor() : ApiRequester()
