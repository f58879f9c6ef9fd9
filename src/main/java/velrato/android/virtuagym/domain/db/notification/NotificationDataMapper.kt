package velrato.android.virtuagym.domain.db.notification

import javax.inject.Inject

/**
 * Writes notifications to the database; the writes themselves are the operations in
 * [velrato.android.virtuagym.domain.db.notification.operation].
 */
class NotificationDataMapper @Inject constructor()
