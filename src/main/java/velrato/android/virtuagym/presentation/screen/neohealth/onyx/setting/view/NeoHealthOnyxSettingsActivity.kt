/*
 * Shows and edits the body settings linked to a NeoHealth Onyx scale (gender, birthday, height and
 * activity level), plus a measure-now button and an unlink card. The activity acts as the
 * presenter's View: onCreate injects dependencies, wires the row clicks and then calls
 * presenter.start, after which the presenter fills and locks rows through the View callbacks.
 * Picker dialogs never change state themselves. They push the chosen value into a subject on
 * presenter.neoHealthSettingsBus, and the subscriptions made in onResume route it to a
 * NeoHealthOnyxSettingsUpdateAction. Those subscriptions are held in presenter.subscriptions and
 * cleared in onPause, so a pick only reaches the presenter while the screen is resumed.
 */
package velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.view

import android.app.Dialog
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.firebase.remoteconfig.internal.ToolbarElevationScrollListener
import velrato.android.common.data.RxBus
import velrato.android.common.data.unit.Height
import velrato.android.common.data.unit.HeightUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.gender.Gender
import velrato.android.common.domain.model.gender.GenderRepository
import velrato.android.common.extensions.applyCutoutLayoutParamsToToolBar
import velrato.android.common.extensions.applyWindowInsetsPadding
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.date.DatePickerDialog
import velrato.android.common.presentation.widget.dialog.gender.GenderDialog
import velrato.android.common.presentation.widget.dialog.height.UserHeightDialog
import velrato.android.features.devices.domain.model.BluetoothDevice
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxActivityLevel
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyxSe
import velrato.android.libraries.bluetooth.BluetoothDeviceScanner
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.model.NeoHealthOnyxSettings
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsPresenter
import velrato.android.virtuagym.presentation.screen.neohealth.onyx.setting.presenter.NeoHealthOnyxSettingsUpdateAction
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityDeviceSettingsNeoHealthOnyxBinding
import java.util.Calendar
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode.NONE

class NeoHealthOnyxSettingsActivity : BaseActivity(), NeoHealthOnyxSettingsPresenter.View {

    @Inject
    lateinit var clubFeatures: ClubFeatures
    @Inject
    lateinit var neoHealthOnyxSe: NeoHealthOnyxSe
    @Inject
    lateinit var presenter: NeoHealthOnyxSettingsPresenter
    @Inject
    lateinit var accentColor: AccentColor
    @Inject
    lateinit var dateFormatter: DateFormatter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Inflated on first access, which is setContentView in onCreate. LazyThreadSafetyMode.NONE
     * skips synchronization, so the binding must only be touched from the main thread.
     */
    val binding: ActivityDeviceSettingsNeoHealthOnyxBinding by lazy(NONE) { ActivityDeviceSettingsNeoHealthOnyxBinding.inflate(layoutInflater) }

    val bluetoothDeviceScanner = lazy { BluetoothDeviceScanner(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Must run before any @Inject field is read (accentColor below, presenter at the end of
        // onCreate); reading a lateinit field earlier throws UninitializedPropertyAccessException.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)
        binding.toolbar.applyCutoutLayoutParamsToToolBar()

        binding.scrollView.setOnScrollChangeListener(ToolbarElevationScrollListener(binding.toolbar, binding.scrollView))
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // The five rows share one handler class and differ only in the integer passed, 0 to 4;
        // what each integer triggers is decided inside NeoHealthOnyxSettingsClickHandler, not
        // here.
        binding.genderRow.setOnClickListener(NeoHealthOnyxSettingsClickHandler(this, 0))
        binding.birthRow.setOnClickListener(NeoHealthOnyxSettingsClickHandler(this, 1))
        binding.heightRow.setOnClickListener(NeoHealthOnyxSettingsClickHandler(this, 2))
        binding.activityLevelRow.setOnClickListener(NeoHealthOnyxSettingsClickHandler(this, 3))
        binding.deviceMeasureNow.setOnClickListener(NeoHealthOnyxSettingsClickHandler(this, 4))
        binding.unlinkDeviceCard.setThrottledClickListener {
            // Goes through the presenter's view reference rather than this, and ends in
            // showUnlinkDialog below.
            presenter.view.showUnlinkDialog()
        }

        // Value texts start in the accent color; the disable*Row callbacks later overwrite it with
        // disabled_fade for rows the presenter locks.
        val color = accentColor.resolveColor()
        binding.genderTextView.setTextColor(color)
        binding.birthdayTextView.setTextColor(color)
        binding.heightTextView.setTextColor(color)
        binding.activityLevelTextView.setTextColor(color)

        // Window-inset padding is applied to the measure-now button only when the user is not a
        // client.
        if (!userDetails.isClient()) {
            binding.deviceMeasureNow.applyWindowInsetsPadding()
        }

        // Comes after injection, listeners and colors are in place, so any View callback the
        // presenter makes finds the binding and injected fields ready.
        presenter.start(this)
    }

    override fun onResume() {
        super.onResume()
        // Listen for the values picked in the edit dialogs
        val subscriptions = presenter.subscriptions
        // Each bus subject is paired here with its own action index (gender 3, height 0, birthday
        // 1, activity level 2). These numbers are independent of the click-handler indices, so
        // keep each subject with its index when editing.
        subscriptions.add(
            RxBus.subscribeOnUi(
                presenter.neoHealthSettingsBus.onEditGenderOkClickedObservable,
                NeoHealthOnyxSettingsUpdateAction(presenter, 3)
            )
        )
        subscriptions.add(
            RxBus.subscribeOnUi(
                presenter.neoHealthSettingsBus.onEditHeightOkClickedObservable,
                NeoHealthOnyxSettingsUpdateAction(presenter, 0)
            )
        )
        subscriptions.add(
            RxBus.subscribeOnUi(
                presenter.neoHealthSettingsBus.onEditBirthdayOkClickedObservable,
                NeoHealthOnyxSettingsUpdateAction(presenter, 1)
            )
        )
        subscriptions.add(
            RxBus.subscribeOnUi(
                presenter.neoHealthSettingsBus.onEditActivityLevelOkClickedObservable,
                NeoHealthOnyxSettingsUpdateAction(presenter, 2)
            )
        )
        // Runs on every resume. The !! requires presenter.bluetoothDevice.model to be set by then;
        // otherwise it throws NullPointerException.
        presenter.bluetoothDeviceBondInteractor.trackDeviceSettings(
            presenter.bluetoothDevice.model!!.externalOrigin.technicalName
        )
    }

    override fun onPause() {
        super.onPause()
        // Dropping the subscriptions here keeps onResume from stacking a second set of identical
        // subscribers on every resume.
        presenter.subscriptions.clear()
    }

    override fun setName(deviceName: String) {
        binding.deviceName.text = deviceName
    }

    override fun setDeviceImage(drawableId: Int) {
        binding.deviceImage.setImageResource(drawableId)
    }

    override fun setDescription(deviceDescriptionId: Int) {
        binding.deviceDescription.text = getString(deviceDescriptionId)
    }

    /**
     * Only the birthday row is filled from the settings object; the other rows get their values
     * through their own set* callbacks.
     */
    override fun setSettings(settings: NeoHealthOnyxSettings) {

        // A known birthday shows the formatted date followed by the age in parentheses, such as
        // "<date> (43)"; a null birthday shows "-".
        val birthdayText = if (settings.birthday != null
        ) {
            val formattedBirthday = dateFormatter.format(
                settings.birthday!!,
                DateFormatter.DateFormat._1_01_1970_HYPHENATED,
                false
            )

            "$formattedBirthday (${settings.age})"
        } else {
            "-"
        }

        binding.birthdayTextView.text = birthdayText
    }

    override fun showError() {
        dialogFactory.createMessageDialog(getString(R.string.device_error_connecting_generic)).show()
    }

    override fun setUserHeight(userHeightFormatted: String) {
        binding.heightTextView.text = userHeightFormatted
    }

    override fun setActivityLevel(level: NeoHealthOnyxActivityLevel?) {
        // A null level shows "-" instead of a resource string.
        val activityLevelLabel = if (level != null) resources.getString(level.activityLevelResId) else "-"
        binding.activityLevelTextView.text = activityLevelLabel
    }

    override fun setGender(gender: Gender?) {
        val genderText = if (gender != null) resources.getString(gender.nameResId) else "-"
        binding.genderTextView.text = genderText
    }

    /**
     * The launching intent must carry a BluetoothDevice.Model under "onyx_model"; a missing extra
     * makes the non-null cast throw.
     */
    override fun getDeviceModel() = intent.getSerializableExtra("onyx_model") as BluetoothDevice.Model

    override fun showActivityLevelPicker(activityLevel: NeoHealthOnyxActivityLevel?) {
        val listener: NeoHealthOnyxActivityLevelDialog.OnActivityLevelPickedListener = object : NeoHealthOnyxActivityLevelDialog.OnActivityLevelPickedListener {
            override fun onActivityLevelPicked(activityLevel: NeoHealthOnyxActivityLevel) {
                // The picked level goes only onto the bus; it reaches the presenter through the
                // subscription made in onResume.
                presenter.neoHealthSettingsBus.onEditActivityLevelOkClickedObservable.onNext(activityLevel)
            }
        }

        val dialog = NeoHealthOnyxActivityLevelDialog(this, listener)
        // A null level opens the dialog with no preselection.
        dialog.selectedLevel = activityLevel
        dialog.show()
    }

    /**
     * Turning off clickability stops the row's click handler, and both label and value switch to
     * disabled_fade, replacing the accent color set in onCreate.
     */
    override fun disableGenderRow() {
        binding.genderRow.isClickable = false
        binding.genderLabelTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
        binding.genderTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
    }

    override fun disableBirthdayRow() {
        binding.birthRow.isClickable = false
        binding.birthdayLabelTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
        binding.birthdayTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
    }

    override fun disableHeightRow() {
        binding.heightRow.isClickable = false
        binding.heightLabelTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
        binding.heightTextView.setTextColor(ContextCompat.getColor(this, R.color.disabled_fade))
    }

    /**
     * Swaps the personal-information card for the coach-info card; the presenter decides when to
     * call it.
     */
    override fun updateCardVisibility() {
        binding.personalInformationCard.hide()
        binding.neoHealthOnyxCoachInfoCard.show()
    }

    override fun hideMeasureNowButton() {
        binding.deviceMeasureNow.hide()
    }

    override fun showGenderPicker(gender: Gender) {
        val listener = object : GenderDialog.GenderSelectedListener {
            override fun onGenderSelected(gender: Gender) {
                presenter.neoHealthSettingsBus.onEditGenderOkClickedObservable.onNext(gender)
            }
        }
        // The gender list comes from GenderRepository, built from club features and user details,
        // and is copied into an ArrayList for the dialog.
        val dialog = GenderDialog(
            context = this,
            selectedGender = gender,
            genders = GenderRepository(clubFeatures, userDetails).getGenders(false).toCollection(ArrayList()),
            genderSelectedListener = listener
        )
        dialog.show()
    }

    override fun showBirthdayPicker(date: Timestamp?) {
        val listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                // The listener is only attached to a DatePickerDialog, so the cast holds. The
                // whole Calendar is pushed, including the time-of-day fields from
                // Calendar.getInstance.
                val calendar = (dialog as DatePickerDialog).getSelectedCalendar()
                presenter.neoHealthSettingsBus.onEditBirthdayOkClickedObservable.onNext(calendar)
                dialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                // Cancelling only dismisses; nothing is pushed, so the stored birthday stays
                // unchanged.
                dialog?.dismiss()
            }
        }

        val datePicker = DatePickerDialog(this)
        val selectedCalendar = Calendar.getInstance()

        datePicker.setDate(selectedCalendar)
        datePicker.listener = listener

        // With no stored birthday the picker opens on 1 January 1980, keeping the current time of
        // day.
        val defaultCal = Calendar.getInstance()
        defaultCal.set(Calendar.DAY_OF_MONTH, 1)
        defaultCal.set(Calendar.MONTH, Calendar.JANUARY)
        defaultCal.set(Calendar.YEAR, 1980)

        datePicker.setDate(if (date != null) date.toCalendar() else defaultCal)

        datePicker.buttonTextColor = accentColor.resolveColor()
        datePicker.useSpinnerStyle = true

        datePicker.show()
    }

    override fun showHeightPicker() {
        val heightDialog = UserHeightDialog(this)
        heightDialog.setTitle(R.string.profile_height_title)

        heightDialog.setListener(object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                val userHeightDialog = dialog as UserHeightDialog
                val numberPicker = userHeightDialog.binding.unitSpinner
                // Stays 0 when a field is empty or not numeric, because NumberFormatException is
                // caught and only printed.
                var updatedHeightInCentimeters = 0
                // Spinner position 0 is centimeters. Any other position is read as feet and
                // inches.
                if (numberPicker.selectedItemPosition == 0) {
                    val cmNumberText = userHeightDialog.binding.heightCm.text.toString()
                    try {
                        updatedHeightInCentimeters = Integer.parseInt(cmNumberText)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                } else {
                    val feetNumberText = userHeightDialog.binding.heightFeet.text.toString()
                    val inchesNumberText = userHeightDialog.binding.heightInches.text.toString()

                    var feetInCentimeter = 0
                    var inchesInCentimeter = 0
                    try {
                        // Feet are multiplied by 12. If the feet text fails to parse, the inches
                        // line is skipped and both parts stay 0.
                        feetInCentimeter = Integer.parseInt(feetNumberText) * 12
                        inchesInCentimeter = Integer.parseInt(inchesNumberText)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }

                    // Example: 5 feet and 10 inches give 5*12 + 10 = 70, which is paired with
                    // HeightUnit.INCH; "180" in the cm field gives 180 with HeightUnit.CM.
                    updatedHeightInCentimeters = feetInCentimeter + inchesInCentimeter
                }

                // The unit is chosen by the same spinner position as the parsing branch above, so
                // value and unit always agree.
                val type =
                    if (userHeightDialog.binding.unitSpinner.selectedItemPosition == 0) HeightUnit.CM else HeightUnit.INCH
                val height = Height(updatedHeightInCentimeters, type)
                // As with the other pickers, the height reaches the presenter only through the bus
                // subscription, and only while resumed.
                presenter.neoHealthSettingsBus.onEditHeightOkClickedObservable.onNext(height)
                userHeightDialog.dismiss()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                // Cancel pushes nothing, so the stored height is unchanged.
                dialog?.cancel()
            }
        })

        heightDialog.show()
    }

    override fun showUnlinkDialog() {
        val listener: OkCancelDialog.Listener = object : OkCancelDialog.Listener {
            override fun onOkClicked(dialog: Dialog?) {
                dialog?.dismiss()

                // The stored settings for the current bonded device are cleared before the screen
                // closes.
                presenter.bluetoothDeviceBondInteractor.clearDeviceSettings(presenter.bluetoothDevice)
                // This resolves to this activity's finish override, so the slide-out animation
                // also plays after unlinking.
                presenter.view.finish()
            }

            override fun onCancelClicked(dialog: Dialog?) {
                dialog?.dismiss()
            }
        }
        val dialog = dialogFactory.createPromptDialog(
            titleId = R.string.unlink_device_confirmation_title,
            textId = R.string.unlink_device_confirmation_message,
            okButtonTextId = R.string.dialog_ok,
            cancelButtonTextId = R.string.dialog_cancel
        )
        dialog.setListener(listener)
        dialog.show()
    }

    override fun finish() {
        super.finish()
        // Called right after super.finish so the closing screen slides out to the right with no
        // entry animation for the screen beneath.
        overridePendingTransition(R.anim.no_transition, R.anim.slide_to_right)
    }

    companion object
}
