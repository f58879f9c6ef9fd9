/*
 * Defines what the activity browser screen offers to the code that drives it. Results, filter
 * sheets, search text and loading states are pushed in through the show, hide and update calls.
 * Launch options such as preview, multi-select, the type filters and the club id are read back
 * through the is and get queries and the properties.
 */
package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

interface ActivityBrowserView {

    fun setTitle(title: String?)

    fun showMessageResId(messageResId: Int)

    fun showSearchResults(results: List<ListItem>)

    fun showFilterOptions(options: List<BottomSheetFilterOptionItem>)

    fun showDifficultyFilter(difficulties: List<Difficulty>)

    fun showEquipmentFilter(filterSetup: EquipmentFilterSetup)

    fun showEmptyState()

    fun hideProgress()

    /**
     * Differs from updateSearchQuery and setSearchQuery by whether the keyboard is raised, and it
     * accepts a null query.
     */
    fun showSearchQuery(query: String?, bringUpKeyboard: Boolean)

    fun clearSelection()

    /**
     * showExitBtn lets the caller decide whether the exit button shows next to the new query text.
     */
    fun updateSearchQuery(query: String, showExitBtn: Boolean)

    fun getSearchQuery(): String?

    fun returnResult(result: ActivityBrowserResult)

    val flowConfig: ActivityFlowConfig

    fun showActivities(activities: List<ListItem>)

    fun selectActivityDefinition(definitionId: Long)

    /**
     * Ids are Int here, the same element type as the definition id array that the intent builder
     * puts in its extras.
     */
    fun getSelectedDefinitionIds(): Array<Int>

    fun showFilterSheet()

    val isPreviewEnabled: Boolean

    fun isGpsTrackableOnly(): Boolean

    val isMultiSelectEnabled: Boolean

    fun isCardioFilterEnabled(): Boolean

    fun isStrengthWithWeightsOnly(): Boolean

    fun isCardioOnly(): Boolean

    /**
     * Returns a Long, the same type as the club id extra set by the intent builder.
     */
    fun getClubId(): Long

    fun refreshList()

    fun hideKeyboard()

    fun setSearchQuery(query: String)

    fun hideList()

    fun hideActionButtons()

    fun showNoContent()

    fun showDatePickerDialog()

    fun showLoader()

    fun hideLoader()

    fun isAdlOnly(): Boolean

    fun isAdlExcluded(): Boolean

    fun selectCalendarDatesTab()
}
