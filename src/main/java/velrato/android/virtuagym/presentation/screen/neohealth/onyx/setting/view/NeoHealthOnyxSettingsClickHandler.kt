/*
 * Routes taps on the Onyx settings rows to the activity's presenter. Each row gets its own
 * instance with a kind code, and onClick switches on that code. Before asking the presenter to
 * measure, the measure branch checks the activity's Bluetooth scanner and whether the device needs
 * location for the transfer.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.view.View
import androidx.annotation.IntDef
import velrato.android.common.presentation.widget.dialog.location.RequestLocationEnabledDialog

class NeoHealthOnyxSettingsClickHandler(val activity: NeoHealthOnyxSettingsActivity, kind: Int) : View.OnClickListener {

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(NeoHealthOnyxSettingsClickHandler.Kind.GENDER, NeoHealthOnyxSettingsClickHandler.Kind.BIRTHDAY, NeoHealthOnyxSettingsClickHandler.Kind.HEIGHT, NeoHealthOnyxSettingsClickHandler.Kind.ACTIVITY_LEVEL, NeoHealthOnyxSettingsClickHandler.Kind.MEASURE)
    annotation class Kind {
        companion object {

            const val GENDER = 0
            const val BIRTHDAY = 1
            const val HEIGHT = 2
            const val ACTIVITY_LEVEL = 3
            const val MEASURE = 4
        }
    }

    val kind: Int

    init {
        this.kind = kind
    }


    override fun onClick(view: View) {
        // MEASURE and any unknown code fall through to the else branch.
        when (kind) {
            Kind.GENDER -> activity.presenter.onGenderClicked()
            Kind.BIRTHDAY -> activity.presenter.onBirthdayClicked()
            Kind.HEIGHT -> activity.presenter.onHeightClicked()
            Kind.ACTIVITY_LEVEL -> activity.presenter.onActivityLevelClicked()
            else -> {
                // when bluetooth is off, ask for location first if the device needs it for the transfer
                if (!activity.bluetoothDeviceScanner.value.isBluetoothEnabled && activity.neoHealthOnyxSe.requiresLocationForTransfer()) {
                    // The dialog is shown and the click ends here, so no measurement starts on
                    // this tap.
                    val locationDialog = RequestLocationEnabledDialog(activity)
                    locationDialog.show()
                    return
                }
                // Reached when Bluetooth is on or when the device does not need location for the
                // transfer.
                activity.presenter.onMeasureClicked()
            }
        }
    }
}
