/*
 * Holds a mutable list of list items, starting empty, with no logic of its own.
 */
package velrato.android.virtuagym.presentation.screen.diary.detail.model

import velrato.android.common.presentation.adapter.ListItem
import javax.inject.Inject

class ActivityDiaryDayMoveInteractor @Inject constructor() {
    var items: MutableList<ListItem> = mutableListOf()
}
