/*
 * Loads one page of a challenge's social updates from the API and wraps each mapped update in a
 * StreamItem. The result is empty if the call or the mapping fails.
 */
package velrato.android.virtuagym.presentation.screen.challenge.detail.tabs.updates.model

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.socialupdate.SocialUpdateMapper
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import javax.inject.Inject

class ChallengeUpdatesRetrieveInteractor @Inject constructor() {
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var socialUpdateMapper: SocialUpdateMapper

    suspend fun retrieveUpdates(
        challengeId: Long,
        offset: Int,
    ): List<StreamItem> {
        try {
            val call =
                retrofitApiClient.socialUpdateApiClient.getChallengeSocialUpdates(challengeId, 30, offset)
            // A null body or result throws here, and the catch below turns that into an empty
            // list.
            val jsonModels = call.body()!!.result!!
            val items: List<SocialUpdate> = socialUpdateMapper.fromJsonModels(jsonModels)

            return items.map { StreamItem(it) }.toMutableList()
        } catch (e: Throwable) {
            Logger.e(e)
        }
        return arrayListOf()
    }

    companion object
}
