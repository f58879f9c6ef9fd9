/*
 * Routes each tap on a cardio data field to the page fragment's presenter, which opens the input
 * field of the matching type; only the fragment is held, so its injected presenter is read at tap
 * time, not when the listener is built.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.ui.activity.presentation.screen.activity.detail.view.CardioDataCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType

class ActivityPlayerPageCardioListener(
    private val fragment: ActivityPlayerPageFragment
) : CardioDataCollectionView.Listener {

    override fun onDurationClicked() {
        fragment.presenter.showInputField(InputFieldType.DURATION)
    }

    override fun onDistanceClicked() {
        fragment.presenter.showInputField(InputFieldType.DISTANCE)
    }

    override fun onSpeedClicked() {
        fragment.presenter.showInputField(InputFieldType.SPEED)
    }

    override fun onRestClicked() {
        fragment.presenter.showInputField(InputFieldType.REST)
    }
}
