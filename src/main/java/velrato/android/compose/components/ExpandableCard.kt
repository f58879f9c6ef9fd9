/*
 * Provides an empty composable for an expandable card slot that needs no content.
 */
package velrato.android.compose.components

import androidx.compose.runtime.Composable

internal val expandableCardEmptyContent: @Composable () -> Unit =
    {
    }
