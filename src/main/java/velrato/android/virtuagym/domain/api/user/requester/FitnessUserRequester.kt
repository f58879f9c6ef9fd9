package velrato.android.virtuagym.domain.api.user.requester

import velrato.android.common.domain.api.user.requester.UserRequesterRepository
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** The user requests of the fitness app: those of [UserRequesterRepository] with the app's resources. */
class FitnessUserRequester @Inject constructor() : UserRequesterRepository() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
