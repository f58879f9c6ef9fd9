package velrato.android.virtuagym.presentation.screen.coach.client.select.view.selectedclientlist

import androidx.recyclerview.widget.DefaultItemAnimator

/** Animates the chips of the selected-clients strip as they are added and removed, a little faster than the default. */
class SelectedClientListItemAnimator : DefaultItemAnimator() {
    init {
        addDuration = 150
        removeDuration = 150
        moveDuration = 150
    }
}
