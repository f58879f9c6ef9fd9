/*
 * Renders who may send messages and buddy invites as a label whose icon is picked from the same
 * name resource, tinted with the given color.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

class PostAndFollowLeadingText(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
    private val context: Context,
    private val color: Long,
) {

    @Composable
    operator fun invoke() {
        // Fails with an exception when privacy data is absent or this setting has no matching name
        // resource.
        val stringId = viewModel.findNameResId(state.userPrivacy!!.canSendMessagesAndBuddyInvites)!!
        LeadingTextWithIcon(
            label = context.getString(stringId),
            leadingIcon =
            getIconResId(
                stringId
            ),
            color = Color(color),
            iconColor = Color(color),
        )
    }
}
