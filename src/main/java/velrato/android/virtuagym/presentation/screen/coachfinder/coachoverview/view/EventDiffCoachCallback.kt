/*
 * Compares list items as CoachProfile for DiffUtil: two items count as the same coach when their
 * member ids match, and as unchanged when the objects are equal.
 */
package velrato.android.virtuagym.presentation.screen.coachfinder.coachoverview.view

import androidx.recyclerview.widget.DiffUtil
import velrato.android.coaching.domain.model.coachprofile.CoachProfile

class EventDiffCoachCallback : DiffUtil.ItemCallback<Any>() {

    override fun areItemsTheSame(
        oldItem: Any,
        newItem: Any
    ): Boolean {
        val oldEvent = oldItem as CoachProfile
        val newEvent = newItem as CoachProfile
        // Example: two profiles with memberId 5 are the same item even if their names differ;
        // areContentsTheSame then decides whether the row is rebound.
        return oldEvent.memberId == newEvent.memberId
    }

    override fun areContentsTheSame(
        oldItem: Any,
        newItem: Any
    ): Boolean {
        val oldEvent = oldItem as CoachProfile
        val newEvent = newItem as CoachProfile
        return oldEvent == newEvent
    }
}
