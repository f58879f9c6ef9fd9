/*
 * Renders the current fit-profile visibility setting as a label with an icon picked from the same
 * name resource, both tinted with the color given as a packed ARGB Long.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

class FitProfileLeadingText(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
    private val context: Context,
    private val color: Long,
) {

    @Composable
    operator fun invoke() {
        // Both assertions throw if privacy data is not yet loaded or the view-profile value has no
        // name resource.
        val stringId = viewModel.findNameResId(state.userPrivacy!!.viewProfile)!!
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
