/*
 * Holds application-wide values for injection: it keeps the constructor's context as a plain
 * Context and exposes open members that a subclass overrides to supply real objects.
 */
package velrato.android.common.injection.module

import android.content.Context
import dagger.Module
import velrato.android.common.data.AppPackage
import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.api.access.requester.IAccessRequester
import velrato.android.common.domain.api.club.IClubRequester
import velrato.android.common.domain.api.user.requester.IUserRequester
import velrato.android.common.domain.cleaner.Cleaner
import velrato.android.common.domain.prefs.IClubPrefsDataMapper
import velrato.android.virtuagym.Virtuagym

@Module
open class ApplicationModule(context: Virtuagym) {

    /**
     * The four requesters and the mapper default to null, so reading them from this base class
     * gives null until a subclass overrides them.
     */
    open val userRequester: IUserRequester? = null
    open val accessRequester: IAccessRequester? = null
    open val clubRequester: IClubRequester? = null
    open val clubPrefsDataMapper: IClubPrefsDataMapper? = null

    val context: Context = context

    // The following have no value unless overridden
    open val appPackage: AppPackage
        get() = throw UninitializedPropertyAccessException("lateinit property packageName has not been initialized")
    /**
     * Like appPackage above, this getter throws UninitializedPropertyAccessException on every read
     * unless a subclass overrides it; there is no backing field to set.
     */
    open val sessionHandler: SessionHandler
        get() = throw UninitializedPropertyAccessException("lateinit property applicationSessionHandler has not been initialized")
    open fun getCleaner(): Cleaner {
        throw UninitializedPropertyAccessException("lateinit property applicationCleaner has not been initialized")
    }
}
