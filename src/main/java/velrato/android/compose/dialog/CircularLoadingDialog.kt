/*
 * Shows a modal loading dialog with a circular progress spinner and a message inside a rounded
 * box. Whether it shows is held in a remembered state that starts as true. Once a dismiss request
 * hides the dialog, nothing in this code shows it again. To reset it, the caller must take this
 * composable out of the composition and add it back.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Composable
fun CircularLoadingDialog(
    @StringRes messageRes: Int = R.string.loading,
    color: Color = colorResource(id = R.color.cyan),
    cancelable: Boolean = true
) {
    // Remembered at this call site, so a hidden dialog stays hidden through recomposition but
    // starts visible again if the composable leaves the composition and returns.
    var showDialog by remember { mutableStateOf(true) }

    if (showDialog) {
        // A dismiss request only hides the dialog when it is cancelable
        val onDismiss: () -> Unit = remember(cancelable) {
            {
                if (cancelable) {
                    showDialog = false
                }
            }
        }

        // Back press and taps outside are both turned off in the properties, so neither of them
        // calls onDismissRequest.
        Dialog(
            onDismissRequest = onDismiss,
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        ) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(dimensionResource(id = R.dimen.spacing_base_grid))
                    .background(
                        color = MaterialTheme.colorScheme.onPrimary,
                        shape = RoundedCornerShape(12.dp)
                    ),
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.spacing_base_grid)),
                        color = color
                    )

                    Text(
                        text = stringResource(id = messageRes),
                        modifier = Modifier.padding(dimensionResource(id = R.dimen.spacing_base_grid))
                    )
                }
            }
        }
    }
}
