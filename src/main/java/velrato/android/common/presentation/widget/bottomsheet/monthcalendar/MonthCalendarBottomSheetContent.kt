/*
 * Shows a month calendar inside a bottom sheet: a ViewPager2 of month pages under a header title,
 * with fourthIcon paging back and thirdIcon paging forward. setup() must run once after
 * construction, because it builds the pager adapter, jumps to the selected month and registers the
 * page callback. That callback keeps the title and the arrows in step with the visible page. Arrow
 * visibility doubles as the record of the min and max months: updateArrowVisibility hides an arrow
 * at a bound, and onPageScrolled reads that visibility to snap drags back. Dates chosen on a page
 * reach the caller through the adapter's listener, which forwards them to this view's listener.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setInvisible
import velrato.android.common.extensions.show
import velrato.android.common.injection.CommonInjector
import velrato.android.features.common.databinding.MonthCalendarBottomSheetContentBinding
import java.util.Calendar
import javax.inject.Inject

class MonthCalendarBottomSheetContent : FrameLayout {

    interface Listener {
        fun onDateSelected(timestamp: Timestamp)
        fun onActionButtonClicked()
    }

    private val binding: MonthCalendarBottomSheetContentBinding

    var setup: MonthCalendarSetup? = null

    var listener: MonthCalendarBottomSheetContent.Listener? = null

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    constructor(context: Context) : super(context) {
        binding = MonthCalendarBottomSheetContentBinding.inflate(LayoutInflater.from(context))
        addView(binding.root)
        setup?.let {
            updateArrowVisibility(it.selectedDate)
        }
        binding.actionButton.usePrimaryColor = true
        // This fills userDetails, dateFormatter and clubFeatures. setTitle and setup() read
        // dateFormatter and clubFeatures, so neither may run before this constructor finishes.
        CommonInjector.viewComponent(this).inject(this)
    }

    /**
     * Assigned only by setup(). The page callback reads startOffset from it to turn positions back
     * into months.
     */
    private lateinit var adapter: CalendarPagerAdapter



    fun setup(setup: MonthCalendarSetup?, lifecycle: Lifecycle, manager: FragmentManager?, calendarListener: Listener?) {
        this.setup = setup
        listener = calendarListener

        // Both manager and setup must be non-null, or the !! throws NullPointerException before
        // anything else is configured.
        adapter = CalendarPagerAdapter(manager!!, lifecycle, setup!!)
        setup?.let {
            // The forwarder reads this view's listener field at each call, so a listener replaced
            // later still receives the selected dates.
            adapter.listener = object: CalendarPagerAdapter.Listener {
                override fun onDateSelected(timestamp: Timestamp) {
                    listener?.onDateSelected(timestamp)
                }
            }
            binding.pager.adapter = adapter

            // Set the viewpager to the correct page
            val goalDate = it.selectedDate
            val currentDate = Timestamp.toCalendar(Timestamp.Factory.now().startOfMonth())
            val currentMonth = currentDate.get(Calendar.MONTH)
            val currentYear = currentDate.get(Calendar.YEAR)
            val goalDateTime = Timestamp.toCalendar(goalDate)
            val goalMonth = goalDateTime.get(Calendar.MONTH)
            val goalYear = goalDateTime.get(Calendar.YEAR)

            // For a future month, current November 2024 (month 10) and goal February 2025 (month
            // 1) give 12 + (1 - 10) = 3, so the pager jumps to page 1003.
            var deltaPages =
                    (Math.abs(currentYear - goalYear) * 12) + (goalMonth - currentMonth)

            // Months before the current month lie on the pages before startOffset
            if (goalDateTime.getTimeInMillis() < currentDate.getTimeInMillis()) {
                // For a past month, current March 2024 (month 2) and goal October 2023 (month 9)
                // give 12 - 9 + 2 = 5, negated to -5, so the pager jumps to page 995.
                deltaPages = ((Math.abs(currentYear - goalYear) * 12) - goalMonth + currentMonth).times(-1)
            }
            // The jump happens before the callback below is registered, so it does not trigger
            // onPageSelected; the title is therefore set at the end of this method instead.
            binding.pager.setCurrentItem(deltaPages + adapter.startOffset, false)
            binding.pager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {

                // Here position is the leftmost page in view. A position below currentItem means
                // the user is dragging backward, while a position at or above currentItem with a
                // positive offset means dragging forward. A hidden arrow blocks the drag in its
                // direction for 200 ms.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // The previous arrow being hidden marks the min month, so a backward drag
                    // is snapped back to the current page.
                    if (binding.fourthIcon.visibility != View.VISIBLE && position < binding.pager.currentItem) {
                        // Block swiping towards a month beyond the min date for a short while
                        binding.pager.setUserInputEnabled(false)
                        binding.pager.setCurrentItem(binding.pager.currentItem, false)
                        binding.pager.postDelayed({
                            binding.pager.setUserInputEnabled(true)
                        }, 200)

                    } else if (binding.thirdIcon.visibility != View.VISIBLE && position >= binding.pager.currentItem && positionOffset > 0) {
                        // Block swiping towards a month beyond the max date for a short while
                        binding.pager.setUserInputEnabled(false)
                        binding.pager.setCurrentItem(binding.pager.currentItem, false)
                        binding.pager.postDelayed({
                            binding.pager.setUserInputEnabled(true)
                        }, 200)

                    }
                }

                // The month is rebuilt the same way the adapter builds it: today shifted by
                // position minus startOffset months. The title and arrows then follow the page
                // that settled.
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    val monthToSelect = Calendar.getInstance()
                    monthToSelect.add(Calendar.MONTH, position - adapter.startOffset)
                    val monthTimestamp = Timestamp.Factory.fromMillis(monthToSelect.getTimeInMillis())
                    setTitle(monthTimestamp)
                    updateArrowVisibility(monthTimestamp)
                }
            })
        }

        this.setup?.let {
            updateArrowVisibility(it.selectedDate)
        }

        binding.actionButton.usePrimaryColor = true

        // The second icon and label are hidden when actions are shown or the club is non-fitness.
        // The first icon and label are hidden when actions are shown or no schedule feature
        // exists. Nothing in this method shows them again.
        if (this.setup?.showActions == true || clubFeatures.isNonFitnessClub()) {
            hide(binding.secondIcon)
            hide(binding.secondLabel)
        }
        if (this.setup?.showActions == true || !clubFeatures.hasAnyScheduleFeature()) {
            hide(binding.firstIcon)
            hide(binding.firstLabel)
        }

        if (this.setup?.showActions == true) {
            show(binding.actionButton)
            binding.actionButton.setOnClickListener {
                listener?.onActionButtonClicked()
            }
        }

        setTitle(setup.selectedDate)
    }

    /**
     * The previous arrow hides when the month's first day is on or before minDate. For example,
     * with minDate on 10 May, May's start of 1 May is before it, so paging back stops at May. The
     * next arrow hides likewise when the month's end is on or after maxDate. A click listener is
     * added only if none is present, so repeated updates never stack listeners, and hiding clears
     * it so the check passes again when the arrow reappears.
     */
    private fun updateArrowVisibility(timestamp: Timestamp) {
        setup?.let {
            val monthToSelect = timestamp.startOfMonth()

            if (it.minDate != null && (monthToSelect.isBefore(it.minDate) || monthToSelect.isSameDay(
                    it.minDate
                ))
            ) {
                binding.fourthIcon.setOnClickListener(null)
                setInvisible(binding.fourthIcon)
            } else {
                show(binding.fourthIcon)
                if (!binding.fourthIcon.hasOnClickListeners()) {
                    binding.fourthIcon.setOnClickListener {
                        binding.pager.setCurrentItem(binding.pager.currentItem - 1, true)
                    }
                }
            }

            val maxMonthToSelect = timestamp.endOfMonth()

            if (it.maxDate != null && (maxMonthToSelect.isAfter(
                    it.maxDate
                ) || maxMonthToSelect.isSameDay(
                    it.maxDate
                ))
            ) {
                binding.thirdIcon.setOnClickListener(null)
                setInvisible(binding.thirdIcon)
            } else {
                show(binding.thirdIcon)
                if (!binding.thirdIcon.hasOnClickListeners()) {
                    binding.thirdIcon.setOnClickListener {
                        binding.pager.setCurrentItem(binding.pager.currentItem + 1, true)
                    }
                }
            }
        }
    }


    /**
     * This depends on dateFormatter, which is injected in the constructor.
     */
    private fun setTitle(currentMonth: Timestamp) {
        binding.headerLabel.text = dateFormatter.format(
            currentMonth,
            DateFormatter.DateFormat._JANUARY,
            true
        )
    }

    /**
     * These page regardless of minDate and maxDate. Only the arrows and the drag snap-back in
     * onPageScrolled observe those bounds.
     */
    companion object {
        /** Pages the calendar one month forward, as the next arrow does. */
        fun goToNextPage(content: MonthCalendarBottomSheetContent) =
            content.binding.pager.setCurrentItem(content.binding.pager.currentItem + 1, true)

        /** Pages the calendar one month back, as the previous arrow does. */
        fun goToPreviousPage(content: MonthCalendarBottomSheetContent) =
            content.binding.pager.setCurrentItem(content.binding.pager.currentItem - 1, true)
    }
}
