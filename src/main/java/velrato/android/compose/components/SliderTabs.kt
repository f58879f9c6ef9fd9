/*
 * Provides empty indicator and divider composables, so a tab row draws neither.
 */
package velrato.android.compose.components

import androidx.compose.material.TabPosition
import androidx.compose.runtime.Composable

/**
 * Receives the tab positions but draws nothing.
 */
internal val sliderTabsNoIndicator: @Composable (
    tabPositions: List<TabPosition>
) -> Unit =
    {
    }

internal val sliderTabsNoDivider: @Composable () -> Unit =
    {
    }
