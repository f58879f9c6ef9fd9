/*
 * Renders one notification row and handles taps on it. The constructor injects an image loader and
 * a presenter. `bind` registers a click handler, fills image, text and relative time, then stores
 * itself and the notification on the presenter. The click handler works only through that
 * presenter state. A tap on an unread item switches the row to the read style, mutates the item,
 * persists it through `ReplaceNotifications` and opens its deeplink. `release` cancels any pending
 * writes.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.view

import android.net.Uri
import android.text.Html
import android.text.format.DateUtils
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velrato.android.common.extensions.setThrottledClickListener
import velrato.android.common.extensions.subscribeAndForget
import velrato.android.common.presentation.adapter.LifecycleBoundViewHolder
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter.NotificationItemPresenter
import velrato.virtuagym.client.android.R
import velrato.virtuagym.client.android.databinding.ViewHolderNotificationItemBinding
import javax.inject.Inject

class NotificationItemViewHolder(
    val binding: ViewHolderNotificationItemBinding,
) : RecyclerView.ViewHolder(binding.root),
    NotificationItemPresenter.View,
    LifecycleBoundViewHolder {

    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var presenter: NotificationItemPresenter

    init {
        Injector.viewComponent(itemView).inject(this)
    }

    fun bind(notification: Notification) {
        // The handler reads `presenter.item` when the tap happens, not the `notification`
        // argument, so it acts on whatever item was bound last.
        itemView.setThrottledClickListener {
            // Already-read items skip the write but still open their deeplink.
            if (!presenter.item.isRead) {
                presenter.view.showRead()
                // Mark the notification as read and store it
                val notificationsToUpdate = listOf(presenter.item).onEach {
                    it.isRead = true
                    it.isSynced = true
                    it.isDirty = true
                }
                // The write is fire-and-forget, but the subscription is kept so `release` can
                // cancel it if the row is recycled first.
                val subscription = ReplaceNotifications(notificationsToUpdate)
                    .toSingle()
                    .subscribeAndForget()
                presenter.compositeSubscription.add(subscription)
            }
            val url = Uri.parse(presenter.item.deeplinkUrl)
            presenter.deeplinkHandler.handleDeepLink(url, null)
        }

        val builder = imageLoader.load(notification.imageUrl, ImageQualityPath.NOTIFICATION_THUMB_140_140)
        builder.applyDefaults()
        builder.into(binding.notificationImage)

        val text = Html.fromHtml(notification.text, 24)
        binding.notificationTitle.text = text

        // This yields abbreviated relative text such as "5 min. ago". A minimum resolution of 0
        // lets the smallest unit be used.
        val timestampText = DateUtils.getRelativeTimeSpanString(
            notification.timestamp.getMillis(),
            System.currentTimeMillis(),
            0,
            DateUtils.FORMAT_ABBREV_ALL,
        ).toString()
        binding.notificationTimestamp.text = timestampText

        // These must be set before the first tap, since the click handler depends on them.
        presenter.view = this
        presenter.item = notification

        // The style is chosen on every bind because recycled holders keep the previous row's
        // alpha, marker and background.
        if (notification.isRead) {
            showRead()
        } else {
            showUnread()
        }
    }

    override fun showRead() {
        binding.notificationIcon.alpha = 0.5f
        binding.markerRead.setImageResource(R.drawable.li_notification_read)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.green_very_light))
    }

    override fun release() {
        presenter.compositeSubscription.clear()
    }

    fun showUnread() {
        binding.notificationIcon.alpha = 1f
        binding.markerRead.setImageResource(R.drawable.li_notification_unread)
        itemView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.green_bright_transparent))
    }
}
