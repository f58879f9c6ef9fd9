/*
 * Fetches booked club events through the v0 event client and turns them into ClubEvent models,
 * throwing on HTTP failure; map is shared with CoachClientClubEventRequester.
 */
package velrato.android.virtuagym.domain.api.clubevent.requester

import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.api.clubevent.response.ClubEventsApiResponse
import velrato.android.virtuagym.domain.model.clubevent.ClubEvent
import velrato.android.virtuagym.domain.model.clubevent.ClubEventMapper
import retrofit2.Response
import javax.inject.Inject

/** Gets the club events that the logged-in member booked. */
open class ClubEventRequester @Inject constructor() {

    /**
     * Turns the JSON list into ClubEvent models in map.
     */
    @Inject
    lateinit var clubEventMapper: ClubEventMapper

    @Inject
    lateinit var fitnessApiClient: FitnessApiClient

    /** The booked events changed since [since]; an HTTP error is thrown. */
    open suspend fun getBookedEvents(since: Timestamp): List<ClubEvent> =
        map(fitnessApiClient.getClubEventApi().getBookedEvents(since.getSeconds()))

    /**
     * A missing body or result gives an empty list rather than an error.
     */
    protected fun map(response: Response<ClubEventsApiResponse>): List<ClubEvent> {
        if (!response.isSuccessful) {
            // Carries the HTTP message and status code, e.g. 401, to the caller.
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        return clubEventMapper.fromJsonModels(response.body()?.result.orEmpty())
    }
}
