/*
 * Shows a gym's class schedule as a scrolling list of day headers and events, kept in step with a
 * week strip at the top. When the club enables it, a swipeable pager of one page per day is shown
 * as well. Most decisions live in the injected presenter, which pushes content back through the
 * View callbacks here. The week strip, the list scroll position, the day pager and the presenter's
 * current day are synchronised in both directions: the programmaticScroll flag stops code-driven
 * list scrolls from feeding back into the strip. Filter buttons, filter and date bottom sheets,
 * tip cards and the toolbar menu are driven from the same presenter.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import velrato.android.common.data.Language
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.extensions.applyWindowInsetsTop
import velrato.android.common.extensions.dpToPx
import velrato.android.common.extensions.getPluralString
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.initToolbar
import velrato.android.common.extensions.setStatusBarPadding
import velrato.android.common.extensions.setThrottledClickListenerWithDelay
import velrato.android.common.extensions.show
import velrato.android.common.extensions.showInBottomSheet
import velrato.android.common.extensions.tintDrawable
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionAdapter
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionFragment
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem
import velrato.android.common.presentation.widget.filterbutton.BrandAwareFilterButton
import velrato.android.ui.activity.presentation.widget.monthcalendar.MonthCalendarBottomSheetFragment
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.extensions.findCurrentFragment
import velrato.android.virtuagym.domain.model.schedule.ScheduleEvent
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterInteractor
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.ScheduleFilterModel
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEmptyItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleHeaderItem
import velrato.android.virtuagym.presentation.screen.schedule.overview.presenter.SchedulePresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.presenter.ScheduleDayPresenter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayAdapter
import velrato.android.virtuagym.presentation.screen.schedule.overview.view.daymode.view.ScheduleDayFragment
import velrato.android.virtuagym.presentation.widget.card.coach.tabtip.TipCard
import velrato.android.virtuagym.presentation.widget.weekpager.WeekPager
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ActivityScheduleBinding
import java.util.Calendar
import java.util.LinkedHashMap
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode

class ScheduleActivity : FitnessBaseActivity(), SchedulePresenter.View {

    /**
     * Receives view callbacks once attachView is called at the end of onCreate; its interactors,
     * navigator and current day are also used directly from listeners here.
     */
    @Inject
    lateinit var presenter: SchedulePresenter

    /**
     * Supplies the tint for the toolbar menu icons in onPrepareOptionsMenu.
     */
    @Inject
    lateinit var accentColor: AccentColor

    /**
     * True while the list is scrolled by code, so onScrolled does not push the first visible day
     * back into the week pager and fight the requested target. It is cleared when scrolling goes
     * idle and after the layout pass that follows showItems.
     */
    private var programmaticScroll = false

    /**
     * Extra bottom padding for the list, or null while it has not yet been measured for the
     * current items; showItems resets it to null so each new list is measured again.
     */
    private var listBottomPadding: Int? = null

    /**
     * Backs the main schedule list; created in onCreate before the scroll listener that reads its
     * items.
     */
    private lateinit var eventAdapter: ScheduleEventAdapter

    /**
     * Adapter for the per-day pager; stays null until showClubFeatures runs, so showDayAt does
     * nothing before then.
     */
    private var dayPagerAdapter: ScheduleDayAdapter? = null

    /**
     * The last list handed to the adapter. Header lookups for scrolling and the sticky header
     * search this copy, and onEventUpdated rebuilds it.
     */
    private var items: List<ListItem> = emptyList()

    /**
     * Set by setStaffMode and read in onPrepareOptionsMenu to show or hide the browser calendar
     * item.
     */
    private var filterMenuVisible = false

    /**
     * Inflated on first use on the main thread, so no synchronisation is requested.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) { ActivityScheduleBinding.inflate(layoutInflater) }

    /**
     * One sheet instance is reused for every filter type; showFilterSheet sets it up again each
     * time.
     */
    private val filterSheet = BottomSheetFilterOptionFragment()

    /**
     * Read from the launching intent on each access, so it always returns the start date the
     * screen was opened with, not the day selected later.
     */
    override val selectedDay: Timestamp
        get() = intent.getSerializableExtra("extra_start_date") as Timestamp

    /**
     * Index of the week holding the start date, as computed by the week strip;
     * onInitialLoadComplete compares it with 0.
     */
    override val weekIndex: Int
        get() = binding.weekPager.weekIndexOf(selectedDay)

    /**
     * Falls back to 0 when the intent has no club id.
     */
    override val clubIdValue: Long
        get() = intent.getLongExtra("extra_club_id", 0)

    /**
     * Optional filter preset from the intent; null when none was passed.
     */
    override val filterModel: ScheduleFilterModel?
        get() = intent.getSerializableExtra("extra_preset_filter") as ScheduleFilterModel?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated lazily here, and every view reference below depends on it.
        setContentView(binding.root)

        // Injection must run before any use of presenter or accentColor below.
        Injector.getActivityComponent(this).inject(this)

        setSupportActionBar(binding.toolbar)
        displayBackArrow(binding.toolbar)

        binding.toolbar.apply {
            initToolbar()

            // Coaches and members get different titles.
            setTitle(
                if (UserDetails.isCoach()) {
                    R.string.activity_title_schedule_staff
                } else {
                    R.string.activity_title_schedule_member
                }
            )
            setStatusBarPadding()
        }
        setSystemUI(BaseActivity.SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // List clicks go to the presenter; the end-of-week item moves the week strip forward.
        eventAdapter = ScheduleEventAdapter(
            eventItemListener = object : ScheduleEventItemViewHolder.EventItemListener {
                override fun onEventClicked(item: ScheduleEventItem) {
                    presenter.onEventClicked(item)
                }
            },
            weekItemListener = object : ScheduleWeekEndItemDeletegateAdapter.ViewHolder.WeekEndItemListener {
                override fun onWeekEndItemClick() {
                    // Takes the strip's current day, adds one week and sets the day of week to the
                    // calendar's first day of the week, giving the start of the following week.
                    // Example: a selected Wednesday, with weeks starting Monday, becomes the
                    // Monday seven to two days later in the next week.
                    val nextWeekSameDay = binding.weekPager.currentSelectedDay
                        .toCalendar()
                        .apply {
                            add(Calendar.WEEK_OF_YEAR, 1)
                            set(Calendar.DAY_OF_WEEK, Timestamp.getTimestampValue().toCalendar().firstDayOfWeek)
                        }
                        .timeInMillis
                        .let { Timestamp.fromMillis(it) }

                    setSelectedDay(nextWeekSameDay)
                }
            })

        // The list is given the pager inside the week strip; the non-null assertion fails fast if
        // the layout lacks it.
        val weekPager = binding.weekPager.findViewById<ViewPager2>(R.id.week_pager)!!
        binding.list.viewPager = weekPager

        binding.list.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Any scroll that settles, whether user or code driven, ends the programmatic
                // guard.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    programmaticScroll = false
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = (recyclerView.layoutManager as LinearLayoutManager)

                // A negative index means no visible item, so neither the header nor the strip is
                // touched.
                val firstVisibleItemIndex: Int = layoutManager.findFirstVisibleItemPosition()
                if (firstVisibleItemIndex >= 0) {
                    // Events and empty placeholders take their parent header's title; any other
                    // item keeps the current text.
                    val headerText = when (val item = eventAdapter.getItem(firstVisibleItemIndex)) {
                        is ScheduleHeaderItem -> item.title
                        is ScheduleEventItem -> item.parentHeaderItem?.title ?: ""
                        is ScheduleEmptyItem -> item.parentHeaderItem.title
                        else -> binding.stickyHeader.text
                    }
                    binding.stickyHeader.text = headerText

                    val dateToShow = when (val item = eventAdapter.getItem(firstVisibleItemIndex)) {
                        is ScheduleHeaderItem -> item.date
                        is ScheduleEventItem -> item.parentHeaderItem?.date
                        is ScheduleEmptyItem -> item.parentHeaderItem.date
                        else -> null
                    }
                    // During code-driven scrolls the strip is not updated, so the scroll target
                    // selected elsewhere is not overwritten by days passed on the way.
                    if (dateToShow != null && !programmaticScroll) {
                        binding.weekPager.selectDay(dateToShow)
                    }
                }

                // Once the end of the list is reached, add bottom padding so the last day can still
                // be scrolled to the top of the screen.
                if (listBottomPadding == null) {
                    // Fires once the second-to-last item comes into view and its view is laid out;
                    // until then the padding stays null and is tried again on the next scroll.
                    val lastVisibleItemIndex: Int = layoutManager.findLastVisibleItemPosition()
                    val secondToLastItemIndex: Int = eventAdapter.items.size - 2
                    if (lastVisibleItemIndex >= secondToLastItemIndex) {
                        val secondToLastItemView = layoutManager.findViewByPosition(secondToLastItemIndex)
                        if (secondToLastItemView != null) {
                            val bottomNav = 48.dpToPx(this@ScheduleActivity)

                            val dateSpace = 8.dpToPx(this@ScheduleActivity)

                            // Space left below the second-to-last item when it sits under the
                            // sticky header. Example at density 2: list 1600 px, header 100, item
                            // 200, date space 16, bottom bar 96 gives 1600 − 100 − 200 − 16 − 96 +
                            // 4 = 1192 px.
                            listBottomPadding = (
                                binding.list.measuredHeight -
                                    binding.stickyHeader.measuredHeight -
                                    secondToLastItemView.measuredHeight -
                                    dateSpace -
                                    bottomNav + 4
                                )

                            binding.list.setPadding(
                                binding.list.paddingLeft,
                                binding.list.paddingTop,
                                binding.list.paddingRight,
                                listBottomPadding!!
                            )
                        }
                    }
                }

                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // The adapter and layout manager are set after the listener is added.
        binding.list.layoutManager = LinearLayoutManager(this)
        binding.list.adapter = eventAdapter
        binding.list.applyWindowInsetsTop()

        val startDate = selectedDay
        // Positions the strip on the start date from the intent before its change listener is
        // registered.
        binding.weekPager.setDate(startDate)
        binding.weekPager.setOnDateChangeListener(object : WeekPager.DateChangedListener {
            override fun onDateChanged(day: Timestamp) {
                // With day view on, the presenter gets the old and new day, which is why
                // currentSelectedDay is assigned only afterwards. Otherwise the list scrolls
                // smoothly to the strip's day, which it reads from the strip itself.
                presenter.onSelectedDayChanging()
                if (presenter.clubFeatures.isScheduleDayViewEnabled()) {
                    presenter.notifyDayChanged(presenter.currentSelectedDay, day)
                } else {
                    presenter.view.scrollEventListToCurrentSelectedDay(true)
                }
                presenter.currentSelectedDay = day
            }

            override fun onWeekChanged(index: Int) {
                // Passes the new week index and the strip's day to the presenter.
                presenter.onWeekChanged(index, binding.weekPager.currentSelectedDay)
            }
        })

        // Attached last, so any callbacks the presenter makes find the adapters and listeners
        // already in place.
        presenter.attachView(this)
    }

    /**
     * Makes the jump to the next upcoming event happen only on the first showItems, and only when
     * the start date is today.
     */
    private var initialScrollPending = true

    override fun showItems(items: List<ListItem>) {
        // A copy is kept so later lookups do not depend on the caller's list.
        this.items = items.toList()
        with(binding) {
            noContentView.hide()
            stickyHeader.show()
            list.show()
            loader.hide()
        }
        // Set before the adapter update so layout-driven onScrolled calls do not move the week
        // strip.
        programmaticScroll = true

        // Forces the bottom padding to be measured again for the new content.
        listBottomPadding = null
        eventAdapter.setItems(this.items)
        if (initialScrollPending && selectedDay.isToday()) {
            initialScrollPending = false
            // On the first setting of items, find the first event after the current time and scroll so
            // its predecessor is at the top.
            val currentTimeMillis = Timestamp.getTimestampValue().toMillis()
            // Finds the first event that ends today and has not ended yet, then targets the item
            // just before it.
            val firstEventAfterCurrentHourIndex = this@ScheduleActivity.items.indexOfFirst { item ->
                item is ScheduleEventItem &&
                    item.event.eventEnd.isToday() &&
                    currentTimeMillis < item.event.eventEnd.toMillis()
            }
            // Example: [header, event ended 09:00, event ending 18:00] at noon gives index 2 and
            // target 1. No match (−1) or a match at 0 or 1 gives a target of 0 or less, which
            // falls back to the selected day's header.
            val target = firstEventAfterCurrentHourIndex - 1
            if (target > 0) {
                // An event before the target sits 52 dp down, presumably leaving room for the
                // sticky header. A header before it is placed at the very top.
                val firstEventIsFirst = this.items[target] !is ScheduleEventItem
                val offset = if (!firstEventIsFirst) 52.dpToPx(this@ScheduleActivity) else 0
                (binding.list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(target, offset)
            } else {
                scrollEventListToCurrentSelectedDay(false)
            }
        } else {
            scrollEventListToCurrentSelectedDay(false)
        }
        // The scroll above is applied on the next layout pass, so the guard is cleared after it.
        binding.list.post { programmaticScroll = false }
        // Reapplies the strip's current day and shows the matching header title straight away,
        // without waiting for a scroll event.
        binding.weekPager.selectDay(binding.weekPager.currentSelectedDay)
        val firstHeaderForSelectedDay = this.items.firstOrNull {
            it is ScheduleHeaderItem && it.date.isSameDay(binding.weekPager.currentSelectedDay)
        } as ScheduleHeaderItem?
        firstHeaderForSelectedDay?.let { binding.stickyHeader.text = it.title }
    }

    override fun onEventUpdated(event: ScheduleEvent) {
        // Every item for the same event id is replaced with the new event under the same parent
        // header; all other items are kept as they are.
        items = items.map {
            if (it is ScheduleEventItem && it.event.eventId == event.eventId) {
                ScheduleEventItem(it.parentHeaderItem, event)
            } else {
                it
            }
        }
        eventAdapter.setItems(items)
    }

    override fun showNoFilterResults() {
        binding.loader.hide()
        // Same picture as showEmpty, but with text that says the filters matched nothing.
        showEmptyView(
            drawableResId = R.drawable.asset_noshow_filter_1,
            descriptionResId = R.string.schedule_no_classes_found
        )
    }

    override fun showEmpty() {
        binding.loader.hide()
        showEmptyView(
            drawableResId = R.drawable.asset_noshow_filter_1,
            descriptionResId = R.string.schedule_no_classes
        )
    }

    override fun showFilterTip() {
        val listener = object : TipCard.Listener {
            override fun onDismiss() {
                // Dismissing records false for the filter tip preference through the presenter's
                // tip interactor.
                presenter.tipPrefsInteractor.setShowScheduleFilterTab(false)
            }
        }
        binding.scheduleFilterTipCard.apply {
            showCard(
                title = resources.getString(R.string.tabs_tip_filter_tip_title),
                explanation = resources.getString(R.string.tabs_tip_filter_tip_description),
                listener = listener
            )
            setSpacerWeights(1, 3)
            show()
        }
    }

    override fun showStaffTip() {
        val listener = object : TipCard.Listener {
            override fun onDismiss() {
                // Dismissing records false for the staff tip preference.
                presenter.tipPrefsInteractor.setShowScheduleStaffTab(false)
            }
        }
        binding.staffScheduleTipCard.apply {
            showCard(
                title = resources.getString(R.string.tabs_tip_staff_tip_title),
                explanation = resources.getString(R.string.tabs_tip_staff_tip_description),
                listener = listener
            )

            val displayMetrics = resources.displayMetrics
            val screenWidth = displayMetrics.widthPixels
            // Number of 24 dp columns across the screen, rounded up. Example: 1080 px at density 3
            // gives 1080 / 72 = 15, so the weights are 13 and 15. A zero width falls back to 18.
            val dpWidth = Math.ceil(screenWidth.toDouble() / 24.dpToPx(this@ScheduleActivity)).toInt()
            val containerNumColums = if (dpWidth > 0) dpWidth else 18

            setSpacerWeights(containerNumColums - 2, containerNumColums)
            show()
        }
    }

    override fun setSelectedDay(date: Timestamp) {
        // Only the week strip is moved here; list or day pager updates follow from the strip's own
        // listeners.
        binding.weekPager.setDate(date)
    }

    override fun showError() {
        binding.loader.hide()
        showEmptyView(
            drawableResId = R.drawable.asset_error,
            descriptionResId = R.string.error
        )
    }

    /**
     * Hides the list, header and loader, then shows the no-content view with the given picture and
     * text.
     */
    private fun showEmptyView(@DrawableRes drawableResId: Int, @StringRes descriptionResId: Int) {
        binding.stickyHeader.hide()
        binding.list.hide()
        binding.loader.hide()

        binding.noContentView.setImageAndText(drawableResId, descriptionResId)
        binding.noContentView.resizeImage()
        binding.noContentView.applyPrimaryColor()
        binding.noContentView.visibility = View.VISIBLE
    }

    override fun clearContent() {
        // Clears both the local copy and the adapter so later lookups see no items.
        items = emptyList()
        eventAdapter.setItems(items)
    }

    override fun setLoadingVisible(isVisible: Boolean) {
        if (isVisible) binding.loader.show() else binding.loader.hide()
    }

    override fun showLoading() {
        binding.noContentView.hide()
        binding.stickyHeader.hide()
        binding.list.hide()
        binding.loader.show()
    }

    override suspend fun reloadSuspend() {
        // Reloads only the page currently shown in the day pager, and only when it is a
        // ScheduleDayFragment.
        val dayFragment = binding.dayPager.findCurrentFragment(supportFragmentManager)
        (dayFragment as? ScheduleDayFragment)?.presenter?.loadItems()
    }

    override fun showClubFeatures() {
        val dayFragmentListener = object : ScheduleDayFragment.Listener {
            // Each day page loads its events through the presenter's interactor for the
            // presenter's club.
            override suspend fun loadEvents(day: Timestamp): ScheduleDayPresenter.EventDayResults {
                return presenter.interactor.getEventResultsForDay(presenter.getClubId(), day)
            }

            override fun onEventClicked(itemToClick: ScheduleEventItem) {
                presenter.onEventClicked(itemToClick)
            }
        }

        // Pages restored after a recreation were not built by getInstance, so they get the listener here.
        supportFragmentManager.fragments.filterIsInstance<ScheduleDayFragment>().forEach { it.listener = dayFragmentListener }
        // The listener is assigned to fragments before the adapter is attached, so restored pages
        // have it before they load.
        val dayAdapter = ScheduleDayAdapter(this, dayFragmentListener)
        dayPagerAdapter = dayAdapter

        binding.dayPager.show()

        binding.dayPager.adapter = dayAdapter
        // Jumps to the start date without animation. The page callback is registered afterwards,
        // so this first jump does not call it.
        binding.dayPager.setCurrentItem(dayAdapter.getPositionFor(selectedDay), false)
        // Keeps two pages on each side of the current one alive.
        binding.dayPager.offscreenPageLimit = 2

        binding.dayPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // A swiped page moves the week strip to that page's day.
                val day = dayPagerAdapter!!.getDayAt(position)
                setSelectedDay(day)
            }
        })
    }

    override fun showDayAt(date: Timestamp, smoothScroll: Boolean) {
        // Before showClubFeatures has created the adapter this does nothing.
        dayPagerAdapter?.let { dayPagerAdapter ->
            val position = dayPagerAdapter.getPositionFor(date)
            binding.dayPager.setCurrentItem(position, smoothScroll)
        }
    }

    override fun setStaffMode(visible: Boolean) {
        filterMenuVisible = visible
        // The menu is rebuilt so onPrepareOptionsMenu applies the new visibility.
        invalidateOptionsMenu()
    }

    override fun scrollEventListToCurrentSelectedDay(smooth: Boolean) {
        // Targets the first header whose date matches the strip's current day; with no such header
        // nothing scrolls.
        val index = items.indexOfFirst {
            it is ScheduleHeaderItem && it.date.isSameDay(binding.weekPager.currentSelectedDay)
        }

        if (index >= 0) {
            val layoutManager = binding.list.layoutManager as LinearLayoutManager
            if (smooth) {
                // Stops any earlier smooth scroll, then sets the guard so onScrolled does not move
                // the strip while scrolling.
                binding.list.stopScroll() // Stop in case of another previous smoothScroll.
                programmaticScroll = true
                val smoothScroller = object : LinearSmoothScroller(this) {
                    // Lines the header up with the top of the list instead of scrolling only until
                    // it is visible.
                    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
                }
                smoothScroller.targetPosition = index
                layoutManager.startSmoothScroll(smoothScroller)
            } else {
                // Jumps straight there; the guard is not set here, because showItems sets it
                // before calling this.
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
    }

    override fun showFilters(items: LinkedHashMap<ScheduleFilterInteractor.FilterType, List<BottomSheetFilterOptionItem>>) {
        // Buttons are rebuilt from scratch in the map's insertion order on each call.
        binding.filterContainer.removeAllViews()
        val toSelectedState = { item: BottomSheetFilterOptionItem -> item.isSelected }
        items.forEach {
            val filterType = it.key
            val filterItems = it.value

            // Only show a filter when there is something to choose from
            if (filterItems.size > 1) {
                val filterButton = BrandAwareFilterButton(this)
                binding.filterContainer.addView(filterButton)
                val selectedFilterItems = filterItems.filter(toSelectedState)
                val noFilterName = getString(filterType.allResId)
                val pluralName = filterType.pluralResId
                // The label is one selected name, the "all" text when none is selected, or a
                // lowercased count. Example: three trainers selected gives "3 trainers" when the
                // plural resource reads "Trainers".
                val selectedItemNamesInUi = when (selectedFilterItems.size) {
                    1 -> selectedFilterItems.get(0).name
                    0 -> noFilterName
                    else -> {
                        "${selectedFilterItems.size} ${resources.getQuantityString(pluralName, selectedFilterItems.size)}".lowercase(
                            Language.getAppLocale()
                        )
                    }
                }
                filterButton.setText(selectedItemNamesInUi)
                // A button is drawn as selected whenever at least one option in it is chosen.
                if (selectedFilterItems.isNotEmpty()) {
                    filterButton.select()
                } else {
                    filterButton.deselect()
                }
                // Throttle clicks on the filter button
                filterButton.setThrottledClickListenerWithDelay {
                    presenter.onFilterClicked(filterType)
                }
            }
        }
        // Returns the filter row to its start after the rebuild.
        binding.filterScroll.scrollTo(0, 0)
    }

    override fun showFilterSheet(
        @StringRes titleRes: Int,
        selectionType: BottomSheetFilterOptionAdapter.SelectionType,
        items: List<BottomSheetFilterOptionItem>,
        listener: (items: List<BottomSheetFilterOptionItem>) -> Unit
    ) {
        // The sheet is closed before the presenter's callback receives the chosen items.
        val filterDropDownListener = object : BottomSheetFilterOptionFragment.Listener {
            override fun onItemsSelected(items: List<BottomSheetFilterOptionItem>) {
                filterSheet.dismiss()
                listener.invoke(items)
            }
        }
        filterSheet.setup(
            title = getString(titleRes),
            selectionType = selectionType,
            items = items,
            listener = filterDropDownListener
        )
        filterSheet.showInBottomSheet(binding.screenContainer)
    }

    override fun showDatePicker() {
        // The calendar opens on the strip's current day.
        val currentDate = binding.weekPager.currentSelectedDay
        val bottomSheetFragment = MonthCalendarBottomSheetFragment.createForDate(currentDate) { date ->
            presenter.onSelectedDayChanging()
            // With day view on, mirrors the strip listener. Otherwise the strip is moved, and the
            // list scrolls smoothly only when the picked day is later than the presenter's
            // previous day. That comparison works because currentSelectedDay is assigned only at
            // the end.
            if (presenter.clubFeatures.isScheduleDayViewEnabled()) {
                presenter.notifyDayChanged(presenter.currentSelectedDay, date)
            } else {
                presenter.view.setSelectedDay(date)
                if (presenter.currentSelectedDay.isBefore(date)) {
                    presenter.view.scrollEventListToCurrentSelectedDay(true)
                }
            }
            presenter.currentSelectedDay = date
        }
        bottomSheetFragment.showInBottomSheet(binding.screenContainer)
    }

    override fun onInitialLoadComplete() {
        // When the start date is not in the first week, it is set again after loading so the strip
        // lands on it.
        if (weekIndex != 0) {
            setSelectedDay(selectedDay)
        }
    }

    override fun finish() {
        super.finish()
        // The transition is applied after finishing, on every exit from this screen.
        overridePendingTransition(R.anim.open_next_root, R.anim.close_prev_root)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The menu is inflated into the toolbar; its items are looked up in onPrepareOptionsMenu.
        binding.toolbar.inflateMenu(R.menu.menu_schedule)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_open_in_day_view -> {
                // The day-view item opens the month calendar picker instead of switching modes.
                presenter.view.showDatePicker()
                true
            }
            R.id.action_show_calendar_in_browser -> {
                // Opens the web schedule at the current time, not at the selected day.
                presenter.navigator.openScheduleWebView(Timestamp.getTimestampValue())
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.action_show_calendar_in_browser).run {
            // The browser item is shown only in staff mode; both icons get the brand accent tint.
            isVisible = filterMenuVisible
            icon?.tintDrawable(accentColor.resolveColor())
        }
        menu.findItem(R.id.action_open_in_day_view).icon?.tintDrawable(accentColor.resolveColor())
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        super.onResume()
        // The screen view is tracked on every resume, not only on the first display.
        presenter.analyticsInteractor.trackScreen(AnalyticsScreen.SCHEDULE_OVERVIEW)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For this request code, an OK result is passed on to this screen's caller and the screen
        // closes.
        if (requestCode == 24) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                Activity.RESULT_CANCELED -> {
                    // A cancel that carries an event in the flow data bundle refreshes the
                    // presenter's cached copy of it; other cancels are ignored.
                    if (data != null) {
                        val event = data.getBundleExtra("extra_flow_data")
                            ?.getSerializable("extra_event") as? ScheduleEvent

                        if (event != null) {
                            presenter.updateCachedEvent(event)
                        }
                    }
                }
            }
        }
    }

    companion object
}
