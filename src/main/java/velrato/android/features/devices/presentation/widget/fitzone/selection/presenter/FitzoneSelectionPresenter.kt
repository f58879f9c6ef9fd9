/*
 * Drives its view through loading, zone list and error. loadZones marks the view as loading at
 * once. It then fetches the zones in a coroutine on the presenter's scope and passes the result
 * back to the same view.
 */
package velrato.android.features.devices.presentation.widget.fitzone.selection.presenter

import kotlinx.coroutines.launch
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.FitzoneSelectionItemInteractor
import velrato.android.features.devices.presentation.widget.fitzone.selection.model.ZoneItem
import javax.inject.Inject

/** Loads the zones for the Fitzone selection sheet; a failed load shows the error state. */
class FitzoneSelectionPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var fitzoneSelectionItemInteractor: FitzoneSelectionItemInteractor
    @Inject lateinit var userDetails: UserDetails

    /**
     * Must be set before loadZones is called, because loadZones calls showLoading on it straight
     * away. FitzoneSelectionBottomSheetContent sets it in its init block.
     */
    lateinit var view: View

    fun loadZones(clubId: Long?) {
        view.showLoading()
        scope.launch {
            val zones = try {
                fitzoneSelectionItemInteractor.getZoneItems(clubId)
            } catch (e: Exception) {
                null
            }
            // An exception and a null result both end in showError. An empty list still goes to
            // showZones.
            if (zones == null) view.showError() else view.showZones(zones)
        }
    }

    interface View {
        fun showLoading()
        fun showZones(zones: List<ZoneItem>)
        fun showError()
    }
}
