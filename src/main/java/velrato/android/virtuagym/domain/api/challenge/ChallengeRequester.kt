/*
 * Fetches challenges from the remote challenges API and maps each response into Challenge models
 * with the injected mapper. Every request runs inside withContext on the IO dispatcher, so callers
 * may suspend from any thread. Single lookups map the result field directly; list lookups go
 * through mapResponseList.
 */
package velrato.android.virtuagym.domain.api.challenge

import velrato.android.common.data.api.requester.ApiRequester
import velrato.android.common.extensions.mapResponseList
import velrato.android.virtuagym.domain.api.FitnessApiClient
import velrato.android.virtuagym.domain.model.challenge.Challenge
import velrato.android.virtuagym.domain.model.challenge.ChallengeMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChallengeRequester @Inject constructor() : ApiRequester() {

    /**
     * Both lateinit fields are filled by field injection after construction, so calling any method
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var challengeMapper: ChallengeMapper
    @Inject internal lateinit var fitnessApiClient: FitnessApiClient

    suspend fun getById(challengeId: Long, userId: Long, clubId: Int) = withContext(Dispatchers.IO) {
        val api = fitnessApiClient.challengesApi
        // The API takes club before user, the reverse of this method's parameter order.
        val response = api.getById(challengeId, clubId, userId)
        // A null response body throws NullPointerException here instead of returning a value.
        return@withContext challengeMapper.map(response.body()!!.result)
    }

    suspend fun getByQuery(offset: Int, timestamp: Long, query: String, userId: Int, limit: Int): List<Challenge> {
        return withContext(Dispatchers.IO) {
            val api = fitnessApiClient.challengesApi
            val response = api.getBySearchQuery(userId, timestamp, offset, limit, query)
            return@withContext response.mapResponseList(challengeMapper)
        }
    }

    suspend fun getJoinedForLoggedInUser(clubId: Int, query: String): List<Challenge> {
        return withContext(Dispatchers.IO) {
            val api = fitnessApiClient.challengesApi
            // The 250 is fixed here rather than supplied by callers, and getJoinedForOtherUser
            // uses the same value.
            val response = api.getJoinedForLoggedInUser(clubId, 250, query)
            return@withContext response.mapResponseList(challengeMapper)
        }
    }

    suspend fun getJoinedForOtherUser(clubId: Int, userId: Long, query: String): List<Challenge> {
        return withContext(Dispatchers.IO) {
            val api = fitnessApiClient.challengesApi
            val response = api.getJoinedForOtherUser(clubId, userId, 250, query)
            return@withContext response.mapResponseList(challengeMapper)
        }
    }

    companion object
}
