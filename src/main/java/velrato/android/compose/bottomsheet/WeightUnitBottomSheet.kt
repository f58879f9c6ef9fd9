/*
 * Opens a single-choice bottom sheet listing the given item names. All state and callbacks are
 * handed to SingleChoiceBottomSheetContent, with brandColor used to highlight the entry at the
 * selected index.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun WeightUnitBottomSheet(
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
