package velrato.android.virtuagym.presentation.widget.calendar.view.daypager.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryHeaderItem
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryItemInteractor
import velrato.android.virtuagym.presentation.screen.diary.overview.model.DiaryMonthDividerItem
import javax.inject.Inject

/**
 * The items of one page of the calendar's day pager: the diary items of that day (its events,
 * workouts, activities, video workouts, steps and habits), without the day's header; the page
 * shows its empty state when there are none.
 */
class CalendarDayPageInteractor @Inject constructor() {

    @Inject
    lateinit var diaryItemInteractor: DiaryItemInteractor

    suspend fun getItems(day: Timestamp): List<ListItem> =
        diaryItemInteractor.getDiaryItems(day.startOfDay(), day.endOfDay(), null, false)
            .filter { it !is DiaryHeaderItem && it !is DiaryMonthDividerItem }
}
