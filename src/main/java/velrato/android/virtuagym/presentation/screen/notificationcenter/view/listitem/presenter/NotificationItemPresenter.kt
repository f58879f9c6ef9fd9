/*
 * Holds the shared state for one notification row. The view holder sets the view and item on each
 * bind, and its click handler reads them back. It also adds pending writes to the subscription
 * container and clears them when the row is released.
 */
package velrato.android.virtuagym.presentation.screen.notificationcenter.view.listitem.presenter

import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import rx.subscriptions.CompositeSubscription
import javax.inject.Inject

class NotificationItemPresenter @Inject constructor() {

    interface View {
        fun showRead()
    }

    lateinit var view: View
    lateinit var item: Notification

    @Inject lateinit var deeplinkHandler: DeeplinkHandler
    @Inject lateinit var notificationDataMapper: NotificationDataMapper
    /**
     * Subscriptions are added by the click handler and cleared on release, so the container
     * outlives individual clicks while staying reusable.
     */
    val compositeSubscription = CompositeSubscription()
}
