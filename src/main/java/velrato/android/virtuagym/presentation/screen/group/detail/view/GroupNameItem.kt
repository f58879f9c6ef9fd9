/*
 * Composable that shows the group's name as a semi-bold headline.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.model.group.Group
import velrato.android.compose.theme.typography

internal class GroupNameItem(private val group: Group) {
    @Composable
    operator fun invoke() {
        // Names longer than two lines are cut off. The text is always black whatever the theme and
        // is inset 16dp on both sides.
        Text(
            text = group.name,
            modifier = Modifier.padding(horizontal = 16.dp),
            color = Color.Black,
            maxLines = 2,
            style = typography.h3.copy(fontWeight = FontWeight.SemiBold)
        )
    }
}
