/*
 * Renders the current fit-profile visibility setting as a tinted label, like
 * FitProfileLeadingText, but passes no leading icon.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

class FitProfileLeadingTextWithoutIcon(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
    private val context: Context,
    private val color: Long,
) {

    @Composable
    operator fun invoke() {
        // Throws if privacy data is missing or the view-profile value maps to no name resource.
        val stringId = viewModel.findNameResId(state.userPrivacy!!.viewProfile)!!
        LeadingTextWithIcon(
            label = context.getString(stringId),
            color = Color(color),
            iconColor = Color(color),
        )
    }
}
