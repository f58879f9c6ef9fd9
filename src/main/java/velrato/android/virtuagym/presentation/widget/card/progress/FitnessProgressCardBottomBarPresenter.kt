/*
 * Handles taps on a body metric in the progress card bottom bar. It can offer to measure the
 * metric with a connected device. If the metric is supported by either NeoHealthOnyx or
 * NeoHealthOnyxSe, a two-item dialog lets the user choose between device measurement and the
 * caller's own action. Otherwise the caller's action runs at once.
 */
package velrato.android.virtuagym.presentation.widget.card.progress

import android.app.Activity
import android.app.AlertDialog

import velrato.android.common.domain.prefs.VelratoPrefs
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.presentation.widget.card.presenter.ProgressCardBottomBarPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.virtuagym.client.android.R

import javax.inject.Inject

class FitnessProgressCardBottomBarPresenter @Inject constructor() : ProgressCardBottomBarPresenter() {

    @Inject
    lateinit var prefs: VelratoPrefs

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var activity: Activity

    lateinit var bodyMetricDefinition: BodyMetricDefinition

    lateinit var defaultAction: (BodyMetricDefinition) -> Unit

    override fun onBodyMetricClicked(bodyMetricDefinition: BodyMetricDefinition, action: (BodyMetricDefinition) -> Unit) {
        // Stored in fields because the dialog callback reads defaultAction later, after this
        // method has returned.
        this.bodyMetricDefinition = bodyMetricDefinition
        this.defaultAction = action

        // Both devices are checked before deciding
        val supportedByOnyx = neoHealthOnyx.isSupported() && neoHealthOnyx.getMetricTypes().contains(bodyMetricDefinition.type)
        // A device counts only if it reports itself supported and its metric types include this
        // metric's type. If both checks are false, the else branch runs the default action
        // directly.
        val supportedByOnyxSe = neoHealthOnyxSe.isSupported() && neoHealthOnyxSe.getMetricTypes().contains(bodyMetricDefinition.type)
        if (supportedByOnyx || supportedByOnyxSe) {
            // The list order sets the dialog indices: index 0 is device measurement and index 1 is
            // the default action.
            val items = listOf(resourceRetriever.getString(R.string.dialog_progress_keypad_10m_extra_season_pass), resourceRetriever.getString(R.string.dialog_progress_keypad_device_title))
            AlertDialog.Builder(activity).run {
                // Only index 0 opens device measurement, and any other index falls through to the
                // stored default action.
                setItems(items.toTypedArray()) { _, which -> if (which == 0) navigator.openDeviceMeasurement(bodyMetricDefinition) else defaultAction(bodyMetricDefinition) }
                show()
            }
        } else {
            defaultAction(bodyMetricDefinition)
        }
    }
}
