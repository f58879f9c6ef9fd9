package velrato.android.virtuagym.presentation.screen.coach.home.feed.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.virtuagym.R

/**
 * What the coach home feed shows: the loaded posts of the coach's clients, the loading and
 * refreshing flags, and why nothing is shown (no internet, no posts, or a freemium client limit).
 */
data class CoachHomeFeedState(
    val loadUpdatesState: ApiResult<List<SocialUpdate>> = ApiResult.Loading,
    val posts: List<SocialUpdate> = emptyList(),
    val isRefreshing: Boolean = false,
    val isLoading: Boolean = false,
    val isLoaded: Boolean = false,
    val listIsLoading: Boolean = false,
    val isEndOfFeed: Boolean = false,
    val noContentReason: NoContentReason = NoContentReason.NONE,
    val freemiumClientLimitReached: Boolean = false,
    val maxClients: Int = 0,
    val errorMessage: String? = null,
) {

    val apiResult: ApiResult<List<SocialUpdate>> get() = loadUpdatesState
    val socialUpdates: List<SocialUpdate> get() = posts
    val items: List<SocialUpdate> get() = posts
    val feedItems: List<SocialUpdate> get() = posts

    /** The trailing loader row shows while a further page is being loaded. */
    val hasMorePages: Boolean get() = listIsLoading && !isEndOfFeed
    val canLoadMore: Boolean get() = !isEndOfFeed && !listIsLoading

    /** The locked screen names the number of clients the membership allows. */
    val screenLockedTextArgument: Int get() = maxClients

    enum class NoContentReason(val textResId: Int?, val imageResId: Int?) {
        NONE(null, null),
        EMPTY_DATA(R.string.coach_home_feed_empty, R.drawable.pt_no_clients_img),
        NO_INTERNET(R.string.no_internet_full, R.drawable.icon_fail),
        SCREEN_LOCKED(R.string.coach_home_feed_locked, R.drawable.ic_lock_24dp),
    }

    companion object {
        val initialState = CoachHomeFeedState()
    }
}
