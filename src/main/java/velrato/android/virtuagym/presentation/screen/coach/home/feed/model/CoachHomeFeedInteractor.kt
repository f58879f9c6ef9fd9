/*
 * getClientUpdates asks for one page of the coach's client updates, using the club and member ids
 * from UserDetails and PAGE_SIZE updates at a time, and wraps each SocialUpdate in a ClientUpdate.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.model

import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import javax.inject.Inject

/**
 * Loads the coach's feed of client updates page by page; a failed request gives an empty page.
 */
class CoachHomeFeedInteractor @Inject constructor() {

    @Inject
    lateinit var repository: CoachClientRepository

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var socialUpdateApiRepository: SocialUpdateApiRepository

    class ClientUpdate(val socialUpdate: SocialUpdate)

    suspend fun getClientUpdates(page: Int): List<ClientUpdate> {
        val result = socialUpdateApiRepository.getCoachSocialUpdates(userDetails.getClubId(), userDetails.getMemberId(), PAGE_SIZE, page)
        /**
         * A Success whose data is null also maps to an empty list, so an empty result can mean an
         * error, no data or an empty page.
         */
        return (result as? ApiResult.Success)?.data?.map { ClientUpdate(it) } ?: emptyList()
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
