/*
 * Adds a fixed vertical gap sized by the v2_spacing_x2 dimension; the LazyItemScope receiver
 * limits its use to lazy list item content.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource

@Composable
internal fun LazyItemScope.LeaderboardTabSpacer() {
    Spacer(
        modifier = Modifier.height(dimensionResource(R.dimen.v2_spacing_x2))
    )
}
