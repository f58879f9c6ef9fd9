package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import velrato.android.virtuagym.R

/** The arrow at the end of a row that opens a sub-screen. */
@Composable
fun HeaderTrailingArrow() {
    Icon(
        imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
        contentDescription = null,
        tint = colorResource(R.color.text_gray),
    )
}
