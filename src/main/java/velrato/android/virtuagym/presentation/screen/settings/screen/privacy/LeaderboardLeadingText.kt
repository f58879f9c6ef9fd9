/*
 * Renders the current leaderboard visibility setting as a label with an icon derived from its name
 * resource, both tinted with the given color.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

class LeaderboardLeadingText(private val viewModel: SettingsPrivacyViewModel, private val state: SettingsPrivacyState, private val context: Context, private val color: Long) {
    @Composable
    operator fun invoke() {
        // Throws if privacy data is not loaded or the value has no name resource.
        val stringId = viewModel.findNameResId(state.userPrivacy!!.visibleOnLeaderboard)!!
        LeadingTextWithIcon(label = context.getString(stringId), leadingIcon = getIconResId(stringId), color = Color(color), iconColor = Color(color))
    }
}
