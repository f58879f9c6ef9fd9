/*
 * Shows a single-choice bottom sheet for picking one of several named items. Every argument goes
 * straight to SingleChoiceBottomSheetContent, and the brand color marks the selected entry.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun PickGenderBottomSheet(
    bottomSheetState: SheetState,
    @StringRes titleResId: Int,
    brandColor: Color,
    itemNames: List<String>,
    selected: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (Int) -> Unit,
) {
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        titleRes = titleResId,
        itemNames = itemNames,
        selectedIndex = selected,
        selectedColor = brandColor,
        onDismiss = { onDismissRequest() },
        onItemClicked = { onItemSelected(it) },
    )
}
