/*
 * Presents the coach's ANT session screen and controls the session service. The coach picks an
 * activity definition and a Fitzone zone, then startSession sends the start command, and the
 * presenter follows the service's static state and duration flows to switch the view. Pressing
 * start moves the shared state to ACTIVE itself, and stopSession chooses stop or cancel based on
 * that state. initialise must run after view is set, and its collectors live in presenterScope.
 */
package velrato.android.virtuagym.presentation.screen.ant.presenter

import android.content.Context
import android.hardware.usb.UsbManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService
import velrato.android.virtuagym.presentation.screen.ant.model.AntSessionService.Companion.SessionState
import javax.inject.Inject

/**
 * The coach's ANT session screen: pick an activity, pick the Fitzone zone, start the session that
 * AntSessionService runs, and finish it.
 */
class CoachAntSessionPresenter @Inject constructor() : ScreenPresenter() {

    @Inject lateinit var context: Context
    @Inject lateinit var clubFeatures: ClubFeatures
    @Inject lateinit var navigator: Navigator
    @Inject lateinit var networkDetector: NetworkDetector
    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var activityDefinitionRepository: ActivityDefinitionRepository

    /**
     * Must be set before initialise or any other call that updates the view.
     */
    lateinit var view: View

    /**
     * Set only after a successful repository lookup; startSession and the Fitzone button require
     * it.
     */
    var activityDefinition: ActivityDefinition? = null
        private set

    private var isScreenVisible = true
    private var stateJob: Job? = null

    /**
     * The screen side; the presenter only calls these and reads zoneId when starting a session.
     */
    interface View {
        var zoneId: String
        fun logMessage(logEntry: String)
        fun showActivityCard()
        fun hideActivityCard()
        fun startUsbHubDisconnectListener()
        fun unregisterHubDisconnectReceiver()
        fun showHubDisconnectedNotice()
        fun hideHubDisconnectedNotice()
        fun showSessionState()
        fun showFitzoneSelection()
        fun showLoadingState()
        fun showActiveLoadingState()
        fun showErrorDialog()
        fun showActiveState()
        fun showFinishSessionState()
        fun showSessionDuration(durationText: String)
        fun clearKeepScreenOn()
        fun showActivityDefinition(activityDefinition: ActivityDefinition)
        fun closeScreen()
        fun showConfirmationSheet()
        fun enableStartSession()
    }

    /** The session needs the ANT hub on the USB port. */
    fun isSessionAvailable(): Boolean {
        // Any attached USB device counts, and a missing UsbManager gives false.
        val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager?
        return usbManager?.deviceList?.isNotEmpty() == true
    }

    /**
     * Follows the service's state: a session already running (the screen was reopened) shows its
     * state right away.
     */
    fun initialise(startAction: String?) {
        view.logMessage("Session screen opened with ${startAction ?: "no action"}")
        // Cancelling the earlier collector keeps a second initialise from collecting twice.
        stateJob?.cancel()
        stateJob = presenterScope().launch {
            // A StateFlow hands over its current value first, so a reopened screen shows the
            // running session's state at once.
            AntSessionService.sessionState.collect { state ->
                view.logMessage("Session state: $state")
                when (state) {
                    SessionState.AWAITING_USERS_NO_USERS -> view.showSessionState()
                    SessionState.AWAITING_USERS_SOME_USERS -> view.enableStartSession()
                    SessionState.ACTIVE -> view.showFinishSessionState()
                    else -> Unit
                }
            }
        }
        presenterScope().launch {
            // Skips empty text, which is what the flow holds before the first tick.
            AntSessionService.sessionDuration.collect { if (it.isNotEmpty()) view.showSessionDuration(it) }
        }
    }

    fun setScreenVisible(visible: Boolean) {
        isScreenVisible = visible
        if (!visible) {
            view.unregisterHubDisconnectReceiver()
            // Only state collection stops here; it resumes when initialise is called again.
            stateJob?.cancel()
        }
    }

    fun onActivityChosen(activityDefinitionId: Long) {
        presenterScope().launch {
            // Looked up by remote id; an unknown id shows the error dialog and keeps the previous
            // definition.
            val definition = activityDefinitionRepository.findByRemoteIdAsync(activityDefinitionId)
            if (definition == null) {
                view.showErrorDialog()
            } else {
                activityDefinition = definition
                view.showActivityDefinition(definition)
            }
        }
    }

    /** The Fitzone page needs the network; without an activity there is nothing to record. */
    fun onFetchLatestFitzoneClicked() {
        if (!networkDetector.isConnected() || activityDefinition == null) {
            view.showErrorDialog()
        } else {
            view.showFitzoneSelection()
        }
    }

    /** Starts the service's session in the zone that the view holds. */
    fun startSession() {
        // Without a chosen activity or a remote id, the error dialog is shown and nothing is sent.
        val definitionId = activityDefinition?.remoteId ?: return view.showErrorDialog()
        AntSessionService.sendCommand(activeSession(), AntSessionService.ACTION_START) {
            putExtra(AntSessionService.EXTRA_ZONE_ID, view.zoneId)
            putExtra(AntSessionService.EXTRA_ACTIVITY_DEFINITION_ID, definitionId)
        }
        // Shown right away, before the service has published its state; the state collector shows
        // it again when the flow changes.
        view.showSessionState()
    }

    /** The members are in: from now on the session counts. */
    fun onStartSessionClicked() {
        // Written straight into the service's shared flow; the service's heart-rate handler only
        // moves the state from no users, so ACTIVE remains.
        AntSessionService.sessionState.value = SessionState.ACTIVE
        view.showActiveState()
        view.showFinishSessionState()
    }

    fun stopSession() {
        // An ACTIVE session is finished as not cancelled, while a session that never got past
        // waiting is cancelled; the service passes this to finishSession.
        val command = if (AntSessionService.sessionState.value == SessionState.ACTIVE) AntSessionService.ACTION_STOP else AntSessionService.ACTION_CANCEL
        AntSessionService.sendCommand(activeSession(), command)
    }

    fun finishFromActiveState() {
        view.clearKeepScreenOn()
        view.closeScreen()
    }

    fun finishFromInitialState() {
        view.clearKeepScreenOn()
        view.closeScreen()
    }

    /** The context the session's service runs in. */
    fun activeSession(): Context = context
}
