/*
 * Shows a paged month calendar in a bottom sheet: a header with the month name, previous and next
 * buttons, legend items and an optional confirm button. initCalendar does all the wiring after
 * construction. With a setup, it builds the pager adapter, jumps to the selected month, and
 * registers a page callback that keeps the title and navigation buttons in step with the visible
 * month. The buttons disappear at the months of the setup's minDate and maxDate, and the scroll
 * callback snaps the pager back when the user drags towards a month whose button is hidden.
 * Selected dates and confirmations leave through listener.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.features.ui.activity.databinding.MonthCalendarBottomSheetContentBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import java.util.Calendar
import javax.inject.Inject
import kotlin.math.abs

class MonthCalendarBottomSheetContent : FrameLayout {

    /**
     * Inflated without a parent; the constructor adds its root as this layout's only child.
     */
    val binding = MonthCalendarBottomSheetContentBinding.inflate(LayoutInflater.from(context))

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    private var setup: MonthCalendarSetup? = null
    /**
     * Read at the moment of each date selection or confirm click, so replacing it later still
     * redirects those events.
     */
    var listener: MonthCalendarBottomSheetFragment.Listener? = null
    /**
     * Only assigned when initCalendar gets a non-null setup; every use of it sits behind that same
     * check or inside callbacks registered there.
     */
    private lateinit var adapter: ActivityCalendarPagerAdapter

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        addView(binding.root)

        InjectorActivityUI.fromView(this).inject(this)
    }

    fun initCalendar(
        setup: MonthCalendarSetup?,
        listener: MonthCalendarBottomSheetFragment.Listener?,
        activity: FragmentActivity?
    ) {
        this.setup = setup
        this.listener = listener

        setup?.let {
            // A non-null setup needs a non-null activity, since the adapter's fragments are hosted
            // by it.
            adapter = ActivityCalendarPagerAdapter(activity!!, it)
        }

        setup?.let {
            adapter.listener = object : ActivityCalendarPagerAdapter.Listener {
                override fun onDateSelected(timestamp: Timestamp) {
                    this@MonthCalendarBottomSheetContent.listener?.onDateSelected(timestamp)
                }
            }

            binding.pager.adapter = adapter

            // Move to the page of the selected month
            val selectedDate = it.selectedDate
            // Comparing against the start of the current month puts any date within the current
            // month into the later branch, giving a difference of 0.
            val currentMonth = Timestamp.toCalendar(Timestamp.Factory.now().startOfMonth())
            val currentMonthMonth = currentMonth.get(Calendar.MONTH)
            val currentMonthYear = currentMonth.get(Calendar.YEAR)
            val selectedCalendar = Timestamp.toCalendar(selectedDate)
            val selectedDateMonth = selectedCalendar.get(Calendar.MONTH)
            val selectedDateYear = selectedCalendar.get(Calendar.YEAR)
            val yearDiff = abs(currentMonthYear - selectedDateYear)

            // Difference in months from the current month to the selected date, negative when it lies before
            val diff = if (selectedCalendar.timeInMillis < currentMonth.timeInMillis) {
                (yearDiff * 12 - selectedDateMonth + currentMonthMonth) * -1
            } else {
                yearDiff * 12 - currentMonthMonth + selectedDateMonth
            }

            // Example with months counted from 0: the current month is March (2) and the selected
            // date is in November (10) of the previous year. The date is earlier, yearDiff is 1,
            // and diff is -(12 - 10 + 2) = -4, so the index is 996.
            val index = adapter.offset + diff

            // No animation for the initial jump. The page callback is registered only afterwards,
            // so the title and buttons for this first page are set explicitly below.
            binding.pager.setCurrentItem(index, false)

            binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Dragging towards the previous page makes position currentItem - 1, with
                    // positionOffset falling from 1 towards 0; below 0.5 that page fills most of
                    // the screen. Towards the next page, position equals currentItem and the
                    // offset rises; above 0.5 the next page dominates. Each case counts only when
                    // that direction's button is hidden.
                    val showPreviousButtonNext =
                        binding.previousButton.visibility != View.VISIBLE &&
                            position < binding.pager.currentItem && positionOffset < .5f
                    val showNextButtonNext = binding.nextButton.visibility != View.VISIBLE &&
                        position == binding.pager.currentItem && positionOffset > .5f

                    if (showPreviousButtonNext || showNextButtonNext) {
                        // Keep the pager on its page while the navigation button in that direction is hidden
                        binding.pager.isUserInputEnabled = false
                        // Setting the current item without animation puts the pager back on its
                        // page, and input stays blocked for 200 ms so the same gesture can't carry
                        // on.
                        binding.pager.setCurrentItem(binding.pager.currentItem, false)
                        binding.pager.postDelayed(
                            {
                                binding.pager.isUserInputEnabled = true
                            },
                            200
                        )
                    }
                }

                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)

                    // Same month arithmetic as the adapter, so the title and buttons describe the
                    // page's own month.
                    val monthOffset = position - adapter.offset

                    val calendar = Calendar.getInstance()
                    calendar.add(Calendar.MONTH, monthOffset)

                    val timestamp = Timestamp.Factory.fromMillis(calendar.getTimeInMillis())

                    setTitle(timestamp)
                    updateNavigationButtons(timestamp)
                }
            })
        }

        setup?.let {
            // Sets the buttons for the month shown first, before any page change has happened.
            updateNavigationButtons(it.selectedDate)
        }

        // Hide the exercise and booking legend items when they don't apply
        val showActions = setup?.showActions == true

        // With no setup, showActions is false and only the club features decide. The exercise
        // legend is hidden for non-fitness clubs and the booking legend when the club has no
        // schedule feature; both are hidden whenever actions are shown.
        if (showActions || clubFeatures.isNonFitnessClub()) {
            hide(binding.exerciseImage)
            hide(binding.exerciseLabel)
        }
        if (showActions || !clubFeatures.hasAnyScheduleFeature()) {
            hide(binding.bookingImage)
            hide(binding.bookingLabel)
        }
        // The action button confirms the selected date.
        if (setup?.showActions == true) {
            // The button is only ever shown here; without actions it keeps whatever visibility the
            // layout gives it.
            show(binding.actionButton)
            binding.actionButton.setOnClickListener {
                listener?.onConfirm()
            }
        }

        setup?.let {
            setTitle(it.selectedDate)
        }
    }

    /**
     * Called with the selected date during set-up and with each selected page's month afterwards.
     */
    private fun setTitle(currentMonth: Timestamp) {
        binding.headerLabel.text =
            dateFormatter.format(currentMonth, DateFormatter.DateFormat._JANUARY, true)
    }

    private fun updateNavigationButtons(pageDate: Timestamp) {
        setup?.let {
            // Previous is hidden when minDate lies in the page's month or later. With minDate on
            // the 15th, that month's first day is before it, so the button goes; with minDate on
            // the 1st, the same-day check hides it too. Hidden buttons are made invisible, so they
            // keep their space.
            val firstDay = pageDate.startOfMonth()
            val minDate = it.minDate
            if (minDate != null && (firstDay.isBefore(minDate) || firstDay.isSameDay(minDate))) {
                binding.previousButton.setOnClickListener(null)
                setInvisible(binding.previousButton)
            } else {
                show(binding.previousButton)
                // Clearing the listener when hiding lets hasOnClickListeners tell whether one must
                // be added again, so a new handler is created only when the button comes back.
                if (!binding.previousButton.hasOnClickListeners()) {
                    binding.previousButton.setOnClickListener {
                        binding.pager.setCurrentItem(binding.pager.currentItem - 1, true)
                    }
                }
            }
        }
        setup?.let {
            val lastDay = pageDate.endOfMonth()
            val maxDate = it.maxDate
            // Next is hidden when maxDate lies in the page's month or earlier, mirroring the check
            // above with the month's last day.
            if (maxDate != null && (lastDay.isAfter(maxDate) || lastDay.isSameDay(maxDate))) {
                binding.nextButton.setOnClickListener(null)
                setInvisible(binding.nextButton)
            } else {
                show(binding.nextButton)
                if (!binding.nextButton.hasOnClickListeners()) {
                    binding.nextButton.setOnClickListener {
                        binding.pager.setCurrentItem(binding.pager.currentItem + 1, true)
                    }
                }
            }
        }
    }

    companion object {
        private const val NONE = 0

        /**
         * These step one page with animation and do not consult minDate, maxDate or the buttons'
         * visibility.
         */
        fun goToPreviousMonth(content: MonthCalendarBottomSheetContent) =
            content.binding.pager.setCurrentItem(content.binding.pager.currentItem - 1, true)

        fun goToNextMonth(content: MonthCalendarBottomSheetContent) =
            content.binding.pager.setCurrentItem(content.binding.pager.currentItem + 1, true)
    }
}
