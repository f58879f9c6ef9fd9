/*
 * Shows a single-choice bottom sheet for height units by forwarding every argument to
 * SingleChoiceBottomSheetContent, converting only the packed color Long into a Compose Color for
 * the selected item.
 */
@file:OptIn(androidx.compose.material.ExperimentalMaterialApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)
package velrato.android.compose.bottomsheet

import androidx.annotation.ColorLong
import androidx.annotation.StringRes
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun HeightUnitBottomSheet(
    bottomSheetState: SheetState,
    @StringRes titleResId: Int,
    @ColorLong color: Long,
    itemNames: List<String>,
    selectedIndex: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (index: Int) -> Unit
) {
    // Callbacks pass straight through, so onItemSelected gets whatever index the content
    // composable reports for itemNames, in the order given.
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        titleRes = titleResId,
        itemNames = itemNames,
        selectedIndex = selectedIndex,
        selectedColor = Color(color),
        onDismiss = onDismissRequest,
        onItemClicked = onItemSelected
    )
}
