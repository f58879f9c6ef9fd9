package velrato.android.virtuagym.presentation.screen.coach.client.detail.presenter

import android.content.Intent
import android.graphics.Bitmap
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch
import velrato.android.coaching.domain.db.client.CoachClientRepository
import velrato.android.coaching.domain.db.permission.MemberPermissionsRepository
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MemberPictureInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.detail.model.MessageOption
import velrato.android.virtuagym.presentation.screen.coach.client.edit.model.EditCoachClientInteractor
import velrato.android.virtuagym.presentation.screen.coach.client.goal.CoachClientGoalInteractor
import velrato.android.virtuagym.presentation.screen.coach.membership.model.CoachMembershipInteractor
import velrato.android.virtuagym.presentation.screen.home.overview.model.NavigationItem
import velrato.android.virtuagym.presentation.widget.imagepicker.ImagePickerController
import javax.inject.Inject

/**
 * The selected client's detail screen: the header (name, age, gender, goal, picture, Pro
 * status), the ways to contact the client, a new picture from the gallery or camera, and the
 * navigation FAB that plans workouts, activities and more for the client on the picked day.
 */
class CoachClientDetailPresenter @Inject constructor() : Presenter(), ImagePickerController.ActivityStarter {

    interface View {
        fun showNavigationItems(items: ArrayList<NavigationItem>)
        fun showNavigationFab()
        fun hideNavigationFab()
        fun hideNavigationFabAnimated()
        fun getSelectedDay(): Timestamp?
        fun finishWithResult()
        fun showFeedbackOptions()
        fun showMessageOptions(messageOptions: ArrayList<MessageOption>)
        fun showLoading()
        fun dismissLoading()
        fun disableContactButton()
        fun enableContactButton()
        fun hideContactButton()
        fun showCoachClientStatus(coachClient: CoachClient)
        fun showErrorMessage(string: String)
        fun showSyncingIndicator()
        fun showSyncingWithText()
        fun hideSyncingIndicator()
        fun showProBadges()
        fun hideProBadges()
        fun showClientInvitationDialog(firstname: String, clientEmail: String)
        fun shouldShowClientInvitationDialog(): Boolean
        fun setAge(age: String)
        fun setProfileImage(profileImageUrl: String)
        fun setName(name: String)
        fun setGender(gender: Gender)
        fun showGoal(goal: String)
        fun hideCoachClientGoal()
        fun showEditClient()
        fun showNoNetworkConnection()
    }

    lateinit var view: View

    @Inject lateinit var navigator: Navigator
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var resourceRetriever: ResourceRetriever
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var coachClientInteractor: EditCoachClientInteractor
    @Inject lateinit var activity: AppCompatActivity
    @Inject lateinit var bitmapResizer: BitmapResizer
    @Inject lateinit var memberPictureInteractor: MemberPictureInteractor
    @Inject lateinit var memberPermissionsRepository: MemberPermissionsRepository
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var goalInteractor: CoachClientGoalInteractor
    @Inject lateinit var coachClientRepository: CoachClientRepository
    @Inject lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject lateinit var membershipInteractor: CoachMembershipInteractor
    @Inject lateinit var syncWorkerManager: SyncWorkerManager
    @Inject lateinit var imagePickerController: ImagePickerController

    /** The tab the coach last opened; the navigation FAB belongs to the plan tab (0). */
    var lastVisitedTab = 0

    /** While the navigation FAB menu is open, a finish request only closes the menu. */
    var cancelBeforeSelected = false

    /** The ways to contact the selected client; empty hides the chat item. */
    val supportedMessageOptions = ArrayList<MessageOption>()

    /** Stream items changed from this screen; handed back to the caller when it closes. */
    val streamItemUUIDList = ArrayList<String>()

    private var client: CoachClient? = null

    fun init(view: View) {
        this.view = view
        if (userDetails.isNavigationFabEnabled()) view.showNavigationFab() else view.hideNavigationFab()
        loadClient(true)
    }

    /** Called on each resume: the client may have been edited or synced meanwhile. */
    fun onCoachClientDetailActiveChanged() {
        if (client != null) {
            loadClient(false)
        }
    }

    /**
     * The plan tab's day page was closed: the detail screen shows again, with its navigation FAB
     * when enabled and the client's status as it is now.
     */
    fun showClientDetail() {
        if (userDetails.isNavigationFabEnabled()) view.showNavigationFab()
        refreshSquadState()
    }

    /** Refreshes the header's client status: approval, Pro badges and the contact button. */
    fun refreshSquadState() {
        client?.let { showStatus(it) }
    }

    private fun loadClient(offerInvitation: Boolean) {
        presenterScope.launch {
            val selected = coachClientRepository.findSelectedAsync()
            client = selected
            view.setName(selected.displayName)
            selected.gender?.let { view.setGender(it) }
            selected.birthday?.takeIf { it.isNotEmpty() }?.let {
                view.setAge(UserDetails.calculateAge(it).toString())
            }
            selected.getAvatar()?.takeIf { it.isNotEmpty() }?.let { view.setProfileImage(it) }
            showStatus(selected)

            val goal = goalInteractor.getSelectedMainGoal()?.goal
            if (goal != null) view.showGoal(goal.title) else view.hideCoachClientGoal()

            // A client without an account yet is invited once, when the caller asked for it.
            val email = selected.email
            if (offerInvitation && selected.userId == null && !email.isNullOrEmpty() &&
                view.shouldShowClientInvitationDialog()
            ) {
                view.showClientInvitationDialog(selected.firstName, email)
            }
        }
    }

    private fun showStatus(client: CoachClient) {
        view.showCoachClientStatus(client)
        // The view's badge calls are reversed (see the activity): hideProBadges shows them.
        if (client.isPro) view.hideProBadges() else view.showProBadges()

        supportedMessageOptions.clear()
        if (!client.email.isNullOrEmpty()) {
            supportedMessageOptions.add(MessageOption.EMAIL)
        }
        if (supportedMessageOptions.isEmpty()) view.hideContactButton() else view.enableContactButton()
    }

    fun onMessageOptionSelected(option: MessageOption) {
        val email = client?.email ?: return
        when (option) {
            MessageOption.EMAIL -> externalActionHandler.sendEmail(email)
        }
    }

    /** Opens the navigation FAB's menu with what the club offers. */
    fun showNavigationFab() {
        cancelBeforeSelected = true
        val items = ArrayList<NavigationItem>()
        if (clubFeatures.hasAnyPlans()) items.add(NavigationItem.WORKOUTS)
        if (clubFeatures.isVideoWorkoutsEnabled()) items.add(NavigationItem.VIDEO_WORKOUT)
        if (clubFeatures.isActivityCalendarEnabled()) items.add(NavigationItem.ACTIVITIES)
        if (clubFeatures.isProgressTrackerEnabled()) items.add(NavigationItem.PROGRESS)
        if (clubFeatures.isChallengesEnabled()) items.add(NavigationItem.CHALLENGES)
        view.showNavigationItems(items)
    }

    fun hideNavigationFab() {
        if (cancelBeforeSelected) {
            cancelBeforeSelected = false
            view.hideNavigationFabAnimated()
        }
    }

    fun onPause() {
        view.dismissLoading()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (imagePickerController.isImageRequest(requestCode)) {
            imagePickerController.onActivityResult(requestCode, resultCode, data, object : ImagePickerController.Listener {
                override fun onImageLoaded(bitmap: Bitmap) = uploadPicture(BitmapResizer.resize(bitmap))

                override fun onImageError() = view.showErrorMessage(activity.getString(velrato.virtuagym.client.android.R.string.general_error))
            })
            return
        }
        data?.getStringArrayListExtra("extra_stream_items")?.let { streamItemUUIDList.addAll(it) }
    }

    private fun uploadPicture(picture: Bitmap) {
        if (!networkDetector.isConnected()) {
            view.showNoNetworkConnection()
            return
        }
        view.showSyncingWithText()
        presenterScope.launch {
            val updated = memberPictureInteractor.uploadSelectedClientPicture(picture)
            view.hideSyncingIndicator()
            if (updated == null) {
                view.showErrorMessage(client?.displayName.orEmpty())
                return@launch
            }
            client = updated
            updated.getAvatar()?.let { view.setProfileImage(it) }
        }
    }
}
