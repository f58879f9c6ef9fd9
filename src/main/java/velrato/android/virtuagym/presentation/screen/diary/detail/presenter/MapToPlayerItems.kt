/*
 * A private predicate over diary day items that returns true for every item, so filtering with it
 * keeps them all.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.presenter

import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem

private object MapToPlayerItems : (ActivityDiaryDayItem) -> Boolean {
    override fun invoke(item: ActivityDiaryDayItem): Boolean = true
}
