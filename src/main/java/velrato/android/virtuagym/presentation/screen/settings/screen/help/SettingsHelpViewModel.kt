/*
 * Backs the help settings screen: on creation it loads the user's primary club into state, and on
 * request it builds a plain-text block of club, user, app and device details that becomes the body
 * of a support email. The email goes either to a custom support link or to an address picked by
 * language, and is then handed to the external action handler. buildSupportInfo reads the club
 * from the current state, so a call made before loading ends writes the fixed club lines instead.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.help

import android.os.Build
import androidx.lifecycle.viewModelScope
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.club.ClubRepository
import velrato.android.common.extensions.await
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import java.util.Locale

class SettingsHelpViewModel(
    initialState: SettingsHelpState,
    private val clubRepository: ClubRepository,
    val userDetails: UserDetails,
    val resourceRetriever: ResourceRetriever,
    val externalActionHandler: ExternalActionHandler,
    val packageName: String
) : BaseViewModel<SettingsHelpState>(MutableStateFlow(initialState)) {

    init {
        // Loading is flagged before the background lookup starts so the screen can show progress
        // at once.
        setState(state.value.copy(isLoading = true))

        viewModelScope.launch(Dispatchers.IO) {
            // A primary club that is not stored makes the lookup fail; the screen then has no club.
            val primaryClub = runCatching { clubRepository.findPrimaryClub().await() }.getOrNull()
            // The club is stored before loading is cleared, in two separate updates, so an
            // observer can briefly see the club while isLoading is still true.
            setState(state.value.copy(club = primaryClub))
            setState(state.value.copy(isLoading = false))
        }
    }

    fun buildSupportInfo(): String {
        var supportInfo: String
        val club = state.value.club
        supportInfo = if (club == null) {
            "Club name: Sampleco\nClub id: 1\n"
        } else {
            var output = "Club name: " + club.name + "\n"
            output += "Club id: " + club.id + "\n"
            output
        }
        val name = userDetails.name
        // A blank name or a lone dash counts as no name; for example a name of two spaces gives
        // "Name: -", and the last name is then left out too.
        supportInfo += if (name.trim().isNotEmpty() && name != "-") {
            "Name: " + name + " " + userDetails.lastName + "\n"
        } else {
            "Name: -\n"
        }
        supportInfo += "User id: " + userDetails.userId + "\n"
        supportInfo += "User email: " + userDetails.email + "\n"
        supportInfo += "App name: " + resourceRetriever.getString(R.string.app_name) + "\n"
        supportInfo += "App version: " + VelratoAppBase.getInstance().getAppTag() + "\n"
        supportInfo += "System version: " + Build.VERSION.RELEASE + "\n"
        supportInfo += "Device: " + Build.MODEL + "\n"
        supportInfo += "_____________________________\n\n\n\n"
        return supportInfo
    }

    fun sendSupportEmail(isBug: Boolean) {
        val subject = "Android " + resourceRetriever.getString(R.string.app_name) + " app"
        val subjectPrefix = if (isBug) "$subject bug" else "$subject feature request"
        // Users with custom support get the link from resources in place of a mailbox; otherwise
        // the default locale's language code picks an address from the map, and any code outside
        // it, such as "it", gets the international one.
        val address = if (userDetails.hasCustomSupport()) {
            resourceRetriever.getString(R.string.custom_support_link)
        } else {
            val emailByLanguageCode = mapOf(
                "nl" to "consumer-support-benelux@sampleco.example",
                "de" to "consumer-support-dach@sampleco.example",
                "fr" to "consumer-support-fr@sampleco.example",
                "es" to "consumer-support-es@sampleco.example",
                "en" to "consumer-support-en@sampleco.example",
            )

            val currentLanguageCode = Locale.getDefault().language
            emailByLanguageCode[currentLanguageCode] ?: "consumer-support-international@sampleco.example"
        }
        val message = buildSupportInfo()
        externalActionHandler.sendEmail(address, subjectPrefix, message)
    }
}
