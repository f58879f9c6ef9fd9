/*
 * Drives the user profile screen by keeping one immutable UserProfileState in a MutableStateFlow
 * and replacing it through setState with a copy() each time a value changes here. Screen events
 * call into this class to load the profile, posts, social updates, achievements, notification
 * count and club quick actions, and the results go back into state as ApiResult Loading, Success
 * or Error values for the UI to read. Follow and like actions change the shown profile before the
 * API call, then restore it and pass the error to handleApiError if the call fails. Page numbers
 * for posts and social updates live in state, while the end-of-list flags are plain fields. Once
 * an end-of-list flag is set, the matching load returns early until resetPaging clears it. Bottom
 * sheets and dialogs are chosen by enum fields, and NONE means nothing is shown.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.work.ExistingWorkPolicy
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.account.client.SendVerificationEmailApiClient
import velrato.android.common.domain.api.account.reponse.SendVerificationEmailPostResponse
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.socialupdate.client.SocialUpdateApiClient
import velrato.android.common.domain.api.socialupdate.requestbody.LikeRequestBody
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.api.userprofile.jsonmodel.FollowRequestBody
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.db.user.UserRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkResult
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.compose.components.quickactions.QuickActionItem
import velrato.android.features.achievements.domain.db.AchievementDataMapper
import velrato.android.features.achievements.domain.db.AchievementRepository
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.achievements.presentation.model.AchievementModel
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.domain.db.notification.NotificationRepository
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.composepost.model.ComposePostState
import velrato.android.virtuagym.presentation.screen.composepost.view.ComposePostActivity
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

/**
 * Nullable dependencies are handled per method: some methods return early when theirs is null,
 * while clubRepository and clubFeatures are asserted with !!, so they must be supplied wherever
 * the club paths can run.
 */
class UserProfileViewModel(
    initialState: UserProfileState,
    val activity: AppCompatActivity,
    val userProfileRetrieveInteractor: UserProfileRetrieveInteractor,
    val socialUpdateApiRepository: SocialUpdateApiRepository,
    val messageApiRepository: MessageApiRepository,
    val userDetails: UserDetails,
    val navigator: Navigator,
    val userProfileApiRepository: UserProfileApiRepository,
    val userProfileImageInteractor: UserProfileImageInteractor,
    val externalActionHandler: ExternalActionHandler,
    val reportPresenter: ReportPresenter,
    val blockUserInteractor: BlockUserInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    val bodyCompositionInteractor: BodyCompositionInteractor,
    neoHealthOnyx: NeoHealthOnyx,
    val notificationRepository: NotificationRepository?,
    val syncBus: SyncBus?,
    val syncWorkerManager: SyncWorkerManager?,
    val userRepository: UserRepository?,
    val achievementModel: AchievementModel?,
    val achievementDataMapper: AchievementDataMapper?,
    val clubRepository: ClubRepository?,
    val clubFeatures: ClubFeatures?,
    val baseApiClient: BaseApiClient,
    val networkDetector: NetworkDetector
) : BaseViewModel<UserProfileState>(MutableStateFlow(initialState)) {

    /**
     * Set to true when a page other than the first comes back empty. Only resetPaging sets it back
     * to false. It is kept outside the state flow, so the UI never observes it.
     */
    var isLastPostsPage = false
    var isLastSocialUpdatesPage = false
    /**
     * Takes the first entry of state.pages, so that list must not be empty or first() throws at
     * construction. refreshData reads it to decide which tab list to reload.
     */
    var currentPage: Page = state.value.pages.first()

    /**
     * Stored in state.flowType by setUploadImageFlowType to record which flow a pending image
     * belongs to. NONE means no such flow is active.
     */
    enum class UploadImageFlowType {
        NONE,
        COMPOSE_POST,
        CHANGE_AVATAR
    }

    /**
     * Only one sheet type is held at a time. hideBottomSheet pairs NONE with isBottomSheetVisible
     * = false.
     */
    enum class BottomSheetType {
        NONE,
        ADD_PHOTO_OPTIONS,
        REPORT_USER,
        ACHIEVEMENT_DETAIL,
        STAT_DETAIL,
        CLUB_CONTACT
    }

    /**
     * showDialog replaces whatever dialog is current, so a later dialog hides an earlier one.
     * hideDialog returns to NONE.
     */
    enum class DialogType {
        NONE,
        CAMERA_PERMISSION_DENIED,
        EMAIL_NOT_VERIFIED,
        EMAIL_VERIFICATION_SENT,
        ERROR_MESSAGE,
    }

    enum class HeaderClickAction {
        FOLLOW, LIKE, FOLLOWING, FOLLOWERS, LIKES, PROFILE_IMAGE, PROFILE_ACTION_BUTTON, EDIT_PROFILE, BECOME_PRO, NOTIFICATION_CENTER,
        SETTINGS, OPTIONS, REVIEWS
    }

    /**
     * The title resource and analytics string travel with each tab. For POSTS and UPDATES the
     * analytics string differs from the enum name ("messages", "update"). The tabs actually shown
     * come from state.pages, not from this declaration order.
     */
    enum class Page(val pageTitleResId: Int, val analyticsContentType: String) {
        CLUB(R.string.user_profile_tab_club, "club"),
        PERFORMANCE(R.string.user_profile_tab_performance, "performance"),
        POSTS(R.string.user_profile_tab_posts, "messages"),
        UPDATES(R.string.user_profile_tab_updates, "update"),
        ACHIEVEMENTS(R.string.user_profile_tab_achievements, "achievements")
    }

    fun setUploadImageFlowType(flowType: UploadImageFlowType) {
        setState(state.value.copy(flowType = flowType))
    }

    /**
     * Consumed by markRefreshedIfNeeded during refreshData: while this is true, a refresh also
     * sets refreshed to true.
     */
    fun setNeedsRefresh(needsRefresh: Boolean) {
        setState(state.value.copy(needsRefresh = needsRefresh))
    }

    fun showBottomSheet(bottomSheetType: BottomSheetType) {
        // Type and visibility are set in one copy, so observers never see a visible sheet with a
        // stale type.
        setState(state.value.copy(isBottomSheetVisible = true, bottomSheetType = bottomSheetType))
    }

    fun showDialog(type: DialogType) {
        setState(state.value.copy(dialogType = type))
    }

    fun onProfileStatClicked(profileStat: ProfileStat) {
        // The analytics event is logged before the state change. The stat is stored in the same
        // update that opens STAT_DETAIL, so the sheet has its content as soon as it shows.
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_ACTIVITY_STAT_CLICKED)
        setState(
            state.value.copy(
                profileStat = profileStat,
                bottomSheetType = BottomSheetType.STAT_DETAIL,
                isBottomSheetVisible = true
            )
        )
    }

    /** Opens the detail sheet of [achievement]. */
    fun onAchievementClicked(achievement: Achievement) {
        // requestedAchievementId is written as -1L in the same update that stores the clicked
        // achievement, clearing any previously requested id.
        setState(
            state.value.copy(
                achievement = achievement,
                requestedAchievementId = -1L,
                bottomSheetType = BottomSheetType.ACHIEVEMENT_DETAIL,
                isBottomSheetVisible = true
            )
        )
    }

    /**
     * Passed to the image upload interactor as the callback in addImage that turns the uploading
     * indicator off.
     */
    fun hideImageUploadProgress() {
        setState(state.value.copy(isImageUploading = false))
    }

    /**
     * Also called by queueFullSync before a sync is enqueued, and by clearStatus from the tabs.
     */
    fun resetRefreshed() {
        setState(state.value.copy(refreshed = false))
    }

    /** The tabs call this once they have scrolled back to the top after a refresh. */
    fun clearStatus() = resetRefreshed()

    /**
     * Shows EMAIL_VERIFICATION_SENT only when the HTTP call succeeds and the body's statuscode is
     * 200. An HTTP failure, a null body or any other statuscode shows ERROR_MESSAGE. This method
     * does not catch anything post throws.
     */
    suspend fun sendVerificationEmail() {
        val userId = userDetails.getUserId()
        val sendVerificationEmailApiClient: SendVerificationEmailApiClient =
            baseApiClient.sendVerificationEmailApiClient
        val response = sendVerificationEmailApiClient.post(userId)
        val sendVerificationEmailResponse: SendVerificationEmailPostResponse? = response.body()

        if (response.isSuccessful && sendVerificationEmailResponse?.statuscode == 200) {
            showDialog(DialogType.EMAIL_VERIFICATION_SENT)
        } else {
            showDialog(DialogType.ERROR_MESSAGE)
        }
    }

    /**
     * Does nothing unless the profile has loaded successfully. The new follow state goes into
     * state.profile first and is committed to profileResult only after the API accepts it.
     * Example: not following with 10 followers shows following with 11 and sends
     * FollowRequestBody(1). On an Error, profile returns to the original 10-follower data and the
     * error is handled.
     */
    suspend fun toggleUserFollow() {
        val data = (state.value.profileResult as? ApiResult.Success<UserProfile>)?.data ?: return
        val isFollowing = !data.isFollowing
        val profile =
            data.copy(
                isFollowing = isFollowing,
                nrFollowers = data.nrFollowers + (if (isFollowing) 1 else -1)
            )
        setState(state.value.copy(profile = profile))
        val response = userProfileApiRepository.followUser(
            data.userId,
            userDetails.getUserId(),
            FollowRequestBody(if (isFollowing) 1 else 0)
        )

        if (response is ApiResult.Error) {
            setState(state.value.copy(profile = data))
            handleApiError(response)
        } else {
            setState(state.value.copy(profileResult = ApiResult.Success(profile)))
        }
    }

    /**
     * The content type is the option's enum name lowercased with Locale.ROOT, so the logged value
     * does not change with the device locale.
     */
    private fun logClubQuickActionClicked(option: ClubQuickActionOptions) {
        val builder = AnalyticsParameterBuilder(null)
        builder.add(AnalyticsParameterEvent.CONTENT_TYPE, option.name.lowercase(Locale.ROOT))
        analyticsInteractor.logEvent(AnalyticsEvent.ACTION_CLUB_SHORTCUT_CLICKED, builder)
    }

    /**
     * Returns without touching state when the user has no club or no current club, so any earlier
     * quick actions stay in place. Otherwise it rebuilds the actions in a fixed order: chat,
     * schedule, visits, then purchases, memberships and invoices.
     */
    suspend fun updateClubQuickActions() {
        if (!state.value.hasClub) {
            return
        }
        val club: Club = clubRepository!!.getCurrentClub() ?: return
        val quickActions: MutableList<QuickActionItem> = mutableListOf()
        val contactOptions = mutableListOf<ClubContactBottomSheetOptions>()

        // The chat action appears when the club has an email or any of website, phone or facebook,
        // but the contact sheet lists only channels that have a value. Example: a club with only a
        // phone gets the CHAT action and contact options [CALL].
        val enableChat = !TextUtils.isEmpty(club.email)
        val enableContact =
            !TextUtils.isEmpty(club.website) || !TextUtils.isEmpty(club.phone) || !TextUtils.isEmpty(club.facebook)
        if (enableChat || enableContact) {
            val chatOption = ClubQuickActionOptions.CHAT
            quickActions.add(
                QuickActionItem(chatOption.optionImageResId, chatOption.optionTitleResId) {
                    logClubQuickActionClicked(chatOption)
                    showBottomSheet(BottomSheetType.CLUB_CONTACT)
                }
            )

            if (enableChat) {
                contactOptions.add(ClubContactBottomSheetOptions.EMAIL)
            }

            if (!TextUtils.isEmpty(club.phone)) {
                contactOptions.add(ClubContactBottomSheetOptions.CALL)
            }

            if (!TextUtils.isEmpty(club.website)) {
                contactOptions.add(ClubContactBottomSheetOptions.WEBSITE)
            }

            if (!TextUtils.isEmpty(club.facebook)) {
                contactOptions.add(ClubContactBottomSheetOptions.FACEBOOK)
            }
        }

        // clubFeatures is asserted non-null here. That is reachable whenever hasClub is true.
        if (clubFeatures!!.hasAnyScheduleFeature()) {
            val scheduleOption = ClubQuickActionOptions.SCHEDULE
            quickActions.add(
                QuickActionItem(scheduleOption.optionImageResId, scheduleOption.optionTitleResId) {
                    logClubQuickActionClicked(scheduleOption)
                }
            )
        }

        // Feature flags are read from the app preferences
        if (!userDetails.isEmployee() && a_2.y(VelratoAppBase.Companion, "feature.enable_checkin", false)) {
            val visitsOption = ClubQuickActionOptions.VISITS
            quickActions.add(
                QuickActionItem(visitsOption.optionImageResId, visitsOption.optionTitleResId) {
                    logClubQuickActionClicked(visitsOption)
                }
            )
        }

        // Purchases, memberships and invoices are added together or not at all. They need the flag
        // set, a non-employee and a non-limited account.
        if (a_2.y(
                VelratoAppBase.Companion,
                "feature.enable_club_account_info",
                false
            ) && !userDetails.isEmployee() && !UserDetails.isLimitedAccount()
        ) {
            val purchaseOption = ClubQuickActionOptions.PURCHASES
            quickActions.add(
                QuickActionItem(purchaseOption.optionImageResId, purchaseOption.optionTitleResId) {
                    logClubQuickActionClicked(purchaseOption)
                }
            )

            val membershipOption = ClubQuickActionOptions.MEMBERSHIPS
            quickActions.add(
                QuickActionItem(membershipOption.optionImageResId, membershipOption.optionTitleResId) {
                    logClubQuickActionClicked(membershipOption)
                }
            )

            val invoicesOption = ClubQuickActionOptions.INVOICES
            quickActions.add(
                QuickActionItem(invoicesOption.optionImageResId, invoicesOption.optionTitleResId) {
                    logClubQuickActionClicked(invoicesOption)
                }
            )
        }

        // Both lists replace the previous ones in a single update. They are empty when nothing
        // qualified.
        setState(state.value.copy(quickActions = quickActions, clubContactOptions = contactOptions))
    }

    /**
     * The current club is asserted non-null, so this must only run while a current club exists, as
     * it does when the contact sheet was built from it. Email, website and facebook are guarded by
     * ?.let, so a null value does nothing. CALL passes the phone as it is.
     */
    suspend fun onClubContactBottomSheetAction(clubContactOption: ClubContactBottomSheetOptions) {
        val club: Club = clubRepository!!.getCurrentClub()!!
        when (clubContactOption) {
            ClubContactBottomSheetOptions.CALL -> {
                externalActionHandler.dialNumber(club.phone)
            }
            ClubContactBottomSheetOptions.EMAIL -> {
                club.email?.let { externalActionHandler.sendEmail(it, null, null) }
            }
            ClubContactBottomSheetOptions.WEBSITE -> club.website?.let { externalActionHandler.openUrl(it) }
            ClubContactBottomSheetOptions.FACEBOOK -> club.facebook?.let { externalActionHandler.openUrl(it) }
            else -> Unit
        }
    }

    /**
     * Runs on the IO dispatcher. A null repository gives a count of 0.
     */
    suspend fun updateUnreadNotificationCount() {
        withContext(Dispatchers.IO) {
            val unreadCount = notificationRepository?.getUnreadCount() ?: 0
            setState(state.value.copy(unreadNotificationCount = unreadCount))
        }
    }

    /**
     * With showLoading, the profile first goes to Loading so the UI can show progress. refreshData
     * passes false so the current profile stays visible while it reloads. isRefresh is forwarded
     * to the interactor, and the id comes from state.userId.
     */
    suspend fun loadUserProfile(showLoading: Boolean = true, isRefresh: Boolean = false) {
        withContext(Dispatchers.IO) {
            if (showLoading) {
                setState(state.value.copy(profileResult = ApiResult.Loading))
            }
            val result = userProfileRetrieveInteractor.retrieveUserProfile(state.value.userId, isRefresh)
            setState(state.value.copy(profileResult = result))
        }
    }

    /**
     * Users without a club keep their previous canShowBodyComposition value. The interactor is
     * refreshed before the feature flag is read.
     */
    suspend fun loadBodyCompositionVisibility() {
        if (!state.value.hasClub) {
            return
        }
        bodyCompositionInteractor.refresh()
        setState(state.value.copy(canShowBodyComposition = clubFeatures!!.isBodyCompositionEnabled()))
    }

    /**
     * Reloads the profile, notification count and body composition in sequence, then sets
     * refreshed before the tab lists load. Each list reloads only if its tab is current or its
     * last load failed. Example: on ACHIEVEMENTS with postsStatus Error, only posts reload.
     * Passing isInitialLoad false skips the Loading state, and isFromPagination false reuses the
     * current page number.
     */
    suspend fun refreshData() {
        loadUserProfile(showLoading = false, isRefresh = true)
        updateUnreadNotificationCount()
        loadBodyCompositionVisibility()
        markRefreshedIfNeeded()

        val shouldLoadPosts = currentPage == Page.POSTS || state.value.postsStatus is ApiResult.Error
        val shouldLoadSocialUpdates = currentPage == Page.UPDATES || state.value.socialStatus is ApiResult.Error
        if (shouldLoadPosts) {
            loadPosts(isInitialLoad = false, isFromPagination = false)
        }
        if (shouldLoadSocialUpdates) {
            loadSocialUpdates(isInitialLoad = false, isFromPagination = false)
        }
    }

    /**
     * Returns without change when no achievement model is supplied. Each successful load stores
     * the current time under "achievements_last_visited" before the list is published.
     */
    suspend fun loadAchievements() {
        val achievementModel = achievementModel ?: return
        val repository: AchievementRepository = achievementModel.repository
        val list = repository.getAchievements()
        val prefs: VelratoPrefs = VelratoAppBase.Companion.getPrefs()
        val currentTime = Timestamp.Factory.now().getMillis()
        prefs.putLong(currentTime, "achievements_last_visited")
        setState(state.value.copy(achievements = list))
    }

    fun markRefreshedIfNeeded() {
        if (state.value.needsRefresh) {
            setState(state.value.copy(refreshed = true))
        }
    }

    fun hideBottomSheet() {
        setState(state.value.copy(bottomSheetType = BottomSheetType.NONE, isBottomSheetVisible = false))
    }

    fun hideDialog() {
        setState(state.value.copy(dialogType = DialogType.NONE))
    }

    /**
     * Requests 10 items per page for the viewed user. Pagination asks for the next page, while any
     * other call reloads the current page. Loading is shown only for an initial load of page 1,
     * and isRefreshing is true only while paginating.
     */
    suspend fun loadSocialUpdates(isInitialLoad: Boolean = true, isFromPagination: Boolean = false) {
        if (isLastSocialUpdatesPage) return
        if (state.value.socialPage == 1 && isInitialLoad) {
            setState(state.value.copy(socialStatus = ApiResult.Loading))
        }
        setState(state.value.copy(isRefreshing = isFromPagination))

        val userSocialUpdates = state.value.socialUpdates.toMutableList()
        // On an Error the stored page number is not advanced, so the next pagination asks for the
        // same page again.
        val socialPage = if (isFromPagination) state.value.socialPage + 1 else state.value.socialPage
        val result = socialUpdateApiRepository.getUserSocialUpdates(
            state.value.userId,
            userDetails.getUserId().toLong(),
            SocialUpdateApiClient.ContentType.YOU.id,
            10,
            socialPage
        )

        when (result) {
            is ApiResult.Success -> {
                userSocialUpdates.addAll(result.data)
                // Existing items come before new ones, and distinctBy keeps the first occurrence,
                // so an id that is already loaded keeps its old object. The list is ordered by
                // descending remoteId. Example: [30, 29] plus [29, 28] gives [30, 29, 28].
                val distinctSocialUpdates = userSocialUpdates
                    .distinctBy { it.remoteId }
                    .sortedByDescending { it.remoteId }
                // An empty page 1 means the user has no updates and is not treated as the end of
                // the list. Only an empty later page stops further loads.
                isLastSocialUpdatesPage = result.data.isEmpty() && socialPage != 1
                setState(
                    state.value.copy(
                        socialStatus = result,
                        socialUpdates = distinctSocialUpdates,
                        socialPage = socialPage,
                        isRefreshing = false
                    )
                )
            }
            is ApiResult.Error -> setState(state.value.copy(socialStatus = result, isRefreshing = false))
            else -> Unit
        }
    }

    /**
     * Works like loadSocialUpdates, with pages of 10 and the same page and loading rules. Each
     * message is converted with toSocialUpdate(true) before merging.
     */
    suspend fun loadPosts(isInitialLoad: Boolean = true, isFromPagination: Boolean = false) {
        if (isLastPostsPage) return
        if (state.value.postsPage == 1 && isInitialLoad) {
            setState(state.value.copy(postsStatus = ApiResult.Loading))
        }
        setState(state.value.copy(isRefreshing = isFromPagination))

        val posts = state.value.posts.toMutableList()
        val postsPage = if (isFromPagination) state.value.postsPage + 1 else state.value.postsPage
        val result = messageApiRepository.getUserPosts(
            state.value.userId,
            userDetails.getUserId().toLong(),
            SocialUpdateApiClient.ContentType.YOU.id,
            10,
            postsPage
        )

        when (result) {
            is ApiResult.Success -> {
                val messages = result.data.map { message: Message -> message.toSocialUpdate(true) }
                posts.addAll(messages)
                // Deduplicates and orders by messageId, not remoteId. Entries already loaded win
                // over newly fetched ones with the same id.
                val distinctMessages = posts
                    .distinctBy { it.messageId }
                    .sortedByDescending { it.messageId }
                isLastPostsPage = result.data.isEmpty() && postsPage != 1
                setState(
                    state.value.copy(
                        postsStatus = result,
                        posts = distinctMessages,
                        postsPage = postsPage,
                        isRefreshing = false
                    )
                )
            }
            is ApiResult.Error -> setState(state.value.copy(postsStatus = result, isRefreshing = false))
            else -> Unit
        }
    }

    /**
     * Clears both end-of-list flags and sets both page numbers back to 1 but keeps the loaded
     * lists. A later load of page 1 merges into what is already there.
     */
    fun resetPaging() {
        isLastSocialUpdatesPage = false
        isLastPostsPage = false
        setState(state.value.copy(postsPage = 1, socialPage = 1))
    }

    /**
     * Passing null clears the message, which is how clearError works.
     */
    fun showErrorMessage(error: String?) {
        setState(state.value.copy(errorMessage = error))
    }

    fun clearError() = showErrorMessage(null)

    /**
     * The cast requires profileResult to be Success, or it throws. A copy marked liked with one
     * more like is shown in state.profile. If the API returns an Error, the same copy has its
     * count and flag reverted and the error is handled. The copy then becomes profileResult
     * whatever the result.
     */
    suspend fun likeUserProfile() {
        val currentUser = (state.value.profileResult as ApiResult.Success<UserProfile>).data
            .copy(isLiked = true)
        currentUser.nrLikes++
        setState(state.value.copy(profile = currentUser))

        val result = userProfileApiRepository.likeUser(currentUser.userId, LikeRequestBody(1))
        if (result is ApiResult.Error) {
            currentUser.nrLikes--
            currentUser.isLiked = false
            setState(state.value.copy(profile = currentUser))
            handleApiError(result)
        }
        setState(state.value.copy(profileResult = ApiResult.Success(currentUser)))
    }

    /**
     * The interactor gets two callbacks: the first sets isImageUploading to true and the second
     * clears it. The profile image is saved only when a non-null image id comes back.
     */
    suspend fun addImage(bitmap: Bitmap) {
        val imageId = userProfileImageInteractor.uploadImageAndHandleCallbacks(
            bitmap,
            { setState(state.value.copy(isImageUploading = true)) },
            { hideImageUploadProgress() }
        )
        if (imageId != null) {
            userProfileImageInteractor.saveProfileImage(imageId)
        }
    }

    /**
     * Posts built from messages use the message endpoint and the rest use the social update
     * endpoint. Both send 1 to like and 0 to unlike. On an Error the passed object is changed in
     * place and the error is reported. The stream item is refreshed afterwards only when the host
     * activity is a UserProfileActivity.
     */
    suspend fun togglePostLiked(socialUpdate: SocialUpdate, remoteId: Int, isLiked: Boolean) {
        val reaction =
            if (!socialUpdate.isDerivedFromMessage) {
                socialUpdateApiRepository.likeSocialUpdate(remoteId, if (isLiked) 1 else 0)
            } else {
                socialUpdateApiRepository.likeMessage(remoteId, if (isLiked) 1 else 0)
            }
        if (reaction is ApiResult.Error) {
            socialUpdate.userLiked = false
            socialUpdate.nrLikes = socialUpdate.nrLikes - 1
            handleApiError(reaction)
        }
        if (activity is UserProfileActivity) {
            (activity as UserProfileActivity).refreshStreamItem(StreamItem(socialUpdate))
        }
    }

    /**
     * Both lists are matched by remoteId. The two setState calls mean observers can briefly see
     * social updates changed while posts are not yet changed.
     */
    fun onStreamItemUpdated(updatedStreamItem: StreamItem) {
        val updatedSocialUpdates = state.value.socialUpdates.map {
            if (it.remoteId == updatedStreamItem.socialUpdate.remoteId) {
                updatedStreamItem.socialUpdate
            } else {
                it
            }
        }
        setState(state.value.copy(socialUpdates = updatedSocialUpdates))
        val updatedPosts = state.value.posts.map {
            if (it.remoteId == updatedStreamItem.socialUpdate.remoteId) {
                updatedStreamItem.socialUpdate
            } else {
                it
            }
        }
        setState(state.value.copy(posts = updatedPosts))
    }

    /**
     * Only the posts list is touched. When no entry matches, remove(null) changes nothing and the
     * same contents are set again.
     */
    fun onPostDeleted(message: StreamItem) {
        val socialUpdates = state.value.posts.toMutableList()
        val messageToDelete = state.value.posts.firstOrNull { it.remoteId == message.socialUpdate.remoteId }
        socialUpdates.remove(messageToDelete)
        setState(
            state.value.copy(
                posts = socialUpdates
            )
        )
    }

    /**
     * Does nothing when no sync worker manager is supplied. With ExistingWorkPolicy.KEEP,
     * WorkManager keeps a pending or running sync of the same name and ignores this request. The
     * given function runs only from the first of the three callbacks.
     */
    fun queueFullSync(function: () -> Unit) {
        val syncWorkerManager = syncWorkerManager ?: return
        resetRefreshed()
        val activityWorkHandle =
            syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type, ExistingWorkPolicy.KEEP)
        // Callbacks: success, error, loading
        activityWorkHandle.observeWorkResult(
            {
                function()
            },
            {

            },
            {}
        )
    }

    /**
     * Your own profile opens the composer with the image. Another user's profile needs a
     * successful profileResult, or the cast throws, and opens a post addressed to that user with
     * request code 9. The image is not passed in that case.
     */
    fun startComposePost(imageUri: Uri?) {
        if (state.value.isOwnProfile) {
            navigator.openComposePostWithImage(imageUri)
        } else {
            val profileData = (state.value.profileResult as ApiResult.Success<UserProfile>).data
            val userId = profileData.userId
            val userName = profileData.userName
            val activity: Activity = navigator.activity
            val intent = Intent(activity, ComposePostActivity::class.java)
            intent.putExtra(
                "extra_type",
                ComposePostState.ComposePostOptions.POST_TO_MY_FRIEND
            )
            intent.putExtra("extra_id", userId)
            intent.putExtra("extra_name", userName)
            navigator.startActivityForResultWithTransition(intent, 9, null)
        }
    }

    /**
     * Only VirtuagymApiException values change the UI. Status 430 with a message stores it and
     * shows EMAIL_NOT_VERIFIED, while 430 without a message does nothing. Any other status shows
     * its message, and a null message clears the error instead.
     */
    fun handleApiError(error: ApiResult.Error) {
        val e = error.exception
        if (e is V0ApiRepository.VirtuagymApiException) {
            val message = e.errorMessage
            if (e.statusCode == 430) {
                message?.let {
                    setState(state.value.copy(verificationMessage = message))
                    showDialog(DialogType.EMAIL_NOT_VERIFIED)
                }
            } else {
                showErrorMessage(message)
            }
        }
    }
}
