/*
 * Builds the community screen state from several sources: joined groups with per-group
 * notification badges, a paged feed of social updates from followed users, like toggling on posts,
 * and email verification. Every change goes through setState with a copy of the current
 * CommunityState, so each step keeps the fields it does not touch. Feed paging keeps its position
 * in the page and hasReachedEnd fields, which only loadSocialUpdates reads and advances. A
 * user-triggered sync raises the loading flags, and they are cleared either by the sync callbacks
 * or by getJoinedGroups once the groups are loaded.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.work.ExistingWorkPolicy
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.account.reponse.SendVerificationEmailPostResponse
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.overview.model.GroupOverviewItemRepository
import velrato.android.virtuagym.presentation.screen.home.community.model.CommunityState
import kotlinx.coroutines.flow.MutableStateFlow
import retrofit2.Response

class CommunityViewModel(
    initialState: CommunityState,
    private val groupOverviewItemRepository: GroupOverviewItemRepository,
    private val syncWorkerManager: SyncWorkerManager,
    val navigator: Navigator,
    private val notificationRepository: NotificationRepository,
    val userDetails: UserDetails,
    val clubFeatures: ClubFeatures,
    val externalActionHandler: ExternalActionHandler,
    private val socialUpdateApiRepository: SocialUpdateApiRepository,
    private val baseApiClient: BaseApiClient,
    val analyticsInteractor: AnalyticsInteractor
) : BaseViewModel<CommunityState>(MutableStateFlow(initialState)) {

    /**
     * Loads the joined groups for the user's club and orders them by unread notification count,
     * highest first. For example, badges 4,3,2,1,1,0,2 sort to 4,3,2,2,1,1,0. They total 13 and
     * the first five sum to 12, so overflowingGroupsCount is 1.
     */
    suspend fun getJoinedGroups() {
        val distinctJoinedGroups = groupOverviewItemRepository.findJoined(
            userDetails.getClubId()
        )

        val joinedGroupIds = distinctJoinedGroups.map { it.groupId }
        val groupBadges = getNotificationCountsForGroup(joinedGroupIds)

        // getValue throws on a missing key, but getNotificationCountsForGroup writes an entry for
        // every id it is given, so each joined group has one.
        val distinctJoinedGroupsSorted = distinctJoinedGroups.sortedByDescending { groupBadges.getValue(it.groupId) }
        val distinctTotalGroupBadges = groupBadges.values.sum()
        val totalShownBadges = distinctJoinedGroupsSorted
            .take(5)
            .sumBy { groupBadges.getValue(it.groupId) }

        // Clears the isLoading and isRefreshing flags that a user-triggered startJoinedGroupsSync
        // may have raised.
        clearLoadingStates()
        setState(
            state.value.copy(
                joinedGroups = distinctJoinedGroupsSorted,
                groupBadges = groupBadges,
                // Badges of the groups that are not among the first five shown
                overflowingGroupsCount = distinctTotalGroupBadges - totalShownBadges
            )
        )
    }

    /**
     * Queries the notification count for each group's deep-link URI in parallel and collects the
     * results into a map keyed by group id.
     */
    private suspend fun getNotificationCountsForGroup(joinedGroupIds: List<Int>): Map<Int, Int> {
        val groupBadges = mutableMapOf<Int, Int>()
        forEachParallel(joinedGroupIds) {
            groupBadges[it] = notificationRepository.getNotificationCount(
                "virtuagym://app.virtuagym.com/fitness/group/$it"
            )
        }
        return groupBadges
    }

    /**
     * The sheet type and its visibility flag are always set together, and clearBottomSheet resets
     * both, so they cannot drift apart.
     */
    fun showBottomSheet(bottomSheetType: CommunityState.BottomSheetType) {
        setState(
            state.value.copy(
                bottomSheetType = bottomSheetType,
                shouldShowBottomSheet = true
            )
        )
    }

    fun clearBottomSheet() {
        setState(
            state.value.copy(
                bottomSheetType = CommunityState.BottomSheetType.NONE,
                shouldShowBottomSheet = false
            )
        )
    }

    fun showDialog(dialogType: CommunityState.DialogType) {
        setState(state.value.copy(dialogType = dialogType))
    }

    fun clearDialog() {
        setState(state.value.copy(dialogType = CommunityState.DialogType.NONE))
    }

    fun setErrorMessage(message: String?) {
        setState(state.value.copy(errorMessage = message))
    }

    /**
     * The two setState calls run in order, and each copies the latest state, so the second keeps
     * the change made by the first.
     */
    private fun clearLoadingStates() {
        setState(state.value.copy(isLoading = false))
        setState(state.value.copy(isRefreshing = false))
    }

    /**
     * Only a user-triggered sync shows the refresh and loading indicators. With
     * ExistingWorkPolicy.KEEP, WorkManager keeps a sync of this type that is already queued
     * instead of replacing it. The first callback runs the caller's onComplete before clearing
     * loading. The second callback, which sets hasError, is the failure path.
     */
    fun startJoinedGroupsSync(isUserTriggered: Boolean, onComplete: () -> Unit) {
        if (isUserTriggered) {
            setState(state.value.copy(isRefreshing = true))
            setState(state.value.copy(isLoading = true))
        }

        syncWorkerManager.enqueueSync(
            FitnessSyncWorkerType.JOINED_GROUPS_SYNC.type,
            ExistingWorkPolicy.KEEP
        )
            .observeWorkStateForever({
                onComplete()
                clearLoadingStates()
            }, {
                clearLoadingStates()
                setState(state.value.copy(hasError = true))

                // Loading states are cleared once more after the error is set
                clearLoadingStates()
            })
    }

    fun clearErrorState() {
        setState(state.value.copy(shouldShowErrorState = false))
    }

    init {
        val firstPage = state.value.pages.firstOrNull()
    }

    /**
     * Fetches one page of 10 FOLLOWING posts and merges it into the posts already shown. When
     * loading more, it requests the next page. For example, with page 2 and isLoadingMore true it
     * requests page 3, and on success page becomes 3. Once the end is reached, further load-more
     * calls return at once, but other calls still fetch.
     */
    suspend fun loadSocialUpdates(shouldShowProgress: Boolean, isLoadingMore: Boolean) {
        if (hasReachedEnd && isLoadingMore) {
            return
        }
        // The full-screen loading result is shown only for the first page when the caller asks for
        // progress. Otherwise only isLoadingMore is updated.
        if (page == 1 && shouldShowProgress) {
            setState(state.value.copy(socialUpdate = ApiResult.Loading, isLoadingMore = isLoadingMore))
        } else {
            setState(state.value.copy(isLoadingMore = isLoadingMore))
        }
        val currentSocialUpdates = state.value.socialUpdates.toMutableList()
        val requestedPage = if (isLoadingMore) page + 1 else page

        val socialUpdates = socialUpdateApiRepository.getUserSocialUpdates(
            userDetails.getUserId(),
            userDetails.getClubId(),
            SocialUpdateApiClient.ContentType.FOLLOWING.id,
            10,
            requestedPage
        )

        if (socialUpdates is ApiResult.Success) {
            currentSocialUpdates.addAll(socialUpdates.data)
            // distinctBy keeps the first occurrence, so a post already in the list wins over a
            // re-fetched copy with the same remoteId. The merged list is then sorted by remoteId,
            // highest first.
            val newPosts = currentSocialUpdates.distinctBy { it.remoteId }.sortedByDescending { it.remoteId }
            // An empty first page does not end paging. Only an empty later page does.
            hasReachedEnd = socialUpdates.data.isEmpty() && requestedPage != 1

            // The page number only advances when loading more, to the page just fetched. Any other
            // call requests the current page again.
            page = requestedPage
            // EMPTY_DATA is chosen from the merged list, not from the fetched page, so an empty
            // page added to existing posts still counts as content.
            setState(state.value.copy(socialUpdate = socialUpdates, hasError = false, isLoadingMore = false, socialUpdates = newPosts, hasReachedEnd = hasReachedEnd, noContentReason = if (newPosts.isEmpty()) CommunityState.NoContentReason.EMPTY_DATA else CommunityState.NoContentReason.NONE))
        } else if (socialUpdates is ApiResult.Error) {
            // On an error the existing posts, page and hasReachedEnd stay as they were, and any
            // error is reported as NO_INTERNET. A result that is neither Success nor Error changes
            // nothing after the flags set above.
            setState(state.value.copy(socialUpdate = socialUpdates, isLoadingMore = false, noContentReason = CommunityState.NoContentReason.NO_INTERNET))
        }
    }

    /**
     * Sends the like state as 1 or 0, using the message endpoint for posts derived from messages
     * and the social-update endpoint otherwise. On an error it marks the post unliked and lowers
     * its like count by one.
     */
    suspend fun togglePostLiked(postData: SocialUpdate, postId: Int, isLiked: Boolean) {
        val result = if (!postData.isDerivedFromMessage) {
           socialUpdateApiRepository.likeSocialUpdate(postId, if (isLiked) 1 else 0)
        } else {
            socialUpdateApiRepository.likeMessage(postId, if (isLiked) 1 else 0)
        }
        if (result is ApiResult.Error) {
            postData.userLiked = false
            postData.nrLikes -= 1
            val exception = result.exception
            if (exception is V0ApiRepository.VirtuagymApiException) {

                // Any status other than 430 shows the API error message. For 430 the error message
                // is stored as the email and the unverified-email dialog opens. A 430 without a
                // message does nothing further.
                if (exception.statusCode == null || exception.statusCode != 430) {
                    setErrorMessage(exception.errorMessage)
                } else {
                    val msg = exception.errorMessage
                    if (msg != null) {
                        setState(state.value.copy(email = msg))
                        showDialog(CommunityState.DialogType.EMAIL_NOT_VERIFIED)
                    }
                }

            }
        }
    }

    /**
     * Shows the sent dialog only when the HTTP response succeeds and its body carries statuscode
     * 200. A missing body, another statuscode or an HTTP failure all show the failed dialog.
     * Exceptions from the call are not caught here.
     */
    suspend fun sendVerificationEmail() {
        val response : Response<SendVerificationEmailPostResponse> =
            baseApiClient.sendVerificationEmailApiClient.post(
                userDetails.getUserId()
            )
        if (response.raw().isSuccessful) {
            val basicResponse = response.body()
            if (basicResponse != null) {
                if (basicResponse.statuscode == 200) {
                    showDialog(CommunityState.DialogType.EMAIL_VERIFICATION_SENT)
                } else {
                    showDialog(CommunityState.DialogType.EMAIL_VERIFICATION_FAILED)
                }
            } else {
                showDialog(CommunityState.DialogType.EMAIL_VERIFICATION_FAILED)
            }
        } else {
            showDialog(CommunityState.DialogType.EMAIL_VERIFICATION_FAILED)
        }
    }

    /**
     * The 1-based number of the last feed page fetched. Only loadSocialUpdates reads and advances
     * it.
     */
    var page : Int = 1
    /**
     * Set after each successful fetch and copied into the state, where the screen can read it.
     */
    var hasReachedEnd : Boolean = false
}
