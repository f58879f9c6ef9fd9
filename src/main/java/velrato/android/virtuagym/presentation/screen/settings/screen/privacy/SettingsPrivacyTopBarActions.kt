/*
 * Draws the Save action in the privacy screen's top bar and sends its taps to the view model's
 * onSaveClicked. The state passed in decides on every composition whether the button appears, and
 * the row scope supplied by the top bar is used to centre it vertically.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.privacy

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.common.domain.api.ApiResult
import velrato.android.compose.theme.VirtuagymTypography

internal class SettingsPrivacyTopBarActions(
    private val state: SettingsPrivacyState,
    private val color: Color,
    private val viewModel: SettingsPrivacyViewModel,
) {
    // Save action, shown only once the privacy settings are loaded and have been changed.
    @Composable
    fun invoke(scope: RowScope) {
        // All three checks matter: null means nothing was fetched, hasChanges false means there is
        // nothing to save, and Loading means a request is running. For example, a loaded result
        // with hasChanges true shows the button.
        val saveEnabled = state.userPrivacyResult != null && state.hasChanges && state.userPrivacyResult != ApiResult.Loading
        if (saveEnabled) {
            Text(
                text = stringResource(R.string.save),
                style = VirtuagymTypography.subtitle2,
                color = color,
                fontWeight = FontWeight.Bold,
                modifier = with(scope) {
                    // with(scope) is required because align(Alignment.Vertical) exists only as a
                    // RowScope extension. clickable comes after padding, so the end padding is not
                    // part of the tap target.
                    Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = dimensionResource(R.dimen.content_padding))
                }
                    .clickable(onClick = {
                        viewModel.onSaveClicked()
                    }),
            )
        }
    }
}
