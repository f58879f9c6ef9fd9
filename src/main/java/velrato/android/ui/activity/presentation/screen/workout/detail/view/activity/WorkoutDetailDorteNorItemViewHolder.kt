package velrato.android.ui.activity.presentation.screen.workout.detail.view.activity

import velrato.android.features.ui.activity.databinding.ViewHolderDorteNorItemBinding
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailActivityItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorItemViewHolder
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.DorteNorListItem

/** A linked group (superset) of a workout's activities; the workout detail offers no selection. */
class WorkoutDetailDorteNorItemViewHolder(
    binding: ViewHolderDorteNorItemBinding,
    listener: OnItemClickedListener<WorkoutDetailActivityItem, DorteNorListItem<WorkoutDetailActivityItem>>
) : DorteNorItemViewHolder<WorkoutDetailActivityItem, DorteNorListItem<WorkoutDetailActivityItem>>(binding, listener, null)
