/*
 * Shows a modal bottom sheet with a horizontally centered column: optional leading content, a
 * localized description text, then optional trailing content. When the sheet asks to be dismissed,
 * a coroutine from a remembered scope first suspends on the sheet's hide animation. Only after
 * that does it call the caller's onDismissRequest. Null leading or trailing slots add nothing, so
 * the column may hold only the text.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.extensions.withSemanticsLabel
import velrato.android.compose.theme.virtuagymTypography
import kotlinx.coroutines.launch

@Composable
fun InformationBottomSheet(
    sheetState: SheetState,
    @StringRes textResId: Int,
    onDismissRequest: () -> Unit,
    leadingContent: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable () -> Unit)? = null,
) {
    // This scope is bound to the composition, so a pending hide-then-dismiss coroutine is
    // cancelled if the sheet leaves composition first.
    val coroutineScope = rememberCoroutineScope()

    DefaultModalBottomSheet(
        sheetState = sheetState,
        onDismissRequest = {
            coroutineScope.launch {
                // hide() suspends until the sheet has animated out, so the caller's
                // onDismissRequest runs only once the sheet is fully hidden.
                sheetState.hide()

                onDismissRequest()
            }
        },
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Transparent)
        ) {
            leadingContent?.invoke()

            // The text is padded by the medium spacing dimension on all sides and drawn in the
            // white color resource.
            Text(
                text = stringResource(textResId),
                textAlign = TextAlign.Center,
                style = virtuagymTypography.body2,
                color = colorResource(R.color.vg_white),
                modifier = Modifier
                    .withSemanticsLabel("bottom_sheet_description_text")
                    .padding(dimensionResource(R.dimen.spacing_m))
            )

            trailingContent?.invoke()
        }
    }
}
