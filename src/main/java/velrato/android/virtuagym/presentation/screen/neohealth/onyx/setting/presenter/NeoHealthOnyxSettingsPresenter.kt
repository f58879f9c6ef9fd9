package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter

import android.content.Intent
import rx.subscriptions.CompositeSubscription
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.presentation.base.Presenter
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.BluetoothDeviceBondInteractor
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.measurement.measure.neohealth.view.NeoHealthOnyxMeasureActivity
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettingsModel
import velrato.android.virtuagym.presentation.screen.neohealth.setting.NeoHealthSettingsBus
import javax.inject.Inject

/**
 * The settings screen of a bonded Onyx or Onyx SE scale: shows the device and the profile values
 * it measures with, edits them through the view's pickers, unlinks the scale and starts a
 * measurement.
 */
class NeoHealthOnyxSettingsPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var model: NeoHealthOnyxSettingsModel

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var neoHealthSettingsBus: NeoHealthSettingsBus

    @Inject
    lateinit var bluetoothDeviceBondInteractor: BluetoothDeviceBondInteractor

    @Inject
    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    lateinit var view: View

    /** The scale of this screen, picked by the model the screen was opened with. */
    lateinit var bluetoothDevice: BluetoothDevice

    /** The screen's bus subscriptions, made on resume and cleared on pause. */
    val subscriptions = CompositeSubscription()

    /** The profile saves started from the edit dialogs. */
    val compositeSubscription = CompositeSubscription()

    fun start(view: View) {
        this.view = view
        bluetoothDevice = if (view.getDeviceModel() == BluetoothDevice.Model.ONYX_SE) neoHealthOnyxSe else neoHealthOnyx
        view.setName(bluetoothDevice.getDisplayName())
        view.setDeviceImage(bluetoothDevice.getImageResId())
        view.setDescription(bluetoothDevice.getTitleResId())
        // A client's profile is kept by the coach: the rows only show it, and measuring is the
        // coach's.
        if (userDetails.isClient()) {
            view.updateCardVisibility()
            view.disableGenderRow()
            view.disableBirthdayRow()
            view.disableHeightRow()
            view.hideMeasureNowButton()
        }
        refresh()
    }

    fun refresh() {
        view.setSettings(model.getSettings())
        view.setUserHeight(model.getFormattedHeight())
        view.setGender(userDetails.getGender().takeIf { it != Gender.UNKNOWN })
        view.setActivityLevel(model.neoHealthOnyx.getActivityLevel())
    }

    fun onGenderClicked() = view.showGenderPicker(userDetails.getGender())

    fun onBirthdayClicked() = view.showBirthdayPicker(model.getSettings().birthday)

    fun onHeightClicked() = view.showHeightPicker()

    fun onActivityLevelClicked() = view.showActivityLevelPicker(model.neoHealthOnyx.getActivityLevel())

    /** Opens the measuring screen for this scale; a scale that has not been bonded shows the error. */
    fun onMeasureClicked() {
        if (bluetoothDevice.getMacAddress().isNullOrEmpty()) {
            view.showError()
            return
        }
        val intent = Intent(navigator.activity, NeoHealthOnyxMeasureActivity::class.java)
            .putExtra("extra_measurement_user_info", model.getUserInfo())
        navigator.startActivityWithTransition(intent, null)
    }

    interface View {
        fun setName(deviceName: String)

        fun setDeviceImage(drawableId: Int)

        fun setDescription(deviceDescriptionId: Int)

        fun setSettings(settings: NeoHealthOnyxSettings)

        fun showError()

        fun setUserHeight(userHeightFormatted: String)

        fun setActivityLevel(level: NeoHealthOnyxActivityLevel?)

        fun setGender(gender: Gender?)

        fun getDeviceModel(): BluetoothDevice.Model

        fun showActivityLevelPicker(activityLevel: NeoHealthOnyxActivityLevel?)

        fun disableGenderRow()

        fun disableBirthdayRow()

        fun disableHeightRow()

        fun updateCardVisibility()

        fun hideMeasureNowButton()

        fun showGenderPicker(gender: Gender)

        fun showBirthdayPicker(date: Timestamp?)

        fun showHeightPicker()

        fun showUnlinkDialog()

        fun finish()
    }
}
