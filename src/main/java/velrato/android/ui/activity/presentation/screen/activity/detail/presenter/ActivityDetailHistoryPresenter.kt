package velrato.android.ui.activity.presentation.screen.activity.detail.presenter

import android.content.Intent
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.common.presentation.base.Presenter
import velrato.android.ui.activity.presentation.navigation.NavigatorActivityUI
import velrato.android.ui.activity.presentation.screen.activity.detail.model.ActivityHistoryFilterType
import velrato.android.ui.activity.presentation.widget.activity.history.ActivityHistoryInteractor
import javax.inject.Inject

/** Presenter of the history card on the activity detail screen: the last results and the planned one. */
class ActivityDetailHistoryPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var activityHistoryInteractor: ActivityHistoryInteractor

    @Inject
    lateinit var navigatorActivityUI: NavigatorActivityUI

    lateinit var view: View

    /** The activity whose history is shown; set by the view in setupView. */
    var activityData: ActivityEditableData? = null

    /** Opens the full history of the shown activity's definition, under the extras that screen reads. */
    fun showHistory() {
        val data = activityData ?: return
        val intent = Intent().setClassName(navigatorActivityUI.activity, HISTORY_ACTIVITY)
            .putExtra("extra_activity_local_id", data.info.activityLocalId ?: -1L)
            .putExtra("extra_activity_definition_remote_id", data.definition.remoteId)
        navigatorActivityUI.launchWithTransition(intent, null)
    }

    interface View {
        fun setHistoryTitle(@StringRes historyTitleId: Int)
        fun setHighCenterText(filterType: ActivityHistoryFilterType, maxValue: Float)
        fun setHistoryProgress(previousResults: ArrayList<Float>)
    }

    companion object {
        private const val HISTORY_ACTIVITY =
            "velrato.android.ui.activity.presentation.screen.activity.history.view.ActivityHistoryActivity"
    }
}
