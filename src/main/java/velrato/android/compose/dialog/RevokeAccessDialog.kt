/*
 * Shows a revoke-access confirmation by passing a fixed title, message and the caller's callbacks
 * to BrandAwareAlertDialog, with a danger button colour by default.
 */
package velrato.android.compose.dialog

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource

@Suppress("all")
@Composable
fun RevokeAccessDialog(
    onDismissAction: () -> Unit,
    onConfirmAction: () -> Unit,
    color: Color = colorResource(id = R.color.old_brand_danger_btn_background)
) {
    // hideLeftButton and the text colour are omitted, so their default values apply.
    BrandAwareAlertDialog(
        titleResId = R.string.label_revoke_access,
        onRightButtonClicked = onConfirmAction,
        dialogMainComponent = { Text(text = stringResource(id = R.string.confirm_revoke_access)) },
        buttonColor = color,
        onDismissRequest = onDismissAction
    )
}
