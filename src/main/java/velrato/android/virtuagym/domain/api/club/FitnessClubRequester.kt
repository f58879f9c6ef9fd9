package velrato.android.virtuagym.domain.api.club

import velrato.android.common.domain.api.club.repository.ClubRequesterRepository
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** The club requests of the fitness app: those of [ClubRequesterRepository] with the app's resources. */
class FitnessClubRequester @Inject constructor() : ClubRequesterRepository() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever
}
