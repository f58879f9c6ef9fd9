package velrato.android.virtuagym.presentation.screen.coach.client.account.model

import kotlinx.coroutines.runBlocking
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import velrato.android.coaching.domain.api.CoachApiClient
import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.api.errorhandling.HttpError
import velrato.android.common.data.http.HttpResponse
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject

/**
 * Unsubscribes a client of the coach: the client's member record in the club is set inactive, so
 * it no longer counts towards the coach's active clients, and the local row follows. A refused
 * request fails the stream with an HttpError whose response carries the API's message (e.g. a
 * financial reason); the local row then stays active.
 */
class CoachClientUnsubscribeInteractor @Inject constructor() {

    @Inject
    lateinit var coachApiClient: CoachApiClient

    @Inject
    lateinit var coachClientRepository: CoachClientRepository

    @Inject
    lateinit var coachClientDataMapper: CoachClientDataMapper

    /** Unsubscribes the selected client. */
    fun unsubscribe(): Observable<CoachClient> =
        onIoThread { unsubscribeAsync(coachClientRepository.findSelectedAsync()) }

    fun unsubscribeClient(coachClient: CoachClient): Observable<CoachClient> =
        onIoThread { unsubscribeAsync(coachClient) }

    private suspend fun unsubscribeAsync(coachClient: CoachClient): CoachClient {
        val memberId = coachClient.remoteId ?: throw Throwable("The client is not known on the server")
        val clubId = coachClient.clubId ?: UserDetails.getClubId()
        val response = coachApiClient.getCoachClientApi().updateMember(clubId, memberId, mapOf("is_active" to false))
        if (!response.isSuccessful) {
            val raw = response.raw()
            throw HttpError(HttpResponse(response.code(), response.message(), response.errorBody()?.string(),
                raw.header("Content-Type"), raw.request.url.toString()))
        }
        coachClient.isActive = false
        coachClient.dateDeactivated = Timestamp.now()
        coachClientDataMapper.updateByLocalIdAsync(coachClient)
        return coachClient
    }

    private fun onIoThread(block: suspend () -> CoachClient): Observable<CoachClient> =
        Observable.fromCallable { runBlocking { block() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
