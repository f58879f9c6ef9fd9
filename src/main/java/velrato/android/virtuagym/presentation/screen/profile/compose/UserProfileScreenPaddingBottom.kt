/*
 * Wraps a fixed bottom padding as a Modifier transform, so it can be added to any modifier chain.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class UserProfileScreenPaddingBottom(
    private val paddingBottom: Dp,
) : (Modifier) -> Modifier {
    override fun invoke(modifier: Modifier): Modifier {
        return modifier.padding(bottom = paddingBottom)
    }
}
