package velrato.android.virtuagym.domain.access

import android.webkit.CookieManager
import android.webkit.WebStorage

import velrato.android.common.data.session.SessionHandler
import velrato.android.common.domain.cleaner.Cleaner

import javax.inject.Inject

/**
 * Session handler that clears the session in the webViews and then runs the cleaner.
 */
class FitnessSessionHandler : SessionHandler {

    @Inject lateinit var cleaner: Cleaner

    /**
     * Web storage and cookies are wiped before the cleaner runs, so the web views hold no session
     * data from the previous login afterwards.
     */
    override suspend operator fun invoke() {
        WebStorage.getInstance().deleteAllData()
        CookieManager.getInstance().removeAllCookies(null)
        // Flush writes the cookie removal to persistent storage, so the cookies stay gone even if
        // the app stops soon after.
        CookieManager.getInstance().flush()
        cleaner.clean()
    }
}
