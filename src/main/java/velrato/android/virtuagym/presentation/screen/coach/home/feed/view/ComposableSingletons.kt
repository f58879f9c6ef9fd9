/*
 * Defines a reusable composable that renders the feed title as a single bold, start-aligned
 * heading line, for use as an item in a lazy list.
 */
package velrato.android.virtuagym.presentation.screen.coach.home.feed.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R

/**
 * Typed as a LazyItemScope extension so it can be passed directly as an item's content. The
 * keyline1 padding applies at the start and bottom only.
 */
val titleLambda: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = stringResource(R.string.feed),
        style = VirtuagymTypography.h2,
        modifier = Modifier.padding(start = keyline1, bottom = keyline1),
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Start,
        maxLines = 1,
    )
}
