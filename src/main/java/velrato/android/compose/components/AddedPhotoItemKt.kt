/*
 * Supplies a stored composable that draws the close drawable as an icon tinted white.
 */
package velrato.android.compose.components

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

/**
 * A null content description makes accessibility services treat the icon as decorative.
 */
internal val addedPhotoItemLambda: @Composable () -> Unit =
    {
        Icon(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = null,
            tint = Color.White
        )
    }
