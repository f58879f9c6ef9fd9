package velrato.android.virtuagym.domain.cleaner.task.user

import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.cleaner.task.RepoCleanTask
import javax.inject.Inject

/** Forgets the Google Fit connection of the member (its "google_fit." settings and last sync). */
class UserGoogleFitCleanTask @Inject constructor() : RepoCleanTask() {

    fun clean() {
        VelratoAppBase.prefs.removeKeysWithPrefix("google_fit.")
    }
}
