/*
 * Finishes a playlist run inside a coroutine: it awaits markAsDoneIfNeeded for the current item
 * and flags it done on true, logs completion, stops playback, then waits
 * PAUSE_AFTER_LAST_ACTIVITY_COMPLETE_MS before showing the finished screen.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.extensions.RxJavaExtensionsUtils
import kotlinx.coroutines.delay

internal suspend fun ActivityPlayerControlsPresenter.checkEndOfPlaylist() {
    val currentItem = playlist.getCurrentItem()
    var showDone = RxJavaExtensionsUtils.await(markAsDoneIfNeeded(currentItem))
    if (showDone) {
        view.setItemDone(showDone)
    }

    analyticsInteractor.track(AnalyticsEvent.ACTION_PLAYER_COMPLETE)

    stopPlayback()

    delay(ActivityPlayerControlsPresenter.PAUSE_AFTER_LAST_ACTIVITY_COMPLETE_MS)
    view.showPlaylistFinished(activityInfos)
}
