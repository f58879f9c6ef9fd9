/*
 * Shows a calendar widget with a week pager above a day pager and keeps both in step through
 * CalendarWidgetPresenter. Setup runs in two stages. setupViews injects dependencies and inflates
 * the binding without attaching it. onViewCreated then attaches the binding, routes pager and menu
 * events to presenter.goToDay, and registers this widget as the presenter's view. The presenter
 * replies through the View overrides: selecting days, refreshing day data, setting week
 * indicators, swapping the today icon and showing or dismissing the month sheet. updateContent
 * reloads the selected day unless ignoreNextResume suppresses one refresh.
 */
package velrato.android.virtuagym.presentation.widget.calendar.view

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.extensions.inflateLayout
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import velrato.android.common.presentation.widget.contentwidget.ContentBaseWidget
import velrato.android.common.presentation.widget.image.BrandAwareImageView
import velrato.android.common.presentation.widget.text.BrandAwareTextView
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.presentation.widget.calendar.presenter.CalendarWidgetPresenter
import velrato.android.virtuagym.presentation.widget.calendar.view.daypager.view.CalendarDayPageFragment
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPager
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPagerDayView
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.WidgetCalendarBinding
import javax.inject.Inject

class CalendarWidget(context: Context, attrs: AttributeSet) : ContentBaseWidget(context, attrs),
    CalendarWidgetPresenter.View {

    /**
     * Holds the same two values that redirectToDiary takes.
     */
    data class RedirectData(val diaryData: DiaryModifiedActivitiesData, val openMonthView: Boolean)

    @Inject
    lateinit var presenter: CalendarWidgetPresenter

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var activity: AppCompatActivity

    private lateinit var monthCalendarBottomSheet: MonthCalendarBottomSheetFragment
    private lateinit var binding: WidgetCalendarBinding

    /**
     * The setter writes straight to the day pager, so assigning before setupViews has inflated the
     * binding throws UninitializedPropertyAccessException. The stored value is copied to the pager
     * again in onViewCreated.
     */
    var listener: CalendarDayPageFragment.Listener? = null
        set(value) {
            binding.widgetCalendarCalendarDayPager.listener = value
            field = value
        }

    fun getSelectedDay() = presenter.selectedDay

    override fun updateDayData(selectedDay: Timestamp, data: DiaryModifiedActivitiesData?) {
        binding.widgetCalendarCalendarDayPager.refreshDay(selectedDay, data)
    }

    /**
     * The presenter is refreshed for the diary entry's own timestamp with the supplied data, and
     * only then is the month calendar optionally opened.
     */
    fun redirectToDiary(diaryData: DiaryModifiedActivitiesData, openMonthView: Boolean) {
        presenter.refreshData(diaryData.timestamp, diaryData)
        if (openMonthView) {
            presenter.showMonthCalendar()
        }
    }

    override fun setWeekDayIndicators(
        weekDayIndicatorStates: Map<Long, WeekPagerDayView.WeekDayIndicatorState>
    ) {
        binding.widgetCalendarWeekPager.setDayIndicatorStates(weekDayIndicatorStates)
    }

    /**
     * monthCalendarBottomSheet is assigned only in showMonthCalendar, so calling this before any
     * month sheet has been shown throws.
     */
    override fun dismissMonthCalendar() {
        monthCalendarBottomSheet.dismiss()
    }

    /**
     * The selected day counts as today unless it is before today's 00:00:00 or after today's end
     * of day. On today the menu is reset to the default items. On any other day a today shortcut
     * is prepended once.
     */
    override fun updateTodayMenuIcon(selectedDay: Timestamp) {
        val today = Timestamp.Factory.now()
        val isBeforeToday = selectedDay.isBefore(today.withTime(0, 0, 0).startOfSecond())
        val isAfterToday = selectedDay.isAfter(today.endOfDay().endOfSecond())

        if (!isBeforeToday && !isAfterToday) {
            this.setImageMenu(defaultMenuItemIds, CalendarWidgetMenuItemClickListener(this))
        } else {
            val imageMenu = findViewById<LinearLayout>(R.id.images_menu)!!
            val menuItemCount = defaultMenuItemIds.size
            // Only add the today icon while the menu holds just the default items
            val hasTodayMenuItem = imageMenu.childCount == menuItemCount
            if (!hasTodayMenuItem) {
                return
            }
            val container = findViewById<LinearLayout>(R.id.images_menu)!!
            val todayMenuItem = inflateLayout(R.layout.widget_content_menu_item)
            todayMenuItem.translationX = resources.getDimension(R.dimen.widget_content_title_height)
            val image = todayMenuItem.findViewById<BrandAwareImageView>(R.id.widget_content_menu_item_icon)!!
            val translationView = todayMenuItem.findViewById<BrandAwareTextView>(R.id.widget_content_menu_item_text)!!

            // Reads the clock at click time, so the jump lands on the current day even after
            // midnight has passed.
            image.setThrottledClickListener {
                presenter.goToDay(Timestamp.Factory.now())
            }

            // The label is the day of month captured when the icon is added, for example 14.
            translationView.text = today.getDayOfMonth().toString()
            // Index 0 puts the shortcut before the default items. The child count then exceeds
            // defaultMenuItemIds.size, so later calls return early instead of adding a second
            // shortcut.
            container.addView(todayMenuItem, 0)
        }
    }

    /**
     * Injection must come first because the presenter and userDetails are used later. The binding
     * is inflated without a parent and is only attached in onViewCreated.
     */
    override fun setupViews() {
        Injector.getViewComponent(this).inject(this)
        binding = WidgetCalendarBinding.inflate(LayoutInflater.from(context))
    }

    // When set, the next content update is skipped once
    var ignoreNextResume = false

    /**
     * The flag is consumed: with it set, the first call only clears it and the next call
     * refreshes. Data is passed as null for the presenter's current day.
     */
    override fun updateContent() {
        if (ignoreNextResume) {
            ignoreNextResume = false
            return
        }
        presenter.refreshData(presenter.selectedDay, null)
    }

    /**
     * The sheet opens on the week pager's selected day and receives its setup as a serialized
     * argument under "extra_setup". Picking a date moves to that day and asks the presenter to
     * dismiss, which leads back to dismissMonthCalendar. onConfirm does nothing.
     */
    override fun showMonthCalendar() {
        val selectedDay = binding.widgetCalendarWeekPager.currentSelectedDay
        val setup = MonthCalendarSetup(selectedDay)

        monthCalendarBottomSheet = MonthCalendarBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putSerializable("extra_setup", setup)
            }
        }

        monthCalendarBottomSheet.listener = object : MonthCalendarBottomSheetFragment.Listener {
            override fun onDateSelected(timestamp: Timestamp) {
                presenter.goToDay(timestamp)
                presenter.dismissMonthCalendar()
            }

            override fun onConfirm() {
            }
        }

        monthCalendarBottomSheet.showInBottomSheet(this)
    }

    /**
     * The week pager listener is attached after the initial showDay(now), so that first selection
     * happens with no date listener set.
     */
    override fun onViewCreated() {
        setContentView(binding.root)
        removeContentPadding()
        setTitle(R.string.calendar_widget)
        binding.widgetCalendarCalendarDayPager.apply {
            listener = this@CalendarWidget.listener
            pageListener = { presenter.goToDay(it) }
        }

        setImageMenu(defaultMenuItemIds, CalendarWidgetMenuItemClickListener(this))
        presenter.setView(this)
        showDay(Timestamp.Factory.now())

        binding.widgetCalendarWeekPager.setOnDateChangeListener(object : WeekPager.DateChangedListener {
            override fun onDateChanged(day: Timestamp) {
                presenter.goToDay(day)
            }

            // A swipe to another week moves the presenter to whatever day the week pager now
            // reports as selected.
            override fun onPageChanged(position: Int) {
                presenter.goToDay(binding.widgetCalendarWeekPager.currentSelectedDay)
            }
        })
    }

    override fun setWidgetTitle(title: String) {
        setTitle(title)
    }

    override fun showDay(day: Timestamp) {
        binding.widgetCalendarWeekPager.selectDay(day)
        binding.widgetCalendarCalendarDayPager.selectDay(day)
    }

    /**
     * With an active club, the user must belong to it and the calendar feature must be enabled.
     * Without one, either the calendar feature or a non-fitness club is enough.
     */
    override fun shouldShowContent(): Boolean {
        return if (userDetails.hasActiveClub()) {
            userDetails.isMemberOfActiveClub() && clubFeatures.isActivityCalendarEnabled()
        } else {
            clubFeatures.isActivityCalendarEnabled() || clubFeatures.isNonFitnessClub()
        }
    }

    companion object {
        /**
         * These drawable IDs also identify the menu items. The click listener matches on them, and
         * their count tells whether the today shortcut is present.
         */
        val defaultMenuItemIds = listOf(R.drawable.global_button_plus_medium, R.drawable.global_button_calendar_medium)
    }
}
