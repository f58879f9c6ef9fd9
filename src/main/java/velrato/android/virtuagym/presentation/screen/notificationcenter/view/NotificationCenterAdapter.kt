/*
 * setNotifications replaces the whole list, and both getItemCount and onBindViewHolder read that
 * same field. The position handed to bind therefore indexes into the list that was last set.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view.NotificationItemViewHolder
import velrato.virtuagym.client.android.databinding.ViewHolderNotificationItemBinding
import javax.inject.Inject

/**
 * The rows of the notification center, one per notification; a recycled row drops the write it
 * may still have running.
 */
class NotificationCenterAdapter @Inject constructor() : RecyclerView.Adapter<NotificationItemViewHolder>() {

    private var notifications: List<Notification> = emptyList()

    fun setNotifications(notifications: List<Notification>) {
        this.notifications = notifications
        // notifyDataSetChanged reports no item-level changes, so rows are not animated and every
        // visible row is bound again.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationItemViewHolder(
        ViewHolderNotificationItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: NotificationItemViewHolder, position: Int) {
        holder.bind(notifications[position])
    }

    override fun onViewRecycled(holder: NotificationItemViewHolder) {
        // RecyclerView calls this when a row is handed back for reuse, before the holder is bound
        // to another notification.
        holder.release()
    }

    override fun getItemCount() = notifications.size
}
