/*
 * Shows a no-network alert by handing a fixed title, the chosen message in fixed black text and
 * the caller's callbacks to BrandAwareAlertDialog; the caller may override the message resource
 * and button colour.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

@Suppress("all")
@Composable
fun NetworkRequiredDialog(
    @StringRes messageId: Int = R.string.dialog_network_required,
    onConfirmAction: () -> Unit,
    onDismissAction: () -> Unit,
    color: Color = colorResource(id = R.color.brand_primary)
) {
    // Confirm is tied to the right button, while dismissal goes through onDismissRequest.
    BrandAwareAlertDialog(
        titleResId = R.string.dialog_no_network_title,
        onRightButtonClicked = onConfirmAction,
        dialogMainComponent = {
            Text(text = stringResource(id = messageId), color = colorResource(id = R.color.android_black))
        },
        hideLeftButton = false,
        buttonColor = color,
        onDismissRequest = onDismissAction
    )
}
