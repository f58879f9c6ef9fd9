package velrato.android.ui.activity.extensions

import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.screen.activity.diary.day.model.ActivityDiaryDayItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem

/**
 * The activities of a diary day's list, in list order: activity items as they are and the
 * activities of each linked group; headers, buttons and other items are left out.
 */
fun List<ListItem>.toDiaryDayItems(): ArrayList<ActivityDiaryDayItem> {
    val result = ArrayList<ActivityDiaryDayItem>()
    for (item in this) {
        when (item) {
            is ActivityDiaryDayItem -> result.add(item)
            is DorteNorListItem<*> -> item.dorteNor.forEach { if (it is ActivityDiaryDayItem) result.add(it) }
        }
    }
    return result
}

fun List<ListItem>.filterActivityItems() = toDiaryDayItems()

fun List<ListItem>.filterActivityDiaryDayItems() = toDiaryDayItems()

object FitnessExtensionsUtils {

    fun toActivityDiaryDayItems(items: List<ListItem>) = items.toDiaryDayItems()

    fun filterItems(items: List<ListItem>) = items.toDiaryDayItems()
}
