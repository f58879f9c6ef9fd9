/*
 * Shows the user's devices and external connections as one filtered list and sends each row action
 * to the presenter's sub-presenters. onCreate must inject before anything touches the presenter,
 * and it sets the view on all three presenters before any listener can fire. The selected filter
 * lives in presenter.filterItems: the toggles are drawn from it, selectFilter changes it, and
 * getSelectedFilter reads it. Most actions end with presenter.refreshConnectionItems(), while
 * showItems hands a finished list to the adapter. Health Connect permissions go through a launcher
 * registered in onCreate, and its result triggers a fresh permission check.
 */
package velrato.android.virtuagym.presentation.screen.connectionoverview.base.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ToggleButton
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.health.connect.client.PermissionController
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.launch
import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.connections.domain.model.googlefit.GoogleFit
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.devices.presentation.widget.bleScanner.BLEDeviceScannerDialog
import velrato.android.features.devices.presentation.widget.bleScanner.OnyxSeDeviceScannerDialog
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.presenter.ConnectionOverviewPresenter
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.UserConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.presenter.EnableGoogleFitListener
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.GoogleFitConnectionItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.HealthConnectConnectionItemDelegateAdapter
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.view.UserConnectionItemDelegateAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityConnectionOverviewBinding
import javax.inject.Inject

/**
 * The devices and connections screen: one list of devices, external connections (Google Fit,
 * Health Connect, Fitbit, LifeFitness) and supported devices, narrowed by the filter row. The
 * filter given in the intent starts selected.
 */
class ConnectionOverviewActivity : BaseActivity(), ConnectionOverviewPresenter.View {

    /**
     * All of these are filled by Injector.obtain(this).inject(this) in onCreate; reading any of
     * them earlier throws because they are lateinit.
     */
    @Inject lateinit var presenter: ConnectionOverviewPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var adapter: ConnectionOverviewAdapter
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var healthConnectPermissionInteractor: HealthConnectPermissionInteractor
    @Inject lateinit var healthConnect: HealthConnect
    @Inject lateinit var googleFit: GoogleFit

    /**
     * Inflated on first access, which is setContentView in onCreate, so it does not depend on
     * injection.
     */
    private val binding by lazy { ActivityConnectionOverviewBinding.inflate(layoutInflater) }

    /**
     * AndroidX requires registerForActivityResult to be called before the activity is started,
     * which is why it is assigned in onCreate and not when permissions are requested.
     */
    private lateinit var healthConnectPermissionLauncher: ActivityResultLauncher<Set<String>>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        Injector.obtain(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        // The connection is switched on only when the user granted what the sync needs.
        healthConnectPermissionLauncher =
            registerForActivityResult(PermissionController.createRequestPermissionResultContract()) {
                // The granted set passed to the callback is ignored and the interactor is asked
                // again. The list is refreshed even after a denial. lifecycleScope cancels this
                // coroutine if the activity is destroyed first.
                lifecycleScope.launch {
                    if (healthConnectPermissionInteractor.hasPermissions()) healthConnect.enableConnection()
                    presenter.refreshConnectionItems()
                }
            }

        // The NeoHealth presenter's view is lateinit, so these assignments must come before any
        // adapter listener or startScreen can reach it.
        presenter.view = this
        presenter.googleFitConnectionOverviewPresenter.view = this
        presenter.neoHealthConnectionOverviewPresenter.view = this

        // A missing or non-filter extra gives null, and then the first enum constant is selected.
        // For example, createIntent(context, null) opens the screen on that first filter.
        val initialFilter = intent.getSerializableExtra(EXTRA_FILTER) as? ConnectionListFilterItem.ConnectionFilter
        // One filter item per enum constant, with exactly one marked selected, so
        // getSelectedFilter has a value from the start.
        presenter.filterItems = ArrayList(ConnectionListFilterItem.ConnectionFilter.values().map {
            ConnectionListFilterItem(it).apply { isSelected = it == (initialFilter ?: ConnectionListFilterItem.ConnectionFilter.values()[0]) }
        })
        showFilterItems(presenter.filterItems)

        // Listeners are set before the adapter is attached, so no row is bound without them.
        setAdapterListeners()
        binding.connectionsRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.connectionsRecyclerView.adapter = adapter

        // The progress bar stays visible until the connection request finishes. The callback also
        // runs after a failure, so the list is refreshed either way.
        presenter.startScreen()
        showProgress()
        presenter.userConnectionOverviewPresenter.retrieveUserConnections {
            hideProgress()
            presenter.refreshConnectionItems()
        }
    }

    /**
     * Google Fit subscriptions are cleared before super.onDestroy, so they do not outlive the
     * activity.
     */
    override fun onDestroy() {
        presenter.stopScreen()
        presenter.googleFitConnectionOverviewPresenter.subscriptions.clear()
        super.onDestroy()
    }

    /**
     * Routes each adapter row type to the presenter that owns it: device rows go to the NeoHealth
     * presenter, app connections to the user-connection presenter, and Google Fit and Health
     * Connect to their own handlers.
     */
    private fun setAdapterListeners() {
        val neoHealthPresenter = presenter.neoHealthConnectionOverviewPresenter
        adapter.deviceItemListener = object : ConnectionDeviceItemDelegateAdapter.Listener {
            override fun onPrimaryButtonClick(item: ConnectionListItem) = onConnectClick(item)

            // Items that are not Bluetooth device rows are ignored without any effect.
            override fun onConnectClick(item: ConnectionListItem) {
                (item as? BluetoothDeviceConnectionListItem)?.let { neoHealthPresenter.onConnectClick(it.device) }
            }

            override fun onSettingsClick(item: ConnectionListItem) {
                (item as? BluetoothDeviceConnectionListItem)?.let { neoHealthPresenter.onSettingsClick(it.device) }
            }

            override fun onDisconnectClick(item: ConnectionListItem) {
                (item as? BluetoothDeviceConnectionListItem)?.let { neoHealthPresenter.onDisconnectClick(it.device) }
            }
        }
        // The supported devices row leads to the device list.
        adapter.supportedDevicesItemListener = object : ConnectionSupportedDevicesItemDelegateAdapter.Listener {
            override fun onClick() = selectFilter(ConnectionListFilterItem.ConnectionFilter.HEART_RATE_MONITORS)
        }
        // Connecting only opens a web page, so nothing is refreshed here. Disconnecting refreshes
        // once the server call has finished, whether it succeeded or failed.
        adapter.userConnectionItemListener = object : UserConnectionItemDelegateAdapter.Listener {
            override fun onConnectClick(item: UserConnectionListItem) =
                presenter.userConnectionOverviewPresenter.onConnectClick(item)

            override fun onDisconnectClick(item: UserConnectionListItem) =
                presenter.userConnectionOverviewPresenter.onDisconnectClick(item) { presenter.refreshConnectionItems() }
        }
        adapter.googleFitItemListener = object : GoogleFitConnectionItemDelegateAdapter.Listener {
            // Sign-in begins with the disclosure dialog, and EnableGoogleFitListener carries the
            // Google Fit presenter to handle its answer.
            override fun onGoogleSignInClicked() {
                val googleFitPresenter = presenter.googleFitConnectionOverviewPresenter
                googleFitPresenter.googleFitInteractor.showDisclosureDialog(EnableGoogleFitListener(googleFitPresenter))
            }

            // The client is disconnected and the stored flag is set to false before the list is
            // refreshed.
            override fun onDisableClicked() {
                presenter.googleFitConnectionOverviewPresenter.googleFitInteractor.googleFitClient.disconnect()
                VelratoAppBase.prefs.setBoolean("google_fit.connection_enabled", false)
                presenter.refreshConnectionItems()
            }

            override fun onTipDismissed() = presenter.refreshConnectionItems()
        }
        adapter.healthConnectItemListener = object : HealthConnectConnectionItemDelegateAdapter.Listener {
            override fun onConnectClicked() = presenter.onHealthConnectConnectButtonClicked()

            // This passes true to disableConnection, while setHealthConnectDataEnabled passes
            // false for the same switch-off.
            override fun onDisableClicked() {
                HealthConnect.disableConnection(true)
                presenter.refreshConnectionItems()
            }
        }
    }

    /**
     * Exactly one filter ends up selected. Clicking the already-selected toggle would uncheck it
     * by itself, but the redraw checks it again.
     */
    private fun selectFilter(filter: ConnectionListFilterItem.ConnectionFilter) {
        presenter.filterItems.forEach { it.isSelected = it.filter == filter }
        showFilterItems(presenter.filterItems)
        presenter.refreshConnectionItems()
    }

    override fun showItems(items: ArrayList<ConnectionListItem>) {
        adapter.setItems(items)
    }

    /**
     * Both dialog buttons hand the choice back to the presenter, which decides what happens to the
     * data.
     */
    override suspend fun showHealthConnectRationale() {
        AlertDialog.Builder(this)
            .setTitle(R.string.health_connect)
            .setMessage(R.string.health_connect_rationale)
            .setPositiveButton(R.string.health_connect_keep_data) { _, _ -> presenter.onHealthConnectKeepDataButtonClicked() }
            .setNegativeButton(R.string.health_connect_remove_data) { _, _ -> presenter.onHealthConnectRemoveDataButtonClicked() }
            .show()
    }

    override fun showHealthConnectUpdateRequired() {
        AlertDialog.Builder(this)
            .setTitle(R.string.health_connect)
            .setMessage(R.string.health_connect_update_required)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Either way the list is refreshed afterwards, so the row shows the new state.
     */
    override suspend fun setHealthConnectDataEnabled(enabled: Boolean) {
        if (enabled) healthConnect.enableConnection() else HealthConnect.disableConnection(false)
        presenter.refreshConnectionItems()
    }

    /**
     * The answer arrives in the callback registered in onCreate.
     */
    override suspend fun requestHealthConnectPermissions() {
        healthConnectPermissionLauncher.launch(HealthConnectPermissionInteractor.PERMISSIONS)
    }

    override fun showProgress() {
        binding.connectionsProgressBar.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.connectionsProgressBar.visibility = View.GONE
    }

    /**
     * newState is not used; only the row at position is redrawn.
     */
    override fun updateItemState(position: Int, newState: Int?) {
        adapter.notifyItemChanged(position)
    }

    /**
     * The dialog is built by the NeoHealth presenter, together with its pick listener.
     */
    override fun showBleScannerDialog(dialog: BLEDeviceScannerDialog) {
        dialog.show()
    }

    override fun showOnyxScannerDialog(dialog: OnyxSeDeviceScannerDialog) {
        dialog.show()
    }

    /**
     * The toggles are rebuilt from scratch on each call. The label is set on textOn and textOff as
     * well because a ToggleButton swaps its text to those when its checked state changes.
     */
    override fun showFilterItems(filterItems: List<ConnectionListFilterItem>) {
        binding.connectionsFilterContainer.removeAllViews()
        filterItems.forEach { item ->
            val button = ToggleButton(this)
            val label = getString(item.filter.displayResId)
            button.text = label
            button.textOn = label
            button.textOff = label
            button.isChecked = item.isSelected
            button.setOnClickListener { selectFilter(item.filter) }
            binding.connectionsFilterContainer.addView(button)
        }
    }

    /**
     * Returns null only if no filter item is selected.
     */
    override fun getSelectedFilter(): ConnectionListFilterItem.ConnectionFilter? =
        presenter.filterItems.firstOrNull { it.isSelected }?.filter

    companion object {
        private const val EXTRA_FILTER = "extra_connection_filter"

        /**
         * A null filter is stored as a null extra, which onCreate treats as the first filter.
         */
        fun createIntent(context: Context, filter: ConnectionListFilterItem.ConnectionFilter?): Intent =
            Intent(context, ConnectionOverviewActivity::class.java).putExtra(EXTRA_FILTER, filter)
    }
}
