/*
 * Drives the NeoHealthGo settings screen by syncing the device, pushing reminder settings and
 * showing setup state through View. subscribeToEvents must run after view is set; it fills in the
 * initial toggles and firmware notice, then listens on the service bus through RxBus on the UI
 * thread. Sync and firmware update each launch a coroutine and keep its Job in syncJob, so that a
 * device-not-found event or cancelling the dialog can stop it. syncingDialog is created for each
 * sync and shared with the bus handlers, which read and update its packet counters. Notification
 * toggles are switched off whenever the matching permission or access is missing.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGoServiceBus
import velrato.android.features.devices.domain.model.jstyle.device.go.reminder.NeoHealthGoReminderSettingsInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.model.NeoHealthGoSettingsModel
import velrato.virtuagym.client.android.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import rx.functions.Action1
import rx.subscriptions.CompositeSubscription
import java.util.Locale
import javax.inject.Inject

class NeoHealthGoSettingsPresenter @Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var neoHealthGo: NeoHealthGo

    @Inject
    internal lateinit var model: NeoHealthGoSettingsModel

    @Inject
    internal lateinit var activity: Activity

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    internal lateinit var serviceBus: NeoHealthGoServiceBus

    @Inject
    internal lateinit var reminderSettingsInteractor: NeoHealthGoReminderSettingsInteractor
    private val reminderInteractor get() = reminderSettingsInteractor
    internal val deviceInteractor get() = model.neoHealthGoInteractor

    @Inject
    internal lateinit var permissionRequester: PermissionRequester

    @Inject
    internal lateinit var packageManager: PackageManager

    @Inject
    internal lateinit var bluetoothDeviceBondInteractor: BluetoothDeviceBondInteractor

    lateinit var view: View

    lateinit var syncingDialog: JStyleSyncingDialog

    val subscriptions = CompositeSubscription()

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    fun subscribeToEvents() {
        // The firmware update is offered for versions 9301 to 12301, unless the stored version is 0975
        val versionNumber = Regex("\\d+").find(neoHealthGo.firmwareVersion)?.value?.toIntOrNull()
        val isUpdatableVersion = versionNumber != null && versionNumber in 9301..12301
        val storedVersion = VelratoAppBase.prefs.getString("device.neo_health_go.version", "")
        if (isUpdatableVersion && storedVersion != "0975") {
            view.showFirmwareUpdateRequired()
        } else {
            view.hideFirmwareUpdate()
        }

        // syncingDialog is assigned only in onSyncButtonClicked, but a sync started elsewhere posts
        // these events too, so the handlers check that it is initialized.
        subscriptions.add(RxBus.subscribeOnUi(serviceBus.getPacketReceivedObservable(), Action1<Int> { packetsLeft ->
            if (!::syncingDialog.isInitialized) return@Action1
            // With 40 packets left on the first event, the total becomes 40 and the text reads
            // 0/40; a later event with 10 left reads 30/40. createSyncingDialog sets isFirstPacket
            // to true, so each new dialog counts again.
            val dialog = syncingDialog
            // The count of the first received packet is the total number of packets
            if (dialog.isFirstPacket) {
                dialog.totalPacketCount = packetsLeft
                dialog.isFirstPacket = false
            }
            val message = String.format(
                Locale.ENGLISH,
                "%s %d/%d",
                dialog.context.getString(R.string.neo_health_go_sending_update),
                dialog.totalPacketCount - packetsLeft,
                dialog.totalPacketCount
            )
            dialog.message = message
            dialog.binding.loadingMessage.text = message
        }))

        subscriptions.add(RxBus.subscribeOnUi(serviceBus.getDeviceNotFoundObservable(), Action1<Void> {
            // Stops the running sync or firmware job and restores the ready state; the dialog is
            // dismissed only if a sync has created one.
            syncJob?.cancel()
            view.showReady()
            if (::syncingDialog.isInitialized) {
                syncingDialog.dismiss()
            }
            Toast.makeText(activity, resourceRetriever.getString(R.string.neohealth_go_sync_error), Toast.LENGTH_LONG).show()
        }))

        subscriptions.add(RxBus.subscribeOnUi(serviceBus.getPacketQueueEmptyObservable(), Action1<Void> {
            // Dismiss syncing overlay
            if (::syncingDialog.isInitialized) {
                syncingDialog.dismiss()
            }

            // The last sync time is stored only once the packet queue has drained.
            neoHealthGo.lastSync = Timestamp.Factory.now()

            // Open the steps tracker to show the synced data
            navigator.openFitnessProgressTrackerDetail("steps", null)
        }))

        val callInteractor = reminderInteractor
        // A stored call setting is cleared when the permission has been revoked, so the toggle
        // never shows as enabled without it.
        if (!callInteractor.isPhoneStatePermissionGranted()) {
            callInteractor.neoHealthGo.setCallNotificationEnabled(false)
        }
        if (callInteractor.neoHealthGo.isCallNotificationEnabled()) {
            view.showCallNotificationEnabled()
        } else {
            view.showCallNotificationDisabled()
        }

        val whatsAppInteractor = reminderInteractor
        // Works the same way as the call toggle, but checks notification access.
        if (!whatsAppInteractor.isNotificationAccessGranted()) {
            whatsAppInteractor.neoHealthGo.setWhatsAppNotificationEnabled(false)
        }
        if (whatsAppInteractor.neoHealthGo.isWhatsAppNotificationEnabled()) {
            view.showWhatsAppNotificationEnabled()
        } else {
            view.showWhatsAppNotificationDisabled()
        }

        // The device model's technical name identifies the device for bond tracking.
        bluetoothDeviceBondInteractor.trackDeviceSettings(model.neoHealthGo.deviceModel.externalOrigin.technicalName)

        view.showDeviceBonding()
    }

    fun updateDailyTarget() {
        val dailyTarget = model.neoHealthGo.dailyTarget
        // A daily target of zero or less is shown as "-".
        val dailyTargetText = if (dailyTarget > 0) {
            dailyTarget.toString()
        } else {
            "-"
        }

        view.showDailyTarget(dailyTargetText)
    }

    /**
     * Setup counts as complete only when the daily target, height and weight are all positive;
     * refreshSetupState picks ready or not ready from this.
     */
    private fun checkIsReady(): Boolean {
        return model.neoHealthGo.dailyTarget > 0
                && model.userDetails.height > 0
                && model.userDetails.weight > 0
    }

    fun createSyncingDialog(): JStyleSyncingDialog {
        val dialog = JStyleSyncingDialog(activity, activity.getString(R.string.neohealth_dialog_syncing_go))
        dialog.isFirstPacket = true
        // Cancelling the dialog also cancels the running job and restores the ready state.
        dialog.setOnCancelListener {
            syncJob?.cancel()
            view.showReady()
        }
        return dialog
    }

    fun refreshSetupState() {
        if (checkIsReady()) {
            view.showReady()
        } else {
            view.showNotReady()
        }
    }

    fun setCallNotificationEnabled(enabled: Boolean) {
        if (enabled) {
            val interactor = reminderInteractor
            if (interactor.isPhoneStatePermissionGranted()) {
                interactor.neoHealthGo.setCallNotificationEnabled(true)
            } else {
                // Asks for both contacts and phone-state permissions. The callback checks again
                // through the interactor before it saves the setting.
                permissionRequester.requestPermissions({ permissionResult ->
                    if (permissionResult.isGranted()) {
                        val grantedInteractor = reminderInteractor
                        if (grantedInteractor.isPhoneStatePermissionGranted()) {
                            grantedInteractor.neoHealthGo.setCallNotificationEnabled(true)
                        }
                        view.showCallNotificationEnabled()
                    } else {
                        view.showCallNotificationDisabled()
                    }
                }, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE)
            }
        } else {
            reminderInteractor.neoHealthGo.setCallNotificationEnabled(false)
        }
    }

    /**
     * Holds the job started most recently by sync or firmware update. Starting another one
     * replaces the reference without cancelling the earlier job.
     */
    var syncJob: Job? = null

    fun onSyncButtonClicked() {
        // The screen stays not ready until a device-not-found event or a dialog cancel calls
        // showReady.
        view.showNotReady()
        syncJob = scope.launch {
            model.retrieveDeviceState()
        }
        // The dialog is created after the job is launched, and a new one is made for each sync so
        // the packet counters start fresh.
        syncingDialog = createSyncingDialog()
        view.showSyncingDialog(syncingDialog)
    }

    fun onFirmwareUpdateButtonPressed() {
        view.showNotReady()
        // No syncing dialog is shown here. The device name and version are shown only after
        // enableFirmwareUpdate returns inside the coroutine.
        syncJob = scope.launch {
            model.enableFirmwareUpdate()
            view.showDeviceInfo(neoHealthGo.deviceName, neoHealthGo.firmwareVersion)
        }
    }
}
