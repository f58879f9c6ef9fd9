/*
 * Composable leading text for the nutrition privacy row: it maps the current viewNutrition id to a
 * name resource, then shows that string with a matching icon, both in the given tint.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

internal class PrivacyOptionLeadingText(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
    private val context: Context,
    private val tint: Long,
) {
    @Composable
    fun invoke() {
        // Both !! operators throw: the first if userPrivacy is not loaded, the second if
        // findNameResId has no name for the id.
        val privacyNameResId = viewModel.findNameResId(state.userPrivacy!!.viewNutrition)!!
        val leadingTextString = context.getString(privacyNameResId)
        val leadingTextIcon = getIconResId(privacyNameResId)
        LeadingTextWithIcon(
            leadingTextString,
            Color(tint),
            leadingTextIcon,
            Color(tint),
        )
    }
}
