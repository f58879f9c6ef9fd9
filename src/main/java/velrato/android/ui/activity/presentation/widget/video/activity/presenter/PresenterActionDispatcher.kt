package velrato.android.ui.activity.presentation.widget.video.activity.presenter

import android.util.Pair
import rx.functions.Action1

/**
 * Subscriber callbacks of [ActivityVideoViewPresenter], selected by [actionType]:
 * 0 = local video uri retrieved, 1 = local video uri not retrieved, 2 = video download error,
 * 3 = YouTube uri not retrieved, any other value = video ready.
 */
class PresenterActionDispatcher(val presenter: ActivityVideoViewPresenter, val actionType: Int) : Action1<Any?> {

    override fun call(t: Any?) {
        when (actionType) {
            0 -> {
                // The cast only checks the payload type and throws ClassCastException on a
                // mismatch; null passes, and the value is never used.
                t as Pair<*, *>?
                presenter.localUriAlreadyRetrieved = true
                presenter.setBasicVideoView(true)
            }
            1 -> {
                t as Throwable?
                presenter.logDebug("onLocalVideoUriNotRetrieved")
                // Falls back to the YouTube video only when no local uri was retrieved earlier and
                // the network is available; otherwise the video is marked not playable.
                if (!presenter.localUriAlreadyRetrieved && presenter.isNetworkAvailable()) {
                    presenter.playVideo(presenter.eligibleYouTubeVideoId)
                } else {
                    presenter.onVideoNotPlayable()
                }
            }
            2 -> {
                t as Throwable?
                presenter.logDebug("onVideoDownloadError")
                presenter.onVideoNotPlayable()
                // The error is shown only after the presenter has marked the video not playable.
                presenter.view.showGetLocalVideoError()
            }
            3 -> {
                t as Throwable?
                presenter.logDebug("onYouTubeUriNotRetrieved")
                presenter.onVideoNotPlayable()
                presenter.view.showGetYouTubeVideoError()
            }
            else -> {
                // Void has no instances, so only a null payload gets past this cast.
                t as Void?
                presenter.setBasicVideoView(true)
            }
        }
    }

}
