package velrato.android.virtuagym.presentation.screen.activity.detail.view

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType

/** A tap on a set, a rest or the add button of the detail's sets opens the editor there. */
class UpdateStrengthDataListener(private val activity: ActivityDetailActivity) : StrengthSetCollectionView.Listener {
    override fun onAddClicked() {
        activity.openEditor(InputFieldType.SET, activity.presenter.activityData?.sets?.size ?: 0)
    }

    override fun onSetClicked(setIndex: Int) {
        activity.openEditor(InputFieldType.SET, setIndex)
    }

    override fun onRestClicked(restIndex: Int) {
        activity.openEditor(InputFieldType.REST, restIndex)
    }
}

/** A tap on a cardio value opens the editor on that value. */
class UpdateCardioDataListener(private val activity: ActivityDetailActivity) : CardioDataCollectionView.Listener {
    override fun onDurationClicked() {
        activity.openEditor(InputFieldType.DURATION, -1)
    }

    override fun onDistanceClicked() {
        activity.openEditor(InputFieldType.DISTANCE, -1)
    }

    override fun onSpeedClicked() {
        activity.openEditor(InputFieldType.SPEED, -1)
    }

    override fun onRestClicked() {
        activity.openEditor(InputFieldType.REST, -1)
    }
}
