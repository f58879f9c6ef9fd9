/*
 * Wires a zone list, progress bar, error view and cancel button to an injected presenter, and
 * registers itself as that presenter's view when it is built. Zones load once after the view is
 * posted, unless a club id was assigned first; that assignment starts its own load. The
 * presenter's callbacks switch the visibility of the views and fill the adapter, whose item clicks
 * go to the listener.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import velrato.android.common.injection.CommonInjector
import velrato.android.features.devices.databinding.ViewFitzoneSelectionBottomSheetBinding
import velrato.android.features.devices.injection.component.ExternalDevicesViewComponent
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import velrato.android.features.devices.presentation.widget.fitzone.selection.presenter.FitzoneSelectionPresenter
import javax.inject.Inject

/**
 * The list of a club's Fitzones to share a heart-rate session with. Picking one reports it to the
 * listener; the cancel button reports a cancel and a dismiss.
 */
class FitzoneSelectionBottomSheetContent : FrameLayout, FitzoneSelectionPresenter.View {

    interface Listener {
        fun onZoneSelected(zone: ZoneItem)

        fun onDismiss() {}

        fun onCancelButtonClicked() {}
    }

    @Inject lateinit var presenter: FitzoneSelectionPresenter

    var listener: Listener? = null

    /**
     * Set by the clubId setter so that the posted load in init is skipped. Setting clubId after
     * the posted load has already run still starts another load.
     */
    private var zonesRequested = false

    /** The club whose zones are shown; null for the user's club. */
    var clubId: Long? = null
        set(value) {
            field = value
            zonesRequested = true
            presenter.loadZones(value)
        }

    /** The zone handed to the listener as soon as the zones show, when [autoSelect] is on. */
    var selectedZone: ZoneItem? = null
    /**
     * Read only in showZones. When it is on and selectedZone is set, every successful load reports
     * that zone, whether or not it is among the loaded zones.
     */
    var autoSelect = false

    /**
     * Property initializers run in declaration order before init, so the layout is already
     * attached to this frame when init touches its views.
     */
    private val binding = ViewFitzoneSelectionBottomSheetBinding.inflate(LayoutInflater.from(context), this, true)

    private val adapter = FitzoneSelectionZoneItemAdapter(object : FitzoneSelectionZoneItemAdapter.ViewHolder.Listener {
        override fun onItemClick(item: ZoneItem) {
            listener?.onZoneSelected(item)
        }
    })

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        (CommonInjector.factory.provideForView(ExternalDevicesViewComponent::class, this) as ExternalDevicesViewComponent).inject(this)
        // Must come before the posted load so that the presenter's callbacks reach this view.
        presenter.view = this
        binding.fitzoneRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.fitzoneRecyclerView.adapter = adapter
        binding.fitzoneCancelButton.setOnClickListener {
            listener?.onCancelButtonClicked()
            // Reports cancel first, then dismiss. A listener that does not override either method
            // gets no-ops.
            listener?.onDismiss()
        }
        // Deferred to the next message, so a clubId assigned right after construction replaces the
        // default load of a null club id.
        post { if (!zonesRequested) presenter.loadZones(clubId) }
    }

    override fun showLoading() {
        binding.fitzoneProgressBar.visibility = View.VISIBLE
        // Does not hide the list, so zones from an earlier load stay visible during a reload.
        binding.fitzoneErrorView.visibility = View.GONE
    }

    override fun showZones(zones: List<ZoneItem>) {
        binding.fitzoneProgressBar.visibility = View.GONE
        adapter.submitList(zones)
        if (autoSelect) selectedZone?.let { listener?.onZoneSelected(it) }
    }

    override fun showError() {
        binding.fitzoneProgressBar.visibility = View.GONE
        binding.fitzoneErrorView.visibility = View.VISIBLE
    }
}
