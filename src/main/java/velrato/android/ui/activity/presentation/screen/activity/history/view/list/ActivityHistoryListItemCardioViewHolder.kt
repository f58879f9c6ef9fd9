/*
 * Fills the cardio variant of an activity history card. bindTypeData casts the shared type data to
 * its cardio form and writes duration, distance and speed into the lateinit card content binding,
 * while bindRpe shows or hides the RPE title and icon. The card content binding must be assigned
 * before either bind method runs, or Kotlin throws UninitializedPropertyAccessException.
 */
package velrato.android.ui.activity.presentation.screen.activity.history.view.list

import android.view.View

import velrato.android.activity_core.domain.model.activity.ActivityRpe
import velrato.android.common.extensions.formatTrimmed
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.show
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemBinding
import velrato.android.features.ui.activity.databinding.ViewHolderActivityHistoryListItemCardContentCardioBinding
import velrato.android.ui.activity.presentation.screen.activity.history.model.ActivityHistoryItem

class ActivityHistoryListItemCardioViewHolder(binding: ViewHolderActivityHistoryListItemBinding) :
    ActivityHistoryListItemViewHolder(binding) {

    lateinit var cardContentBinding: ViewHolderActivityHistoryListItemCardContentCardioBinding

    override fun bindTypeData(typeData: ActivityHistoryItem.TypeData) {
        // The cast throws ClassCastException if any other TypeData subtype reaches this holder, so
        // each item must be routed to the holder that matches its type.
        typeData as ActivityHistoryItem.CardioTypeData

        cardContentBinding.duration.text = typeData.durationText

        val distance = typeData.distance
        val distanceString = distance.value.formatTrimmed(1) + " " + itemView.resources.getString(distance.unit.nameResId)
        cardContentBinding.distance.text = distanceString
        // INVISIBLE rather than GONE keeps the space of the hidden value, so non-primary cards
        // keep the same layout as primary ones.
        cardContentBinding.distance.visibility = if (typeData.isPrimary) View.VISIBLE else View.INVISIBLE

        val speed = typeData.speed
        val speedString = speed.value.formatTrimmed(1) + " " + itemView.resources.getString(speed.unit.nameResId)
        cardContentBinding.speed.text = speedString
        cardContentBinding.speed.visibility = if (typeData.isPrimary) View.VISIBLE else View.INVISIBLE
    }

    override fun bindRpe(rpe: ActivityRpe?) {
        if (rpe != null) {
            cardContentBinding.rpeTitle.show()

            cardContentBinding.rpeIcon.setImageResource(rpe.selectedDrawableResId)
            cardContentBinding.rpeIcon.show()
        } else {
            cardContentBinding.rpeTitle.hide()
            cardContentBinding.rpeIcon.hide()
        }
    }
}
