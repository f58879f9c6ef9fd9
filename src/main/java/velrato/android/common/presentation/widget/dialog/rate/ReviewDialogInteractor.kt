package velrato.android.common.presentation.widget.dialog.rate

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

/**
 * What the review prompt remembers in the app's preferences: when the app was first launched and
 * whether the user has rated it.
 */
class ReviewDialogInteractor @Inject constructor() {

    /** The first launch; the epoch (0) while none is stored. */
    val firstLaunch: Timestamp
        get() = Timestamp.fromMillis(VelratoAppBase.prefs.getLong(KEY_FIRST_LAUNCH))

    fun setFirstLaunch(timestamp: Timestamp) = VelratoAppBase.prefs.putLong(timestamp.getMillis(), KEY_FIRST_LAUNCH)

    fun hasRated(): Boolean = VelratoAppBase.prefs.getBoolean(KEY_HAS_RATED)

    companion object {
        private const val KEY_FIRST_LAUNCH = "review_dialog_first_launch"
        private const val KEY_HAS_RATED = "review_dialog_has_rated"
    }
}
