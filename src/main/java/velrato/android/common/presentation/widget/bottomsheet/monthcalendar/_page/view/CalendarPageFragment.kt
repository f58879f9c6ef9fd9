/*
 * Renders one month page of the bottom-sheet calendar: a weekday header and a 7×6 grid of day
 * cells, each backed by a CalendarDayViewHolder registered in the grid. Taps on in-month cells are
 * pushed to the shared day-click subject. While resumed, the fragment listens to that subject,
 * drops days outside the setup's min/max, moves the highlight through the grid and notifies the
 * listener. onPause removes the highlight and cancels the subscription, and onResume reapplies the
 * setup's selected date.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.TextView
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.show
import velrato.android.common.extensions.viewBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.CalendarPagerAdapter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageBus
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.presenter.CalendarPagePresenter
import velrato.android.features.common.databinding.FragmentCalendarMonthBinding
import velrato.android.features.common.databinding.WidgetCalendarDayBinding
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import kotlin.math.min

class CalendarPageFragment : androidx.fragment.app.Fragment(), CalendarPagePresenter.View {

    @Inject
    internal lateinit var presenter: CalendarPagePresenter
    @Inject
    lateinit var dateFormatter: DateFormatter

    private val binding: FragmentCalendarMonthBinding by viewBinding()

    override val setup: MonthCalendarSetup? by lazy {
        arguments?.getSerializable(EXTRA_SETUP) as MonthCalendarSetup?
    }

    override var listener: CalendarPagerAdapter.Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonInjector.fragmentComponent(this).inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return binding.root
    }

    /**
     * The subject is static and shared by all pages, so clearing here stops a paused page from
     * reacting to taps.
     */
    override fun onPause() {
        super.onPause()
        binding.grid.deselectHolder()
        presenter.subscriptions.clear()
    }

    override fun onResume() {
        super.onResume()
        val setup = this.setup

        if (setup != null) {
            // Restores the highlight that onPause removed.
            setSelectedDate(setup.selectedDate)
        }

        // The min/max checks below reject out-of-range days even if a tap reaches this page from
        // elsewhere.
        val subscription = presenter.bus.subscribeOnUi(CalendarPageBus.dayClickedObservable) { day: Timestamp ->
            val setup = this.setup
            if (setup == null) {
                return@subscribeOnUi
            }

            val minDate = setup.minDate
            if (minDate != null && day.isBefore(minDate)) {
                return@subscribeOnUi
            }

            val maxDate = setup.maxDate
            if (maxDate != null && day.isAfter(maxDate)) {
                return@subscribeOnUi
            }

            day.let {
                setSelectedDate(it)
                listener?.onDateSelected(it)
            }
        }
        presenter.subscriptions.add(subscription)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        val firstDayOfWeek = Timestamp.now().toCalendar().getFirstDayOfWeek()

        val calWeek = Calendar.getInstance()
        val headerCells = (requireView() as ViewGroup).getChildAt(0) as ViewGroup
        for (i in 0..6) {
            // Example: with Monday-first weeks (2), i sets DAY_OF_WEEK 2 through 8, and the
            // lenient Calendar rolls 8 over to Sunday. Each label is cut to at most two characters
            // and its first letter is uppercased.
            calWeek.set(Calendar.DAY_OF_WEEK, firstDayOfWeek + i)
            val weekdayLabel = dateFormatter.format(Timestamp.fromSeconds(calWeek.timeInMillis / 1000), DateFormatter.DateFormat._THU, false)
            val formattedWeekdayLabel =
                weekdayLabel.substring(0, min(2, weekdayLabel.length))
                    .replaceFirstChar { it.uppercase(Locale.ROOT) }
            (headerCells.getChildAt(i) as TextView).text = formattedWeekdayLabel
        }

        val setup = this.setup
        if (setup != null) {
            val grid = binding.grid

            val selectedDate = Timestamp.fromMillis(requireArguments().getLong(EXTRA_SELECTED_DATE, System.currentTimeMillis()))

            // Moves to the first of the month, then to the first weekday of that week. The get()
            // forces a field recompute between the two set() calls. For example, a month starting
            // on Wednesday with Monday-first weeks starts the grid two days earlier.
            val cal = selectedDate.toCalendar().apply {
                set(Calendar.DAY_OF_MONTH, 1)
                get(Calendar.DAY_OF_WEEK)
                set(Calendar.DAY_OF_WEEK, Timestamp.now().toCalendar().getFirstDayOfWeek())
            }
            val cur = Timestamp.fromMillis(cal.timeInMillis).toCalendar()

            // If the grid already holds a selected day, that day replaces the setup's selectedDate
            // before the cells are styled.
            grid.holders.apply {
                grid.selectedDay?.let {
                    setup.selectedDate = it
                }
            }

            // The 42 cells fill the 7×6 grid; at most 31 days plus six lead-in days need only 37
            // of them.
            for (i in 0 until 42) {
                val binding = WidgetCalendarDayBinding.bind(grid.getChildAt(i))
                val spec = GridLayout.spec(
                    GridLayout.UNDEFINED, 1f
                )
                binding.root.layoutParams = GridLayout.LayoutParams(spec, spec)

                val holder = CalendarDayViewHolder(binding).apply {
                    day = Timestamp.fromMillis(cur.timeInMillis)
                    month = selectedDate
                    monthSetup = setup
                }

                // Out-of-month cells stay in the layout, blank and unclickable, so the weekday
                // columns stay aligned.
                if (holder.day.isSameMonth(holder.month) == true) {
                    binding.dayText.show()
                    binding.dayText.text = holder.day.getDayOfMonth().toString()
                    // Set to clickable first so that applyNormalStyle can switch it off for days
                    // outside min/max.
                    binding.root.isClickable = true
                    binding.root.setOnClickListener { CalendarPageBus.dayClickedObservable.onNext(holder.day) }

                    if (holder.day.isSameDay(holder.monthSetup.selectedDate)) {
                        holder.applySelectedStyle()
                    } else {
                        holder.applyNormalStyle()
                    }
                } else {
                    binding.dayText.visibility = View.INVISIBLE
                    binding.circle.visibility = View.INVISIBLE
                    binding.root.isClickable = false
                }
                cur.add(Calendar.DAY_OF_MONTH, 1)
                // The key is the day's midnight millis, the same key that setNewSelectedDate looks
                // up.
                grid.holders[holder.day.withTime(0, 0, 0).getMillis()] = holder
            }
        }

        presenter.view = this
    }

    /**
     * Without a setup, only the grid's highlight is updated.
     */
    override fun setSelectedDate(timestamp: Timestamp) {
        setup?.selectedDate = timestamp
        binding.grid.setNewSelectedDate(timestamp)
    }

    companion object {

        const val EXTRA_SETUP = "extra_setup"
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
    }
}
