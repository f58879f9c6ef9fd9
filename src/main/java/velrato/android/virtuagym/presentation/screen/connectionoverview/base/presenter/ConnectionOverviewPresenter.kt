/*
 * Presenter for the connection overview screen: it builds the list of connectable items for the
 * selected filter and handles the Health Connect prompts and buttons. startScreen subscribes to
 * two bus observables, shows the list, checks Health Connect state in a coroutine, may disconnect
 * Google Fit and logs the screen view; stopScreen drops the subscriptions. refreshConnectionItems
 * chooses the model list by filter, sets the state of each user-connection item and hands a copy
 * to the view. view and filterItems are lateinit and not injected, so they must be assigned before
 * startScreen runs.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter

import androidx.health.connect.client.HealthConnectClient
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ExternalOrigin
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.RxBus
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.forEachParallel
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionOverviewModel
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.NeoHealthBus
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.presenter.NeoHealthConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.UserConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.GoogleFitConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.UserConnectionOverviewPresenter
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class ConnectionOverviewPresenter
@Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var neoHealthConnectionOverviewPresenter: NeoHealthConnectionOverviewPresenter

    @Inject
    lateinit var neoHealthGoServiceBus: NeoHealthGoServiceBus

    @Inject
    lateinit var neoHealthBus: NeoHealthBus

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var healthConnect: HealthConnect

    @Inject
    lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    // Holds the bus subscriptions added in startScreen; stopScreen releases them when the screen
    // is destroyed.
    private val compositeSubscription = CompositeSubscription()

    // Assigned by the screen, not by injection; any call reaching view before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var view: View

    // Only the first selected entry counts; if none is selected, refreshConnectionItems shows an
    // empty list.
    lateinit var filterItems: ArrayList<ConnectionListFilterItem>

    @Inject
    lateinit var model: ConnectionOverviewModel

    @Inject
    lateinit var googleFitConnectionOverviewPresenter: GoogleFitConnectionOverviewPresenter

    @Inject
    lateinit var userConnectionOverviewPresenter: UserConnectionOverviewPresenter

    fun startScreen() {
        // Variant 0 reacts to a cancelled scanner dialog, variant 1 to an empty NeoHealth Go packet queue.
        compositeSubscription.add(
            RxBus.subscribeOnUi(NeoHealthBus.scannerDialogCancelledObservable, ConnectionOverviewPresenterAction(this, 0))
        )

        compositeSubscription.add(
            RxBus.subscribeOnUi(
                NeoHealthGoServiceBus.sNeoHealthGoPacketQueueEmptyObservable,
                ConnectionOverviewPresenterAction(this, 1)
            )
        )

        // Runs before the coroutine below, so the list is shown before the Health Connect checks
        // finish.
        refreshConnectionItems()

        scope.launch {
            val isHealthConnectConnectionEnabled = healthConnect.isConnectionEnabled()
            val isHealthConnectPermissionGranted = healthConnectPermissionInteractor.hasPermissions()
            val isHealthConnectDisabledManually = VelratoAppBase.prefs.getBoolean("health_connect.is_disabled_manually", false)
            // Only two of the eight flag combinations act. Enabled with no permission turns the
            // data switch off; not enabled, permission granted and not turned off by the user
            // shows the rationale. For example, enabled and granted matches neither branch and
            // does nothing.
            when {
                isHealthConnectConnectionEnabled && !isHealthConnectPermissionGranted -> {
                    view.setHealthConnectDataEnabled(false)
                }
                !isHealthConnectConnectionEnabled && isHealthConnectPermissionGranted && !isHealthConnectDisabledManually -> {
                    view.showHealthConnectRationale()
                }
            }
        }

        // Google Fit gets disconnected when the feature is disabled.
        // 2131034126 is the bool resource holding the club's default for the Google Fit feature.
        if (!VelratoAppBase.prefs.getBoolean("feature.enable_google_fit", clubFeatures.isEnabled(R.bool.GoogleFitEnabled))) {
            // The client is disconnected and the stored connection flag is cleared, so both stay
            // in step while the feature is off.
            googleFitConnectionOverviewPresenter.googleFitInteractor.googleFitClient.disconnect()
            VelratoAppBase.prefs.setBoolean("google_fit.connection_enabled", false)
        }

        analyticsInteractor.trackScreen(AnalyticsScreen.CONNECTION_OVERVIEW)
    }

    /** Releases the bus subscriptions of startScreen; the screen calls it from onDestroy. */
    fun stopScreen() {
        compositeSubscription.clear()
    }

    // Turns the data switch back on and leaves stored Health Connect activities untouched.
    fun onHealthConnectKeepDataButtonClicked() {
        scope.launch {
            view.setHealthConnectDataEnabled(true)
        }
    }

    fun onHealthConnectRemoveDataButtonClicked() {
        scope.launch {
            // Loads every stored activity whose external origin is Health Connect; the same list
            // feeds both later steps.
            val healthConnectActivities = activityRepository.findByExternalOriginAsync(ExternalOrigin.HEALTH_CONNECT)
            // Training sessions are cleaned up with the full list before any activity is deleted.
            TrainingSessionInteractor.cleanUpTrainingSessionsByRemovedActivities(healthConnectActivities)
            // Deletes each activity through forEachParallel; the switch is turned back on only
            // after this call returns.
            healthConnectActivities.forEachParallel { activityDataMapper.deleteActivity(it) }
            view.setHealthConnectDataEnabled(true)
        }
    }

    fun onHealthConnectConnectButtonClicked() {
        val context = model.connectionExternalOverviewModel.healthConnect.context
        // Only the provider-update-required status shows the update prompt; every other SDK status
        // goes on to the permission request.
        if (HealthConnectClient.getSdkStatus(context) == HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED) {
            view.showHealthConnectUpdateRequired()
        } else {
            scope.launch {
                // Clearing the manual-disable flag lets the rationale branch in startScreen fire
                // again on a later start.
                VelratoAppBase.prefs.setBoolean("health_connect.is_disabled_manually", false)
                view.requestHealthConnectPermissions()
            }
        }
    }

    fun refreshConnectionItems() {
        val selectedFilter = filterItems.firstOrNull { it.isSelected }?.filter

        // With no filter selected, the else branch gives an empty list.
        val items = when (selectedFilter) {
            ConnectionListFilterItem.ConnectionFilter.HEART_RATE_MONITORS -> model.connectionDeviceOverviewModel.connectableItems
            ConnectionListFilterItem.ConnectionFilter.SCALES -> model.sortedDeviceItems
            ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS -> model.getExternalConnections()
            else -> emptyList()
        }

        // Only UserConnectionListItem entries get a state; other item types pass through
        // unchanged. States are set on the items themselves, so the model's objects carry them
        // afterwards.
        items
            .filterIsInstance(UserConnectionListItem::class.java)
            .forEach { item ->
                val userConnection = userConnectionOverviewPresenter.getUserConnectionByApp(item.app)
                // A known connection shows CONNECTED or CONNECT depending on whether it is active.
                // With no connection, a failed app shows ERROR and anything else shows LOADING.
                if (userConnection != null) {
                    if (userConnection.isActive) {
                        item.connectionState = UserConnectionListItem.ConnectionState.CONNECTED
                    } else {
                        item.connectionState = UserConnectionListItem.ConnectionState.CONNECT
                    }
                } else if (userConnectionOverviewPresenter.isUserConnectionAppFailed(item.app)) {
                    item.connectionState = UserConnectionListItem.ConnectionState.ERROR
                } else {
                    item.connectionState = UserConnectionListItem.ConnectionState.LOADING
                }
            }

        // A new ArrayList is built because the view expects that type; it is a shallow copy, so
        // the items are shared with the model.
        view.showItems(ArrayList(items))
    }

    // The suspend members are called from coroutines launched on scope; the others are called
    // directly.
    interface View {
        fun showItems(items: ArrayList<ConnectionListItem>)

        suspend fun showHealthConnectRationale()
        fun showHealthConnectUpdateRequired()
        suspend fun setHealthConnectDataEnabled(enabled: Boolean)
        suspend fun requestHealthConnectPermissions()
        fun showProgress()
        fun hideProgress()
        fun updateItemState(position: Int, newState: Int?)
        fun showBleScannerDialog(dialog: BLEDeviceScannerDialog)
        fun showOnyxScannerDialog(dialog: OnyxSeDeviceScannerDialog)

        fun showFilterItems(filterItems: List<ConnectionListFilterItem>)
        fun getSelectedFilter(): ConnectionListFilterItem.ConnectionFilter?
    }
}
