/*
 * Renders the stored activity-updates privacy value as a label with a matching icon, both tinted
 * with the given packed ARGB color.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.ui.graphics.Color
import android.content.Context
import androidx.compose.runtime.Composable
import velrato.android.compose.components.LeadingTextWithIcon

class ActivityUpdatesLeadingText(
    private val viewModel: SettingsPrivacyViewModel,
    private val state: SettingsPrivacyState,
    private val context: Context,
    private val color: Long
) {
    @Composable
    operator fun invoke() {
        // Both assertions throw if userPrivacy is not loaded yet or no name resource matches the
        // stored value. This composable must only run once the state holds privacy data.
        val textResId = viewModel.findNameResId(
            state.userPrivacy!!.viewExercises
        )!!

        LeadingTextWithIcon(
            leadingText = context.getString(textResId),
            leadingTextColor = Color(color),
            iconRes = getIconResId(textResId),
            iconColor = Color(color),
        )
    }
}
