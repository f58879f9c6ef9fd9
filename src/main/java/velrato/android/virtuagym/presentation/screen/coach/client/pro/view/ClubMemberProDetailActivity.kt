/*
 * Shows and edits a club member's pro status and its start and end dates, acting as the view that
 * ClubMemberProDetailPresenter calls back into. onCreate inflates the binding, injects
 * dependencies and wires the date fields and clear button to ClickListener and
 * FocusChangeListener. Only then does it attach itself to the presenter, which drives the screen
 * through the show and hide methods here. Date pickers open in a bottom sheet and hand the
 * confirmed day back to presenter.setStartDate or setEndDate. The save menu item calls
 * presenter.saveProStatus, and onPause clears the presenter's subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.coach.client.pro.view

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import helpers.timestampFromCalendar
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.extensions.viewBinding
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.loading.LoadingDialog
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.coach.client.pro.presenter.ClubMemberProDetailPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityCoachClientProBinding
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import javax.inject.Inject

@SuppressLint("RestrictedApi")
class ClubMemberProDetailActivity : FitnessBaseActivity(), ClubMemberProDetailPresenter.View {

    /**
     * Filled by the inject call in onCreate. ClickListener and FocusChangeListener read this field
     * directly, so it must be public and set before any listener fires.
     */
    @Inject
    lateinit var presenter: ClubMemberProDetailPresenter
    @Inject
    lateinit var dialogFactory: DialogFactory
    @Inject
    lateinit var accent: AccentColor
    @Inject
    lateinit var imageLoader: ImageLoader
    /**
     * Replaced on every showLoadingDialog call, so hideLoadingDialog dismisses only the latest
     * instance and does nothing while this is still null.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * Public because ClickListener toggles binding.proSwitch from outside this class.
     */
    val binding by viewBinding(ActivityCoachClientProBinding::inflate)

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Runs before attachView and before any listener is set, since reading a lateinit field
        // that is still unset throws.
        Injector.activityComponent(this).inject(this)

        setSupportActionBar(binding.toolBar)
        displayCancel(binding.toolBar)
        binding.toolBar.title = getString(R.string.description_title)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_REGULAR_NAV)

        ViewCompat.setBackgroundTintList(binding.startDate, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
        binding.startDate.setOnClickListener(ClickListener(this, ClickListener.OPEN_START_DATE_PICKER))
        // Gaining focus opens the same picker as a click does, through FocusChangeListener.
        binding.startDate.onFocusChangeListener = FocusChangeListener(this, FocusChangeListener.OPEN_START_DATE_PICKER)

        ViewCompat.setBackgroundTintList(binding.endDate, ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)))
        binding.endDate.setOnClickListener(ClickListener(this, ClickListener.OPEN_END_DATE_PICKER))
        binding.endDate.onFocusChangeListener = FocusChangeListener(this, FocusChangeListener.OPEN_END_DATE_PICKER)

        binding.endDateClear.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP)
        binding.endDateClear.setOnClickListener(ClickListener(this, ClickListener.END_DATE_CLEAR_BUTTON_CLICKED))

        // Comes last so that every view and listener is in place before the presenter starts
        // calling back into this view.
        presenter.attachView(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        binding.toolBar.inflateMenu(R.menu.coach_client_pro_save)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.pro_detail_save) {
            presenter.saveProStatus()
        }
        // Returns false for every item, save included, so normal menu processing continues after
        // the presenter call.
        return false
    }

    override fun onResume() {
        super.onResume()
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.CLIENT_PRO_DETAIL)
    }

    override fun onPause() {
        super.onPause()
        // Drops the presenter's pending subscriptions whenever the screen leaves the foreground;
        // onResume only tracks the screen and starts none again.
        presenter.subscriptions.clear()
    }

    /**
     * Yields 0 when the intent carries no member id extra.
     */
    override fun getCoachClientId(): Long = intent.getLongExtra("extra_local_member_id", 0)

    /**
     * Called only from showProEnabled and showProDisabled, so the switch forwards no changes until
     * the presenter has set its first state.
     */
    private fun bindSwitchListeners() {
        binding.proSwitchContainer.setOnClickListener(
            ClickListener(
                this,
                ClickListener.PRODUCT_SWITCH_CONTAINER_CLICKED
            )
        )
        binding.proSwitch.setOnCheckedChangeListener { _, checked ->
            if (checked) {
                presenter.enableProState()
            } else {
                presenter.disableProState()
            }
        }
    }

    override fun showStartDate(startDate: Date?) {
        // With hint animation off during the programmatic text change, the floating label jumps
        // straight to its final place instead of animating.
        binding.startLabel.setHintAnimationEnabled(false)

        if (startDate != null) {
            // Uses the short date pattern of the app's language rather than the device default
            // locale.
            binding.startDate.text = DateFormat.getDateInstance(
                DateFormat.SHORT,
                Language.getAppLocale()
            ).format(startDate)
        } else {
            // Clearing the text lets the hint show again as a plain placeholder.
            binding.startDate.text = null
        }

        binding.startLabel.setHintAnimationEnabled(true)
    }

    override fun showEndDate(endDate: Date?) {
        binding.endLabel.setHintAnimationEnabled(false)

        if (endDate != null) {
            binding.endDate.text = DateFormat.getDateInstance(
                DateFormat.SHORT,
                Language.getAppLocale()
            ).format(endDate)
        } else {
            binding.endDate.text = null
        }

        binding.endLabel.setHintAnimationEnabled(true)
    }

    /**
     * Makes both date fields clickable and fades the start label and end-date container from
     * transparent to opaque over 200 ms; showProDatesSection reaches the same end state without
     * animation.
     */
    override fun showStartDateError() {
        binding.startDate.isClickable = true
        binding.endDate.isClickable = true

        binding.startLabel.alpha = 0f
        binding.startLabel.animate().alpha(1f).setDuration(200).start()

        binding.endDateContainer.alpha = 0f
        binding.endDateContainer.animate().alpha(1f).setDuration(200).start()
    }

    /**
     * The animated reverse of showStartDateError: clicks go off and both parts fade from opaque to
     * transparent over 200 ms.
     */
    override fun hideStartDateError() {
        binding.startDate.isClickable = false
        binding.endDate.isClickable = false

        binding.startLabel.alpha = 1f
        binding.startLabel.animate().alpha(0f).setDuration(200).start()

        binding.endDateContainer.alpha = 1f
        binding.endDateContainer.animate().alpha(0f).setDuration(200).start()
    }

    /**
     * Sets all three icons to full opacity at once, with no animation; disableDateSelection hides
     * them the same way.
     */
    override fun enableDateSelection() {
        binding.statusIcon.alpha = 1f
        binding.badgeIcon.alpha = 1f
        binding.brandIcon.alpha = 1f
    }

    override fun disableDateSelection() {
        binding.statusIcon.alpha = 0f
        binding.badgeIcon.alpha = 0f
        binding.brandIcon.alpha = 0f
    }

    /**
     * Fades the status and brand icons out over 200 ms. The status icon's scale returns to 1 while
     * the badge shrinks to nothing.
     */
    override fun showEndDateError() {
        binding.statusIcon.animate().alpha(0f)
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200).start()

        binding.brandIcon.animate().alpha(0f)
            .setDuration(200).start()

        binding.badgeIcon.animate().alpha(0f)
            .scaleY(0f)
            .scaleX(0f)
            .setStartDelay(0)
            .setInterpolator(LinearInterpolator())
            .setDuration(200).start()
    }

    override fun showProDatesSection() {
        binding.startDate.isClickable = true
        binding.endDate.isClickable = true

        binding.startLabel.alpha = 1f
        binding.endDateContainer.alpha = 1f
    }

    override fun hideProDatesSection() {
        binding.startDate.isClickable = false
        binding.endDate.isClickable = false

        binding.startLabel.alpha = 0f
        binding.endDateContainer.alpha = 0f
    }

    override fun hideEndDateError() {
        // The badge starts invisible at zero scale and waits 200 ms, which is exactly the status
        // and brand fade time, before popping in with a strong overshoot.
        binding.badgeIcon.also {
            it.alpha = 0f
            it.scaleX = 0f
            it.scaleY = 0f
        }
            .animate().alpha(1f)
            .scaleY(1f)
            .scaleX(1f)
            .setStartDelay(200)
            .setInterpolator(OvershootInterpolator(3f))
            .setDuration(200).start()

        binding.statusIcon.also {
            it.alpha = 0f
            // Grows from 80 % to full size while fading in, for a smaller entrance than the
            // badge's.
            it.scaleX = 0.8f
            it.scaleY = 0.8f
        }
            .animate().alpha(1f)
            .scaleY(1f)
            .scaleX(1f)
            .setDuration(200).start()

        binding.brandIcon.also {
            it.alpha = 0f
        }
            .animate().alpha(1f)
            .setDuration(200).start()
    }

    override fun showEndDateClearButton() {
        binding.endDateClear.visibility = View.VISIBLE
    }

    override fun hideEndDateClearButton() {
        // GONE also removes the button's space from the layout, unlike INVISIBLE.
        binding.endDateClear.visibility = View.GONE
    }

    override fun showClientPicture(clientPictureUrl: String) {
        imageLoader.load(clientPictureUrl, ImageQualityPath.CLUB_MEMBER_THUMB_220_220).into(binding.image)
    }

    override fun showLoadingDialog() {
        // A new dialog is built on each call instead of reusing the earlier one.
        loadingDialog = LoadingDialog(this, R.style.LoadingDialogTheme)
        loadingDialog?.tintColor = accent.resolveColor()
        // Back and outside touches cannot close it, so only hideLoadingDialog removes it.
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun hideLoadingDialog() {
        loadingDialog?.dismiss()
    }

    override fun showProEnabled() {
        // Detaching the listener first stops the programmatic isChecked change from calling
        // enableProState or disableProState back on the presenter. bindSwitchListeners then
        // restores it.
        binding.proSwitch.setOnCheckedChangeListener(null)
        binding.proSwitch.isChecked = true
        bindSwitchListeners()
    }

    override fun showProDisabled() {
        binding.proSwitch.setOnCheckedChangeListener(null)
        binding.proSwitch.isChecked = false
        bindSwitchListeners()
    }

    override fun showStartDatePicker(selectedDate: Calendar, minDate: Timestamp, maxDate: Timestamp?) {
        // The calendar bottom sheet works in Timestamp, so the presenter's Calendar is converted
        // here and converted back in the callback.
        val selectedTimestamp = selectedDate.timestampFromCalendar(Timestamp)

        val monthCalendarSetup = MonthCalendarSetup(
            selectedDate = selectedTimestamp,
            minDate = minDate,
            maxDate = maxDate
        )
        // The picker result goes back to the presenter only on confirmation, not on every change
        // of selection.
        val fragment = MonthCalendarBottomSheetFragment.createWithSetup(monthCalendarSetup, onDateConfirmed = {
            presenter.setStartDate(Timestamp.toCalendar(it))
        })

        showInBottomSheet(fragment, binding.screenContainer)
    }

    /**
     * Unlike the start picker, this one sets a lower bound only, so any later day can be chosen.
     */
    override fun showEndDatePicker(endDate: Calendar, minDate: Timestamp) {
        val selectedDate: Timestamp = endDate.timestampFromCalendar(Timestamp)

        val monthCalendarSetup = MonthCalendarSetup(
            selectedDate = selectedDate,
            minDate = minDate
        )
        val fragment = MonthCalendarBottomSheetFragment.createWithSetup(monthCalendarSetup, onDateConfirmed = {
            presenter.setEndDate(Timestamp.toCalendar(it))
        })

        showInBottomSheet(fragment, binding.screenContainer)
    }

    override fun showSaveError() {
        // Shows a generic failure dialog titled by R.string.error_failure_title.
        dialogFactory.createErrorDialog(R.string.error_failure_title).show()
    }

    override fun close() = finish()

    companion object
}
