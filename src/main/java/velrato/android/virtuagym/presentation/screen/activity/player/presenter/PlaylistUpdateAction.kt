/*
 * Takes an emitted list of activity infos, stores it on the presenter and either builds a new
 * playlist starting at startIndex or merges the list into the existing playlist. It then stops the
 * player, loads the playlist's current item and shows the list with that item.
 */
package velrato.android.virtuagym.presentation.screen.activity.player.presenter

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylistFactory
import rx.functions.Action1

class PlaylistUpdateAction(
    private val presenter: ActivityPlayerControlsPresenter,
    private val startIndex: Int
) : Action1<Any> {
    override fun call(o: Any) {
        val activityInfos = o as List<ActivityInfo>
        presenter.activityInfos = activityInfos
        // The first emission builds from startIndex; once hasPlaylist is true, startIndex is no
        // longer used.
        presenter.playlist = if (!presenter.hasPlaylist) {
            presenter.playlistFactory.buildPlaylist(
                activityInfos,
                startIndex,
                true,
                ActivityPlaylistFactory.PlayListItemFactory()
            )
        } else {
            presenter.playlistFactory.createUpdatedPlaylist(activityInfos, presenter.playlist!!)
        }
        with(presenter) {
            val updatedPlaylist = playlist!!
            // Playback is halted before the playlist is swapped and its current item reloaded.
            activityPlayerController.isRunning = false
            activityPlayerController.activityPlayer?.stop()
            activityPlayerController.playlist = updatedPlaylist
            activityPlayerController.loadItem(updatedPlaylist.getCurrentItem())
            view.showPlaylist(presenter.activityInfos, playlist!!.getCurrentItem())
        }
    }
}
