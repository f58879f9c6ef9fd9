package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.presenter

import velrato.android.common.presentation.base.Presenter

/** Presenter of the muscle group figures; the view draws the weighted groups it is given. */
class MuscleGroupsUsedPresenter : Presenter() {

    var view: View? = null

    interface View {
        fun highlightMuscleGroup(weight: Float, muscleGroup: String)
        fun clearImages()
    }
}
