/*
 * Drives a group detail screen by keeping a GroupDetailState in a flow and replacing it with
 * copies through setState. Group details come from the local database first and fall back to the
 * remote API, and both paths end in updateGroupHeader, which stores the group that later calls
 * read. Pinned messages, members and participation changes return early while state.value.group is
 * null, and the feed reads the group for canLike and its error reason. The feed is paged through
 * feedPage and the private endReached flag, and failures reach the view as dialogType or
 * errorMessage.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.group.GroupApiRepository
import velrato.android.common.domain.api.group.jsonmodel.GroupJoinRequestBody
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.model.group.Group
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.usercompact.UserCompactMapper
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.db.group.GroupDataMapper
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailInteractor
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupHeaderItem
import java.net.HttpURLConnection
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The initial state is wrapped in a MutableStateFlow for BaseViewModel, and every method below
 * reads state.value and writes it only through setState copies.
 */
class GroupDetailViewModel(
    state: GroupDetailState,
    val networkDetector: NetworkDetector,
    private val groupApiRepository: GroupApiRepository,
    val userDetails: UserDetails,
    private val groupDetailInteractor: GroupDetailInteractor,
    private val userCompactMapper: UserCompactMapper,
    val navigator: Navigator,
    private val messageApiRepository: MessageApiRepository,
    val analyticsInteractor: AnalyticsInteractor,
    val blockUserInteractor: BlockUserInteractor,
    private val socialUpdateApiRepository: SocialUpdateApiRepository,
    private val baseApiClient: BaseApiClient,
    val activity: GroupDetailActivity,
) : BaseViewModel<GroupDetailState>(MutableStateFlow(state)) {

    // Set once a later page comes back empty, stops further paging
    private var endReached = false

    /**
     * Sends participation.type to joinGroup whatever the participation is, then refetches the
     * group on success so header and membership follow the change.
     */
    suspend fun changeGroupParticipation(participation: GroupDetailState.GroupParticipation) {
        // With no group loaded, nothing is set, not even the Loading result.
        val group = state.value.group ?: return

        setState {
            state.value.copy(
                changeGroupParticipationApiResult = ApiResult.Loading,
            )
        }

        val apiResult = groupApiRepository.joinGroup(
            group.id.toLong(),
            userDetails.getCurrentUserId(),
            GroupJoinRequestBody(participation.type)
        )

        when (apiResult) {
            is ApiResult.Success -> {
                setState {
                    state.value.copy(
                        changeGroupParticipationApiResult = apiResult,
                    )
                }
                // showLoading false leaves groupDetailsApiResult as it was until the refetch
                // finishes, and offline this only shows the NO_INTERNET dialog.
                requestGroupDetailsFromRemote(state.value.groupId, false)

                // Only joining is tracked, and only after the server accepted it.
                if (participation == GroupDetailState.GroupParticipation.JOIN) {
                    analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_GROUP_JOIN)
                }
            }
            is ApiResult.Error -> {
                setState {
                    state.value.copy(
                        changeGroupParticipationApiResult = apiResult,
                    )
                }
            }
            ApiResult.Loading -> Unit
        }
    }

    fun showErrorMessage(errorMessage: String?) {
        // A null message is stored as an empty string, so errorMessage is never null after this
        // call.
        setState { state.value.copy(errorMessage = errorMessage ?: "") }
    }

    fun showDialog(dialogType: GroupDetailState.DialogType) {
        setState { state.value.copy(dialogType = dialogType) }
    }

    /**
     * Pinned messages are fetched one by one in order, and failed fetches are skipped silently. A
     * private group the user is not a member of returns before setState, so the previous pinned
     * list stays.
     */
    suspend fun getPinnedSocialUpdates() {
        val group = state.value.group ?: return
        if (!group.isPublic && !group.isMember) return

        val canLike = group.canLike
        val result: MutableList<SocialUpdate> = mutableListOf()

        group.pinnedMessageIds.forEach { messageId ->
            val messageApiResult = messageApiRepository.getMessage(messageId.toInt())

            if (messageApiResult is ApiResult.Success) {
                // Only the first mapped message of each response is kept and marked pinned, and an
                // empty success list makes first() throw NoSuchElementException.
                result.add(messageApiResult.data.map { message -> message.toSocialUpdate(canLike).also { it.isPinned = true } }.first())
            }
        }

        setState {
            state.value.copy(pinnedSocialUpdates = result.toList())
        }
    }

    /**
     * Builds the header from members already in state. hideMembers empties the list, and
     * excludeSelf drops the current user. It also ends the database loading flag set by
     * requestGroupDetails.
     */
    fun updateGroupHeader(group: Group) {
        val activeGroupMembers = if (group.hideMembers) {
            listOf()
        } else {
            if (group.excludeSelf) {
                state.value.groupMembers.filter { it.id != userDetails.getCurrentUserIdInt() }
            } else {
                state.value.groupMembers
            }
        }

        val groupHeaderItem = GroupHeaderItem(group.remoteId, group.name, activeGroupMembers)

        setState {
            state.value.copy(
                groupHeader = groupHeaderItem,
                group = group,
                isLoadingGroupDetailsFromDatabase = false,
            )
        }
    }

    fun hideBottomSheet() {
        setState {
            state.value.copy(
                bottomSheetType = GroupDetailState.BottomSheetType.NONE,
                isBottomSheetVisible = false,
            )
        }
    }

    fun hideDialog() {
        setState { state.value.copy(dialogType = GroupDetailState.DialogType.NONE) }
    }

    /**
     * A plain load always fetches page 1 and keeps feedPage. For example, with feedPage 3 a
     * refresh fetches page 1, merges it into the current list and leaves feedPage at 3. A
     * next-page load fetches feedPage + 1 and advances feedPage only on success.
     */
    suspend fun loadSocialUpdates(initialLoad: Boolean = true, isLoadNextPageEvent: Boolean = false) {
        // Only next-page loads are blocked, so a refresh still runs and may recompute endReached.
        if (endReached && isLoadNextPageEvent) {
            return
        }

        val socialUpdates = mutableListOf<SocialUpdate>()

        // The full-screen Loading result is only set on the first page, so a refresh deeper in the
        // feed keeps the list visible.
        if (state.value.feedPage == 1 && initialLoad) {
            setState {
                state.value.copy(socialUpdatesApiResult = ApiResult.Loading)
            }
        }

        setState {
            state.value.copy(isLoadingNextPage = isLoadNextPageEvent)
        }

        val apiResult = messageApiRepository.getGroupMessages(
                state.value.groupId,
                userDetails.getCurrentUserId().toLong(),
                SOCIAL_UPDATES_PAGE_SIZE,
                if (isLoadNextPageEvent) state.value.feedPage + 1 else 1
        )
        // Taken once the page is back, so a load that ended meanwhile keeps its updates.
        socialUpdates.addAll(state.value.socialUpdates)

        when (apiResult) {
            is ApiResult.Success -> {
                val canLike = state.value.group?.canLike == true
                socialUpdates.addAll(apiResult.data.map { message -> message.toSocialUpdate(canLike) })

                // This checks feedPage before it is advanced, so pinned messages are also
                // refetched when page 2 is loaded from page 1.
                if (state.value.feedPage == 1) {
                    getPinnedSocialUpdates()
                }

                // distinctBy keeps the first copy. A pinned post also present in the feed stays at
                // its timestamp position as the unpinned feed copy, and pinned posts not in the
                // feed go at the end.
                val sortedSocialUpdates = socialUpdates
                        .sortedByDescending { it.timestamp }
                        .plus(state.value.pinnedSocialUpdates)
                        .distinctBy { it.remoteId }

                // Uses the page count from before the increment. An empty page 2 loaded from
                // feedPage 1 leaves endReached false and moves feedPage to 2, and only an empty
                // page 3 then sets it.
                endReached = apiResult.data.isEmpty() && state.value.feedPage != 1

                // noContentReason looks at socialUpdates before pinned posts are added, so a feed
                // holding only pinned posts still reports EMPTY_DATA.
                setState {
                    state.value.copy(
                        feedPage = if (isLoadNextPageEvent) state.value.feedPage + 1 else state.value.feedPage,
                        socialUpdates = sortedSocialUpdates,
                        noContentReason = if (socialUpdates.isEmpty()) GroupDetailState.NoContentReason.EMPTY_DATA else GroupDetailState.NoContentReason.NONE,
                        socialUpdatesApiResult = apiResult,
                        isLoadingNextPage = false
                    )
                }
            }
            is ApiResult.Error -> {
                // Only a group known to be private gives PRIVATE_GROUP. A null group or a public
                // one gives NO_INTERNET. The existing list and feedPage are left untouched.
                val groupDetailContentRequestReasonError = if (state.value.group?.isPublic == false) {
                    GroupDetailState.NoContentReason.PRIVATE_GROUP
                } else {
                    GroupDetailState.NoContentReason.NO_INTERNET
                }
                setState {
                    state.value.copy(
                        noContentReason = groupDetailContentRequestReasonError,
                        socialUpdatesApiResult = apiResult,
                        isLoadingNextPage = false
                    )
                }
            }
            ApiResult.Loading -> Unit
        }
    }

    suspend fun requestGroupDetails() {
        setState { state.value.copy(isLoadingGroupDetailsFromDatabase = true) }

        // A database hit ends here with no remote request. Only a miss goes to the network, with
        // the loading result shown.
        groupDetailInteractor.getGroupFromDb(state.value.groupId)?.let {
            updateGroupHeader(it)
            return
        }

        requestGroupDetailsFromRemote(state.value.groupId, true)
    }

    /**
     * coroutineScope makes the database write below a child, so this call returns only after
     * replaceGroups finishes, even though the header is updated first.
     */
    suspend fun requestGroupDetailsFromRemote(groupId: Int, showLoading: Boolean = true) = coroutineScope {
        if (showLoading) {
            setState { state.value.copy(groupDetailsApiResult = ApiResult.Loading) }
        }

        // No request is made offline, and groupDetailsApiResult is left as set above.
        if (!networkDetector.isConnected) {
            showDialog(GroupDetailState.DialogType.NO_INTERNET)
            return@coroutineScope
        }
        when (val result = groupApiRepository.getGroupDetail(groupId.toLong(), userDetails.getCurrentUserId())) {
            is ApiResult.Success -> {
                setState { state.value.copy(groupDetailsApiResult = result) }
                // The write runs alongside updateGroupHeader, so the screen does not wait on the
                // database.
                launch {
                    GroupDataMapper().replaceGroups(listOf(result.data))
                }

                updateGroupHeader(result.data)
            }
            is ApiResult.Error -> {
                setState { state.value.copy(groupDetailsApiResult = result) }
            }
            ApiResult.Loading -> Unit
        }
    }

    /**
     * Fetches up to 15 members into state.groupMembers. A non-successful response changes nothing,
     * and any exception is logged and swallowed.
     */
    suspend fun retrieveGroupMembers() {
        val group = state.value.group ?: return

        try {
            val response = groupDetailInteractor.apiClient.userCompactApiClient.getGroupMembers(
                    state.value.groupId,
                    groupDetailInteractor.userDetails.getCurrentUserId().toLong(),
                    NUMBER_OF_MEMBERS_TO_REQUEST,
                    AVATAR_GROUP_SEGMENT
            )
            if (response.isSuccessful) {
                // A missing body or result throws NullPointerException here, which the catch below
                // logs.
                val jsonList = response.body()!!.result!!
                // Leave out the current user when the group hides its own member entry
                val members = userCompactMapper.fromJsonModels(jsonList)
                        .filter { group.hideMembers || !group.excludeSelf || it.id != userDetails.getCurrentUserIdInt() }
                setState {
                    state.value.copy(groupMembers = members)
                }
            }
        } catch (throwable: Throwable) {
            Logger.log(throwable)
        }
    }

    suspend fun sendVerificationEmail() {
        // Any exception from post reaches the caller.
        val response = baseApiClient.sendVerificationEmailApiClient.post(userDetails.getCurrentUserId())
        val body = response.body()
        // Success needs all three: an HTTP success, a body, and a statuscode of 200 inside that
        // body.
        if (response.isSuccessful && body != null && body.statuscode == HttpURLConnection.HTTP_OK) {
            showDialog(GroupDetailState.DialogType.EMAIL_VERIFICATION_SENT)
        } else {
            showDialog(GroupDetailState.DialogType.EMAIL_VERIFICATION_FAILED)
        }
    }

    /**
     * isDerivedFromMessage picks between the message and social update endpoints, and isLiked is
     * sent as 1 or 0. A success changes neither socialUpdate nor state here.
     */
    suspend fun togglePostLiked(socialUpdate: SocialUpdate, socialUpdateId: Int, isLiked: Boolean) {
        val isMessage = socialUpdate.isDerivedFromMessage
        val likeIntValue = if (isLiked) 1 else 0
        val apiResult: ApiResult<*>

        if (!isMessage) {
            apiResult = socialUpdateApiRepository.likeSocialUpdate(socialUpdateId, likeIntValue)
        } else {
            apiResult = socialUpdateApiRepository.likeMessage(socialUpdateId, likeIntValue)
        }

        // On failure the like is undone by clearing userLiked and decrementing nrLikes. It does
        // this whatever isLiked was.
        if (apiResult is ApiResult.Error) {
            socialUpdate.userLiked = false
            socialUpdate.nrLikes -= 1
            // Only this exception type produces a message or dialog. Other errors just roll back
            // the fields above.
            if (apiResult.exception is V0ApiRepository.VirtuagymApiException) {
                val exception = apiResult.exception as V0ApiRepository.VirtuagymApiException
                val errorMessage = exception.errorMessage
                val code = exception.errorCode
                // Code 430 with a message stores the message and opens the EMAIL_NOT_VERIFIED
                // dialog, while a null message shows nothing. Other codes go through
                // showErrorMessage, which turns null into an empty string.
                if (code != null && code == UNVERIFIED_USER) {
                    errorMessage?.let {
                        setState {
                            state.value.copy(
                                errorMessage = it,
                            )
                        }
                        showDialog(GroupDetailState.DialogType.EMAIL_NOT_VERIFIED)
                    }
                } else {
                    showErrorMessage(errorMessage)
                }
            }
        }
    }

    /**
     * Page and member counts are sent as request sizes, and UNVERIFIED_USER is matched against the
     * API error code.
     */
    private companion object {
        const val SOCIAL_UPDATES_PAGE_SIZE = 10
        const val NUMBER_OF_MEMBERS_TO_REQUEST = 15
        const val AVATAR_GROUP_SEGMENT = 1
        const val UNVERIFIED_USER = 430
    }
}
