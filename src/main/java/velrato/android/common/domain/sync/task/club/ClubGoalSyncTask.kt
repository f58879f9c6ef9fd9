/*
 * Downloads club goals from the API and stores them through the ReplaceClubGoalsForClub operation,
 * then reports the result to the caller's subscriber. In call, the fetch runs as a blocking
 * coroutine call wrapped in a deferred Single. A success result is unpacked into the response's
 * goal list, mapped to ClubGoal models and turned into the operation's Single. An API error
 * becomes a Single error. The whole chain ends in either CommonOnSuccessUpdateSyncTimestamp for
 * the CLUB_GOALS option or OnSyncError, both wrapping the same outer subscriber.
 */
package velrato.android.common.domain.sync.task.club

import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.clubgoal.repository.ClubGoalApiRepository
import velrato.android.common.domain.api.clubgoal.response.ClubGoalApiResponse
import velrato.android.common.domain.db.clubgoal.ClubGoalDataMapper
import velrato.android.common.domain.db.clubgoal.operation.ReplaceClubGoalsForClub
import velrato.android.common.domain.model.clubgoal.ClubGoal
import velrato.android.common.domain.model.clubgoal.ClubGoalMapper
import velrato.android.common.domain.sync.CommonOnSuccessUpdateSyncTimestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.OnSyncError
import kotlinx.coroutines.runBlocking
import retrofit2.Response
import rx.Single
import rx.SingleSubscriber
import javax.inject.Inject

class ClubGoalSyncTask @Inject constructor() : Single.OnSubscribe<Any> {

    @Inject
    lateinit var clubGoalDataMapper: ClubGoalDataMapper

    @Inject
    lateinit var clubGoalMapper: ClubGoalMapper

    @Inject
    lateinit var clubGoalApiRepository: ClubGoalApiRepository

    @Inject
    lateinit var userDetails: UserDetails

    override fun call(subscriber: SingleSubscriber<in Any>) {
        val option = CommonSyncTimestampTracker.Options.CLUB_GOALS
        val syncScopeId = userDetails.getSyncScopeId()

        // Timestamp.getTimestampValue() is evaluated here, before the fetch starts, so the value
        // handed to the timestamp subscriber is from when the sync began, not when it finished.
        val updateSyncTimestampSubscriber =
            CommonOnSuccessUpdateSyncTimestamp(
                subscriber, "club goals downloaded",
                option, Timestamp.getTimestampValue(), syncScopeId
            )
        val errorSubscriber = OnSyncError(subscriber)

        // fromCallable defers the fetch until subscribe is called at the end of the chain. No
        // scheduler is set, so it runs on the subscribing thread. Anything thrown in the callable
        // or in flatMap reaches errorSubscriber through RxJava's error path.
        Single.fromCallable { fetchClubGoals(this) }
            .flatMap { result: ApiResult<*> ->
                when (result) {
                    is ApiResult.Success -> {
                        // A null body makes the !! throw, and a body of another type makes the
                        // cast throw; inside flatMap either one becomes an onError for
                        // errorSubscriber.
                        val clubGoals = ((result.data as Response<*>).body()!! as ClubGoalApiResponse).results
                        val clubGoalArrayList = clubGoalMapper.fromJsonModels(clubGoals)
                        clubGoalDataMapper.run {
                            ReplaceClubGoalsForClub(clubGoalArrayList as ArrayList<ClubGoal>).toSingle()
                        }
                    }
                    is ApiResult.Error -> {
                        val exception = result.exception
                        // Only the exception's message is carried into VirtuagymApiException and
                        // the second argument is null, so the original exception's type and stack
                        // are not passed on.
                        Single.error(
                            V0ApiRepository.VirtuagymApiException(
                                exception.message,
                                null
                            )
                        )
                    }
                    else -> throw IllegalStateException("Unexpected state: $result")
                }
            }
            .subscribe(updateSyncTimestampSubscriber, errorSubscriber)
    }

    /**
     * runBlocking blocks the calling thread until the suspending get() returns, which lets a
     * coroutine repository serve a synchronous Rx callable.
     */
    private fun fetchClubGoals(task: ClubGoalSyncTask): ApiResult<*> {
        return runBlocking {
            task.clubGoalApiRepository.get()
        }
    }

}
