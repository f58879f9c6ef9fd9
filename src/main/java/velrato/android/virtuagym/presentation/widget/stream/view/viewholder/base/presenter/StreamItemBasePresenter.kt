/*
 * Drives the shared behaviour of one stream item row: a holder calls bind with the item and a
 * View, then forwards clicks and like taps here. Navigation goes straight to the Navigator. Liking
 * changes the local social update and the view first, then confirms with the server in a coroutine
 * on the presenter's scope, and rolls the change back if that fails. The streamItem and view
 * fields are shared by every method, so bind must run before any other call. Successful and failed
 * like requests both end by refreshing the likers button.
 */
package velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.presenter

import velrato.android.coaching.domain.db.client.CoachClientDataMapper
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.presentation.base.Presenter
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import velrato.android.virtuagym.presentation.widget.stream.view.viewholder.base.model.StreamItemLikersInteractor
import kotlinx.coroutines.launch
import javax.inject.Inject

class StreamItemBasePresenter @Inject constructor() : Presenter() {

    @Inject lateinit var coachClientDataMapper: CoachClientDataMapper
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var blockUserInteractor: BlockUserInteractor
    @Inject lateinit var socialUpdateApiRepository: SocialUpdateApiRepository
    @Inject lateinit var baseApiClient: BaseApiClient
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var likersInteractor: StreamItemLikersInteractor
    @Inject lateinit var userDetails: UserDetails

    /**
     * Set only by bind and read by every action method; reading it before bind throws
     * UninitializedPropertyAccessException.
     */
    lateinit var streamItem: StreamItem
    lateinit var view: View

    /** The holder binds each item through here before any click or like reaches this presenter. */
    fun bind(streamItem: StreamItem, view: View) {
        this.streamItem = streamItem
        this.view = view
        updateLikersButton()
    }

    /** The comment area opens the post with its comments in view. */
    fun openPostDetail() {
        navigator.openPostDetail(streamItem, true)
    }

    fun viewUserProfile() {
        navigator.openUserProfile(streamItem.socialUpdate.userId)
    }

    fun openStreamItemLikers() {
        navigator.openStreamItemLikers(streamItem.socialUpdate)
    }

    fun onItemClicked() {
        // Coaches are taken to the coach app instead of the post. The poster's userId is looked up
        // as a local coach client and saved as the selected client before navigation, or the view
        // reports that no client was found.
        if (userDetails.isCoach()) {
            this.analyticsInteractor.logEvent(AnalyticsEvent.ACTION_FEED_ITEM_CLICKED)
            scope.launch {
                val coachClient = coachClientRepository.findByLocalUserId(streamItem.socialUpdate.userId.toLong())
                if (coachClient == null) {
                    // Qualified with the class label so it names the presenter's view field from
                    // inside the coroutine.
                    this@StreamItemBasePresenter.view.showCoachNotFound()
                } else {
                    coachClientDataMapper.saveSelectedCoachClient(coachClient)
                    navigator.openCoachApp(false)
                }
            }
        } else {
            navigator.openPostDetail(streamItem, true)
        }
    }

    fun toggleLike() {
        // Decided by the local userLiked flag, which likePost and unlikePost change at once,
        // before the server answers.
        if (streamItem.socialUpdate.userLiked) {
            unlikePost()
        } else {
            likePost()
        }
    }

    private fun likePost() {
        // The like is applied and shown before the request, so the row reacts without waiting for
        // the network.
        streamItem.socialUpdate.like()
        view.showLiked(streamItem)

        scope.launch {
            try {
                // The last argument 1 asks the server to like; unlikePost sends 0 to the same
                // call.
                val result = socialUpdateApiRepository.likeSocialUpdate(streamItem.socialUpdate.remoteId, 1)
                if (result is ApiResult.Success) {
                    updateLikersButton()
                } else if (result is ApiResult.Error) {
                    onLikeFailed(result)
                }
            } catch (throwable: Throwable) {
                // Thrown failures are logged and passed on as a null error, which onLikeFailed
                // turns into the generic error.
                Logger.log(throwable)
                onLikeFailed(null)
            }
        }
    }

    private fun unlikePost() {
        streamItem.socialUpdate.unlike()
        view.showUnliked(streamItem)

        scope.launch {
            try {
                val result = socialUpdateApiRepository.likeSocialUpdate(streamItem.socialUpdate.remoteId, 0)
                if (result is ApiResult.Success) {
                    updateLikersButton()
                } else if (result is ApiResult.Error) {
                    // A failed unlike puts the like back, replays the like animation and redraws
                    // the row.
                    restoreLike()
                }
            } catch (throwable: Throwable) {
                Logger.log(throwable)
                restoreLike()
            }
        }
    }

    private fun restoreLike() {
        streamItem.socialUpdate.like()
        view.showLikeAnimation()
        view.refreshItem(streamItem)
        updateLikersButton()
    }

    /**
     * Undoes an optimistic like and tells the user why. Only a VirtuagymApiException with
     * errorCode 430 gets its own message, with a retry action that sends a verification email. If
     * that exception has no message, no error is shown. Every other case, including a null error,
     * shows the generic error.
     */
    fun onLikeFailed(error: ApiResult.Error?) {
        val throwable = error?.exception
        if (throwable is V0ApiRepository.VirtuagymApiException && throwable.errorCode == 430) {
            throwable.message?.let {
                view.showErrorWithRetry(it) {
                    scope.launch {
                        sendVerificationEmail()
                    }
                }
            }
        } else {
            view.showGenericError()
        }
        // The rollback runs after the message, whichever branch ran.
        streamItem.socialUpdate.unlike()
        view.updateLikeState(streamItem)
        updateLikersButton()
    }

    private suspend fun sendVerificationEmail() {
        val userId = userDetails.getUserId()
        val response = baseApiClient.sendVerificationEmailApiClient.post(userId)
        val responseBody = response.body()
        // Success needs a 2xx HTTP response, a non-null body and a statuscode of 200 in that body;
        // anything else reports failure.
        if (response.isSuccessful && responseBody != null && responseBody.statuscode == 200) {
            view.showVerificationEmailResult(true)
        } else {
            view.showVerificationEmailResult(false)
        }
    }

    fun updateLikersButton() {
        // Likers are hidden when the item disables them, has no likes, or is shown as blocked;
        // only otherwise is the likers text fetched in the background.
        if (!streamItem.showLikers || streamItem.socialUpdate.nrLikes < 1 || streamItem.getViewType() == 2147483642) {
            view.hideLikers()
            return
        }
        scope.launch {
            val likersText = likersInteractor.retrieveLikersText(streamItem)
            // Called from bind and after like requests finish, so the text is fetched again each
            // time.
            view.showLikersLoaded()
            view.setLikersText(likersText)
        }
    }

    /**
     * The display side of this presenter, handed in through bind and called both directly and from
     * coroutines on the presenter's scope.
     */
    interface View {
        fun showVerificationEmailResult(success: Boolean)
        fun showLoading()
        fun showLiked(streamItem: StreamItem)
        fun showUnliked(streamItem: StreamItem)
        fun refreshItem(streamItem: StreamItem)
        fun showLikeAnimation()
        fun showError(text: String)
        fun showErrorWithRetry(text: String, retryAction: () -> Unit)
        fun updateLikeState(streamItem: StreamItem)
        fun showGenericError()
        fun showCoachNotFound()
        fun setLikersText(text: String)
        fun showLikersLoaded()
        fun hideLikers()
    }
}
