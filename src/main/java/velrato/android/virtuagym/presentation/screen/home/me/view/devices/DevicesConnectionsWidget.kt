/*
 * Shows a card that lists enabled external connections followed by connected devices and, while no
 * device is connected, picks a promo that leads to the connection overview. setupViews injects the
 * dependencies; onShown then inflates the layout, wires the list adapter and registers this widget
 * as the presenter's view. updateContent reads the presenter's model and drives every display
 * change back through presenter.view, so it needs both earlier steps done. Taps on list items,
 * promos or the top action are sent to the presenter's navigator.
 */
package velrato.android.virtuagym.presentation.screen.home.me.view.devices

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.recyclerview.widget.LinearLayoutManager

import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.recyclerviewdecoration.VerticalSpaceItemDecoration
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListFilterItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.model.ConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.base.view.ConnectionOverviewActivity
import velrato.android.virtuagym.presentation.screen.connectionoverview.device.model.BluetoothDeviceConnectionListItem
import velrato.android.virtuagym.presentation.screen.connectionoverview.externalconnection.model.HealthConnectConnectionListItem
import velrato.android.virtuagym.presentation.screen.home.me.view.devices.list.ActiveConnectionsAdapter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetDevicesConnectionsBinding

import javax.inject.Inject

class DevicesConnectionsWidget : ContentBaseWidget, DevicesConnectionsWidgetPresenter.View {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    /**
     * Filled by setupViews; onShown and every click handler read it, so injection has to happen
     * before either runs.
     */
    @Inject lateinit var presenter: DevicesConnectionsWidgetPresenter
    @Inject lateinit var dialogFactory: DialogFactory
    @Inject lateinit var primaryColor: PrimaryColor
    /**
     * Created in onShown; every show and hide method below touches it, so none of them may run
     * before onShown.
     */
    lateinit var binding: WidgetDevicesConnectionsBinding

    lateinit var adapter: ActiveConnectionsAdapter

    /**
     * Opens the connection overview filtered to external connections, the same target as tapping a
     * non-device item in the list.
     */
    override fun showHealthConnectPromo() {
        binding.healthConnectPromo.show()
        binding.healthConnectPromo.setThrottledClickListener {
            val navigator = presenter.navigator
            val filter = ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS
            navigator.startActivityWithTransition(
                ConnectionOverviewActivity.createIntent(navigator.activity, filter),
                ActivityTransition.PUSH_IN_FROM_RIGHT
            )
        }
    }

    override fun showPromoSpacing() {
        binding.promoSpacing.show()
    }

    override fun showDevicesFitnessPromo() {
        // The coach and fitness promos share this image and text, so whichever of the two is
        // called last decides what the promo shows.
        binding.image.setImageResource(R.drawable.img_card_devices_illustration)
        binding.text.setText(R.string.devices_tab_devices_promo_text_fitness)
        binding.devicesPromo.show()
        binding.devicesPromo.setThrottledClickListener {
            presenter.navigator.openConnectionOverview()
        }
    }

    override fun showDevicesCoachPromo() {
        binding.image.setImageResource(R.drawable.devices_coach_promo)
        binding.text.setText(R.string.devices_coach_promo)
        binding.devicesPromo.show()
        binding.devicesPromo.setThrottledClickListener {
            presenter.navigator.openConnectionOverview()
        }
    }

    override fun hidePromos() {
        binding.promoSpacing.hide()
        binding.devicesPromo.hide()
        binding.healthConnectPromo.hide()
    }

    /**
     * Replaces the whole list and redraws it; an empty list hides the card rather than showing an
     * empty one.
     */
    override fun showConnections(connections: ArrayList<ConnectionListItem>) {
        adapter.items = connections
        adapter.notifyDataSetChanged()

        if (connections.isEmpty()) {
            binding.devicesCard.hide()
        } else {
            binding.devicesCard.show()
        }
    }

    override fun hide() {
        // Cast so the view extension is used instead of this member
        (this as android.view.View).hide()
    }

    override fun show() {
        (this as android.view.View).show()
    }

    override fun setupViews() {
        Injector.getViewComponent(this).inject(this)
    }

    /**
     * Hides the widget when the model reports no connections; otherwise it lists enabled external
     * connections before devices and shows at most one promo, and only while no device is
     * connected.
     */
    override fun updateContent() {
        if (!presenter.model.hasConnections()) {
            presenter.view.hide()
        } else {
            presenter.view.show()
            val devices = presenter.model.getConnectedDevices()
            val healthConnections = presenter.model.getExternalConnections().filter { it.isEnabled() }
            presenter.view.showConnections((healthConnections + devices) as ArrayList<ConnectionListItem>)

            // Promos are reset first so a promo from an earlier update does not stay visible once
            // a device is connected.
            presenter.view.hidePromos()
            if (devices.isEmpty()) {
                // Spacing is only added when an enabled external connection is listed; for
                // example, no devices and one enabled connection gives the spacing plus a device
                // promo.
                if (healthConnections.isNotEmpty()) {
                    presenter.view.showPromoSpacing()
                }
                // Example: supported devices exist and the user is a premium coach, so the coach
                // promo appears; any other user gets the fitness promo.
                if (presenter.model.supportedDevices.isNotEmpty()) {
                    if (presenter.userDetails.isPremiumCoach()) {
                        presenter.view.showDevicesCoachPromo()
                    } else {
                        presenter.view.showDevicesFitnessPromo()
                    }
                } else {
                    // Promote Health Connect only when it is available but not enabled yet
                    val hasHealthConnectConnection = presenter.model.getExternalConnections().find { it is HealthConnectConnectionListItem }?.isEnabled() ?: false
                    // An enabled Health Connect item is already shown in the list, so no promo is
                    // added.
                    if (hasHealthConnectConnection) {
                        return
                    }

                    // With no Health Connect item among the model's external connections there is
                    // nothing to promote.
                    val hasHealthConnectSupport = presenter.model.getExternalConnections().any { it is HealthConnectConnectionListItem }
                    if (!hasHealthConnectSupport) {
                        return
                    }

                    presenter.view.showHealthConnectPromo()
                }
            }
        }
    }

    /**
     * Returns true unconditionally; visibility is instead switched by updateContent through hide
     * and show.
     */
    override fun shouldShowContent(): Boolean {
        return true
    }

    override fun onShown() {
        title = resources.getString(R.string.devices_tab_widget_title)
        binding = WidgetDevicesConnectionsBinding.inflate(LayoutInflater.from(context), null, false)
        setContentView(binding.root)
        // The top action opens the connection overview through the navigator, the same call the
        // device promos make.
        setTopAction(resources.getString(R.string.all_see_all_btn)) { presenter.navigator.openConnectionOverview() }
        removeContentPadding()

        val linearLayoutManager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = linearLayoutManager
        val decorationHeight = resources.getDimensionPixelSize(R.dimen.spacing_regular)
        // Puts spacing_regular pixels of vertical space between rows of the list.
        val decoration = VerticalSpaceItemDecoration(decorationHeight, false)
        binding.recyclerView.addItemDecoration(decoration)
        adapter = ActiveConnectionsAdapter(object : ActiveConnectionsAdapter.Listener {
            override fun onItemClicked(item: ConnectionListItem) {
                // Bluetooth devices open their own settings; every other item, such as an external
                // connection, opens the overview filtered to external connections.
                if (item is BluetoothDeviceConnectionListItem) {
                    presenter.navigator.openBluetoothDeviceSettings(item.device)
                } else {
                    val navigator = presenter.navigator
                    val filter = ConnectionListFilterItem.ConnectionFilter.EXTERNAL_CONNECTIONS
                    navigator.startActivityWithTransition(
                        ConnectionOverviewActivity.createIntent(navigator.activity, filter),
                        ActivityTransition.PUSH_IN_FROM_RIGHT
                    )
                }
            }
        })
        binding.recyclerView.adapter = adapter
        // Assigned last, after binding and adapter exist, so updateContent's calls through
        // presenter.view find the views ready.
        presenter.view = this
    }
}
