/*
 * Drives the settings overview: on creation it queues a full sync and follows its work state,
 * flagging progress while it runs and rebuilding the screen state from SettingsOverviewProvider
 * once it ends. Other methods only change the open dialog or hand off to navigation, external URLs
 * or log-out. Every change goes through setState with a new SettingsOverviewState.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.overview

import androidx.work.WorkInfo
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.observeWorkStateForever
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.domain.sync.worker.FitnessSyncWorkerType
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow

class SettingsOverviewViewModel(
    initialState: SettingsOverviewState,
    private val externalActionHandler: ExternalActionHandler,
    private val syncWorkerManager: SyncWorkerManager,
    private val sessionHandler: SessionHandler,
    private val navigator: Navigator,
    val settingsOverviewProvider: SettingsOverviewProvider,
    val resourceRetriever: ResourceRetriever,
    val analyticsInteractor: AnalyticsInteractor,
) : BaseViewModel<SettingsOverviewState>(MutableStateFlow(initialState)) {

    enum class DialogState {
        NONE,
        SYNC_IN_PROGRESS,
        CONFIRM_LOG_OUT,
    }

    init {
        // Each construction of the view model queues a full sync straight away.
        queueSyncSettings()
    }

    /**
     * Queues the default sync and follows it; the state is rebuilt whenever it finishes,
     * successful or not.
     */
    fun queueSyncSettings() {
        // Success and failure both replace the whole state with the provider's build, so current
        // fields survive only if buildState restores them; failure also fills in the general error
        // when the built message is empty.
        syncWorkerManager.enqueueSync(FitnessSyncWorkerType.FULL_SYNC.type).observeWorkStateForever(
            onSuccess = {
                setState(settingsOverviewProvider.buildState())
            },
            onFailure = {
                setState(settingsOverviewProvider.buildState().let { it.copy(syncErrorMessage = it.syncErrorMessage.ifEmpty { resourceRetriever.getString(R.string.error_library_general) }) })
            },
            onUpdate = { workInfo ->
                if (workInfo.state === WorkInfo.State.RUNNING) {
                    // Only RUNNING is acted on; this copy keeps every other field of the current
                    // value.
                    setState(
                        state.value.copy(
                            isSyncInProgress = true,
                        )
                    )
                }
            },
        )
    }

    fun openConnectionsOverview() = navigator.openConnectionOverview()

    /** Club owners open the web admin in the browser. */
    fun openAdminSettings() = externalActionHandler.openUrl(resourceRetriever.getString(R.string.settings_admin_url))

    fun resetState() {
        // Same result as setDialogState(DialogState.NONE).
        setState(state.value.copy(dialogState = DialogState.NONE))
    }

    suspend fun logOutUser() {
        // Both ids are read before logOut runs, so the comparison uses values from before the
        // session ends.
        val userId = VelratoPrefs.userId
        val localUserId = VelratoAppBase.prefs.getLocalUserId()
        sessionHandler.logOut()
        // Matching ids leave through an external URL; otherwise the access screen opens with null
        // and false.
        if (userId == localUserId) {
            VelratoAppBase.prefs
            externalActionHandler.openUrl(resourceRetriever.getString(R.string.error_periodic_sync))
        } else {
            navigator.openAccessScreen(null, false)
        }
    }

    fun setDialogState(dialogState: DialogState) {
        setState(state.value.copy(dialogState = dialogState))
    }
}
