/*
 * Shows one month of an activity calendar as a 6×7 grid of day cells, marking the selected day and
 * each day's activity states. The setup and initial date come from the fragment arguments.
 * onViewCreated labels the weekday header, builds one ActivityCalendarDayViewHolder per cell and
 * registers it in the grid's holders map under that day's midnight millis. updateItems later looks
 * items up in the same map to show done or undone markers. The selection is cleared in onPause and
 * restored from the setup in onResume.
 */
package velrato.android.ui.activity.presentation.widget.monthcalendar._page.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import helpers.timestampFromCalendar
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.features.ui.activity.databinding.FragmentActivityCalendarMonthBinding
import velrato.android.ui.activity.injection.InjectorActivityUI
import velrato.android.ui.activity.presentation.widget.monthcalendar.ActivityCalendarPagerAdapter
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItem
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.model.MonthCalendarItemType
import velrato.android.ui.activity.presentation.widget.monthcalendar._page.presenter.ActivityCalendarPagePresenter
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class ActivityCalendarPageFragment : Fragment(), ActivityCalendarPagePresenter.View {

    companion object {
        const val KEY_SETUP = "extra_setup"
        const val KEY_SELECTED_DATE = "extra_selected_date"
    }

    @Inject
    lateinit var presenter: ActivityCalendarPagePresenter

    @Inject
    lateinit var dateFormatter: DateFormatter

    override var listener: ActivityCalendarPagerAdapter.Listener? = null

    /**
     * Null when no setup argument was given; every setup-dependent step below is then skipped,
     * leaving the grid unpopulated.
     */
    private val setupLazy = lazy { arguments?.getSerializable(KEY_SETUP) as MonthCalendarSetup? }
    override val setup by setupLazy

    /**
     * Created once per fragment instance, so onCreateView returns the same root view each time it
     * is called.
     */
    protected val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        FragmentActivityCalendarMonthBinding.inflate(layoutInflater)
    }
    protected val binding by bindingLazy

    protected val gridView get() = binding.grid

    /**
     * Reads the date passed in the arguments, falling back to now. Assigning stores the value in
     * the setup and moves the grid's selection highlight instead of writing the arguments.
     */
    override var selectedDate: Timestamp
        get() = Timestamp.Factory.fromMillis(arguments!!.getLong(KEY_SELECTED_DATE, System.currentTimeMillis()))
        set(value) {
            setup?.selectedDate = value
            gridView.setNewSelectedDate(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InjectorActivityUI.getComponent(this).inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = binding.root

    override fun onResume() {
        super.onResume()
        // Re-applies the setup's date so the selection cleared in onPause is highlighted again.
        setup?.let { selectedDate = it.selectedDate }
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        gridView.clearSelection()
        presenter.subscriptions.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //  translate the day-of-week header labels for the current locale
        val firstDayOfWeek = Timestamp.getCalendar(Timestamp.Factory.now()).firstDayOfWeek
        val calendar = Calendar.getInstance()
        // Expects the root's first child to hold seven TextViews, one per weekday column.
        val weekDaysGroup = (this.view as ViewGroup).getChildAt(0) as ViewGroup
        for (i in 0..6) {
            // Sums past SATURDAY are resolved by the lenient Calendar into the next week, which
            // still gives the intended weekday.
            calendar[Calendar.DAY_OF_WEEK] = firstDayOfWeek + i
            val dateTimestamp = Timestamp.Factory.fromSeconds(calendar.timeInMillis / 1000L)
            val shortDate = dateFormatter.format(dateTimestamp, DateFormatter.DateFormat._THU, false)
            // Keeps at most two characters and capitalises the first, so "thu" becomes "Th".
            val firstTwoChars = shortDate.substring(0, minOf(2, shortDate.length))
            val firstCharUpperCase = firstTwoChars.substring(0, 1).uppercase(Locale.ROOT) + firstTwoChars.substring(1)
            (weekDaysGroup.getChildAt(i) as TextView).text = firstCharUpperCase
        }

        // set up calendar
        setup?.let { setup ->
            gridView.apply {
                // establish current month for selected date
                val selectedDate = selectedDate
                // Moves to the first of the month. The get call makes Calendar recompute its
                // fields, so the following DAY_OF_WEEK set is resolved within the week that
                // contains the 1st.
                val monthCalendar = Timestamp.getCalendar(selectedDate).apply {
                    set(Calendar.DAY_OF_MONTH, 1)
                    get(Calendar.DAY_OF_WEEK)
                }

                // Steps back to the locale's first weekday of that week, which can land in the
                // previous month. If the 1st is a Wednesday and weeks start on Monday, the grid
                // starts two days earlier.
                monthCalendar.set(
                    Calendar.DAY_OF_WEEK,
                    Timestamp.getCalendar(Timestamp.Factory.now()).firstDayOfWeek
                )
                val firstPossibleTime =
                    Timestamp.getCalendar(Timestamp.Factory.fromMillis(monthCalendar.timeInMillis))

                // A day the grid already has selected takes precedence over the setup's date for
                // the highlight check below.
                selectedDay?.let { setup.selectedDate = it }

                // 42 cells match the grid's 7 columns by 6 rows, enough for any month wherever its
                // first day falls.
                for (i in 0 until 42) {
                    val view = getChildAt(i)
                    view.layoutParams = GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED, 1f),
                        GridLayout.spec(GridLayout.UNDEFINED, 1f)
                    )

                    val dayViewHolder =
                        ActivityCalendarDayViewHolder(view).apply {
                            dayTimestamp =
                                timestampFromCalendar(firstPossibleTime, Timestamp.Factory)
                            this.selectedDate = selectedDate
                            monthSetup = setup
                        }

                    val itemBinding = dayViewHolder.binding
                    // Cells outside the shown month stay in place as invisible, non-clickable
                    // padding.
                    if (dayViewHolder.dayTimestamp.isSameMonth(selectedDate)) {
                        itemBinding.date.show()
                        val text = dayViewHolder.dayTimestamp.getDayOfMonth().toString()
                        itemBinding.date.text = text
                        itemBinding.root.apply {
                            isClickable = true
                            setOnClickListener { dayViewHolder.onDayClicked() }
                        }

                        if (dayViewHolder.dayTimestamp.isSameDay(dayViewHolder.monthSetup.selectedDate)) {
                            dayViewHolder.select()
                        } else {
                            dayViewHolder.deselect()
                        }
                    } else {
                        itemBinding.date.visibility = View.INVISIBLE
                        itemBinding.circle.visibility = View.INVISIBLE

                        //  these ViewHolders do not need any click actions
                        itemBinding.root.isClickable = false
                    }

                    firstPossibleTime.add(Calendar.DAY_OF_MONTH, 1)

                    // Keyed by midnight millis so that updateItems and setNewSelectedDate can find
                    // the cell from any time on that day.
                    holders[dayViewHolder.dayTimestamp.withTime(0, 0, 0).toMillis()] = dayViewHolder
                }
            }
        }

        // Attached only after the holders are registered.
        presenter.view = this
    }

    override fun updateItems(items: List<MonthCalendarItem>) {
        gridView.apply {
            for (item in items) {
                val dayTimestamp = item.dayTimestamp.withTime(0, 0, 0).toMillis()
                // Items for days outside this page's 42 cells find no holder and are dropped.
                holders[dayTimestamp]?.apply {
                    val type = item.type
                    // Activity types whose feature is turned off for the club are not drawn.
                    if (clubFeatures.isExerciseTrackingDisabled() && type == MonthCalendarItemType.EXERCISE) {
                        return@apply
                    }
                    if (!clubFeatures.hasAnyScheduleFeature() && type == MonthCalendarItemType.CLASSES) {
                        return@apply
                    }
                    val doneStateResource = if (item.done) type.resIdDoneState else type.resIdUndoneState
                    // For one type on one day, the undone marker wins whatever the arrival order.
                    // A done item is ignored once undone is shown, and an undone item replaces a
                    // done marker that is already shown.
                    when {
                        item.done -> {
                            //  the done state is not shown when the undone state is already present
                            if (!doneViews.containsKey(type.resIdUndoneState)) {
                                showState(doneStateResource)
                            }
                        }

                        doneViews.containsKey(type.resIdDoneState) -> {
                            val doneStateView = doneViews[type.resIdDoneState]!!
                            doneStateView.hide()
                            doneViews.remove(type.resIdDoneState)
                            showState(type.resIdUndoneState)
                        }

                        else -> showState(doneStateResource)
                    }
                }
            }
        }
    }
}
