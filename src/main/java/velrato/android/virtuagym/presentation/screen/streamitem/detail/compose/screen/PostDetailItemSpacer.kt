package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.screen

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import velrato.android.compose.extensions.keyline1

/**
 * Declared in [PostDetailScreen]
 */
@Suppress("ktlint:standard:function-naming")
internal val itemSpacer: @Composable LazyItemScope.() -> Unit =
    {
        Spacer(Modifier.height(keyline1))
    }
