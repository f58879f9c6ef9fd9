package velrato.android.ui.activity.presentation.screen.activity.browser.model

import velrato.android.common.domain.model.difficulty.Difficulty
import javax.inject.Inject

/**
 * The browser's source of items and the search and filters chosen on the screen; the presenter
 * reads the definitions that match them through [itemRepository].
 */
class ActivityBrowserModel @Inject constructor() {

    @Inject
    lateinit var itemRepository: ActivityBrowserItemRepository

    var searchQuery: String? = null

    /** The muscle group key filtered on; null for every muscle group. */
    var muscleGroupId: String? = null

    /** The equipment key filtered on; "all_equipment" for any equipment. */
    var equipmentCode: String = "all_equipment"

    /** The levels filtered on; empty for every level. */
    var difficultyFilter: List<Difficulty> = emptyList()
}
