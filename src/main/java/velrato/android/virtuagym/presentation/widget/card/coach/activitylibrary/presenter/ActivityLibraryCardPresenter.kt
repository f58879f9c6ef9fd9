package velrato.android.virtuagym.presentation.widget.card.coach.activitylibrary.presenter

import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject

/**
 * The coach's activity library card: a tap opens the activity browser to look through, with its
 * filters, search bar and previews and without the selection buttons.
 */
class ActivityLibraryCardPresenter @Inject constructor() : Presenter() {

    interface View

    @Inject
    lateinit var navigator: Navigator

    fun navigateToActivityLibrary() {
        navigator.openActivityBrowserWithOptions(
            prefilledQuery = null,
            showRestSelectionButton = false,
            showMultiSelectionButton = false,
            showFilterButton = true,
            showOnlyGpsTrackableExerciseTypes = false,
            showPreviewButton = true,
            showSearchBar = true,
            config = ActivityFlowConfig.Builder().build(),
        )
    }
}
