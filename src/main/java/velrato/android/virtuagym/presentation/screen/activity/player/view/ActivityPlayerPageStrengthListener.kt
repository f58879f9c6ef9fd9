/*
 * Turns taps in the strength set list into input field requests on the page fragment's presenter.
 * Adding a set copies the first set in the list, or builds a default StrengthSet from 12, a zero
 * weight in the user's weight unit, SetType.REPS and 30 when there are none. It appends that set
 * to a new list and opens the SET editor at the new set's position with data holding that list.
 * Taps on a set or its rest pass the tapped position straight through.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.view

import velrato.android.activity_core.domain.model.activityeditabledata.ActivityEditableData
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activity.set.StrengthSet
import velrato.android.common.data.unit.Weight
import velrato.android.ui.activity.presentation.screen.activity.detail.view.StrengthSetCollectionView
import velrato.android.ui.activity.presentation.screen.activity.editor.presenter.ActivityEditorPresenter.InputFieldType

class ActivityPlayerPageStrengthListener(
    private val fragment: ActivityPlayerPageFragment
) : StrengthSetCollectionView.Listener {

    override fun onAddClicked() {
        val presenter = fragment.presenter
        val lastSet = presenter.activityEditableData.sets.firstOrNull()
        val strengthSet = lastSet?.copy()
            ?: StrengthSet(12, Weight(0f, presenter.userDetails.weightUnit()), SetType.REPS, 30)

        val updatedSets = ArrayList<StrengthSet>().apply {
            addAll(presenter.activityEditableData.sets)
            add(strengthSet)
        }
        // After the add the list holds at least one set, so this is the new set's index, e.g. 3
        // existing sets give size 4 and position 3.
        val tappedSetPosition = Math.max(0, updatedSets.size - 1)
        val updatedData = ActivityEditableData.withSets(presenter.activityEditableData, updatedSets)
        presenter.showInputField(InputFieldType.SET, tappedSetPosition, updatedData)
    }

    override fun onSetClicked(position: Int) {
        fragment.presenter.showInputField(InputFieldType.SET, position)
    }

    override fun onRestClicked(position: Int) {
        fragment.presenter.showInputField(InputFieldType.REST, position)
    }
}
