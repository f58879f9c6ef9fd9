/*
 * Two fixed composable lambdas that draw white icons from drawable resources; being top-level
 * values, each is one shared instance that any caller can reuse.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.virtuagym.R

/**
 * Unlike backIcon, no size modifier is set, so Icon applies its own default sizing.
 */
val moreIcon: @Composable () -> Unit = {
    Icon(painterResource(R.drawable.ic_responsive_more_horiz_80), null, tint = Color.White)
}

val backIcon: @Composable () -> Unit = {
    Icon(
        painter = painterResource(R.drawable.ic_gen_actionbar_back_80),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}
