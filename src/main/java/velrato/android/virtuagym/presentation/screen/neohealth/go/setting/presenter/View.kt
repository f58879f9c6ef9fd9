/*
 * Declares the screen callbacks the NeoHealthGo settings presenter uses to show readiness,
 * notification toggles, the daily target, the syncing dialog, device bonding and firmware state.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter

import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog

interface View {

    fun finish()

    fun showEmptyState()

    /**
     * The presenter calls showReady and showNotReady around sync and firmware update, and after
     * its readiness check.
     */
    fun showReady()

    fun showNotReady()

    fun showLastSyncedNow()

    fun showCallNotificationEnabled()

    fun showCallNotificationDisabled()

    fun showWhatsAppNotificationEnabled()

    fun showWhatsAppNotificationDisabled()

    fun showDailyTarget(dailyTargetText: String)

    /**
     * The presenter keeps this dialog and updates its packet progress from bus events.
     */
    fun showSyncingDialog(syncingDialog: JStyleSyncingDialog)

    fun showSyncError()

    fun showDeviceBonding()

    fun showDeviceInfo(deviceName: String, firmwareVersion: String)

    fun showFirmwareUpdateRequired()

    fun showStatusCode(status: Int)

    fun showErrorCode(status: Int)

    fun showProgressMessage(progress: Int, message: String)

    fun showProgressCount(count: Int)

    fun hideFirmwareUpdate()

    fun showDailyTargetDialog(dailyTarget: Int, title: String)

    fun showLoading()

    fun onNotificationAccessRequested()
}
