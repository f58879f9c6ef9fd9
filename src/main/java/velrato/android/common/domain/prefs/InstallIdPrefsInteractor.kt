package velrato.android.common.domain.prefs

import velrato.android.common.VelratoAppBase
import java.util.UUID

/** The id of this installation of the app: made once, kept in the prefs, sent to tell devices apart. */
class InstallIdPrefsInteractor {

    fun getInstallId(): String {
        val prefs = VelratoAppBase.prefs
        return prefs.getString(KEY_INSTALL_ID).ifEmpty {
            UUID.randomUUID().toString().also { prefs.putString(KEY_INSTALL_ID, it) }
        }
    }

    companion object {
        const val KEY_INSTALL_ID = "app.install_id"
    }
}
