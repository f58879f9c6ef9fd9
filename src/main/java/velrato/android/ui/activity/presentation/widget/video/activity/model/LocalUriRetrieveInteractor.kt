package velrato.android.ui.activity.presentation.widget.video.activity.model

import android.content.Context
import android.net.Uri
import app.loaders.DetailsOnSubscribe
import rx.Single
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/**
 * Finds the downloaded video of an activity in the app's files; the Single fails while the
 * video is not downloaded yet.
 */
class LocalUriRetrieveInteractor {

    lateinit var context: Context

    fun retrieveLocalUri(activityInfo: ActivityInfo): Single<Uri> =
        Single.create(DetailsOnSubscribe(LOCAL_VIDEO_URI, this, activityInfo)).map { it as Uri }

    companion object {
        private const val LOCAL_VIDEO_URI = 2
    }
}
