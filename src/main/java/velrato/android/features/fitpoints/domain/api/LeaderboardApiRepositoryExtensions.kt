/*
 * Adds leaderboard reads to LeaderboardApiRepository. They call the fitpoints API client directly,
 * with no executeApiCall wrapper.
 */
package velrato.android.features.fitpoints.domain.api

import kotlin.jvm.internal.Ref

suspend fun LeaderboardApiRepository.getLeaderboardEntries(
    clubId: Ref.LongRef,
    dateKey: String,
    leaderboardId: Int,
): Any? {
    val apiClient = retrofitApiClient.getFitpointsApiClient()
    // The club id is read from the reference at call time, and the last argument is always 50.
    return apiClient.getLeaderboard(
        clubId.element,
        dateKey,
        leaderboardId,
        50,
    )
}

/**
 * dateKey may be null and is passed on unchanged.
 */
suspend fun LeaderboardApiRepository.getUserLeaderboardEntry(
    leaderboardId: Long,
    dateKey: String?,
    userId: Long,
): Any? = retrofitApiClient
    .getFitpointsApiClient()
    .getUserLeaderboardEntry(leaderboardId, dateKey, userId)
