package velrato.android.features.vod.presentation.screen.detail.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The store rating is asked for once, after a finished video workout. */
class AppRatingInteractor @Inject constructor() {

    fun shouldPrompt(): Boolean = !VelratoAppBase.prefs.getBoolean(KEY_PROMPTED, false)

    fun markPrompted() = VelratoAppBase.prefs.putBoolean(KEY_PROMPTED, true)

    companion object {
        private const val KEY_PROMPTED = "app_rating.prompted_after_video_workout"
    }
}
