package velrato.android.ui.activity.presentation.screen.activity.browser.view

import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.screen.equipmentfilter.presenter.EquipmentFilterSetup
import velrato.android.common.presentation.widget.filterbottomsheet.BottomSheetFilterOptionItem

/**
 * Contract between the browser presenter and its screen; the is* and get* methods expose launch
 * options back to the presenter.
 */
interface ActivityBrowserView {

    fun setTitle(title: String?)

    fun setSubtitle(subtitle: String)

    fun showMessageResId(messageResId: Int)

    fun showSearchResults(results: List<ListItem>)

    fun showFilterOptions(options: List<BottomSheetFilterOptionItem>)

    fun showDifficultyFilter(difficulties: List<Difficulty>)

    fun showEquipmentFilter(filterSetup: EquipmentFilterSetup)

    fun showNoResults()

    fun showEmptyState()

    fun showDatePicker()

    fun showContent()

    fun hideLoading()

    fun hideProgress()

    fun showSearchQuery(query: String?, bringUpKeyboard: Boolean)

    fun clearSelection()

    fun updateSearchQuery(query: String, showExitBtn: Boolean)

    fun getSearchQuery(): String?

    fun close()

    /**
     * Hands the chosen result back to the caller of the browser screen.
     */
    fun returnResult(result: ActivityBrowserResult)

    fun getFlowConfig(): ActivityFlowConfig

    fun startActivityDetail()

    fun showActivities(activities: List<ListItem>)

    fun selectActivityDefinition(definitionId: Long)

    /**
     * Selected ids come back as Int while ActivityBrowserResult.Selection stores Long ids, so
     * callers convert between them.
     */
    fun getSelectedDefinitionIds(): Array<Int>

    fun showFilterSheet()

    fun resetFilters()

    fun isSearchBarEnabled(): Boolean

    fun isPreviewEnabled(): Boolean

    fun isGpsTrackableOnly(): Boolean

    fun isMassAssignEnabled(): Boolean

    fun isMultiSelectEnabled(): Boolean

    fun isCardioFilterEnabled(): Boolean

    fun isStrengthWithWeightsOnly(): Boolean

    fun isCardioOnly(): Boolean

    /**
     * Club id as supplied at launch; zero when none was set.
     */
    fun getClubId(): Long

    fun refreshList()

    fun hideKeyboard()
}
