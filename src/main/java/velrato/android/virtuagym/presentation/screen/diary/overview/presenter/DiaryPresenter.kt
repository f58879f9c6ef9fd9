/*
 * Presenter for a diary list that loads in three-month windows around a chosen day and extends
 * them as the user scrolls. attachView takes the view's current day and modified activities, then
 * reloadDiaryFromDay fetches the first and last diary days through Rx, sets the diary bounds and
 * launches a coroutine for the first page. The load methods keep paging forward or backward until
 * 40 items are listed or a diary bound is passed, and onListScrolled starts more paging near
 * either edge. showLoading and hideLoading toggle isLoading, which blocks overlapping
 * scroll-triggered loads, and unsubscribe clears the Rx work held in subscriptions.
 */
package velrato.android.virtuagym.presentation.screen.diary.overview.presenter

import android.view.Menu
import helpers.timestampFromCalendar
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.base.ScreenPresenter
import velrato.android.common.presentation.widget.confirmation.model.ConfirmationTextFactory
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryCalenderEndItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryDayItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryEventItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemClickInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import java.util.Calendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import rx.subscriptions.CompositeSubscription

class DiaryPresenter
@Inject constructor() : ScreenPresenter() {

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var diaryEventItemInteractor: DiaryEventItemInteractor

    @Inject
    lateinit var diaryItemInteractor: DiaryItemInteractor

    @Inject
    lateinit var diaryItemClickInteractor: DiaryItemClickInteractor

    @Inject
    lateinit var confirmationTextFactory: ConfirmationTextFactory

    // Set by attachView, which must run before any method that touches the view, or lateinit
    // access throws.
    lateinit var view: View
    // Earliest and latest diary days, assigned only inside the Rx callback, so onListScrolled
    // checks them with isInitialized before use.
    lateinit var diaryStartDay: Timestamp
    lateinit var diaryEndDay: Timestamp

    // Span of days already requested: loadedStartDay only moves back and loadedEndDay only moves
    // forward as pages load.
    var loadedStartDay: Timestamp = Timestamp.Factory.now()
    var loadedEndDay: Timestamp = Timestamp.Factory.now()

    // Days of the outermost DiaryDayItems shown, passed as the third argument of getDiaryItems
    // when the next page in that direction is requested.
    var firstItemTimestamp = Timestamp.Factory.now()
    var lastItemTimestamp = Timestamp.Factory.now()

    var isLoading: Boolean = false
    // Running total of list items added, used for the 40-item paging threshold and for the
    // distance-to-end check while scrolling.
    var itemCount: Int = 0

    val subscriptions = CompositeSubscription()

    fun attachView(view: View) {
        this.view = view

        // The modified activities are read before the view clears them, so they are handed to the
        // reload once.
        val modifiedActivities = view.modifiedActivities
        view.clearModifiedActivities()

        val currentDay = view.currentDay
        reloadDiaryFromDay(currentDay, modifiedActivities)
        // Marking undone event activities runs only for clubs with a schedule feature, in its own
        // coroutine next to the reload.
        if (clubFeatures.hasAnyScheduleFeature()) {
            presenterScope().launch {
                diaryEventItemInteractor.markUndoneEventActivitiesDone()
            }
        }
    }

    fun reloadDiaryFromDay(day: Timestamp, modifiedActivities: DiaryModifiedActivitiesData?) {

        showLoading()
        val subscription = RxJavaExtensionsUtils.subscribeWithResult(diaryItemInteractor.getFirstAndLastDiaryDay()) { timestampList ->
            val firstItemDay = timestampList.first()
            val lastItemDay = timestampList.last()

            // A bound with zero or negative millis means no diary day on that side, so the
            // requested day stands in; for an empty diary both bounds equal day, and the first
            // window already passes diaryEndDay, so no future page loads.
            diaryStartDay = if (firstItemDay.toMillis() > 0) firstItemDay else day
            diaryEndDay = if (lastItemDay.toMillis() > 0) lastItemDay else day

            // First window ends three months after day at start of day, e.g. day 15 March gives 15
            // June.
            val endDay = Timestamp.Factory.fromMillis(
                    day.toCalendar().apply {
                        add(Calendar.MONTH, 3)
                    }.timeInMillis).startOfDay()

            loadedEndDay = endDay

            presenterScope().launch {
                loadInitialDiaryDays(day, modifiedActivities)
            }
        }
        // Kept so unsubscribe can cancel the pending bounds request.
        subscriptions.add(subscription)
    }

    suspend fun loadInitialDiaryDays(day: Timestamp, activitiesData: DiaryModifiedActivitiesData?) {
        loadedStartDay = day
        val listItems = diaryItemInteractor.getDiaryItems(loadedStartDay, loadedEndDay, null, true)

        if (listItems.isNotEmpty()) {
            // The first item is cast to DiaryDayItem, so the interactor's list must start with a
            // day item.
            val firstItemDay = (listItems.first() as DiaryDayItem).timestamp

            // if the user entered the diary on a day with no activities (so the current day isn't part of the list)
            if (!firstItemDay.isSameDay(day)) {
                listItems.addAll(0, diaryItemInteractor.createDayItems(day))
                if (!firstItemDay.isSameMonth(day)) {
                    // When the first loaded day falls in another month than day, a month header
                    // for it goes in at index 2, after the first two items now at the front.
                    listItems.add(2, diaryItemInteractor.createHeaderItem(firstItemDay))
                }
            }
        } else {
            listItems.addAll(0, diaryItemInteractor.createDayItems(day))
        }

        firstItemTimestamp = day
        // The last DiaryDayItem is searched before the end item is appended; with no day items the
        // value falls back to now.
        lastItemTimestamp = (listItems.lastOrNull { it is DiaryDayItem } as DiaryDayItem?)?.timestamp
                ?: Timestamp.Factory.now()

        listItems.add(DiaryCalenderEndItem())

        // Without modified activities the first item, taken as a header, opens expanded.
        if (activitiesData == null) {
            (listItems.first() as DiaryHeaderItem?)?.isExpanded = true
        }

        itemCount = listItems.size
        view.setItems(listItems)
        view.scrollToItem(listItems.first())

        // Every branch of the following paging chain ends in hideLoading, so the loader shown in
        // reloadDiaryFromDay is always closed.
        if (itemCount < 40) {
            loadFutureDiaryItems()
        } else {
            hideLoading()
        }
    }

    suspend fun loadFutureDiaryItems() {
        // Next window starts the day after loadedEndDay, e.g. 15 June gives 16 June through 16
        // September, start of day.
        if (loadedEndDay.isBefore(diaryEndDay)) {
            val newEndDate = Timestamp.Factory.fromMillis(
                    loadedEndDay.toCalendar().apply {
                        add(Calendar.MONTH, 3)
                        add(Calendar.DAY_OF_YEAR, 1)
                    }.timeInMillis).startOfDay()

            val newStartDay = Timestamp.Factory.fromMillis(
                    loadedEndDay.toCalendar().apply {
                        add(Calendar.DAY_OF_YEAR, 1)
                    }.timeInMillis)


            val futureItems = diaryItemInteractor.getDiaryItems(newStartDay, newEndDate, lastItemTimestamp, true)
            view.addFutureItems(futureItems)

            // loadedEndDay advances even when the page is empty, so recursion moves toward
            // diaryEndDay and stops there.
            loadedEndDay = newEndDate
            itemCount += futureItems.size

            if (futureItems.isNotEmpty()) {
                // Headers are skipped so lastItemTimestamp always comes from a day item; an empty
                // page leaves it unchanged.
                val itemsWithoutHeaders = futureItems.mapNotNull { it as? DiaryDayItem }
                lastItemTimestamp = (itemsWithoutHeaders.lastOrNull())?.timestamp ?: Timestamp.Factory.now()
            }

            if (itemCount < 40) {
                loadFutureDiaryItems()
            } else {
                hideLoading()
            }
        } else {
            hideLoading()
        }
    }

    suspend fun loadPastDiaryItems() {
        // Previous window ends the day before loadedStartDay, e.g. 15 March gives 14 December
        // through 14 March.
        if (loadedStartDay.isAfter(diaryStartDay)) {
            val newStartDate = loadedStartDay.toCalendar().apply {
                        add(Calendar.MONTH, -3)
                        add(Calendar.DAY_OF_YEAR, -1)
                    }.timestampFromCalendar(
                    Timestamp.Factory)

            val newEndDate = Timestamp.Factory.fromMillis(loadedStartDay.toCalendar().apply {
                add(Calendar.DAY_OF_YEAR, -1)
            }.timeInMillis)

            val pastItems = diaryItemInteractor.getDiaryItems(newStartDate, newEndDate, firstItemTimestamp, false)
            view.addPastItems(pastItems)

            loadedStartDay = newStartDate
            itemCount += pastItems.size

            if (pastItems.isNotEmpty()) {
                // The page's first item is cast to DiaryDayItem, so past pages must start with a
                // day item.
                firstItemTimestamp = (pastItems.first() as DiaryDayItem).timestamp
            }

            if (itemCount < 40) {
                loadPastDiaryItems()
            } else {
                hideLoading()
            }

        } else {
            hideLoading()
        }
    }

    fun onListScrolled(firstItemPosition: Int, lastItemPosition: Int) {

        // Scroll events before the bounds arrive or during a load are ignored.
        if (!::diaryStartDay.isInitialized || !::diaryEndDay.isInitialized || isLoading) {
            return
        }

        // Once the loaded span covers both diary bounds, scrolling never loads again.
        val listIsInitializedCompletely = (loadedEndDay.toMillis() >= diaryEndDay.toMillis()) && (loadedStartDay.toMillis() <= diaryStartDay.toMillis())

        if (listIsInitializedCompletely) {
            return
        }

        // let's load items before were at one point in the future of the end of our list
        val endReached = itemCount - lastItemPosition < 10

        // let's load items from the past if the first item position if first item position is near the start of the list
        val beginningReached = firstItemPosition < 10

        if (beginningReached) {
            showLoading()
            presenterScope().launch {
                loadPastDiaryItems()
            }
        }

        // isLoading is checked again because a past load started just above sets it, so a single
        // scroll event never starts both directions.
        if (endReached && !isLoading) {
            showLoading()
            presenterScope().launch {
                loadFutureDiaryItems()
            }
        }
    }

    /** The menu's today icon carries the current day of the month; a tap on it returns to today. */
    fun updateNotificationCount(menu: Menu?) {
        // Today's day of month is passed in updateMenu's itemCount parameter for the today icon.
        view.updateMenu(Timestamp.Factory.now().getDayOfMonth(), menu)
    }

    fun trackOnResume() {
        analyticsInteractor.trackScreen(AnalyticsScreen.DIARY_OVERVIEW)
    }

    fun unsubscribe() {
        // clear cancels the held subscriptions but keeps the CompositeSubscription usable for
        // later reloads.
        subscriptions.clear()
    }

    fun showLoading() {
        isLoading = true
        view.showLoader()
    }

    fun hideLoading() {
        isLoading = false
        view.hideLoader()
    }

    fun showConfirmation(message: String) {
        // An empty message shows nothing; the delayed task is tracked so unsubscribe also cancels
        // a message not yet shown.
        if (message.isNotEmpty()) {
            // Show the message after a delay of 500 ms.
            val subscription = RxJavaExtensionsUtils.runDelayed(
                    500L
            ) {
                view.showMessage(message)
            }
            subscriptions.add(subscription)
        }
    }

    // Contract the screen implements: it supplies the start day and modified activities and
    // receives list, loader, menu and message updates.
    interface View {

        val currentDay: Timestamp
        val modifiedActivities: DiaryModifiedActivitiesData?

        fun setItems(itemList: List<ListItem>)
        fun addPastItems(itemList: List<ListItem>)
        fun addFutureItems(itemList: List<ListItem>)
        fun showLoader()
        fun hideLoader()
        fun scrollToItem(item: ListItem)
        fun setSelectedDay(day: Timestamp?)
        fun updateMenu(itemCount: Int, menu: Menu?)
        fun showMessage(message: String)
        fun clearModifiedActivities()
    }

    companion object {
        const val defaultIndex = 0
    }
}
