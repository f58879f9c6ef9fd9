/*
 * Reusable composable blocks for a profile screen: a network error title, a bold privacy heading,
 * an empty block and a bottom spacer. The heading and spacer run in LazyItemScope, so they fit
 * only where a lazy list item is expected.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.typography
import velrato.android.virtuagym.R

val networkErrorTitle: @Composable () -> Unit = {
    Text(stringResource(R.string.error_generic_network_error_title), color = colorResource(R.color.sapphire))
}

/**
 * Starts from the theme's h3 style and changes only the weight to bold.
 */
val privacyTitleItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.user_profile_privacy_policy_title),
        modifier = Modifier.padding(start = keyline1, bottom = contentSpacing),
        textAlign = TextAlign.Start,
        style = typography.h3.copy(fontWeight = FontWeight.Bold)
    )
}

/**
 * Draws nothing, for a composable slot that must be filled but shows no content.
 */
val emptyContent: @Composable () -> Unit = { }

/**
 * The spacer has no size of its own, so its height equals the navigation bar inset.
 */
val navigationBarSpacerItem: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.navigationBarsPadding())
}
