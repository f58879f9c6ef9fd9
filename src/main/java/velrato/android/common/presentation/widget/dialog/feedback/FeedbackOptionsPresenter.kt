/*
 * Collects user, club, app and device details into a plain-text block for feedback emails, and
 * sends bug reports or feature requests to an address chosen by user type and locale. The club
 * starts as null and is filled in by injectClub; until then the details use a fallback club name
 * and ID 1. The injected fields must be set before any method runs.
 */
package velrato.android.common.presentation.widget.dialog.feedback

import android.app.Activity
import android.os.Build
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.domain.model.club.Club
import velrato.android.common.extensions.RxJavaExtensionsUtils
import velrato.android.common.presentation.base.Presenter
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.features.common.R
import kotlinx.coroutines.coroutineScope
import java.util.Locale
import javax.inject.Inject

class FeedbackOptionsPresenter @Inject constructor() : Presenter() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var clubRepository: ClubRepository
    @Inject lateinit var activity: Activity
    @Inject lateinit var externalActionHandler: ExternalActionHandler
    @Inject lateinit var dialogFactory: DialogFactory
    var club: Club? = null

    /**
     * Each value goes on its own line, and the block ends with a divider line and blank lines. For
     * example, with no club and name "-", it begins with the fallback club name, "Club id: 1" and
     * "Name: -".
     */
    fun buildFeedbackDetails(): String {
        var message =
            if (club != null) """Club name: ${club!!.name}
Club id: ${club!!.id}
""" else """Club name: ExampleGym
Club id: 1
"""

        val name = userDetails.name
        // A name that is blank after trimming, or exactly "-", becomes "Name: -". Otherwise the
        // first and last names are joined; a name of only spaces therefore gives "Name: -".
        message +=
            if (name.trim().isNotEmpty() && "-" != name) {
                """Name: $name ${userDetails.lastName}
"""
            } else {
                """Name: -
"""
            }

        message +=
            """User id: ${userDetails.userId}
"""
        message +=
            """User email: ${userDetails.email}
"""
        message +=
            """App name: ${activity.getString(R.string.app_name)}
"""
        message +=
            """App version: ${VelratoAppBase.instance.getAppTag()}
"""
        message +=
            """System version: ${Build.VERSION.RELEASE}
"""
        message +=
            """Device: ${Build.MODEL}
"""
        message +=
            """_____________________________
"""
        message +=
            """


"""

        return message
    }

    fun sendFeedbackEmail(isBug: Boolean) {
        // This gives, for example, "Android <app name> app bug" or "Android <app name> app feature
        // request".
        var subject = "Android ${activity.getString(R.string.app_name)} app "
        subject +=
            if (isBug) {
                "bug"
            } else {
                "feature request"
            }

        // Enterprise users always get the recipient from the app's resources. Others are mapped by
        // the default locale's language code, covering five languages; any other code, such as
        // "pt", falls back to the international address.
        val emailRecipient: String = if (userDetails.isEnterpriseUser) {
            activity.getString(R.string.feedback_dialog_enterprise_recipient_email)
        } else {
            val supportMapping = mapOf(
                "nl" to "consumer-support-benelux@examplegym.example",
                "de" to "consumer-support-dach@examplegym.example",
                "fr" to "consumer-support-fr@examplegym.example",
                "es" to "consumer-support-es@examplegym.example",
                "en" to "consumer-support-en@examplegym.example"
            )
            supportMapping[Locale.getDefault().language] ?: "consumer-support-international@examplegym.example"
        }

        externalActionHandler.sendEmail(emailRecipient, subject, buildFeedbackDetails())
    }

    suspend fun injectClub() {
        // The call suspends until the repository's primary-club result has been awaited, then
        // assigns it. Club data in the feedback details therefore depends on this call finishing
        // first.
        coroutineScope {
            club = RxJavaExtensionsUtils.await(clubRepository.findPrimaryClub())
        }
    }
}
