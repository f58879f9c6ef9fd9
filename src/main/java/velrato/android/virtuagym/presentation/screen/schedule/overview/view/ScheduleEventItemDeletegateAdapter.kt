/*
 * Builds and binds the schedule list row for one event. onCreateViewHolder inflates the layout and
 * gives it, with the shared listener, to ScheduleEventItemViewHolder, which supplies the image
 * loader. onBindViewHolder then fills the row in order: click handler, activity image, title, time
 * and duration, instructor text and avatar, a status line picked by priority, and dimming for
 * ended events. Each view that can be shown or hidden is set on every bind, because holders are
 * reused for other events.
 */
package velrato.android.virtuagym.presentation.screen.schedule.overview.view

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.dravanex.scale.wsp.ble.a_2
import velrato.android.common.data.Language
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.hide
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.show
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.adapter.ViewTypeDelegateAdapter
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.presentation.screen.schedule.overview.model.item.ScheduleEventItem
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderScheduleEventItemBinding

class ScheduleEventItemDeletegateAdapter(
    val listener: ScheduleEventItemViewHolder.EventItemListener
) : ViewTypeDelegateAdapter {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val binding by lazy(LazyThreadSafetyMode.NONE) {
            ViewHolderScheduleEventItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        }

        return ScheduleEventItemViewHolder(binding, listener)
    }

    @Suppress("CyclomaticComplexMethod", "LongMethod")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ListItem) {
        holder as ScheduleEventItemViewHolder
        item as ScheduleEventItem

        // The listener is set on every bind so that a tap reports the item currently shown, not an
        // item from an earlier use of this holder.
        holder.binding.root.setThrottledClickListener {
            holder.listener.onEventClicked(item)
        }

        val event = item.event
        val eventImageUrl = event.activityDescription

        // A null or empty value, or the default image path, shows the placeholder drawable instead
        // of loading an image.
        if (!eventImageUrl.isNullOrEmpty() && eventImageUrl != "/images/default-act-image.jpg") {
            holder.imageLoader
                .load(eventImageUrl, ImageQualityPath.SCHEDULE_STILL_600_600)
                .centerCrop()
                .placeholder(velrato.android.common.R.drawable.placeholder_activity)
                .into(holder.binding.eventImage)

        } else {
            holder.binding.eventImage.setImageResource(velrato.android.common.R.drawable.placeholder_activity)
        }


        holder.binding.title.text = event.activityName

        val timeFormat = DateFormat.getTimeFormat(holder.itemView.context)
        val formattedStartTime = timeFormat.format(event.eventStart.toDate())
        val formattedDuration = holder.itemView.context.getString(
            velrato.android.common.R.string.activity_duration,
            event.duration.toMinutes()
        )
        // This gives the formatted start time, then " • ", then the duration string built from the
        // event's minutes.
        val listItemString = "$formattedStartTime • $formattedDuration"
        holder.binding.timeAndDuration.text = listItemString

        val instructors = event.instructors

        // Two or more instructors collapse into one generic label, and no instructors give an
        // empty string, which hides the view.
        val instructorListString = when {
            instructors.size > 1 -> holder.itemView.resources.getString(R.string.multiple_options)
            instructors.size == 1 -> instructors.first().name
            else -> ""
        }

        holder.binding.instructors.text = instructorListString
        if (instructorListString.isNotEmpty()) {
            holder.binding.instructors.show()
        } else {
            holder.binding.instructors.hide()
        }

        // The avatar is loaded only if the event flags an instructor image and there is at least
        // one instructor; only the first instructor's picture is used.
        if (event.hasInstructorImage && instructors.isNotEmpty()) {
            val url = instructors.first().picture
            // A full https URL is loaded unchanged; any other value is loaded with the coach
            // thumbnail quality path.
            if (url.startsWith("https://")) {
                holder.imageLoader
                    .load(url)
                    .placeholder(R.drawable.placeholder_avatar_coach)
                    .centerCrop()
                    .into(holder.binding.instructorImage)
            } else {
                holder.imageLoader
                    .load(url, ImageQualityPath.COACH_HOME_THUMB_220_220)
                    .placeholder(R.drawable.placeholder_avatar_coach)
                    .centerCrop()
                    .into(holder.binding.instructorImage)
            }
            holder.binding.instructorOverlay.show()

        } else {
            holder.binding.instructorOverlay.hide()
        }

        /**
         *  Is exercise full if maxAttendees is <= to attendees and maxAttendees is greater then 0
         */
        val isFull = event.maxAttendees?.let {
            // With a limit of 20 and 20 attendees the event is full; a limit of 0, or a null
            // limit, never counts as full.
            it <= event.attendees && it > 0
        } ?: false


        // now is compared with the event's end millis; the check is strict, so at exactly eventEnd
        // the event has not yet ended.
        val now = a_2.now(Timestamp.Factory)
        val hasEnded = now > event
            .eventEnd.getMillis()

        // Branches are checked in order, so a running or ended event shows that state even if the
        // user joined or the event is full. The running check is strict at both ends, so at the
        // exact start time it falls through to the later branches.
        val statusPair = when {
            now > event
                .eventStart.getMillis() && now
                < event.eventEnd.getMillis() -> {
                holder.itemView.resources.getString(R.string.clubtime_now) to R.color.video_player_color
            }
            hasEnded -> {
                holder.itemView.resources.getString(R.string.finished_work_out_today) to R.color.general_contrast_text
            }
            event.joined -> {
                holder.itemView.resources.getString(R.string.schedule_attending) to R.color.action_green
            }
            // When the waiting list is not available, a full event shows the full text and any
            // other event shows the open status, both in the alert colour.
            !event.canJoinWaitingList -> {
                (
                    if (isFull) {
                        holder.itemView.resources.getString(R.string.schedule_full_text)
                    } else {
                        holder.itemView.resources.getString(R.string.open_event_status)
                    }
                    ) to R.color.generic_alert
            }
            // This branch is reached only when the waiting list can be joined, so a full event
            // offers it.
            isFull -> {
                holder.itemView.resources.getString(R.string.fully_booked_waiting_list) to R.color
                    .schedule_waiting_list_color
            }
            else -> {
                // With 5 attendees and a limit of 12 this gives "5/12" plus the lowercased
                // participants label; a hidden count or a limit of 0 or null gives empty text.
                val staticText = if (!event.hideParticipantsAmount && (event.maxAttendees ?: 0) > 0) {
                    "${event.attendees}/${event.maxAttendees} ${
                    holder.itemView.resources.getString(R.string.directory_label_participants)
                        .lowercase(Language.getAppLocale())
                    }"
                } else {
                    ""
                }
                staticText to R.color.general_contrast_text
            }
        }

        holder.binding.eventMessage.text = statusPair.first
        holder.binding.eventMessage.setTextColor(
            ContextCompat.getColor(
                holder.itemView.context,
                statusPair.second
            )
        )

        if (statusPair.first.isNotEmpty()) {
            holder.binding.eventMessage.show()
        } else {
            holder.binding.eventMessage.hide()
        }

        // Alpha is set back to 1 for events that have not ended, because a recycled holder may
        // still carry 0.3 from an ended event.
        holder.binding.container.children.forEach {
            if (hasEnded) {
                it.alpha = 0.3f
            } else {
                it.alpha = 1f
            }
        }
    }

}
