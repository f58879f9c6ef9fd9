/*
 * Drives the coach home feed screen by holding its state and changing it through setState copies.
 * checkFreemiumStatus decides whether the feed is locked by comparing the club's coach client
 * count with the membership limit. loadClientUpdates reads that lock flag from state, so the check
 * must run before loading for a lock to take effect. Feed loading keeps its page number and
 * end-of-feed flag in mutable fields across calls, and merges each fetched page into the posts
 * already in state. Other methods open a client's profile, report errors and send like toggles,
 * reverting a post's like when the request fails.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedInteractor
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState
import velrato.android.virtuagym.presentation.screen.coach.home.feed.model.CoachHomeFeedState.NoContentReason
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import kotlinx.coroutines.flow.MutableStateFlow

class CoachHomeFeedViewModel(
    initialState: CoachHomeFeedState,
    val navigator: Navigator,
    val userDetails: UserDetails,
    private val clubFeatures: ClubFeatures,
    private val interactor: CoachHomeFeedInteractor,
    private val socialUpdateRepository: SocialUpdateApiRepository,
    private val clientRepository: CoachClientRepository,
    private val clientDataMapper: CoachClientDataMapper,
    private val membershipInteractor: CoachMembershipInteractor,
    private val networkDetector: NetworkDetector,
) : BaseViewModel<CoachHomeFeedState>(MutableStateFlow(initialState)) {

    /**
     * Set once an empty page arrives after page 1. While it is true, every load returns early
     * before reaching that assignment, so no line in this class sets it back to false.
     */
    var endOfFeed = false
    private var clientCount = 0
    /**
     * Page requested from the interactor. It starts at 1 and only advances after a non-empty page
     * fetched with loadMore.
     */
    var page = 1

    /**
     * Checks freemium status and updates the screen view state.
     */
    suspend fun checkFreemiumStatus() {
        // Clubs without freemium coaching are never locked, so the client count and membership
        // lookups are skipped.
        if (!clubFeatures.isFreemiumCoaching()) {
            setState { copy(freemiumClientLimitReached = false) }
            return
        }
        // Counts clients for the primary club id taken from the interactor's own userDetails.
        clientCount = interactor.repository.countCoachClientsForClub(interactor.userDetails.getPrimaryClubId())
        val membership = membershipInteractor.getCoachMembership()
        val maxClients = membership.maxClients
        // Locking needs strictly more clients than the limit: with maxClients 10, 11 clients lock
        // the screen and 10 do not.
        if (clientCount > maxClients) {
            setState {
                copy(
                    freemiumClientLimitReached = true,
                    maxClients = maxClients,
                    noContentReason = NoContentReason.SCREEN_LOCKED,
                )
            }
        } else {
            setState {
                copy(freemiumClientLimitReached = false)
            }
        }
    }

    suspend fun goToClientProfile(clientUserId: Int, onError: () -> Unit) {
        // The client id is widened to Long for the local lookup, and a client that is not found
        // calls onError instead of navigating.
        clientRepository.findByLocalUserId(clientUserId.toLong())?.let {
            // Stores the found client through the mapper before the detail screen is opened.
            clientDataMapper.saveSelectedCoachClient(it)
            navigator.openCoachClientDetailForInvite(false, requestCode = 41)
        } ?: onError()
    }

    suspend fun loadClientUpdates(forceRefresh: Boolean, loadMore: Boolean) {
        // The offline check comes first, so NO_INTERNET is shown even when the feed is locked or
        // exhausted.
        val networkAvailable = networkDetector.isConnected()
        if (!networkAvailable) {
            // No internet
            setState {
                copy(
                    isRefreshing = false,
                    noContentReason = NoContentReason.NO_INTERNET,
                    listIsLoading = false,
                )
            }
            return
        }
        // Locked or exhausted feeds skip the request and clear isRefreshing and listIsLoading.
        if (endOfFeed || state.value.freemiumClientLimitReached) {
            setState { copy(isRefreshing = false, listIsLoading = false) }
            return
        }

        // Only a forced refresh of the first page sets the full Loading state. Later pages signal
        // progress through listIsLoading instead.
        if (page == 1 && forceRefresh) {
            setState {
                copy(
                    loadUpdatesState = ApiResult.Loading,
                )
            }
        }
        setState {
            copy(listIsLoading = loadMore)
        }

        // Fetched items are appended to the posts already in state, so each call adds to the list
        // rather than replacing it.
        val posts = state.value.posts.toMutableList()
        val contributions = interactor.getClientUpdates(page)
        val isEmptyData = contributions.isEmpty()

        if (!isEmptyData) {
            // A new page was loaded.
            val newItems = contributions.map { it.socialUpdate }
            posts.addAll(newItems)

            // distinctBy keeps the first occurrence, which is the post already in state rather
            // than the newly fetched copy. The merged list is then ordered newest first by
            // timestamp.
            val postsWithoutDuplicates = posts.distinctBy { it.remoteId }
            val uiModels = postsWithoutDuplicates.sortedByDescending { it.timestamp }

            // A refresh without loadMore keeps the same page, so the next call fetches it again
            // and the duplicate check above drops the repeats.
            if (loadMore) {
                page++
            }

            setState {
                copy(
                    loadUpdatesState = ApiResult.Success(uiModels),
                    isRefreshing = false,
                    posts = uiModels,
                    noContentReason = if (uiModels.isEmpty()) NoContentReason.EMPTY_DATA else NoContentReason.NONE,
                    listIsLoading = false,
                )
            }
        } else {
            // An empty page after the first one means the end of the feed was reached.
            endOfFeed = page != 1
            // An empty first page shows EMPTY_DATA. An empty later page keeps the existing posts
            // and sets no empty reason.
            setState {
                copy(
                    isRefreshing = false,
                    noContentReason = if (page == 1) NoContentReason.EMPTY_DATA else NoContentReason.NONE,
                    listIsLoading = false,
                )
            }
        }
    }

    /**
     * A null message is stored as is and replaces any earlier error in state.
     */
    fun showErrorMessage(message: String?) {
        setState {
            copy(errorMessage = message)
        }
    }

    suspend fun togglePostLiked(socialUpdate: SocialUpdate, socialUpdateId: Int, done: Boolean) {
        // Posts derived from messages go through the message like endpoint, and done is sent as 1
        // or 0.
        val apiResult = if (socialUpdate.isDerivedFromMessage) {
            socialUpdateRepository.likeMessage(socialUpdateId, if (done) 1 else 0)
        } else {
            socialUpdateRepository.likeSocialUpdate(socialUpdateId, if (done) 1 else 0)
        }

        if (apiResult is ApiResult.Error) {
            // On failure the like is rolled back as if it had been added, whatever done was:
            // userLiked becomes false and nrLikes drops by one, e.g. 5 to 4.
            socialUpdate.userLiked = false
            socialUpdate.nrLikes = socialUpdate.nrLikes - 1
            // The exception message may be null, and it is forwarded unchanged.
            showErrorMessage(apiResult.exception.message)
        }
    }
}
