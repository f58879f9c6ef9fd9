/*
 * Provides stored composables for a top app bar's actions row: an empty actions slot, and a
 * settings gear button whose click handler does nothing.
 */
package velrato.android.compose.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable

internal val customTopAppBarNoActions: @Composable() RowScope.() -> Unit =
    {
    }

internal val customTopAppBarSettingsIcon: @Composable () -> Unit =
    {
        Icon(Icons.Default.Settings, contentDescription = "Settings")
    }

/**
 * The RowScope receiver lets this fill an actions slot, and the button's content reuses the
 * settings icon lambda above.
 */
internal val customTopAppBarSettingsAction: @Composable() RowScope.() -> Unit =
    {
        IconButton(onClick = {  }, content = customTopAppBarSettingsIcon)
    }
