/*
 * Connects the settings screen to NeoHealthGoSettingsPresenter. onCreate makes the activity the
 * presenter's view and wires the rows, switches and the sync and firmware buttons. Only for a
 * paired band does it then subscribe to the presenter's events and ask it to show the daily target
 * and setup state. From then on the presenter drives the screen through the View methods: ready
 * state, switch states, device and firmware info, and progress. The daily target dialog writes the
 * value to preferences and has the presenter read it back, and onDestroy clears the subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.go.setting.view

import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.neohealth.JStyleSyncingDialog
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.NeoHealthGoSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.go.setting.presenter.View
import velrato.android.virtuagym.presentation.widget.dialog.FitnessDialogFactory
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityNeoHealthGoSettingsBinding
import javax.inject.Inject

/**
 * Settings of the paired NeoHealth Go tracker: the daily step target, call and WhatsApp
 * notifications on the band, syncing its activity and its firmware update. Navigator opens it
 * from the device's settings button.
 */
class NeoHealthGoSettingsActivity : BaseActivity(), View {

    @Inject lateinit var presenter: NeoHealthGoSettingsPresenter
    @Inject lateinit var accentColor: AccentColor
    @Inject lateinit var fitnessDialogFactory: FitnessDialogFactory
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var permissionRequester: PermissionRequester

    val binding by lazy { ActivityNeoHealthGoSettingsBinding.inflate(layoutInflater) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Injection must come before presenter.view is set and before presenter.neoHealthGo is
        // read below.
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        // Set before any listener or presenter call below can reach the view.
        presenter.view = this

        binding.dailyTargetContainer.setOnClickListener(SettingsClickListener(this, 0))
        binding.callNotificationContainer.setOnClickListener(SettingsClickListener(this, 2))
        binding.whatsAppNotificationContainer.setOnClickListener(SettingsClickListener(this, 3))
        binding.whatsAppNotificationSwitch.setOnCheckedChangeListener(SettingsCheckedChangeListener(this, 0))
        binding.callNotificationSwitch.setOnCheckedChangeListener(SettingsCheckedChangeListener(this, 1))
        binding.syncButton.setThrottledClickListener { presenter.onSyncButtonClicked() }
        binding.firmwareUpdateButton.setThrottledClickListener { presenter.onFirmwareUpdateButtonPressed() }
        binding.syncButton.setBackgroundColor(accentColor.resolveColor())

        // Without a paired band there is nothing to set.
        if (!presenter.neoHealthGo.isPaired) {
            showEmptyState()
            return
        }
        presenter.subscribeToEvents()
        presenter.updateDailyTarget()
        presenter.refreshSetupState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs when onCreate returned early for an unpaired band and nothing was subscribed.
        presenter.subscriptions.clear()
    }

    override fun showEmptyState() {
        // The settings give way to the empty state; the listeners stay wired, but nothing is
        // loaded.
        binding.settingsContainer.visibility = android.view.View.GONE
        binding.emptyStateView.visibility = android.view.View.VISIBLE
    }

    override fun showReady() {
        binding.syncButton.isEnabled = true
        // Ready enables the sync button, and showNotReady disables it again.
        binding.setupStateView.setText(R.string.neohealth_go_ready)
    }

    override fun showNotReady() {
        binding.syncButton.isEnabled = false
        binding.setupStateView.setText(R.string.neohealth_go_not_ready)
    }

    override fun showLastSyncedNow() {
        binding.lastSyncedView.setText(R.string.neohealth_go_synced_now)
    }

    override fun showCallNotificationEnabled() {
        binding.callNotificationSwitch.isChecked = true
    }

    override fun showCallNotificationDisabled() {
        binding.callNotificationSwitch.isChecked = false
    }

    override fun showWhatsAppNotificationEnabled() {
        binding.whatsAppNotificationSwitch.isChecked = true
    }

    override fun showWhatsAppNotificationDisabled() {
        binding.whatsAppNotificationSwitch.isChecked = false
    }

    override fun showDailyTarget(dailyTargetText: String) {
        binding.dailyTargetValueView.text = dailyTargetText
    }

    /** The target is stored where the band's settings read it, then shown and checked again. */
    override fun showDailyTargetDialog(dailyTarget: Int, title: String) {
        // Only digits can be typed, and the field starts with the current target.
        val input = EditText(this).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setText(dailyTarget.toString())
        }
        AlertDialog.Builder(this)
            .setTitle(title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().toIntOrNull()?.takeIf { it > 0 }?.let {
                    // Empty text, 0 or a number too big for an Int leaves nothing to store, so the
                    // old target stays; "8000" is stored, "0" is not.
                    VelratoAppBase.prefs.setInt(it, "device.neo_health_go.daily_target")
                }
                // Both refreshes run on OK even when nothing was stored, so the screen always
                // shows the saved target.
                presenter.updateDailyTarget()
                presenter.refreshSetupState()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showLoading() {
        binding.progressView.visibility = android.view.View.VISIBLE
    }

    override fun onNotificationAccessRequested() {
        // While notification access is being requested, the WhatsApp switch is shown off.
        showWhatsAppNotificationDisabled()
    }

    override fun showSyncingDialog(syncingDialog: JStyleSyncingDialog) {
        syncingDialog.show()
    }

    override fun showSyncError() {
        Toast.makeText(this, R.string.neohealth_go_sync_error, Toast.LENGTH_LONG).show()
    }

    override fun showDeviceBonding() {
        // During bonding the name comes from the band object the presenter holds.
        binding.deviceNameView.text = presenter.neoHealthGo.name
    }

    override fun showDeviceInfo(deviceName: String, firmwareVersion: String) {
        binding.deviceNameView.text = deviceName
        binding.firmwareVersionView.text = firmwareVersion
    }

    override fun showFirmwareUpdateRequired() {
        binding.firmwareUpdateContainer.visibility = android.view.View.VISIBLE
    }

    override fun hideFirmwareUpdate() {
        binding.firmwareUpdateContainer.visibility = android.view.View.GONE
    }

    override fun showStatusCode(status: Int) {
        // Status and error codes are written into the same message line that progress messages
        // use, so each replaces the other.
        binding.progressMessageView.text = getString(R.string.neohealth_go_status_code, status)
    }

    override fun showErrorCode(status: Int) {
        binding.progressMessageView.text = getString(R.string.neohealth_go_error_code, status)
    }

    override fun showProgressMessage(progress: Int, message: String) {
        // Shows the bar and sets its value and message together; showProgressCount moves only the
        // value.
        binding.progressView.visibility = android.view.View.VISIBLE
        binding.progressView.progress = progress
        binding.progressMessageView.text = message
    }

    override fun showProgressCount(count: Int) {
        binding.progressView.progress = count
    }
}
