/*
 * Tells the paging adapter how rows changed. Two items are the same row when their clients' userId
 * values are equal, including both being null. Their contents are equal when checked, userId,
 * name, avatar URL and online state all match. Fields such as lastOnline and birthday are not
 * compared.
 */
package velrato.android.virtuagym.presentation.adapter.clientlist.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.virtuagym.presentation.adapter.clientlist.model.CoachClientListItem

internal class CoachClientListItemDiffItemCallback : DiffUtil.ItemCallback<CoachClientListItem>() {

    override fun areContentsTheSame(
        oldItem: CoachClientListItem,
        newItem: CoachClientListItem
    ) = oldItem.checked == newItem.checked &&
            oldItem.coachClient.userId == newItem.coachClient.userId &&
            oldItem.coachClient.displayName == newItem.coachClient.displayName &&
            oldItem.coachClient.avatarUrl() == newItem.coachClient.avatarUrl() &&
            oldItem.coachClient.isOnline == newItem.coachClient.isOnline

    override fun areItemsTheSame(oldItem: CoachClientListItem, newItem: CoachClientListItem) =
        oldItem.coachClient.userId == newItem.coachClient.userId
}
