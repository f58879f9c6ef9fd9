/*
 * Routes events from the activity player's Rx streams to an ActivityPlayerControlsPresenter. Each
 * instance is built for one stream, and the integer eventType picks the branch. Codes 0 to 4
 * handle the end of the playlist, an activity info update, and rest, cardio and strength progress.
 * Any other code treats the payload as a pair of the finished item and the next item. The payload
 * is cast without a check, so T must match the code.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import android.util.Pair
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.CardioActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import kotlinx.coroutines.launch
import rx.functions.Action1

/**
 * One generic class serves as the subscriber for every event kind. If the code and the payload
 * type disagree, the matching cast throws ClassCastException.
 */
class ActivityPlayerControlsAction<T>(
    private val presenter: ActivityPlayerControlsPresenter,
    private val eventType: Int
) : Action1<T> {
    override fun call(t: T) {
        when (eventType) {
            0 -> {
                // End of the playlist reached
                presenter.scope.launch {
                    // Launched in presenter.scope, so call returns at once and the check's
                    // lifetime follows that scope.
                    presenter.checkEndOfPlaylist()
                }
            }
            1 -> {
                // Activity info update
                val activityInfo = t as ActivityInfo
                // Only the duration is copied into the current playlist item's activity. Both
                // activity properties are forced non-null, so a null activity on either side
                // throws.
                presenter.playlist
                    .getCurrentItem().activityInfo
                    .activity!!
                    .duration = activityInfo.activity!!.duration
                // Restarts the controller only when the presenter still wants playback but the
                // controller has stopped.
                if (!presenter.activityPlayerController.isPlaying &&
                    presenter.isPlaying
                ) {
                    presenter.activityPlayerController.play()
                }
            }
            2 -> {
                // Rest item progress
                val restPlaylistItem = t as ActivityRestPlaylistItem
                presenter.updateRestProgress(restPlaylistItem)
            }
            3 -> {
                // Cardio item progress
                val cardioPlaylistItem = t as CardioActivityPlaylistItem
                presenter.updateCardioProgress(cardioPlaylistItem)
            }
            4 -> {
                // Strength item progress
                val strengthPlaylistItem = t as StrengthActivityPlaylistItem
                presenter.updateStrengthProgress(strengthPlaylistItem)
            }
            else -> {
                // End of a playlist item: pair of the finished item and the next one
                val pair = t as Pair<*, *>
                val currentItem = pair.first as ActivityPlaylistItem
                val nextItem = pair.second as ActivityPlaylistItem
                // Stays -1 when no entry in activityInfos has the next item's activity id. If ids
                // repeat, the first match wins because of the break.
                var activityIndex = -1
                for (i in presenter.activityInfos.indices) {
                    val activityInfo = presenter.activityInfos[i]
                    if (activityInfo.activity!!.id ==
                        nextItem.activityInfo.activity!!.id
                    ) {
                        activityIndex = i
                        break
                    }
                }
                // markAsDoneIfNeeded(currentItem) runs on the schedulers set by applySchedulers.
                // On success, EndOfPlaylistItemSubscription gets both items and the index found
                // above.
                val subscription = RxJavaExtensionsUtils.subscribeOnSuccess(
                    RxJavaExtensionsUtils.applySchedulers(
                        presenter.markAsDoneIfNeeded(currentItem)
                    ),
                    EndOfPlaylistItemSubscription(
                        presenter,
                        currentItem,
                        nextItem,
                        activityIndex
                    )
                )
                // The subscription is kept in presenter.subscriptions rather than dropped.
                presenter.subscriptions.add(subscription)
            }
        }
    }
}
