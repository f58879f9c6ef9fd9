package velrato.android.ui.activity.presentation.screen.activity.instructions.presenter

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.activity_core.domain.model.activityinstruction.ActivityInstruction
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.Presenter
import javax.inject.Inject

/** Presenter of the instructions screen: the video and the step list of one activity definition. */
class ActivityInstructionsPresenter @Inject constructor() : Presenter() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    lateinit var view: View

    /** Shows the definition's video (as an activity not yet done) and its instructions. */
    fun bindView(view: View) {
        this.view = view
        val definition = view.activityDefinition
        view.showActivityInfo(ActivityInfo(null, definition))
        view.showInstructions(definition.instructions)
    }

    fun trackScreen() {
        analyticsInteractor.trackScreen(AnalyticsScreen.ACTIVITY_INSTRUCTIONS)
    }

    interface View {
        val activityDefinition: ActivityDefinition
        fun showActivityInfo(activityInfo: ActivityInfo)
        fun showInstructions(instructions: List<ActivityInstruction>)
    }
}
